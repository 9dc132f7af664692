/*
 * Class (group) information parsed from a payload's classInfo object, with a conversion to Group.
 * parseJSONFromClassInfo fills the id, name, user id and auth, then derives visitable from auth.
 * toGroup copies the id, name and user id into a Group, using the user id as the owner.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.Group;
import com.telratra.framework.database.entity.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfo extends BaseModel {
    private int classId;
    private String className;
    private int userId;

    private int auth;  //用户权限信息
    private boolean visitable;  //该班组是否能够被访问

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isVisitable() {
        return visitable;
    }

    public void setVisitable(boolean visitable) {
        this.visitable = visitable;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public static Group toGroup(ClassInfo classInfo) {
        Group group = new Group();
        // A null ClassInfo returns null.
        if (classInfo == null)
            return null;

        group.setGroupId(classInfo.getClassId());
        group.setGroupName(classInfo.getClassName());
        group.setOwnerId(classInfo.getUserId());

        return group;
    }

    public static ClassInfo parseJSONFromClassInfo(JSONObject jsonObject) {
        ClassInfo info = new ClassInfo();
        // A null payload gives a default object, never null: ids 0, name null, auth 0 and
        // visitable false.
        if (jsonObject == null)
            return info;
        try {
            JSONObject classInfoObj = jsonObject.optJSONObject("classInfo");
            if (classInfoObj != null) {
                // Each absent key falls back to 0 or an empty string. If a present value cannot be
                // read as the requested type, the get call throws, the catch below logs it, and
                // the fields after it stay unset.
                info.setClassId(classInfoObj.has("id") ? classInfoObj.getInt("id") : 0);
                info.setClassName(classInfoObj.has("name") ? classInfoObj.getString("name") : "");
                info.setUserId(classInfoObj.has("user_id") ? classInfoObj.getInt("user_id") : 0);
                info.setAuth(classInfoObj.has("auth") ? classInfoObj.getInt("auth") : 0);

                // Only auth 3 marks the class as not visitable. For example, auth 1 gives true and
                // auth 3 gives false. Without a classInfo object this line is skipped and
                // visitable stays false.
                info.setVisitable(!(info.getAuth() == 3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

}
