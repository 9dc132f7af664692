/*
 * A Cordova host activity that adds an AndroidX lifecycle and a one-shot permission callback. Each
 * activity lifecycle method calls super and then forwards the matching event to a
 * LifecycleRegistry, which getLifecycle returns. A caller stores an IPermissionCallback through
 * setPermissionCallback and requests permissions from the activity given by requestPermissionFrom.
 * onRequestPermissionsResult then sorts the results into granted, denied and denied-forever, saves
 * the denied-forever groups in preferences, creates the app directory when storage was granted,
 * and reports one result before clearing the callback.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.PermissionUtil;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.base.interfaces.IRequestPermission;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.framework.utils.file.DirectoryUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

public class CordovaSupportActivity extends CordovaActivity implements IRequestPermission, LifecycleOwner {
    /**
     * Set before a permission request and taken and cleared by onRequestPermissionsResult, so each
     * stored callback runs at most once.
     */
    private IPermissionCallback mPermissionCallback;
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Lifecycle lifecycle = getLifecycle();
        // Moves the registry to CREATED before saving state, and then sends ON_STOP after super.
        if (lifecycle instanceof LifecycleRegistry) {
            ((LifecycleRegistry) lifecycle).setCurrentState(Lifecycle.State.CREATED);
        }
        super.onSaveInstanceState(outState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> denyForeverPermissions = new ArrayList<>();
        boolean isGranted = permissions.length > 0;
        // grantResults is read at the same index as permissions. A denial counts as permanent only
        // when PermissionUtil says so, and only those are stored. Empty arrays leave isGranted
        // false, and the callback receives Deny.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (PermissionUtil.isPermissionDenyForever(this, permission)) {
                    saveDenyForeverPermission(permission);
                    denyForeverPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
                isGranted = false;
            } else {
                grantedPermissions.add(permission);
            }
        }
        // The loop stops at the first granted permission whose group is STORAGE; one such
        // permission is enough to create the directory.
        if (!grantedPermissions.isEmpty()) {
            boolean createExternalFolder = false;
            for (String permission : grantedPermissions) {
                PermissionGroup group = PermissionGroup.group(permission);
                if (group == PermissionGroup.STORAGE) {
                    createExternalFolder = true;
                    break;
                }
            }
            if (createExternalFolder) {
                DirectoryUtils.makeDirectoryFolder();
            }
        }

        // The field is cleared before the callback runs, so a callback that stores a new one for a
        // follow-up request keeps it.
        IPermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;

        if (isGranted) {
            if (callback != null) {
                callback.onCallback("", requestCode, PermissionResult.Grant);
            }
        } else {
            List<String> totalDeniedPermissions = new ArrayList<>();
            totalDeniedPermissions.addAll(deniedPermissions);
            totalDeniedPermissions.addAll(denyForeverPermissions);
            // Deny is sent when at least one denial is not permanent, or when there are no
            // permanent ones; DenyForever is sent only when every denial is permanent. For
            // example, one denied plus one denied-forever gives Deny with both listed.
            if (!deniedPermissions.isEmpty() || denyForeverPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onCallback(PermissionUtil.buildPermissionPrompt(totalDeniedPermissions), requestCode, PermissionResult.Deny);
                }
            } else if (!denyForeverPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onCallback(PermissionUtil.buildPermissionPrompt(totalDeniedPermissions), requestCode, PermissionResult.DenyForever);
                }
            }
        }
    }

    /**
     * Adds the permission's group name to a JSON list of strings stored under
     * "permission_deny_forever" in the App preferences; a null group is skipped and each group is
     * stored once.
     */
    private void saveDenyForeverPermission(String permission) {
        PermissionGroup group = PermissionGroup.group(permission);
        if (group != null) {
            String permGroup = group.group();
            String ss = SPUtil.instance().App().getString("permission_deny_forever", "");
            List<String> noPermission = GsonHelper.fromJson(ss, new TypeToken<List<String>>() {
            }.getType());
            // A null parse result starts a new list.
            if (noPermission == null) {
                noPermission = new ArrayList<>();
            }
            if (!noPermission.contains(permGroup)) {
                noPermission.add(permGroup);
                String json = GsonHelper.toJson(noPermission, new TypeToken<List<String>>() {
                }.getType());
                SPUtil.putString(SPUtil.instance().App(), "permission_deny_forever", json);
            }
        }
    }

    @Override
    public void setPermissionCallback(IPermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
    }

    /**
     * These helpers hand the check or prompt building straight to PermissionUtil, for use by
     * subclasses.
     */
    protected boolean hasPermission(List<String> permissions) {
        return PermissionUtil.hasPermission(permissions);
    }

    protected boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(permission);
    }

    protected String buildPermissionPrompt(List<String> permissions) {
        return PermissionUtil.buildPermissionPrompt(permissions);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * The system permission dialog is shown from this activity, so its result comes back through
     * onRequestPermissionsResult.
     */
    @Override
    public Activity requestPermissionFrom() {
        return this;
    }
}
