/*
 * Receives the outcome of one permission request: the permission string, its request code and a
 * PermissionResult.
 */
package com.telratra.app.base.interfaces;

import com.telratra.app.base.helper.PermissionResult;

/**
 * @desc 权限申请回调
 */

public interface IPermissionCallback {
    void onCallback(String permission, int requestCode, PermissionResult result);
}
