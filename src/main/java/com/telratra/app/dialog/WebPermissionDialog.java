/*
 * Asks the user whether a web site may use the device location, and remembers the answer per site
 * and permission in app preferences as JSON. A static map holds, for each site and permission,
 * GRANTED (-1) after Allow or DENIED_COUNTER (1) after Refuse; there is no entry before any
 * answer. The map is loaded when the class is first used and written back in full after each
 * answer. showLocationDialog gives a remembered answer straight to the callback; otherwise it
 * shows a dialog whose buttons first store the choice, then call onGranted or onDenied.
 */
package com.telratra.app.dialog;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.alert.AlertDialog;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.log.LogManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebPermissionDialog {
    private static final String PERMISSION_STATE = "web_permission_state";
    private static final String LOCATION_PERMISSION = "location_permission";
    private static final int DENIED_COUNTER = 1;
    private static final int GRANTED = -1;
    private static final String TAG = "WebPermissionDialog";
    //{site:{permission:state}}
    private static Map<String, Map<String, Integer>> permissionMap = new HashMap<>();

    static {
        // If the stored JSON is missing or parses to null, the empty map from the field
        // initializer is kept.
        Map<String, Map<String, Integer>> temp = (Map<String, Map<String, Integer>>) GsonHelper.fromJson(
                SPUtil.instance().App().getString(PERMISSION_STATE, ""),
                new TypeToken<Map<String, Map<String, Integer>>>(){}.getType()
        );
        if(null != temp) {
            permissionMap = temp;
        }
    }

    public interface DialogChooseResult {
        void onGranted();
        void onDenied();
    }

    private static void savePermissionState(String site, Map<String, Integer> state) {
        permissionMap.put(site, state);
        // The whole map is written on every change, so the preference always matches memory.
        savePermissionMap();
    }

    private static void savePermissionMap() {
        String content = GsonHelper.jsonString(permissionMap);
        SPUtil.putString(SPUtil.instance().App(), PERMISSION_STATE, content);
    }

    private static void saveDeniedState(String site, String permission) {
        Map<String, Integer> map = permissionMap.get(site);
        if (null == map) {
            map = new HashMap<>();
        }
        // A first refusal goes from no entry (0) to 1; the cap keeps a repeated refusal at 1, the
        // exact value canShowDialog tests.
        int state = null != map.get(permission) ? map.get(permission) : 0;
        if (state < DENIED_COUNTER) {
            state += 1;
        } else {
            state = DENIED_COUNTER;
        }
        map.put(permission, state);
        savePermissionState(site, map);
    }

    private static void saveGrantedState(String site, String permission) {
        Map<String, Integer> map = permissionMap.get(site);
        if (null == map) {
            map = new HashMap<>();
        }
        map.put(permission, GRANTED);
        savePermissionState(site, map);
    }

    private static boolean hasGranted(String site, String permission) {
        Map<String, Integer> map = permissionMap.get(site);
        // The Integer is unboxed for the comparison, so it compares values, not references.
        if (null != map && null != map.get(permission) && map.get(permission) == GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only after already calling the matching callback, so the caller must not
     * report a result again.
     */
    private static boolean canShowDialog(String site, String permission, DialogChooseResult dialogChooseResult) {
        if (WebPermissionDialog.hasGranted(site, permission)) {
            dialogChooseResult.onGranted();
            return false;
        }

        //如果已经拒绝 就调用拒绝方法
        Map<String, Integer> map = permissionMap.get(site);
        if(null != map && null != map.get(permission) && map.get(permission) == DENIED_COUNTER) {
            dialogChooseResult.onDenied();
            return false;
        }

        return true;
    }

    private static void showDialog(String msg, String yes, String no, @NonNull String site, @NonNull String permission, @NonNull DialogChooseResult dialogChooseResult) {
        Activity activity = YibanApplication.getTopActivity();
        // With no activity the method returns without calling either callback, so the caller gets
        // no answer.
        if(null == activity) {
            return;
        }

        // The dialog cannot be cancelled, so the only way to close it is a button that records a
        // choice.
        AlertDialog dialog = new AlertDialog(activity).builder().setCancelable(false)
                .setMsg(msg)
                .setNegativeColor(Color.RED).setPositiveButton(yes,
                     v -> {
                         saveGrantedState(site, permission);
                         dialogChooseResult.onGranted();
                     }
                ).setNegativeButton(no,
                    v -> {
                        saveDeniedState(site, permission);
                        dialogChooseResult.onDenied();
                    }
                );
        dialog.show();
    }

    public static void clear() {
        // Clears both the stored JSON and the in-memory map, so every site is asked again.
        SPUtil.putString(SPUtil.instance().App(), PERMISSION_STATE, "");
        permissionMap.clear();
    }

    private static void showDialog(String msg, @NonNull String site, @NonNull String permission, @NonNull DialogChooseResult dialogChooseResult){
        //如果已经同意或者拒绝过  则调用对应的接口
        if(!canShowDialog(site, permission, dialogChooseResult)) {
            return;
        }
        showDialog(
                msg,
                YibanApplication.getInstance().getString(R.string.txt_good),
                YibanApplication.getInstance().getString(R.string.txt_refuse),
                site,
                permission,
                dialogChooseResult
        );
    }

    private static String getFormatterMessage(String site) {
        // The message is the site string followed by fixed text asking for location access.
        return String.format(Locale.CHINESE, "%s要访问您的位置权限", site);
    }

    public static void showLocationDialog(@NonNull String site, @NonNull DialogChooseResult dialogChooseResult) {
        // Logs the requesting site at debug level before prompting or reusing a stored answer.
        LogManager.getInstance().d(TAG, site);
        WebPermissionDialog.showDialog(WebPermissionDialog.getFormatterMessage(site), site, LOCATION_PERMISSION, dialogChooseResult);
    }

}
