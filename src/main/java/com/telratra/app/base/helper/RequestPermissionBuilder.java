/*
 * Fluent builder that collects permissions, a request code, a callback and an optional pre-request
 * hint, then runs one runtime permission request for the host returned by IRequestPermission.
 * Without a hint it requests at once. With a hint it first shows a non-cancelable single-button
 * dialog whose button either requests or, when the permission's group is cached as denied forever,
 * opens this app's system settings page. The callback is called directly in the all-granted and
 * settings cases; for a real system request it is handed to the host through setPermissionCallback
 * before ActivityCompat.requestPermissions.
 */
package com.telratra.app.base.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.base.interfaces.IRequestPermission;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RequestPermissionBuilder {

    private Activity mOuterActivity;
    private IRequestPermission mRequestPermission;
    private List<String> mPermissions = new ArrayList<>();
    // Passed unchanged to requestPermissions and to every callback; stays 0 unless requestCode is
    // called.
    private int mRequestCode = 0;
    private IPermissionCallback mRequestCallback;
    private String mPreHint;

    public RequestPermissionBuilder permission(String permission) {
        // Skips null or empty strings and duplicates; the list overload below does neither check.
        if (!TextUtils.isEmpty(permission) && !mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
        return this;
    }

    public RequestPermissionBuilder permissions(List<String> permissions) {
        if (permissions != null && !permissions.isEmpty()) {
            mPermissions.addAll(permissions);
        }
        return this;
    }

    public RequestPermissionBuilder requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public RequestPermissionBuilder requestCallback(IPermissionCallback callback) {
        mRequestCallback = callback;
        return this;
    }

    public RequestPermissionBuilder preHint(String text) {
        mPreHint = text;
        return this;
    }

    public void request(IRequestPermission target) {
        mRequestPermission = target;
        mOuterActivity = mRequestPermission.requestPermissionFrom();
        String[] permissions = mPermissions.toArray(new String[0]);
        // A null or empty hint skips the dialog entirely.
        if (TextUtils.isEmpty(mPreHint)) {
            requestPermission(permissions, mRequestCode);
        } else {
            // Reports Grant with an empty action string and shows no dialog when everything is
            // already granted.
            if (PermissionUtil.hasPermission(mPermissions)) {
                if (mRequestCallback != null) {
                    mRequestCallback.onCallback("", mRequestCode, PermissionResult.Grant);
                }
            } else {
                PromptDialog.Builder builder = new PromptDialog.Builder(mOuterActivity)
                        .positiveCallback(new PromptDialog.PositiveCallback() {
                            @Override
                            public void onCallback() {
                                // Checked again on tap, not taken from when the button label was
                                // chosen.
                                if (isGroupDenyForever(mPermissions)) {
                                    gotoAppDetailSetting();
                                    if (mRequestCallback != null) {
                                        mRequestCallback.onCallback("gotoDetailSetting", mRequestCode, PermissionResult.DenyForever);
                                    }

                                } else {
                                    requestPermission(permissions, mRequestCode);
                                }
                            }
                        }).positive(isGroupDenyForever(mPermissions) ? "去设置" : "知道了")
                        .hideNegative().setCancelable(false).message(mPreHint);
                builder.build().show();
            }
        }
    }

    // Requests only the permissions still missing; if none are, it reports Grant with an empty
    // action instead of calling the system.
    private void requestPermission(String[] permissions, int requestCode) {
        List<String> requests = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(permission)) {
                requests.add(permission);
            }
        }
        if (requests.isEmpty()) {
            if (mRequestCallback != null) {
                mRequestCallback.onCallback("", mRequestCode, PermissionResult.Grant);
            }
            return;
        }
        if (mRequestCallback != null) {
            mRequestPermission.setPermissionCallback(mRequestCallback);
        }
        ActivityCompat.requestPermissions(mOuterActivity, requests.toArray(new String[0]), requestCode);
    }

    @SuppressWarnings("unchecked")
    private boolean isGroupDenyForever(List<String> permissions) {
        // Only the first permission decides for the whole list; both callers sit in the
        // not-all-granted branch, so the list is non-empty here. The cache is a JSON array of
        // group labels under permission_deny_forever, and a permission outside every group never
        // counts as denied forever.
        String permission = permissions.get(0);
        String denyForever = SPUtil.instance().App().getString("permission_deny_forever", "");
        if (!TextUtils.isEmpty(denyForever)) {
            Type collection = new TypeToken<List<String>>() {
            }.getType();
            List<String> cache = (List<String>) GsonHelper.fromJson(denyForever, collection);
            if (PermissionGroup.group(permission) != null) {
                return cache.contains(PermissionGroup.group(permission).group());
            }
        }
        return false;
    }

    private void gotoAppDetailSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own details page.
        intent.setData(Uri.fromParts("package", mOuterActivity.getPackageName(), null));
        mOuterActivity.startActivity(intent);
    }

}
