/*
 * Outcome passed to permission callbacks: granted, denied, or denied forever.
 */
package com.telratra.app.base.helper;

public enum PermissionResult {

    /**
     * 授予权限
     */
    Grant,

    /**
     * 拒绝权限
     */
    Deny,

    /**
     * 永远拒绝
     */
    DenyForever
}
