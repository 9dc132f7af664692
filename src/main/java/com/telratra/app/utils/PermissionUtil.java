/*
 * Checks, requests and tracks Android runtime permissions in six groups: location, storage, phone
 * state, contacts, camera and audio. Each group is an array of manifest permissions. The has*
 * checks treat a group as granted when any one member is granted, and they evaluate this on the
 * calling thread through an RxJava any(). The handler*PermissionLogic entry points first put the
 * group's name key into the caller's PermissionResult. If that group was denied before, they open
 * the app's system settings page; otherwise they show the system permission dialog through the top
 * AbstractBaseFragmentActivity. Denials are recorded per group name in permissionStateArray, which
 * the static block loads from SpHelper once and savePermissionMap writes back as JSON after every
 * change.
 */
package com.telratra.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.activity.AbstractBaseFragmentActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.framework.log.LogManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class PermissionUtil {


    /**
     * Preference key for the stored JSON map of group name to denial state.
     */
    private static final String PERMISSION_STATE = "permission_state";
    /**
     * The only state value written anywhere in this class; alreadyRefusedPermission treats exactly
     * this value as a prior denial.
     */
    private static final int ALREADY_DENIES = 1;

    /**
     * Group name keys serve both as keys of permissionStateArray and as the values the handler
     * methods put in PermissionResult.permission, so renaming one hides denials already saved
     * under the old key.
     */
    private static final String LOCATION_NAME = "location_name";
    private static final String STORAGE_NAME = "storage_name";
    private static final String PHONE_STATE_NAME = "phone_state_name";
    private static final String CONTACTS_NAME = "contacts_name";
    private static final String CAMERA_NAME = "camera_name";
    private static final String AUDIO_NAME = "audio_name";

    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;//NOSONAR
    private static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;//NOSONAR
    private static final String WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;//NOSONAR
    private static final String READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;//NOSONAR
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;//NOSONAR
    private static final String CAMERA = Manifest.permission.CAMERA;//NOSONAR
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;//NOSONAR
    private static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;//NOSONAR

    private static final String TAG="PermissionUtil";

    /**
     * Groups passed to the group helpers: location and storage hold two permissions each, the
     * others hold one.
     */
    private static final String[] locations = {FINE_LOCATION, COARSE_LOCATION};//NOSONAR
    private static final String[] storages = {WRITE_STORAGE, READ_STORAGE};//NOSONAR
    private static final String[] phoneState = {PHONE_STATE};//NOSONAR
    private static final String[] contacts = {READ_CONTACTS};//NOSONAR
    private static final String[] cameras = {CAMERA};//NOSONAR
    private static final String[] audios = {AUDIO};//NOSONAR

    /**
     * Maps group name to state; it starts empty and the static block may replace it with the
     * stored map, and it is changed only by savePermissionState.
     */
    private static Map<String, Integer> permissionStateArray = new HashMap<>();
    /**
     * Maps each manifest permission to its group name, so both location permissions share
     * location_name and both storage permissions share storage_name.
     */
    private static final Map<String, String> permissionNames;

    static {
        permissionNames = new HashMap<>();
        permissionNames.clear();

        permissionNames.put(PHONE_STATE, PHONE_STATE_NAME);
        permissionNames.put(FINE_LOCATION, LOCATION_NAME);
        permissionNames.put(COARSE_LOCATION, LOCATION_NAME);
        permissionNames.put(WRITE_STORAGE, STORAGE_NAME);
        permissionNames.put(READ_STORAGE, STORAGE_NAME);
        permissionNames.put(READ_CONTACTS, CONTACTS_NAME);
        permissionNames.put(CAMERA, CAMERA_NAME);
        permissionNames.put(AUDIO, AUDIO_NAME);

        // Restores denials recorded in earlier runs; if GsonHelper returns null, the empty map
        // created above is kept.
        Map<String, Integer> temp = GsonHelper.fromJson(SpHelper.getString(PERMISSION_STATE), new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (temp != null) {
            permissionStateArray = temp;
        }
    }

    /**
     * fromArray is synchronous, so blockingGet returns on the calling thread; any() stops at the
     * first granted permission and yields false for an empty array. Example: storage with only
     * READ_EXTERNAL_STORAGE granted checks WRITE (false), then READ (true), and returns true.
     */
    @SuppressLint("CheckResult")
    private static boolean hasGroupPermission(String[] permissions) {
        return Observable.fromArray(permissions)
            .any(PermissionUtil::hasPermission)
            .blockingGet();

    }

    public static boolean hasStoragePermission() {
        return hasGroupPermission(storages);
    }
    public static boolean hasAudioPermission() {
        return hasGroupPermission(audios);
    }

    /**
     * Marks a group name as denied and persists the whole map at once, so the record outlives the
     * process.
     */
    private static void savePermissionState(String permission) {
        permissionStateArray.put(permission, ALREADY_DENIES);
        savePermissionMap();
    }

    private static void savePermissionMap() {
        SpHelper.putString(PERMISSION_STATE, GsonHelper.jsonString(permissionStateArray));
    }

    //是否拥有某个权限
    public static boolean hasPermission(String permission) {
        // Checks against the application context, so no activity is needed.
        return hasPermission(YibanApplication.getInstance(), permission);
    }

    public static boolean hasLocationPermission() {
        return hasGroupPermission(locations);
    }

    public static boolean hasContactPermission() {
        return hasGroupPermission(contacts);
    }

     public static boolean hasCameraPermission() {
        return hasGroupPermission(cameras);
    }


    public static boolean hasReadPhoneStatePermission() {
        return hasGroupPermission(phoneState);
    }


    //动态申请权限是否需要提示用户
    private static boolean onceRefused(String permission) {
        // With no activity on top the answer is false; otherwise the system decides whether a
        // rationale should be shown for this permission.
        Activity topActivity = YibanApplication.getTopActivity();
        if (topActivity == null) {
            return false;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(topActivity, permission);
    }

    @SuppressLint("CheckResult")
    private static boolean onceRefusedGroup(String[] permissions) {
        // Uses the same no-activity fallback; otherwise the result is true if any member of the
        // group warrants a rationale.
        if (YibanApplication.getTopActivity() == null) {
            return false;
        }
        return Observable.fromArray(permissions)
            .any(permission -> onceRefused(permission))
            .blockingGet();
    }

    //某个权限是否被拒绝过
    private static boolean alreadyRefusedPermission(String permission) {
        // Two-step lookup: manifest permission to group name, then group name to stored state. A
        // permission missing from permissionNames gives a null key, which the HashMap answers with
        // null, so it counts as not refused. Example: COARSE_LOCATION maps to location_name, and
        // if that entry is 1 the result is true.
        Integer state = permissionStateArray.get(permissionNames.get(permission));
        if (state == null) {
            return false;
        }
        return state == ALREADY_DENIES;
    }

    //某个权限组是否被拒绝绝过
    @SuppressLint("CheckResult")
    private static boolean alreadyRefusedPermissionGroup(String[] permissions) {
        // True if any member's group was recorded as denied; for a one-element group this is just
        // that member's check.
        return Observable.fromArray(permissions)
            .any(PermissionUtil::alreadyRefusedPermission)
            .blockingGet();
    }

    /**
     * The onceRefused* methods read only the locally saved denial records, not the system's
     * rationale state.
     */
    public static boolean onceRefusedReadPhoneState() {
        return alreadyRefusedPermissionGroup(phoneState);
    }

    public static boolean onceRefusedStorage() {
        return alreadyRefusedPermissionGroup(storages);
    }

    public static boolean onceRefusedLocation() {
        return alreadyRefusedPermissionGroup(locations);
    }

    public static boolean onceRefusedCamera() {
        return alreadyRefusedPermissionGroup(cameras);
    }

    public static boolean onceRefusedAudio() {
        return alreadyRefusedPermissionGroup(audios);
    }


    public static boolean onceRefusedContact() {
        return alreadyRefusedPermissionGroup(contacts);
    }

    /**
     * Only PERMISSION_GRANTED counts as held; any other value means missing.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(
        Activity activity,
        String[] permissions, int requestCode) {
        // The outcome arrives later in the activity's permission callback, not as a return value.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }



    /**
     * Builds a new array on each call, so a caller can change it without affecting later calls.
     */
    public static String[] getPermissions() {
        return new String[]{Manifest.permission.READ_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS};
    }




    private static void requestPermission(PermissionResult result, String[] permissions, int requestCode) {
        // Only AbstractBaseFragmentActivity carries the permissionResult field that receives the
        // outcome. With no top activity, or one of another type, nothing is requested and result
        // is never called back.
        Activity topActivity = YibanApplication.getTopActivity();

        if (topActivity == null) {
            return;
        }
        if (!(topActivity instanceof AbstractBaseFragmentActivity)) {
            return;
        }
        AbstractBaseFragmentActivity activity = (AbstractBaseFragmentActivity) topActivity;
        requestPermission(activity, result, permissions, requestCode);
    }


    private static void requestPermission(AbstractBaseFragmentActivity activity, PermissionResult result, String[] permissions, int requestCode) {
        // Overwrites the activity's single permissionResult field, so the callback of any earlier
        // pending request is no longer held there.
        activity.permissionResult = new AbstractBaseFragmentActivity.PermissionResult() {
            @Override
            public void onDeny(String permission) {
                // The caller hears of the denial first. The record is saved only when a handler
                // method has set result.permission to a group name. The direct request*Permission
                // calls leave the default empty string, so they save nothing.
                result.onDeny(permission);
                if (TextUtils.isEmpty(result.permission)) {
                    LogManager.getInstance().d(TAG, "permission is null");
                    return;
                }
                savePermissionState(result.permission);
            }

            @Override
            public void onGrant(String permission) {
                result.onGrant(permission);
            }
        };
        requestPermissions(activity, permissions, requestCode);
    }

    private static void goPermissionManagerPage(PermissionResult result) {

        Intent intent = new Intent();
        // Targets this app's details page in system settings, where the user can grant a
        // permission outside the dialog.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", YibanApplication.getInstance().getPackageName(), null));

        Activity topActivity = YibanApplication.getTopActivity();
        if (topActivity == null) {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and
            // this path returns no result to any callback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            YibanApplication.getInstance().startActivity(intent);
            return;
        }
        // For any other activity type nothing is opened.
        if (!(topActivity instanceof AbstractBaseFragmentActivity)) {
            return;
        }

        // Only a PermissionSettingResult receives the return from settings, through the activity's
        // settingResult. A plain PermissionResult gets no onGrant or onDeny on this path.
        if (result instanceof PermissionSettingResult) {
            PermissionSettingResult permissionSettingResult = (PermissionSettingResult) result;
            ((AbstractBaseFragmentActivity) topActivity).settingResult = permissionSettingResult::onResult;
        }
        // 111 is the request code the activity receives when the settings page returns.
        topActivity.startActivityForResult(intent, 111);
    }

    private static void requestPermission(PermissionResult result, String[] permissions) {
        // Every group request made through this overload uses request code 0.
        requestPermission(result,permissions,0);
    }


    /**
     * opt 请求电话权限
     *
     */
    public static void requestReadPhoneStatePermission(PermissionResult result) {
        requestPermission(result, phoneState);
    }

    public static void requestStoragePermission(PermissionResult result) {
        requestPermission(result, storages);
    }

    public static void requestLocationPermission(PermissionResult result) {
        requestPermission(result, locations);
    }

    public static void requestContactPermission(PermissionResult result) {
        requestPermission(result, contacts);
    }

    public static void requestCameraPermission(PermissionResult result) {
        requestPermission(result, cameras);
    }

    public static void requestAudioPermission(PermissionResult result) {
        requestPermission(result, audios);
    }

   /**
    * True on API level 29 (Android Q) and later.
    */
   public static boolean isMoreAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }



    /**
     * Caller callback for a permission flow. The package-private permission field holds a group
     * name key, not a manifest permission; it defaults to empty and is set by the handler methods
     * before any request.
     */
    public abstract static class PermissionResult {
        String permission = "";

        public abstract void onDeny(String permission);

        public abstract void onGrant(String permission);
    }

    /**
     * For callers that also want the result when the user comes back from the settings page.
     */
    public abstract static class PermissionSettingResult extends PermissionResult {
        public abstract void onResult(int requestCode, Intent data);
    }

    /**
     * The group name is set first because the deny path records the denial under it. A group
     * already recorded as denied then goes to settings instead of the dialog. Since entries here
     * are only ever set to denied, a recorded group keeps taking the settings route. The other
     * handler methods follow the same flow for their groups.
     */
    public static void handlerReadPhoneStatePermissionLogic(PermissionResult result) {
        result.permission = PHONE_STATE_NAME;
        if (onceRefusedReadPhoneState()) {
            goPermissionManagerPage(result);
        } else {
            requestReadPhoneStatePermission(result);
        }
    }

    public static void handlerStoragePermissionLogic(PermissionResult result) {
        result.permission = STORAGE_NAME;
        if (onceRefusedStorage()) {
            goPermissionManagerPage(result);
        } else {
            requestStoragePermission(result);
        }
    }

    public static void handlerLocationPermissionLogic(PermissionResult result) {
        result.permission = LOCATION_NAME;
        if (onceRefusedLocation()) {
            goPermissionManagerPage(result);
        } else {
            requestLocationPermission(result);
        }
    }

     public static void handlerCameraPermissionLogic(PermissionResult result) {
        result.permission = CAMERA_NAME;
        if (onceRefusedCamera()) {
            goPermissionManagerPage(result);
        } else {
            requestCameraPermission(result);
        }
    }

    public static void handlerAudioPermissionLogic(PermissionResult result) {
        result.permission = AUDIO_NAME;
        if (onceRefusedAudio()) {
            goPermissionManagerPage(result);
        } else {
            requestAudioPermission(result);
        }
    }



    public static void handlerContactPermissionLogic(PermissionResult result) {
        result.permission = CONTACTS_NAME;
        if (onceRefusedContact()) {
            goPermissionManagerPage(result);
        } else {
            requestContactPermission(result);
        }
    }

    /**
     * Same as hasStoragePermission, so it is true when either storage permission is granted.
     */
    public static boolean isExternalStoragePermitted() {
        return hasStoragePermission();
    }

    public static void requestExternalStoragePermission(AbstractBaseFragmentActivity activity, int requestCode, AbstractBaseFragmentActivity.PermissionResult permissionResult) {

        // Installs the caller's callback directly, so a denial here is not recorded and does not
        // send later handler calls to settings.
        activity.permissionResult = permissionResult;
        requestPermissions(activity,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public static void requestReadPhoneAndStorage(AbstractBaseFragmentActivity activity,AbstractBaseFragmentActivity.PermissionResult permissionResult) {

        // Each check uses the any-member rule; when both pass, onGrant is called at once with an
        // empty string and no dialog appears.
        if (hasReadPhoneStatePermission() && isExternalStoragePermitted()) {
            permissionResult.onGrant("");
            return;
        }

        // Otherwise asks for all three permissions in one dialog with request code 0; denials here
        // are not recorded either.
        activity.permissionResult = permissionResult;
        requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
    }



}
