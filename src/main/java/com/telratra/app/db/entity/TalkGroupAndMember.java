/*
 * Maps one link between a talk group and a user as an ORMLite row, with both ids indexed so
 * lookups work in either direction. Nothing here makes a (talk group, user) pair unique: each
 * saved instance gets its own generated id.
 */
package com.telratra.app.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of talk_group_and_member: one member (user_id) of one talk group (talk_group_id).
 */
@DatabaseTable(tableName = TalkGroupAndMember.DATABASE_TABLE_NAME)
public class TalkGroupAndMember implements Serializable {

    private static final long serialVersionUID = 5532617340917423115L;

    public static final String DATABASE_TABLE_NAME = "talk_group_and_member";
    public static final String FIELD_NAME_TALK_GROUP_ID = "talk_group_id";
    public static final String FIELD_NAME_USER_ID = "user_id";

    /**
     * The database fills this key on create, and the class has no getter for it, so callers work
     * only with the two ids.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_NAME_TALK_GROUP_ID, dataType = DataType.INTEGER, index = true)
    private int talkGroupId;
    @DatabaseField(columnName = FIELD_NAME_USER_ID, dataType = DataType.INTEGER, index = true)
    private int userId;

    /**
     * ORMLite uses this no-argument constructor to build objects for rows it reads back.
     */
    public TalkGroupAndMember() {
    }

    public TalkGroupAndMember(int talkGroupId, int userId) {
        this.talkGroupId = talkGroupId;
        this.userId = userId;
    }

    public int getTalkGroupId() {
        return talkGroupId;
    }

    public void setTalkGroupId(int talkGroupId) {
        this.talkGroupId = talkGroupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
