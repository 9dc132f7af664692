/*
 * Package-private message type codes, visible only to classes in this package.
 */
package com.telratra.app.entity;

/**
 * 亿班消息类型常量
 */

public class Constant {

    static final String DIS_STR = "DIS";
    static final String REG_STR = "REG";
    static final String OFL_STR = "OFL";
    static final String MSG_STR = "MSG";
}
