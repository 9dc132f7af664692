/*
 * Sorts each permission result into granted, plain-denied and denied-for-good lists, creates the
 * app folders when a storage permission comes back granted, and then hands one outcome to the
 * pending callback. A request for several permissions yields a single callback: Grant only when
 * every listed permission was granted, otherwise Deny or DenyForever with a prompt built from the
 * refused ones. Groups refused for good are added, without duplicates, to a JSON list in the app
 * preferences.
 */
package com.telratra.app.base.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.PermissionUtil;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.framework.utils.file.DirectoryUtils;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the app's activities: runs the page steps in the order of the older screens
 * (activity.AbstractBaseFragmentActivity): onCreate calls initIntentParam(getIntent()),
 * beforeInitView(), initView(), setViewStatus(); onResume, onPause and onDestroy hand on to
 * onPageResume, onPagePause and onPageDestroy. A subclass overrides only the steps it needs.
 * It also hands the system's permission result to the callback set through IRequestPermission,
 * and remembers groups denied for good under "permission_deny_forever".
 */
public abstract class _CommonActivity extends FragmentActivity {

    /**
     * The pending permission callback; one at a time, cleared before it runs.
     */
    protected IPermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in this fixed order right after super.onCreate, so fields filled by
        // initIntentParam are ready for beforeInitView and initView.
        initIntentParam(getIntent());
        beforeInitView();
        initView();
        setViewStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPagePause();
    }

    @Override
    protected void onDestroy() {
        // The page hook runs before super.onDestroy, so the page releases its resources while the
        // activity is still intact.
        onPageDestroy();
        super.onDestroy();
    }

    /**
     * Reads the extras of the intent that started the page.
     */
    public void initIntentParam(Intent intent) {
    }

    /**
     * Work before the views: typically setContentView and the page's helpers.
     */
    public void beforeInitView() {
    }

    /**
     * Looks up the views (the content view is set here at the latest).
     */
    public void initView() {
    }

    /**
     * Fills the views and starts the first loads.
     */
    public void setViewStatus() {
    }

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    public void onPageDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> denyForeverPermissions = new ArrayList<>();
        // True only when something was asked; an empty result, as when the request is interrupted,
        // counts as not granted and ends in Deny with an empty prompt list.
        boolean isGranted = permissions.length > 0;
        // Bounded by both arrays, so a permission without a matching result is skipped rather than
        // read past the end.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            // Any result other than PERMISSION_DENIED is treated as granted.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Denials are split by PermissionUtil.isPermissionDenyForever; a permanent one is
                // also recorded in preferences by its group.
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
        // A granted storage permission creates the app folders.
        for (String permission : grantedPermissions) {
            // One granted storage permission is enough; break keeps makeDirectoryFolder from
            // running once per storage permission in the same result.
            if (PermissionGroup.group(permission) == PermissionGroup.STORAGE) {
                DirectoryUtils.makeDirectoryFolder();
                break;
            }
        }

        // The callback is taken and cleared before it runs, so it fires once, and a new callback
        // it sets for a follow-up request is not wiped afterwards.
        IPermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        if (callback == null) {
            return;
        }
        if (isGranted) {
            callback.onCallback("", requestCode, PermissionResult.Grant);
        } else {
            List<String> totalDeniedPermissions = new ArrayList<>(deniedPermissions);
            totalDeniedPermissions.addAll(denyForeverPermissions);
            // DenyForever only when every refusal is permanent: [CAMERA denied, STORAGE forever]
            // gives Deny, STORAGE forever alone gives DenyForever; either way the prompt lists
            // both kinds.
            if (!deniedPermissions.isEmpty() || denyForeverPermissions.isEmpty()) {
                callback.onCallback(PermissionUtil.buildPermissionPrompt(totalDeniedPermissions), requestCode, PermissionResult.Deny);
            } else {
                callback.onCallback(PermissionUtil.buildPermissionPrompt(totalDeniedPermissions), requestCode, PermissionResult.DenyForever);
            }
        }
    }

    private void saveDenyForeverPermission(String permission) {
        PermissionGroup group = PermissionGroup.group(permission);
        // A permission outside every PermissionGroup is not recorded.
        if (group == null) {
            return;
        }
        String ss = SPUtil.instance().App().getString("permission_deny_forever", "");
        List<String> groups = GsonHelper.fromJson(ss, new TypeToken<List<String>>() {
        }.getType());
        // When fromJson gives null, a new list starts.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        // Stored by group name and written back only when new, so repeated refusals within one
        // group leave the preference unchanged.
        if (!groups.contains(group.group())) {
            groups.add(group.group());
            SPUtil.putString(SPUtil.instance().App(), "permission_deny_forever",
                    GsonHelper.toJson(groups, new TypeToken<List<String>>() {
                    }.getType()));
        }
    }
}
