package com.telratra.framework.database.entity;

import java.io.Serializable;

/**
 * 数据库实体的基类：实体可序列化，可以放进 Intent 和磁盘缓存。
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
