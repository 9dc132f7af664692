/*
 * Holds either a group member's user profile or an owned class record in one Serializable bean,
 * built from two JSON arrays by parseData. parseData adds one entry per element of group_users,
 * then one per element of own_classes, so the returned list keeps that order. Entries from the
 * first array leave id, brief, auth, kind and img at their defaults, and entries from the second
 * leave nick, pic_s and pic_b null. compare ranks public entries first, then organizations, then
 * everything else.
 */
package com.telratra.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is its own Comparator: compare reads only its two arguments, so any instance, even an
 * empty one, can be passed where a Comparator<JoinGroup> is expected.
 */
public class JoinGroup implements Serializable, Comparator<JoinGroup> {

    //用户信息
    private int user_id;
    private String nick;
    private String name;
    private boolean isPublic;
    private boolean isOrganization;
    private String pic_s;
    private String pic_b;

    //管理群信息
    private int id;
    private String brief;
    private int auth;
    private int kind;
    private String img;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isOrganization() {
        return isOrganization;
    }

    public void setOrganization(boolean organization) {
        isOrganization = organization;
    }

    public String getPic_s() {
        return pic_s;
    }

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }

    public String getPic_b() {
        return pic_b;
    }

    public void setPic_b(String pic_b) {
        this.pic_b = pic_b;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Both arrays must be non-null, because length() is called on each. Each element must be a
     * JSON object: optJSONObject gives null otherwise, and the next optInt call then throws
     * NullPointerException.
     */
    public static List<JoinGroup> parseData(JSONArray group_users, JSONArray own_classes){
        List<JoinGroup> joinGroups = new ArrayList<JoinGroup>();
        for (int i=0;i<group_users.length();i++){
            JoinGroup joinGroup = new JoinGroup();
            JSONObject jsonObject = group_users.optJSONObject(i);
            joinGroup.setUser_id(jsonObject.optInt("user_id"));
            joinGroup.setNick(jsonObject.optString("nick"));
            joinGroup.setName(jsonObject.optString("name"));
            // The flag arrives as an int and only 1 counts as true, so a missing key (optInt gives
            // 0) or a value such as 2 is stored as false.
            joinGroup.setPublic(jsonObject.optInt("isPublic")==1);
            joinGroup.setOrganization(jsonObject.optInt("isOrganization")==1);
            joinGroup.setPic_s(jsonObject.optString("pic_s"));
            joinGroup.setPic_b(jsonObject.optString("pic_b"));

            joinGroups.add(joinGroup);
        }


            // Second pass: owned class records, appended after every member entry. Here user_id is
            // read from the class record itself.
            for (int j=0;j<own_classes.length();j++){
                JoinGroup joinGroup = new JoinGroup();
                JSONObject jsonObject1 = own_classes.optJSONObject(j);
                joinGroup.setId(jsonObject1.optInt("id"));
                joinGroup.setBrief(jsonObject1.optString("brief"));
                joinGroup.setName(jsonObject1.optString("name"));
                joinGroup.setUser_id(jsonObject1.optInt("user_id"));
                joinGroup.setAuth(jsonObject1.optInt("auth"));
                joinGroup.setKind(jsonObject1.optInt("kind"));
                joinGroup.setImg(jsonObject1.optString("img"));
                joinGroup.setPublic(jsonObject1.optInt("isPublic")==1);
                joinGroup.setOrganization(jsonObject1.optInt("isOrganization")==1);
                joinGroups.add(joinGroup);
            }

        return joinGroups;
    }

    @Override
    public int compare(JoinGroup lhs, JoinGroup rhs) {
        // Rank: public gives 0, otherwise organization gives 1, otherwise 2. Public wins when both
        // flags are set, so lhs public plus organization (0) against rhs organization only (1)
        // returns -1 and lhs sorts first.
        int l = lhs.isPublic() ? 0 : (lhs.isOrganization() ? 1 : 2);
        int r = rhs.isPublic() ? 0 : (rhs.isOrganization() ? 1 : 2);
        // Equal ranks return 0, so a stable sort such as Collections.sort keeps parseData's order
        // within each rank.
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
