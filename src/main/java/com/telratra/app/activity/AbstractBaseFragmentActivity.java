/*
 * Turns the Android lifecycle and result callbacks into the app's own hooks. A subclass sets
 * permissionResult or settingResult before it starts a request, and the matching callback reads
 * that field when the answer returns. The settings callback is used once and then cleared; the
 * permission callback stays set until it is replaced. The toast and dialog helpers are shortcuts
 * for subclasses.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.telratra.app.base.helper.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the app's older screens. onCreate runs the page steps in a fixed order:
 * initIntentParam(getIntent()), beforeInitView(), initView(), setViewStatus(); onResume, onPause
 * and onDestroy hand on to onPageResume, onPagePause and onPageDestroy.
 * A runtime permission request reports to permissionResult; the app settings page (request 111,
 * opened by utils.PermissionUtil) reports to settingResult.
 */
public abstract class AbstractBaseFragmentActivity extends FragmentActivity {
    /**
     * Uses the runtime class, so each subclass logs under its own simple name, e.g.
     * "RecommendGroupListActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Receives the answer of the next runtime permission request; replaced by each request.
     */
    public PermissionResult permissionResult;

    /**
     * Receives the return from the app settings page.
     */
    public SettingResult settingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before any view step, so beforeInitView and initView can rely on
        // fields it sets.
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
        // onPageDestroy runs before the framework teardown, while the page's views and state are
        // still in place.
        onPageDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Read into a local once. The field stays set after the answer, unlike settingResult.
        PermissionResult result = permissionResult;
        if (result == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission counts as denied when its grant entry is missing or is anything but
            // PERMISSION_GRANTED. For example, permissions [CAMERA, RECORD_AUDIO] with grants [0,
            // -1] give denied = [RECORD_AUDIO].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array goes to onDeny with an empty denied list. Otherwise all names
        // reach onGrant joined by commas, e.g. "a,b".
        if (permissions.length > 0 && denied.isEmpty()) {
            result.onGrant(TextUtils.join(",", permissions));
        } else {
            // onDeny gets a readable prompt, which callers show as a toast.
            result.onDeny(PermissionUtil.buildPermissionPrompt(denied));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a missing callback, pass through. The field is cleared before
        // onResult, so a callback that sets a new one keeps it.
        if (requestCode == 111 && settingResult != null) {
            SettingResult result = settingResult;
            settingResult = null;
            result.onResult(requestCode, data);
        }
    }

    public void showToast(String msg) {
        // Null and empty messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A warning toast: shown even for an empty text (a null one too), which then shows nothing readable.
     */
    public void showWarnToast(String msg) {
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses a loading dialog; a null dialog or one not showing is ignored.
     */
    public void hideLoadDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public abstract Activity getActivity();

    public abstract void initIntentParam(Intent intent);

    public abstract void beforeInitView();

    public abstract void initView();

    public abstract void setViewStatus();

    public abstract void onPageResume();

    public abstract void onPagePause();

    public abstract void onPageDestroy();

    /**
     * Answer of a runtime permission request.
     */
    public abstract static class PermissionResult {
        public abstract void onDeny(String permission);

        public abstract void onGrant(String permission);
    }

    /**
     * Return from the app settings page.
     */
    public interface SettingResult {
        void onResult(int requestCode, Intent data);
    }
}
