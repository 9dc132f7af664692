/*
 * Each level carries a fixed number, from 2 for VERBOSE rising by one up to 7 for PUSH, read
 * through toInt.
 */
package com.telratra.framework.log;

/**
 * 日志等级。名称（toString）用作等级开关的键，也用在日志文件名里。
 */
public enum LogLevel {
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), PUSH(7);

    private final int mValue;

    LogLevel(int value) {
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }
}
