/*
 * Describes one file, local or remote, with its category, name, paths, size and time. Instances
 * are built from a java.io.File, from loose name and path values, or from a JSON array of remote
 * file objects. Every factory except the File-plus-category one picks the category by testing the
 * name's suffix against WORD, EXCEL, PPT and PICTURE in that order, falling back to OTHERS. Search
 * uses the file name alone. compareTo orders by category id, then createTime. equals and hashCode
 * compare nearly every field, including the selected flag.
 */
package com.telratra.app.entity;

import android.text.TextUtils;

import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.framework.database.entity.BaseModel;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalFileInfo extends BaseModel implements BaseModelConstant, Comparable<LocalFileInfo>, FastSearchAgent{

    private static final long serialVersionUID = 8532931853557735540L;
    
    private FileCategory category;
    /**
     * Set only by the five-argument factory, and left out of equals, hashCode and toString.
     */
    private String uid;
    
    private String fileName;
    
    /**
     * Filled from the JSON "path". The local filePath below receives only the parent directory
     * from the File factories, so a full local path is filePath joined with fileName.
     */
    private String remoteFilePath;

    /**
     * Filled from the JSON "id".
     */
    private long remoteFileId;
    
    /**
     * 本地文件路径
     */
    private String filePath;
    
    /**
     * Byte length for File input and the JSON "size" for remote input. The name and path factories
     * store their frontId argument here.
     */
    private long size;
    
    /**
     * Milliseconds from File.lastModified for File input. It stays 0 for JSON input and for the
     * name and path factories.
     */
    private long createTime;
    private int hash;
    /**
     * Part of equals and hashCode, so changing it alters both. An instance must not have this flag
     * changed while it sits in a HashSet or serves as a HashMap key.
     */
    private boolean selected;
    
    private String url;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileCategory category) {
        this.category = category;
    }
    
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRemoteFilePath() {
        return remoteFilePath;
    }

    public void setRemoteFilePath(String remoteFilePath) {
        this.remoteFilePath = remoteFilePath;
    }

    public long getRemoteFileId() {
        return remoteFileId;
    }

    public void setRemoteFileId(long remoteFileId) {
        this.remoteFileId = remoteFileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public int getHash() {
        return hash;
    }
    
    public void setHash(int hash) {
        this.hash = hash;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public List<String> getSearchContent() {
        // A single-element list holding fileName, which may be null.
        List<String> keywords = new ArrayList<String>();
        keywords.add(this.fileName);
        return keywords;
    }

    @Override
    public List<String> getFuzzySearchContent() {
       return FuzzyContentUtil.buildListFromKeyword(this.fileName);
    }

    @Override
    public int compareTo(LocalFileInfo another) {
        // Both objects need a non-null category. A higher category id sorts later. Within one
        // category, createTime 100 against 200 returns -1.
        if(this.category.id > another.category.id){
            return 1;
        }else if(this.category.id == another.category.id){
            if(this.createTime > another.createTime){
                return 1;
            }else if(this.createTime == another.createTime){
                // Two files with the same category id and createTime compare as 0 even when their
                // names differ, so a sorted set or map keyed by this order keeps only one of them.
                return 0;
            }else{
                return -1;
            }
        }
        return -1;
    }
    
    @Override
    public int hashCode() {
        // Combines, with the multiplier 31, the same fields equals checks. uid is left out.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((category == null) ? 0 : category.hashCode());
        // Folds the 64-bit long into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = prime * result + (int) (createTime ^ (createTime >>> 32));
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
        result = prime * result + hash;
        result = prime * result + (int) (remoteFileId ^ (remoteFileId >>> 32));
        result = prime * result + ((remoteFilePath == null) ? 0 : remoteFilePath.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + (int) (size ^ (size >>> 32));
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocalFileInfo other = (LocalFileInfo) obj;
        // Categories are compared by reference, not with equals.
        if (category != other.category)
            return false;
        if (createTime != other.createTime)
            return false;
        if (fileName == null) {
            if (other.fileName != null)
                return false;
        } else if (!fileName.equals(other.fileName))
            return false;
        if (filePath == null) {
            if (other.filePath != null)
                return false;
        } else if (!filePath.equals(other.filePath))
            return false;
        if (hash != other.hash)
            return false;
        if (remoteFileId != other.remoteFileId)
            return false;
        if (remoteFilePath == null) {
            if (other.remoteFilePath != null)
                return false;
        } else if (!remoteFilePath.equals(other.remoteFilePath))
            return false;
        if (selected != other.selected)
            return false;
        if (size != other.size)
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }
    @Override
    public String toString() {
        // uid is not included.
        return "LocalFileInfo [category=" + category + ", fileName=" + fileName + ", remoteFilePath=" + remoteFilePath + ", remoteFileId="
                + remoteFileId + ", filePath=" + filePath + ", size=" + size + ", createTime=" + createTime + ", hash=" + hash + ", selected=" 
                + selected + ", url=" + url + "]";
    }
    
    /**
     * 通过传入文件封装成LocalFileInfo传入到UI层
     */
    public static LocalFileInfo getLocalFileInfoFromFile(File file, FileCategory category){
        // Returns null for a null file or a directory. The category is stored as given, even if it
        // is null, and hash and selected keep their defaults.
        if(file==null || file.isDirectory()){
            return null;
        }
        LocalFileInfo localFileInfo = new LocalFileInfo();
        localFileInfo.setCategory(category);
        localFileInfo.setFileName(file.getName());
        // Only the parent directory is stored. For a bare relative name such as new File("a.txt"),
        // getParent returns null.
        localFileInfo.setFilePath(file.getParent());
        // For a file that does not exist, File.length and lastModified both return 0.
        localFileInfo.setSize(file.length());
        localFileInfo.setCreateTime(file.lastModified());
        return localFileInfo;
    }
    /**
     * 通过传入文件封装成LocalFileInfo传入到UI层，类别按文件后缀判断
     */
    public static LocalFileInfo getLocalFileInfoFromFile(File file){
        if(file==null || file.isDirectory()){
            return null;
        }
        LocalFileInfo localFileInfo = new LocalFileInfo();
        
        // Each suffix list is a comma-separated string that is split on every call. The first
        // category that matches wins.
        if(FileUtil.matchFileType(file, FileCategory.WORD.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.WORD);
        }else if(FileUtil.matchFileType(file, FileCategory.EXCEL.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.EXCEL);
        }else if(FileUtil.matchFileType(file, FileCategory.PPT.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PPT);
        }else if(FileUtil.matchFileType(file, FileCategory.PICTURE.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PICTURE);
        }else{
            localFileInfo.setCategory(FileCategory.OTHERS);
        }
        localFileInfo.setFileName(file.getName());
        localFileInfo.setFilePath(file.getParent());
        localFileInfo.setSize(file.length());
        localFileInfo.setCreateTime(file.lastModified());
        localFileInfo.setHash(0);
        localFileInfo.setSelected(false);
        return localFileInfo;
    }

    /**
     * Builds the record from a name and path without touching the disk. A null or empty name
     * returns null. frontId goes into size, while createTime and remoteFileId stay 0.
     */
    public static LocalFileInfo getLocalFileInfoFromFile(String frontName, String filePath,long frontId,String url){
        if(frontName==null || frontName.isEmpty()){
            return null;
        }
        LocalFileInfo localFileInfo = new LocalFileInfo();
        if(FileUtil.matchFileType(frontName, FileCategory.WORD.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.WORD);
        }else if(FileUtil.matchFileType(frontName, FileCategory.EXCEL.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.EXCEL);
        }else if(FileUtil.matchFileType(frontName, FileCategory.PPT.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PPT);
        }else if(FileUtil.matchFileType(frontName, FileCategory.PICTURE.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PICTURE);
        }else{
            localFileInfo.setCategory(FileCategory.OTHERS);
        }
        localFileInfo.setFileName(frontName);
        localFileInfo.setFilePath(filePath);
        localFileInfo.setSize(frontId);
        localFileInfo.setHash(0);
        localFileInfo.setSelected(false);
        localFileInfo.setUrl(url);
        return localFileInfo;
    }
    /**
     * Same as the four-argument factory, but also sets uid.
     */
    public static LocalFileInfo getLocalFileInfoFromFile(String frontName, String filePath,long frontId,String url, String uid){
        if(frontName==null || frontName.isEmpty()){
            return null;
        }
        LocalFileInfo localFileInfo = new LocalFileInfo();
        if(FileUtil.matchFileType(frontName, FileCategory.WORD.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.WORD);
        }else if(FileUtil.matchFileType(frontName, FileCategory.EXCEL.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.EXCEL);
        }else if(FileUtil.matchFileType(frontName, FileCategory.PPT.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PPT);
        }else if(FileUtil.matchFileType(frontName, FileCategory.PICTURE.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PICTURE);
        }else{
            localFileInfo.setCategory(FileCategory.OTHERS);
        }
        localFileInfo.setFileName(frontName);
        localFileInfo.setFilePath(filePath);
        localFileInfo.setSize(frontId);
        localFileInfo.setHash(0);
        localFileInfo.setSelected(false);
        localFileInfo.setUrl(url);
        localFileInfo.setUid(uid);
        return localFileInfo;
    }
    /**
     * Null or empty text gives an empty list. If the text is not a JSON array, the exception is
     * logged under the tag "LocalFileInfo" and the list comes back empty. An element that is not
     * an object is added as null.
     */
    public static ArrayList<LocalFileInfo> getLocalListFileInfoFromJsonString(String file){
        ArrayList<LocalFileInfo> localFileInfos = new ArrayList<LocalFileInfo>();
        if(TextUtils.isEmpty(file)){
            return localFileInfos;
        }
        try {
            JSONArray jsonArray = new JSONArray(file);
            for (int i = 0; i < jsonArray.length(); i++) {
                localFileInfos.add(getLocalFileInfoFromJsonObj(jsonArray.optJSONObject(i)));
            }
        } catch (Exception e) {
            LogManager.getInstance().e("LocalFileInfo", e.getMessage());
        }
        return localFileInfos;
    }
    // 解析远程文件对象：name、path、size、url、id，类别按文件名后缀判断
    public static LocalFileInfo getLocalFileInfoFromJsonObj(JSONObject jsonObject){
        // A null object returns null rather than an empty record.
        if(jsonObject == null){
            return null;
        }
        LocalFileInfo localFileInfo = new LocalFileInfo();
        localFileInfo.setFileName(jsonObject.optString("name"));
        // The path goes to remoteFilePath, so filePath stays null for remote entries.
        localFileInfo.setRemoteFilePath(jsonObject.optString("path"));
        localFileInfo.setSize(jsonObject.optLong("size"));
        localFileInfo.setUrl(jsonObject.optString("url"));
        // Read with optLong, so a missing id gives 0.
        localFileInfo.setRemoteFileId(jsonObject.optLong("id"));
        // With createTime fixed at 0, compareTo returns 0 for any two remote entries in the same
        // category.
        localFileInfo.setCreateTime(0);
        localFileInfo.setHash(0);
        localFileInfo.setSelected(false);
        
        // The category is chosen from the name stored just above. optString turns a missing name
        // into "", not null.
        if(FileUtil.matchFileType(localFileInfo.getFileName(), FileCategory.WORD.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.WORD);
        }else if(FileUtil.matchFileType(localFileInfo.getFileName(), FileCategory.EXCEL.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.EXCEL);
        }else if(FileUtil.matchFileType(localFileInfo.getFileName(), FileCategory.PPT.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PPT);
        }else if(FileUtil.matchFileType(localFileInfo.getFileName(), FileCategory.PICTURE.suffix.split(","))){
            localFileInfo.setCategory(FileCategory.PICTURE);
        }else{
            localFileInfo.setCategory(FileCategory.OTHERS);
        }
        return localFileInfo;
        
    }
    
}
