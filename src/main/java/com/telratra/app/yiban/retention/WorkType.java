package com.telratra.app.yiban.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 工作类型
 */
public interface WorkType {
    /**
     * 默认
     */
    int DEFAULT_VALUE = 0;
    /**
     * 成功
     */
    int SUCCESS_VALUE = 1;
    /**
     * 失败
     */
    int FAILED_VALUE = -1;


    //===========================
    // BEGIN Annotation
    //===========================
    /**
     * 工作状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {

    }
    //===========================
    // END Annotation
    //===========================
}
