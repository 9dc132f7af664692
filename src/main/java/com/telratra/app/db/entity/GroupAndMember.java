/*
 * Links one user to one class or public group as an ORMLite row, so membership is stored as
 * (groupId, userId) pairs rather than as a field on either side.
 */
package com.telratra.app.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of group_and_member: one member (user_id) of one class or public group (group_id).
 */
@DatabaseTable(tableName = GroupAndMember.DATABASE_TABLE_NAME)
public class GroupAndMember implements Serializable {

    private static final long serialVersionUID = -6710274394625391052L;

    public static final String DATABASE_TABLE_NAME = "group_and_member";
    public static final String FIELD_NAME_GROUP_ID = "group_id";
    public static final String FIELD_NAME_USER_ID = "user_id";

    /**
     * ORMLite's own row key. The pair itself is not declared unique, so adding the same member
     * twice gives two rows.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Both columns are indexed, so lookups of a group's members or of a user's groups use an
     * index. The public constants give the column names for building queries.
     */
    @DatabaseField(columnName = FIELD_NAME_GROUP_ID, dataType = DataType.INTEGER, index = true)
    private int groupId;
    @DatabaseField(columnName = FIELD_NAME_USER_ID, dataType = DataType.INTEGER, index = true)
    private int userId;

    /**
     * ORMLite needs this no-argument constructor to build objects for rows read from the table.
     */
    public GroupAndMember() {
    }

    public GroupAndMember(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
