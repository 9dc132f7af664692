/*
 * Holds three state codes, with failure below zero, default at zero and success at one, plus a
 * marker annotation with source retention.
 */
package com.telratra.app.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface WorkType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    int FAILED_VALUE = -1; // 操作失败
    int DEFAULT_VALUE = 0; // 默认值
    int SUCCESS_VALUE = 1; // 操作成功
}
