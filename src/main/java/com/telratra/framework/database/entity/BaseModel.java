/*
 * A base class whose one field, id, is the generated key that ORMLite fills on insert. Subclasses
 * inherit the "_id" column and stay Serializable under version 1.
 */
package com.telratra.framework.database.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 数据库实体的基类：实体可序列化，可以放进 Intent 和磁盘缓存。
 * Every table row gets its generated key in the column "_id" (the handlers use
 * Dao&lt;X, Integer&gt;.createOrUpdate, which needs it); entities that are no table keep their own
 * int id in it (e.g. aim.bean.TopicInfo).
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "_id")
    protected int id;
}
