/*
 * Cloud file record built from JSON, with size scaling, a category chosen from the name's suffix,
 * and conversion to LocalFileInfo. getCloudFileListFromJsonObj reads the list array and hands each
 * element to getCloudFileFromJsonObj. That method fills the fields with opt defaults, builds a
 * Member from an optional user object, then picks a FileCategory. toFileInfo copies the result for
 * local use and falls back to the current user's id when no owner was parsed.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.Member;
import com.telratra.app.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFile {
    String origin;
    String path;
    boolean isDir;
    long createTime;
    long shareTime;
    /**
     * Kept exactly as parsed. getSize divides it by 1024, but toString and toFileInfo use this raw
     * value.
     */
    long size;
    String name;
    int fid;
    int down;

    int view;
    String url;

    Member user;

    FileCategory category;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSize() {
        // Uses integer division and returns 0 for zero or negative sizes. For example, 1536 gives
        // 1 and 1023 gives 0.
        if (size <= 0) {
            return 0;
        } else {
            return size / 1024;
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public long getShareTime() {
        return shareTime;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Member getUser() {
        return user;
    }

    public void setUser(Member user) {
        this.user = user;
    }

    public FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileCategory category) {
        this.category = category;
    }

    public CloudFile(int fid, String origin, String path, boolean isDir, long createTime, long shareTime, long size, String name, int down, int view, String url, Member user, FileCategory category) {
        this.fid = fid;
        this.origin = origin;
        this.path = path;
        this.isDir = isDir;
        this.createTime = createTime;
        this.shareTime = shareTime;
        this.size = size;
        this.name = name;
        this.down = down;
        this.view = view;
        this.url = url;
        this.user = user;
        this.category = category;
    }

    public CloudFile() {

    }

    /**
     * Never returns null: a null object or a missing list array gives an empty list. Elements that
     * are not JSON objects are added as null entries.
     */
    public static List<CloudFile> getCloudFileListFromJsonObj(JSONObject object) {
        List<CloudFile> files = new ArrayList<CloudFile>();
        if (object == null)
            return files;

        JSONArray filesArr = object.optJSONArray("list");
        if (filesArr == null)
            return files;

        for (int i = 0; i < filesArr.length(); i++) {
            CloudFile cloudFile = CloudFile.getCloudFileFromJsonObj(filesArr.optJSONObject(i));
            files.add(cloudFile);
        }

        return files;
    }

    public static CloudFile getCloudFileFromJsonObj(JSONObject object) {
        if (object == null)
            return null;

        CloudFile file = new CloudFile();
        file.setFid(object.optInt("fid"));
        file.setOrigin(object.optString("origin"));
        file.setCreateTime(object.optLong("createdTime"));
        file.setShareTime(object.optLong("shareTime"));
        file.setPath(object.optString("path"));
        // The flag is true only when the value's string form equals true ignoring case. So JSON
        // true and "TRUE" both match, while 1 or a missing key give false.
        file.setDir(object.optString("isdir") != null && object.optString("isdir").equalsIgnoreCase("true"));
        file.setUrl(object.optString("url"));
        file.setDown(object.optInt("down"));
        file.setView(object.optInt("view"));
        file.setSize(object.optLong("size"));
        file.setName(object.optString("name"));

        // Only user_id, nick and name are copied into the Member. Without a user object the file's
        // user stays null, which toFileInfo handles.
        JSONObject userObj = object.optJSONObject("user");
        if (userObj != null) {
            Member user = new Member();
            user.setUserId(userObj.optInt("user_id"));
            user.setNickName(userObj.optString("nick"));
            user.setUserName(userObj.optString("name"));

            file.setUser(user);
        }

        // Categories are tried in the order WORD, EXCEL, PPT, PICTURE, and the first whose
        // comma-separated suffix list matches the name wins. A name matching none of them,
        // including an empty name, gets OTHERS.
        if (FileUtil.matchFileType(file.getName(), FileCategory.WORD.suffix.split(","))) {
            file.setCategory(FileCategory.WORD);
        } else if (FileUtil.matchFileType(file.getName(), FileCategory.EXCEL.suffix.split(","))) {
            file.setCategory(FileCategory.EXCEL);
        } else if (FileUtil.matchFileType(file.getName(), FileCategory.PPT.suffix.split(","))) {
            file.setCategory(FileCategory.PPT);
        } else if (FileUtil.matchFileType(file.getName(), FileCategory.PICTURE.suffix.split(","))) {
            file.setCategory(FileCategory.PICTURE);
        } else {
            file.setCategory(FileCategory.OTHERS);
        }

        return file;
    }

    @Override
    public String toString() {
        // Shows the raw size field, not the scaled getSize value, and leaves out fid, urls,
        // counts, user and category.
        return "CloudFile{" +
                "origin='" + origin + '\'' +
                ", path='" + path + '\'' +
                ", isDir=" + isDir +
                ", createTime=" + createTime +
                ", size=" + size +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Both the remote and the local path receive the server path. The size is passed raw rather
     * than divided as in getSize.
     */
    public LocalFileInfo toFileInfo() {
        LocalFileInfo localFileInfo = new LocalFileInfo();
        localFileInfo.setFileName(getName());
        localFileInfo.setRemoteFilePath(getPath());
        localFileInfo.setFilePath(getPath());
        // With no parsed owner, the uid comes from User.getCurrentUser(). Either way the id is
        // turned into a String.
        localFileInfo.setUid(getUser() == null ? User.getCurrentUser().getUserId() + "" : getUser().getUserId() + "");
        localFileInfo.setSize(size);
        localFileInfo.setUrl(getUrl());
        localFileInfo.setRemoteFileId(getFid());
        localFileInfo.setCreateTime(getCreateTime());
        localFileInfo.setCategory(getCategory());
        return localFileInfo;
    }
}
