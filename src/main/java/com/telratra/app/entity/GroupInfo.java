/*
 * Holds a group's ids, name, avatar and user kind, parsed from either a flat JSON object or a
 * nested "groupInfo" object, and converts it to the database Group entity.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.Group;
import com.telratra.framework.database.entity.BaseModel;

import org.json.JSONObject;

public class GroupInfo extends BaseModel{
   
    /**
     * Marks numeric fields whose key was absent during parsing, distinct from the field default 0.
     */
    public static final int INVALED_ID = -1;
    
    
    private static final long serialVersionUID = 8006498661591886003L;

    public int groupid = 0;

    public int userid = 0;

    public String groupname = "";

    public String groupavatar = "";

    public int userkind = 0;

    public int talkid = 0;

    /**
     * Returns null for null input. Reads a flat object: a missing group_id, talkid, user_id or
     * user_kind gives -1, while missing strings give "".
     */
    public static GroupInfo getGroupInfoFromJsonObj(JSONObject json) {
        if (json == null)  return null;
        GroupInfo group = new GroupInfo();
        group.groupid= json.has("group_id") ? json.optInt("group_id") : INVALED_ID;
        group.talkid = json.has("talkid") ? json.optInt("talkid") : INVALED_ID;
        group.userid = json.has("user_id") ? json.optInt("user_id") : INVALED_ID;
        group.groupname = json.optString("groupname");
        group.userkind = json.has("user_kind") ? json.optInt("user_kind") : INVALED_ID;
        group.groupavatar = json.optString("group_img");
        return group;
    }
    
    /**
     * Never returns null: a null json or a missing "groupInfo" object yields an instance with
     * defaults 0 and "". Only id, user_id and name are read from the nested object; talkid,
     * userkind and avatar keep their defaults.
     */
    public static GroupInfo getGroupInfoFromJsonObj1(JSONObject json) {
        GroupInfo group = new GroupInfo();
        if (json == null) return group;
        try {
            JSONObject object = json.optJSONObject("groupInfo");
            if(object != null){
                group.groupid = object.has("id") ? object.optInt("id")
                        : INVALED_ID;
                group.userid = object.has("user_id") ? object
                        .optInt("user_id") : INVALED_ID;
                group.groupname = object.optString("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return group;
    }
    
    
    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupavatar() {
        return groupavatar;
    }

    public void setGroupavatar(String groupavatar) {
        this.groupavatar = groupavatar;
    }

    public int getUserkind() {
        return userkind;
    }

    public void setUserkind(int userkind) {
        this.userkind = userkind;
    }

    public int getTalkid() {
        return talkid;
    }

    public void setTalkid(int talkid) {
        this.talkid = talkid;
    }
    
    /**
     * Returns null for a null src; copies only the group id, name and user id (as owner id), so
     * avatar, talkid and userkind are not carried over.
     */
    public static Group toGroup(GroupInfo src) {
        Group dest = new Group();
        if(src == null) return null;
        dest.setGroupId(src.getGroupid());
        dest.setGroupName(src.getGroupname());
        dest.setOwnerId(src.getUserid());
        return dest;
    }
}
