/*
 * Holds no data; subclasses inherit Serializable with serialVersionUID fixed at 1.
 */
package com.telratra.framework.model;

import java.io.Serializable;

/**
 * 业务对象的基类：对象可序列化，可以放进 Intent 和磁盘缓存。
 */
public class BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
