/*
 * Shows a one-button explanation dialog before the app asks for a runtime permission, such as
 * storage, location, camera, microphone, contacts or phone state. Each public method picks the
 * message text and hands off to a private helper for that permission. The helper checks
 * PermissionUtil first. If the permission is already granted, it calls onGrant("") at once and
 * shows no dialog. Otherwise it shows the dialog, and the button click passes the callback to
 * PermissionUtil's handler for that permission. The button text depends on whether the user has
 * refused before.
 */
package com.telratra.app.dialog;

import android.app.Activity;
import android.view.View;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.alert.AlertDialog;

public class PrePermissionDialog {
    /**
     * Attaches to whatever activity YibanApplication reports as top. If there is none, the method
     * returns silently, so the click listener never runs and a permission callback is never
     * invoked.
     */
    private static void showDialog(String msg, String msgBtn, View.OnClickListener clickListener) {
        Activity topActivity = YibanApplication.getTopActivity();
        if (topActivity == null) {
            return;
        }

        // The dialog is built non-cancelable with a single positive button, so that button is the
        // only action the builder sets up.
        new AlertDialog(topActivity).builder().setCancelable(false).setMsg(msg).setPositiveButton(msgBtn, clickListener).show();

    }

    public static void showReadPhoneStateDialog(PermissionUtil.PermissionResult permissionResult) {
        showReadPhoneStateDialog("为了信息的推送和安全风控，我们需要您同意易班获取您的设备信息。", permissionResult);
    }

    public static void showStorageDialog(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("为了存储本地聊天消息、下载及缓存文件，我们需要申请您手机的存储权限。", permissionResult);
    }

    public static void showStorageDialogFromChat(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”想访问您的手机存储，为了把音频等资源保存到您的手机上", permissionResult);
    }

    public static void showStorageDialogFromMiaoMiao(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”想访问您的手机存储，为了把图片等资源保存到您的手机上", permissionResult);
    }

    public static void showStorageDialogFromUserInfo(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”想访问您的相册需要存储权限，为了帮您修改您的头像图片。", permissionResult);
    }

    public static void showStorageDialogFromMiaoMiaoAlbum(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”想访问您的相册需要存储权限，为了帮您分享更多图片资源给易班的好友等", permissionResult);
    }

    /**
     * Goes through the storage flow: it checks and requests storage permission, not camera
     * permission.
     */
    public static void showStorageDialogFromCameraReport(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”想访问您的相机，为了帮您获取用于举报的图片。", permissionResult);
    }

    public static void showStorageDialogFromAlbumReport(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”想访问您的相册需要存储权限，为了帮您获取用于举报的图片。", permissionResult);
    }

    public static void showStorageDialogFromSaveImage(PermissionUtil.PermissionResult permissionResult) {
        showStorageDialog("“易班”需要存储权限，为了帮您保存头像到本地", permissionResult);
    }

    public static void showLocationDialog(PermissionUtil.PermissionResult permissionResult) {
        showLocationDialog("“易班”想访问您的地理位置，为了方便您分享个人位置给易班好友。", permissionResult);
    }

    public static void showLocationDialogFromShake(PermissionUtil.PermissionResult permissionResult) {
        showLocationDialog("“易班”想访问您的地理位置，为了发现周边签到设备。", permissionResult);
    }

    public static void showLocationDialogFromMap(PermissionUtil.PermissionResult permissionResult) {
        showLocationDialog("“易班”想访问您的地理位置，为了方便您查看位置信息。", permissionResult);
    }

    public static void showCameraDialog(PermissionUtil.PermissionResult permissionResult) {
        showCameraDialog("“易班”想访问您的相机，为了帮您识别二维码和好友互动等功能", permissionResult);
    }

    public static void showCameraDialogFromChat(PermissionUtil.PermissionResult permissionResult) {
        showCameraDialog("“易班”想访问您的相机，为了帮您分享更多图片资源给易班的好友等", permissionResult);
    }

    /**
     * Reuses the chat camera text and flow unchanged.
     */
    public static void showCameraDialogFromMiaoMiao(PermissionUtil.PermissionResult permissionResult) {
        showCameraDialogFromChat(permissionResult);
    }

    public static void showCameraDialogFromUserInfo(PermissionUtil.PermissionResult permissionResult) {
        showCameraDialog("“易班”想访问您的相机，为了帮您修改您的头像图片。", permissionResult);
    }

