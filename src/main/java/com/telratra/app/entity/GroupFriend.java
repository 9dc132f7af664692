/*
 * Parses the "list" array of a JSON object into GroupFriend records with public string fields,
 * each with an optional list of GroupFriendFrom group id and name pairs taken from its "groups"
 * array.
 */
package com.telratra.app.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFriend{
    public String user_id;
    public String nick;
    public String name;
    public String userName;
    public String type;
    public String source;
    public String isPublic;
    public String isOrganization;
    public String img;
    
    public ArrayList<GroupFriendFrom> friendFrom;

    /**
     * Returns null when json or its "list" is missing. Values come from optString, so absent keys
     * become empty strings.
     */
    public static ArrayList<GroupFriend> getGroupFriendFromJson(JSONObject json) {
        if(json == null) return null;
        JSONArray array = json.optJSONArray("list");
        if(array == null) return null;
        
        ArrayList<GroupFriend> rst = new ArrayList<GroupFriend>();
        for(int i = 0; i < array.length(); i ++) {
            GroupFriend friend = new GroupFriend();
            JSONObject item = array.optJSONObject(i);
            friend.user_id = item.optString("user_id");
            friend.nick = item.optString("nick");
            friend.name = item.optString("name");
            friend.userName = item.optString("userName");
            friend.type = item.optString("type");
            friend.source = item.optString("source");
            friend.isPublic = item.optString("isPublic");
            friend.isOrganization = item.optString("isOrganization");
            friend.img = item.optString("img");
            // friendFrom stays null, not empty, when an item has no "groups" array.
            JSONArray friendFromArray = item.optJSONArray("groups");
            if (friendFromArray != null) {
                friend.friendFrom = new ArrayList<GroupFriendFrom>();
                for (int j = 0; j < friendFromArray.length(); j++) {
                    GroupFriendFrom groupFriendFrom = new GroupFriendFrom();
                    JSONObject item1 = friendFromArray.optJSONObject(j);
                    groupFriendFrom.group_id = item1.optString("group_id");
                    groupFriendFrom.name = item1.optString("name");
                    friend.friendFrom.add(groupFriendFrom);
                }
            }
            // Friends are added in array order, one per element.
            rst.add(friend);
        }
        return rst;
    }

}
