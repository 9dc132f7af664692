/*
 * Groups the notification type string constants with a marker annotation that has source retention
 * and is discarded at compile time.
 */
package com.telratra.app.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NotificationType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    String TYPE_ALL = "all";
    String TYPE_PUBLIC = "public";
    String TYPE_GROUP = "group";
}
