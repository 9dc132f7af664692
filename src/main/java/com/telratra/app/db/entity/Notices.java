/*
 * Carries one notice as sent by the server: its text, counts, read and receive flags, attached
 * files, recipient groups, and image and video links. parseJsonForNotices walks the "notices"
 * array and fills one instance per element through its setters. It hands file entries to
 * LocalFileInfo and builds a new Group for each group entry. Counts and flags stay strings as
 * sent; only createtime, noticeId and completed become numbers. Each parse clears the static
 * noticeMap, which all callers share.
 */
package com.telratra.app.db.entity;

import com.telratra.app.entity.LocalFileInfo;
import com.telratra.framework.log.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可信小纸条 实体类
 * 
 * 说明：
 * Notices类包括内容、时间、是否已读、接收人数等信息，parseJsonForNotices(JSONObject)解析JSONArray里的JSONObject，并将内容填写到Notices实体中，最终返回一个List<Notices>列表。
 */
public class Notices implements Serializable{
	private static final long serialVersionUID = 1271687518332391790L;
	public String content;//内容
	public long createtime;//发起时间
	public String address;
	public int noticeId;
	public String _id;
	public String kind;
    public String unrecieved;
	public String user_id;
    private String image_b;
    private String image_s;
    private String image_o;

	public String hassms;
    public String hasrecieved;
    public Group groups;
    public List<Group> groupList;
    public String recieved_count;
    public String read_count;
    public String hasread;
    public String havenext;
    public String status;
    public String unrecieved_count;
    public String sms_count;
    private int completed;
    private String will_completing_at;
    private List<LocalFileInfo> localFileList;
    /**
     * Static, so a single map is shared by every instance; parseJsonForNotices empties it at the
     * start of every call.
     */
    public static HashMap<Integer, Group> noticeMap = new HashMap<Integer, Group>();

    public String getUnrecieved_count() {
        return unrecieved_count;
    }

