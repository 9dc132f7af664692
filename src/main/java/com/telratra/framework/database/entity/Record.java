/*
 * Maps one row of the record table through ORMLite annotations, storing an indexed string key, a
 * numeric type, a status flag and two long time values; records sort by key.
 */
package com.telratra.framework.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 记录
 */
@DatabaseTable(tableName = Record.DATABASE_TABLE_NAME)
public class Record extends BaseModel implements Comparable<Record> {

    /**
     * 表名
     */
    public final static String DATABASE_TABLE_NAME = "record";
    /**
     * 字段关键字
     */
    public final static String FIELD_NAME_KEY = "key";
    /**
     * 字段类型
     */
    public final static String FIELD_NAME_TYPE = "type";
    /**
     * 字段状态
     */
    public final static String FIELD_NAME_STATUS = "status";
    /**
     * 字段时间
     */
    public final static String FIELD_NAME_DATE = "date";
    /**
     * 字段时间
     */
    public final static String FIELD_NAME_RECORD_TIME = "recordTime";
    /**
     * 字段类型 签到
     */
    public final static long FIELD_VALUE_TYPE_FOR_WORK = 17;
    /**
     * 字段类型 签退
     */
    public final static long FIELD_VALUE_TYPE_AFTER_WORK = 18;

    private static final long serialVersionUID = 7827554045593774881L;
    /**
     * Indexed so that lookups by key do not need a full table scan.
     */
    @DatabaseField(columnName = FIELD_NAME_KEY, dataType = DataType.STRING, index = true)
    public String key;
    /**
     * Holds FIELD_VALUE_TYPE_FOR_WORK (17) or FIELD_VALUE_TYPE_AFTER_WORK (18), the two work-entry
     * kinds defined above.
     */
    @DatabaseField(columnName = FIELD_NAME_TYPE, dataType = DataType.LONG)
    public long type;
    @DatabaseField(columnName = FIELD_NAME_STATUS, dataType = DataType.BOOLEAN)
    public boolean status;
    @DatabaseField(columnName = FIELD_NAME_DATE, dataType = DataType.LONG)
    public long date;
    @DatabaseField(columnName = FIELD_NAME_RECORD_TIME, dataType = DataType.LONG)
    public long recordTime;

    /**
     * Orders by key ignoring case, so "abc" sorts before "ABD"; a null key on either side throws
     * NullPointerException while sorting.
     */
    @Override
    public int compareTo(Record another) {
        // 忽略大小写比较
        return this.key.compareToIgnoreCase(another.key);
    }
}
