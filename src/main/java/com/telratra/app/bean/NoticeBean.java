/*
 * Represents one notice both as an ORMLite row in the notices table and as a Serializable object.
 * Each @DatabaseField maps a field to a column, with unique_id as the id column, so two notices
 * with the same unique_id map to one row. The attachments list has no annotation and is not
 * stored; it travels through the _attachments string column as JSON. Call saveAttachment before
 * writing the object and parseAttachment after reading it, or the list and the column fall out of
 * step.
 */
package com.telratra.app.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

@DatabaseTable(tableName = NoticeBean.TABLE_NAME)
public class NoticeBean implements Serializable {
    static final String TABLE_NAME = "notices";

    /**
     * Holds the JSON form of attachments; saveAttachment writes it and parseAttachment reads it.
     */
    @DatabaseField(columnName = "_attachment", dataType = DataType.STRING)
    private String _attachments;
    @DatabaseField(columnName = "User_name", dataType = DataType.STRING)
    private String User_name;
    @DatabaseField(columnName = "School_id", dataType = DataType.INTEGER)
    private int School_id;
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(columnName = "type", dataType = DataType.INTEGER)
    private int type;
    @DatabaseField(columnName = "senderType", dataType = DataType.INTEGER)
    private int senderType;
    @DatabaseField(columnName = "User_id", dataType = DataType.STRING)
    private String User_id;
    @DatabaseField(columnName = "User_type", dataType = DataType.STRING)
    private String User_type;
    @DatabaseField(columnName = "User_url", dataType = DataType.STRING)
    private String User_url;
    @DatabaseField(columnName = "has_read", dataType = DataType.BOOLEAN)
    private boolean has_read; // false 未读  true 已读
    /**
     * id = true makes this string the primary key, so ORMLite finds, updates and deletes rows by
     * it rather than by the int id field.
     */
    @DatabaseField(columnName = "unique_id", dataType = DataType.STRING, id = true, unique = true)
    private String unique_id;
    //  content  ： 通知内容
    @DatabaseField(columnName = "content", dataType = DataType.STRING)
    private String content;
    @DatabaseField(columnName = "picture", dataType = DataType.STRING)
    private String picture;
    @DatabaseField(columnName = "User_avatar", dataType = DataType.STRING)
    private String User_avatar;
    @DatabaseField(columnName = "personal_update_time", dataType = DataType.LONG)
    private long personal_update_time;
    @DatabaseField(columnName = "createTime", dataType = DataType.STRING)
    private String createTime;

    /**
     * Not annotated, so ORMLite neither stores nor loads it; after a query it stays null until
     * parseAttachment runs.
     */
    private List<AttachmentBean> attachments; // 等同于  _attachment

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_name() {
        return User_name;
    }

    public void setUser_name(String user_name) {
        this.User_name = user_name;
    }

    public int getSchool_id() {
        return School_id;
    }

    public void setSchool_id(int school_id) {
        this.School_id = school_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getPersonal_update_time() {
        return personal_update_time;
    }

    public void setPersonal_update_time(long personal_update_time) {
        this.personal_update_time = personal_update_time;
    }

    public boolean isHas_read() {
        return has_read;
    }

    public void setHas_read(boolean has_read) {
        this.has_read = has_read;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUser_avatar() {
        return User_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.User_avatar = user_avatar;
    }

    public List<AttachmentBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentBean> attachments) {
        this.attachments = attachments;
    }

    public String get_attachments() {
        return _attachments;
    }

    public void set_attachments(String _attachments) {
        this._attachments = _attachments;
    }

    /**
     * Null and empty lists both become "", which parseAttachment then skips; otherwise Gson writes
     * a JSON array, so two attachments give a string like [{...},{...}]. Run it each time
     * attachments changes, before persisting.
     */
    public void saveAttachment() {
        _attachments = attachments == null || attachments.isEmpty() ? "" : new Gson().toJson(attachments);
    }

    /**
     * Gson rebuilds List<AttachmentBean> using a TypeToken, because a plain List.class would lose
     * the element type. If the JSON is malformed, the exception is caught and printed, and
     * attachments keeps whatever value it had before the call.
     */
    public void parseAttachment() {
        // A null or empty string returns early and leaves attachments unchanged.
        if (TextUtils.isEmpty(_attachments)) {
            return;
        }
        try {
            Type listType = new TypeToken<List<AttachmentBean>>() {
            }.getType();
            Gson gson = new Gson();
            attachments = gson.fromJson(_attachments, listType);
            setAttachments(attachments);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        this.User_id = user_id;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getUser_type() {
        return User_type;
    }

    public void setUser_type(String user_type) {
        this.User_type = user_type;
    }

    public String getUser_url() {
        return User_url;
    }

    public void setUser_url(String user_url) {
        this.User_url = user_url;
    }

}
