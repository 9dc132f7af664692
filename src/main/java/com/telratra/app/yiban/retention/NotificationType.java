/*
 * Holds the string values naming notification categories (all, public and group), plus a Type
 * marker annotation that is kept only in source and dropped at compile time.
 */
package com.telratra.app.yiban.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息收通知
 */
public interface NotificationType {
    /**
     * 全部
     */
    String TYPE_ALL = "all";
    String TYPE_PUBLIC = "public";
    String TYPE_GROUP = "group";

    //===========================
    // BEGIN Annotation
    //===========================
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
    //===========================
    // END Annotation
    //===========================

}
