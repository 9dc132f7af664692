/*
 * Supplies the activity a permission request is made from and its lifecycle owner, and accepts the
 * callback that receives results.
 */
package com.telratra.app.base.interfaces;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * @desc 请求权限
 */

public interface IRequestPermission {

    void setPermissionCallback(IPermissionCallback callback);

    Activity requestPermissionFrom();

    LifecycleOwner getLifecycleOwner();
}
