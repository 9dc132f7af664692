/*
 * Maps one row of the server_info table through ORMLite, describing a service endpoint by version,
 * numeric type, ip, port, method and description. ORMLite uses the no-argument constructor when it
 * builds rows from query results. The full constructor derives the key from version and type, and
 * compareTo sorts entries by that key.
 */
package com.telratra.framework.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 请求服务集合
 */
@DatabaseTable(tableName = ServerInfo.DATABASE_TABLE_NAME)
public class ServerInfo extends BaseModel implements Comparable<ServerInfo> {

    /**
     * 表名
     */
    public final static String DATABASE_TABLE_NAME = "server_info";

    /**
     * 表字段名关键字
     */
    public final static String FIELD_NAME_KEY = "key";

    /**
     * 表字段名版本
     */
    public static final String FIELD_NAME_VERSION = "version";

    /**
     * 表字段类型
     */
    public final static String FIELD_NAME_TYPE = "type";

    /**
     * 类型 01
     */
    public final static long FIELD_VALUE_TYPE_01 = 1;

    /**
     * 类型 02
     */
    public final static long FIELD_VALUE_TYPE_02 = 2;

    /**
     * 类型 03
     */
    public final static long FIELD_VALUE_TYPE_03 = 3;

    /**
     * 类型 04
     */
    public final static long FIELD_VALUE_TYPE_04 = 4;

    /**
     * 类型 05
     */
    public final static long FIELD_VALUE_TYPE_05 = 5;
    /**
     * 类型 06
     */
    public final static long FIELD_VALUE_TYPE_06 = 6;

    /**
     * 表字段名IP地址
     */
    public final static String FIELD_NAME_IP = "ip";

    /**
     * 表字段名端口
     */
    public final static String FIELD_NAME_PORT = "port";

    /**
     * 表字段名方法
     */
    public final static String FIELD_NAME_METHOD = "method";

    /**
     * 表字段名描述
     */
    public final static String FIELD_NAME_DESCRIPTION = "description";

    private static final long serialVersionUID = 7827554045593774881L;

    @DatabaseField(columnName = FIELD_NAME_KEY, dataType = DataType.STRING, index = true) // 用 "_" 区分 用于数据库查询和排序
    public String key;
    @DatabaseField(columnName = FIELD_NAME_VERSION, dataType = DataType.STRING)
    public String version;
    @DatabaseField(columnName = FIELD_NAME_TYPE, dataType = DataType.LONG)
    public long type;
    @DatabaseField(columnName = FIELD_NAME_IP, dataType = DataType.STRING)
    public String ip;
    /**
     * The port is kept as text, so any numeric parsing is left to callers.
     */
    @DatabaseField(columnName = FIELD_NAME_PORT, dataType = DataType.STRING)
    public String port;
    @DatabaseField(columnName = FIELD_NAME_METHOD, dataType = DataType.STRING)
    public String method;
    @DatabaseField(columnName = FIELD_NAME_DESCRIPTION, dataType = DataType.STRING)
    public String description;

    public ServerInfo() {
        super();
    }

    /**
     * Builds key as version + "_" + type, so version "2.1" and type 3 give key "2.1_3". No
     * argument is checked for null, and a null version yields "null_3".
     */
    public ServerInfo(String pVersion, long pType, String pIP, String pPort,
                      String pMethod, String pDescription) {
        super();
        this.key = pVersion + "_" + pType;
        this.version = pVersion;
        this.type = pType;
        this.ip = pIP;
        this.port = pPort;
        this.method = pMethod;
        this.description = pDescription;
    }

    /**
     * Compares keys as text ignoring case, so types sort lexically within a version: "2.1_10"
     * comes before "2.1_2" because '1' < '2'. A null key throws NullPointerException.
     */
    @Override
    public int compareTo(ServerInfo another) {
        // 忽略大小写比较
        return this.key.compareToIgnoreCase(another.key);
    }

    /**
     * Lists every column except key, which can be rebuilt from version and type for rows made by
     * the full constructor.
     */
    @Override
    public String toString() {
        return "ServerInfo [version=" + version + ", type=" + type + ", ip="
                + ip + ", port=" + port + ", method=" + method
                + ", description=" + description + "]";
    }

}