    public static void showCameraDialogFromReport(PermissionUtil.PermissionResult permissionResult) {
        showCameraDialog("“易班”想访问您的相机，为了帮您获取用于举报的图片。", permissionResult);
    }

    public static void showAudioDialog(PermissionUtil.PermissionResult permissionResult) {
        showAudioDialog("“易班”想访问您的麦克风，为了帮你您实现录音等功能 ", permissionResult);
    }

    public static void showContactDialog(PermissionUtil.PermissionResult permissionResult) {
        showContactDialog("易班将上传通讯录到易班服务器以匹配朋友，上传的通讯录仅用于匹配，不保存资料，也不会用做它用。", permissionResult);
    }

    /**
     * Unlike the other public methods, this one checks no permission and always shows the dialog.
     * The caller decides the button text through isOpenBlue and supplies its own click handling.
     */
    public static void showShakeDialog(boolean isOpenBlue, View.OnClickListener clickListener) {
        showDialog("为方便您使用摇一摇课程签到功能，请打开蓝牙服务。", positiveText(isOpenBlue), clickListener);
    }

    /**
     * @param msg              展示文案
     * @param permissionResult 请求回调
     */
    private static void showStorageDialog(String msg, PermissionUtil.PermissionResult permissionResult) {
        // The granted path calls the callback synchronously with an empty string, before this
        // method returns. The dialog path calls it later, from PermissionUtil, after the click.
        if (PermissionUtil.hasStoragePermission()) {
            permissionResult.onGrant("");
        } else {
            // If storage was refused once before, positiveText(true) labels the button "去设置" (go
            // to settings). Otherwise it reads "好的" (OK). The lambda only delegates, and what the
            // handler then does is up to PermissionUtil.
            showDialog(msg, positiveText(PermissionUtil.onceRefusedStorage()), v -> {
                PermissionUtil.handlerStoragePermissionLogic(permissionResult);
            });
        }
    }

    /**
     * Follows the same check-then-explain pattern as showStorageDialog, using the location checks
     * and handler.
     */
    private static void showLocationDialog(String msg, PermissionUtil.PermissionResult permissionResult) {
        if (PermissionUtil.hasLocationPermission()) {
            permissionResult.onGrant("");
        } else {
            showDialog(msg, positiveText(PermissionUtil.onceRefusedLocation()), v -> {
                PermissionUtil.handlerLocationPermissionLogic(permissionResult);
            });
        }
    }

    /**
     * Follows the same pattern, using the camera checks and handler.
     */
    private static void showCameraDialog(String msg, PermissionUtil.PermissionResult permissionResult) {
        if (PermissionUtil.hasCameraPermission()) {
            permissionResult.onGrant("");
        } else {
            showDialog(msg, positiveText(PermissionUtil.onceRefusedCamera()), v -> {
                PermissionUtil.handlerCameraPermissionLogic(permissionResult);
            });
        }
    }

    /**
     * Follows the same pattern, using the microphone checks and handler.
     */
    private static void showAudioDialog(String msg, PermissionUtil.PermissionResult permissionResult) {
        if (PermissionUtil.hasAudioPermission()) {
            permissionResult.onGrant("");
        } else {
            showDialog(msg, positiveText(PermissionUtil.onceRefusedAudio()), v -> {
                PermissionUtil.handlerAudioPermissionLogic(permissionResult);
            });
        }
    }

    /**
     * Follows the same pattern, using the contacts checks and handler.
     */
    private static void showContactDialog(String msg, PermissionUtil.PermissionResult permissionResult) {
        if (PermissionUtil.hasContactPermission()) {
            permissionResult.onGrant("");
        } else {
            showDialog(msg, positiveText(PermissionUtil.onceRefusedContact()), v -> {
                PermissionUtil.handlerContactPermissionLogic(permissionResult);
            });
        }
    }

    /**
     * Follows the same pattern, using the phone-state checks and handler.
     */
    private static void showReadPhoneStateDialog(String msg, PermissionUtil.PermissionResult permissionResult) {
        if (PermissionUtil.hasReadPhoneStatePermission()) {
            permissionResult.onGrant("");
        } else {
            showDialog(msg, positiveText(PermissionUtil.onceRefusedReadPhoneState()), v -> {
                PermissionUtil.handlerReadPhoneStatePermissionLogic(permissionResult);
            });
        }
    }

    /**
     * Maps true to "去设置" and false to "好的". It is public, so callers such as showShakeDialog can
     * label the button from their own flag.
     */
    public static String positiveText(boolean existOp) {
        return existOp ? "去设置" : "好的";
    }
}
