/*
 * ORMLite maps this entity to the table uuid_info, with the inherited generated _id and a unique
 * uuid column. The no-argument constructor is there because ORMLite builds objects through it when
 * it reads rows.
 */
package com.telratra.framework.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备标识（uuid）。uuid 唯一（主键是 BaseModel 的 _id），所以按 uuid 删除一行即可。
 */
@DatabaseTable(tableName = UuidInfo.DATABASE_TABLE_NAME)
public class UuidInfo extends BaseModel {

    public static final String DATABASE_TABLE_NAME = "uuid_info";

    public static final String FIELD_NAME_UUID = "uuid";

    @DatabaseField(columnName = FIELD_NAME_UUID, unique = true)
    private String uuid;

    public UuidInfo() {
    }

    public UuidInfo(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
