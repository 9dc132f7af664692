/*
 * Maps user-facing permission group labels to the Android manifest permissions they cover, so a
 * single permission can be turned back into a label for prompts and for the deny-forever cache.
 */
package com.telratra.app.base.helper;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PermissionGroup {

    CAMERA("相机", Manifest.permission.CAMERA),
    PHONE("获取手机状态和识别码", Manifest.permission.READ_PHONE_STATE),
    RECORD("录音", Manifest.permission.RECORD_AUDIO),
    LOCATION("定位", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    STORAGE("存储", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),;

    private String mGroup;
    private List<String> mPermissions = new ArrayList<>();

    PermissionGroup(String group, String... permissions) {
        mGroup = group;
        mPermissions.addAll(Arrays.asList(permissions));
    }

    public List<String> permissions() {
        return mPermissions;
    }

    public String group() {
        return mGroup;
    }

    /**
     * Linear scan in declaration order; returns the first group listing the permission, or null
     * when none does, e.g. RECORD_AUDIO gives RECORD and an unlisted permission gives null.
     */
    public static PermissionGroup group(String permission) {
        for (PermissionGroup perm : values()) {
            if (perm.permissions().contains(permission)) {
                return perm;
            }
        }
        return null;
    }

}
