/*
 * Marks a method that handles a bottom bar click; RUNTIME retention keeps it visible to
 * reflection, and it is allowed on methods only.
 */
package com.telratra.app.square.retation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记底部导航条目点击的处理方法，value 为导航容器的 id；由 BarItemInjectHelper 在运行时通过反射读取。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BarItemClick {
    int value();
}