    public void setUnrecieved_count(String unrecieved_count) {
        this.unrecieved_count = unrecieved_count;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public String getWill_completing_at() {
        return will_completing_at;
    }

    public void setWill_completing_at(String will_completing_at) {
        this.will_completing_at = will_completing_at;
    }

    public String getSms_count() {
        return sms_count;
    }

    public void setSms_count(String sms_count) {
        this.sms_count = sms_count;
    }

    public List<LocalFileInfo> getLocalFileList() {
        return localFileList;
    }

    public void setLocalFileList(List<LocalFileInfo> localFileList) {
        this.localFileList = localFileList;
    }
    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    public String getImage_b() {
        return image_b;
    }

    public void setImage_b(String image_b) {
        this.image_b = image_b;
    }

    public String getImage_s() {
        return image_s;
    }

    public void setImage_s(String image_s) {
        this.image_s = image_s;
    }

    public String getImage_o() {
        return image_o;
    }

    public void setImage_o(String image_o) {
        this.image_o = image_o;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getHavenext(){
        return havenext;
    }

    public void setHavenext(String havenext){
        this.havenext = havenext;
    }

    public String getHasread(){
        return hasread;
    }
    public void setHasread(String hasread){
        this.hasread = hasread;
    }

    public String getStatus(){
        return status;
    }
    public void setStatus(String status){
        this.status = status;
    }

    public String[] location;

    public String[] getLocation(){
        return location;
    }
    public void setLocation(String[] location){
        this.location = location;
    }

    public String getRecieved_count() {
        return recieved_count;
    }

    public void setRecieved_count(String recieved_count) {
        this.recieved_count = recieved_count;
    }

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnrecieved() {
        return unrecieved;
    }

    public void setUnrecieved(String unrecieved) {
        this.unrecieved = unrecieved;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImages(){
        return images;
    }

    public void setImages(String images){
        this.images = images;
    }

    public String getUser_id(){
        return user_id;
    }

    public void setUser_id(String user_id){
        this.user_id = user_id;
    }

    public String getHassms(){
        return hassms;
    }

    public void setHassms(String hassms){
        this.hassms = hassms;
    }
    public String getHasrecieved() {
        return hasrecieved;
    }

    public void setHasrecieved(String hasrecieved) {
        this.hasrecieved = hasrecieved;
    }

    public Group getGroups(){
        return groups;
    }

    public void setGroups(Group groups){
        this.groups = groups;
    }

    //通知视频地址
    public String video;
    /**
     * The parser leaves this field unset. It fills image_b, image_s and image_o from the "images"
     * object instead.
     */
    public String images;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * 解析 "notices" 数组中的每一项为 Notices 实体
     * @param json - 含有 "notices" 数组的 JSON 对象
     */
    public static List<Notices> parseJsonForNotices(JSONObject json) {
		// Returns a new list, which is empty when "notices" is missing or not an array, because
		// the loop condition checks array for null before each step.
		List<Notices> notices = new ArrayList<Notices>();
		JSONArray array = json.optJSONArray("notices");
        // Runs before any parsing, so the shared map is reset even when the reply yields no
        // notices.
        noticeMap.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			// Any JSONException or NumberFormatException inside this block prints its trace and
			// moves on to the next element. A bad notice is left out without aborting the rest.
			try {
                JSONObject jsonObject = array.getJSONObject(i);
                Notices entity = new Notices();
                // Missing keys fall back to "" for flags and text, and to "0" for the received,
                // unreceived and SMS counts. read_count is the exception: it falls back to "", not
                // "0".
                entity.setHasread(jsonObject.has("hasread") ? jsonObject.optString("hasread") : "");
                entity.setStatus(jsonObject.has("status") ? jsonObject.optString("status") : "");
                entity.setRecieved_count(jsonObject.has("recieved_count") ? jsonObject.optString("recieved_count") : "0");
                entity.setUnrecieved_count(jsonObject.has("unrecieved_count") ? jsonObject.optString("unrecieved_count") : "0");
                entity.setKind(jsonObject.has("kind") ? jsonObject.optString("kind") : "");
                entity.setRead_count(jsonObject.has("read_count") ? jsonObject.optString("read_count") : "");
                entity.setSms_count(jsonObject.has("sms_count") ? jsonObject.optString("sms_count") : "0");
                // A missing or non-numeric createtime makes parseLong throw NumberFormatException.
                // The catch then skips this notice, so a notice without createtime never appears
                // in the result.
                entity.setCreatetime(Long.parseLong(jsonObject.has("createtime") ? jsonObject.optString("createtime") : ""));
                entity.setContent(jsonObject.has("content") ? jsonObject.optString("content") : "");
                // optInt also accepts numeric strings, so "12" and 12 both give 12; a value it
                // cannot convert gives 0.
                entity.setNoticeId(jsonObject.has("notice_id") ? jsonObject.optInt("notice_id") : 0);
                entity.setUnrecieved(jsonObject.has("unrecieved") ? jsonObject.optString("unrecieved") : "");
                entity.setAddress(jsonObject.has("address") ? jsonObject.optString("address") : "");
                entity.setUser_id(jsonObject.has("user_id") ? jsonObject.optString("user_id") : "");
                entity.setHassms(jsonObject.has("hassms") ? jsonObject.optString("hassms") : "");
                entity.setHasrecieved(jsonObject.has("hasrecieved") ? jsonObject.optString("hasrecieved") : "");
                entity.setCompleted(jsonObject.has("completed") ? jsonObject.optInt("completed") : 0);
                entity.setWill_completing_at(jsonObject.has("will_completing_at") ? jsonObject.optString("will_completing_at") :"");
                // Files are parsed one by one. An exception inside the loop stops it and logs its
                // message, but the files read so far are still attached. Without a "files" key,
                // localFileList stays null rather than empty.
                if(jsonObject.has("files")){
                    JSONArray localFileInfoJSONArray = jsonObject.optJSONArray("files");
                    List<LocalFileInfo> localFileInfos = new ArrayList<LocalFileInfo>();
                    try{
                        for(int j=0; j<localFileInfoJSONArray.length(); j++){
                            localFileInfos.add(LocalFileInfo.getLocalFileInfoFromJsonObj(localFileInfoJSONArray.optJSONObject(j)));
                        }
                    }catch(Exception e){
                        LogManager.getInstance().e("LocalFileInfo", e.getMessage());
                    }
                    entity.setLocalFileList(localFileInfos);
                }
                // count and group_id go through Integer.parseInt. A non-numeric value throws
                // NumberFormatException and, like a group element that is not an object, drops the
                // whole notice through the outer catches.
                if(jsonObject.has("groups")){
                    JSONArray groupsJSONARRAY = jsonObject.optJSONArray("groups");
                    List<Group> groupInfos = new ArrayList<Group>();
                    for(int j=0; j<groupsJSONARRAY.length(); j++){
                        JSONObject groupJSONOBJECT = groupsJSONARRAY.getJSONObject(j);
                        Group groupInfo = new Group();
                        // Example: {"count":"5","name":"A","group_id":"7"} gives a group with 5
                        // members and id 7. A count sent as the number 5 also works, because
                        // optString turns it into "5".
                        groupInfo.setMemberCount(groupJSONOBJECT.has("count") ? Integer.parseInt(groupJSONOBJECT.optString("count")) : 0);
                        groupInfo.setGroupName(groupJSONOBJECT.has("name") ? groupJSONOBJECT.optString("name") : "");
                        groupInfo.setGroupId(groupJSONOBJECT.has("group_id") ? Integer.parseInt(groupJSONOBJECT.optString("group_id")) : 0);
                        groupInfos.add(groupInfo);
                    }
                    entity.setGroupList(groupInfos);
                }
                if(jsonObject.has("images")){
                    // Only an object value is used; a string or array under "images" leaves all
                    // three image fields null.
                    JSONObject imagesObject = jsonObject.optJSONObject("images");
                    if(imagesObject != null){
                        entity.setImage_b(imagesObject.has("b") ? imagesObject.optString("b") : "");
                        entity.setImage_s(imagesObject.has("s") ? imagesObject.optString("s") : "");
                        entity.setImage_o(imagesObject.has("o") ? imagesObject.optString("o") : "");
                    }
                }
                // Video defaults to "" when the key is absent.
                entity.setVideo(jsonObject.has("video") ? jsonObject.optString("video") : "");
				notices.add(entity);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return notices;
	}
}
