/*
 * Static checks over runtime permissions, plus a builder for the settings prompt text. The
 * single-permission checks are the base, and the list overloads loop over them. The prompt builder
 * uses the grant check and PermissionGroup to name only the groups that are still missing.
 */
package com.telratra.app.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.telratra.app.application.YibanApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 是否具有单个权限
     */
    public static boolean hasPermission(String permission) {
        // Uses the application context, so the check works without an activity; below API 23 every
        // permission counts as granted because there are no runtime grants.
        Context context = YibanApplication.getContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否具有多个权限
     */
    public static boolean hasPermission(List<String> permissions) {
        // Stops at the first missing permission; an empty list yields true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否永远拒绝权限 (true 表示没有询问选择框)
     */
    public static boolean isPermissionDenyForever(Activity activity, @NonNull String permission) {
        // True whenever the system would not show a rationale, which also covers a permission that
        // has never been requested.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean isPermissionDenyForever(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (!isPermissionDenyForever(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * 示例: 请在设置中开启XXX,XXX,XXX权限
     */
    public static String buildPermissionPrompt(List<String> permissions) {
        StringBuilder prompt = new StringBuilder("请在设置中开启");
        List<PermissionGroup> groups = new ArrayList<>();
        // Granted and ungrouped permissions are skipped and each group is listed once in
        // first-seen order: camera plus both location permissions, none granted, yield the camera
        // label then the location label, comma separated; with no groups the prefix and suffix
        // join directly.
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                continue;
            }
            PermissionGroup group = PermissionGroup.group(permission);
            if (group != null && !groups.contains(group)) {
                groups.add(group);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            prompt.append(groups.get(i).group()).append(",");
        }
        // 去掉末尾多余的逗号
        if (!groups.isEmpty()) {
            int len = prompt.length();
            prompt.replace(len - 1, len, "");
        }
        prompt.append("权限");
        return prompt.toString();
    }
}
