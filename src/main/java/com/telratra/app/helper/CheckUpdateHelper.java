/*
 * Decides whether to show an upgrade dialog for a server-supplied Version, then drives what
 * follows a tap on it. checkUpdate applies the prompt limits, which are kept in SPUtil's App
 * preferences. A forced version (state 1) is always shown. An optional one is skipped on a day
 * already recorded, and after more than five prompts for the same stored version name. propDialog
 * builds the buttons and asks for storage permission on upgrade; on grant, handGrantLogic either
 * downloads at once or installs a file already present. The static isForceUpdate is written only
 * by checkUpdate and read through isIsForceUpdate.
 */
package com.telratra.app.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.Version;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.utils.file.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Describe: 检查更新辅助类
 */
public class CheckUpdateHelper {

    private static final String TAG = "CheckUpdateHelper";

    //日期格式规范
    private static final String COMMON_DATE_FORMAT = "yyyy-MM-dd";
    //提醒下载的最大次数
    private static final int MAX_TIP_COUNT = 5;
    //是否是强制更新: 先默认为false
    private static boolean isForceUpdate = false;

    /**
     * Entry point; a null version ends the check without touching any preference. The date test
     * runs before the counter, so a prompt suppressed for today does not use up one of the allowed
     * prompts.
     */
    public static void checkUpdate(CommonActivity context, Version version) {
        if (null == version) {
            //版本数据为空，不执行更新
            return;
        }

        //是否是强制更新
        isForceUpdate = version.getState() == 1;
        // Forced updates bypass both the daily and the count limits, and never change the prompt
        // counter here.
        if (isForceUpdate) {
            //展示提醒框
            propDialog(context, version);
        } else {
            // comparisonDate is true when the stored date equals today. That happens after the
            // user tapped either dialog button today, or after the very first check ever stored
            // today's date.
            if (comparisonDate()) {
                //今天不再提醒
                return;
            }
            // isSameVersionName compares the stored name with the literal "5.0.4". When they
            // differ, the else branch stores that literal and restarts the counter at 1, counting
            // the prompt about to be shown.
            if (isSameVersionName()) {
                //当前版本号相同
                int useCount = SPUtil.instance().App().getInt("check_update_click_use_count", 0);
                // The counter counts prompts shown for the stored version name. Trace: a stored 5
                // passes (5 > 5 is false), is saved as 6 and the dialog shows; at the next check a
                // stored 6 fails the test and nothing is shown.
                if (useCount > MAX_TIP_COUNT) {
                    //超过最大提示次数，不再提示
                    return;
                }
                // Pre-increment, so the stored value already includes the prompt about to be
                // shown.
                SPUtil.putInt(SPUtil.instance().App(), "check_update_click_use_count", ++useCount);
            } else {
                //当前版本号与之前的不一致
                SPUtil.instance().App().edit()
                        .putString("current_version_code", "5.0.4")
                        .putInt("check_update_click_use_count", 1)
                        .apply();
            }
            // Reached only for a non-forced version that passed both limits.
            propDialog(context, version); //展示提醒框
        }
    }

    /**
     * 升级版本提示框
     */
    public static void propDialog(CommonActivity context, final Version version) {
        // Can also be called directly. It reads only the version passed in, not the static flag,
        // and applies no prompt limit.
        final Dialog dialog = new Dialog(context, R.style.PromptDialogStyle);
        dialog.setContentView(R.layout.layout_version_update_dialog);
        // Views are looked up on the decor view after setContentView, so the layout must contain
        // version_update_num, version_update_content and version_update_bottom.
        View dialogView = dialog.getWindow().getDecorView();
        // 版本号
        ((TextView) dialogView.findViewById(R.id.version_update_num))
                .setText("更新内容（版本号V" + version.getVersion() + ")");
        // 更新内容
        ((TextView) dialogView.findViewById(R.id.version_update_content))
                .setText(TextUtils.isEmpty(version.getContent()) ? "暂无内容"
                        : version.getContent());
        // Local flag captured by both listeners. It is computed from this version, so it can
        // differ from the static field when propDialog is called without checkUpdate.
        final boolean isForceUpdate = version.getState() == 1;
        LinearLayout linearLayout = dialogView.findViewById(R.id.version_update_bottom);
        // Clears whatever the layout declared inside the button bar, so only the buttons created
        // below appear.
        linearLayout.removeAllViews();
        TextView negative = null;
        final TextView positive;
        LinearLayout.LayoutParams layoutParams;
        // Forced: one full-width upgrade button and no way to decline. Optional: decline and
        // upgrade buttons sharing the width equally through zero width and weight 1.
        if (isForceUpdate) {
            positive = new TextView(context);
            positive.setText("立即升级");
            positive.setTextColor(context.getResources().getColor(R.color.white));
            positive.setTextSize(16);
            positive.setGravity(Gravity.CENTER);
            positive.setBackgroundResource(R.drawable.version_update_full);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(positive, layoutParams);
        } else {
            negative = new TextView(context);
            negative.setText("暂不升级");
            negative.setTextColor(context.getResources().getColor(R.color.color_4d000000));
            negative.setTextSize(16);
            negative.setGravity(Gravity.CENTER);
            negative.setBackgroundResource(R.drawable.version_update_negative);
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            linearLayout.addView(negative, layoutParams);

            positive = new TextView(context);
            positive.setText("立即升级");
            positive.setTextColor(context.getResources().getColor(R.color.white));
            positive.setTextSize(16);
            positive.setGravity(Gravity.CENTER);
            positive.setBackgroundResource(R.drawable.version_update_positive);
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            linearLayout.addView(positive, layoutParams);
        }
        // negative is non-null only in the optional case. Declining records today's date, so
        // checkUpdate stays silent for the rest of that day.
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveCurrentDate();
                    dialog.dismiss();
                }
            });
        }
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update the button is relabelled and disabled so it cannot start a
                // second request; the Deny branch below restores its label and state.
                if (isForceUpdate) {
                    //强制更新下载时，取消事件
                    TextView textView = (TextView) v;
                    textView.setText("请稍等，正在下载");
                    textView.setClickable(false);
                    v.setEnabled(false);
                }
            // The download or install starts only from the callback's Grant branch; a denial shows
            // the activity's warning toast with the denied permission.
            new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String permission, int requestCode, PermissionResult result) {
                                if (PermissionResult.Deny == result) {
                                    context.showWarnToast(permission);
                                    if (isForceUpdate) {
                                        positive.setText("立即升级");
                                        positive.setClickable(true);
                                        positive.setEnabled(true);
                                    }
                                } else if (PermissionResult.Grant == result) {
                                    handGrantLogic(isForceUpdate, context, version);
                                }
                            }
                        })
                        .request(context);
                //已经开始下载
                YibanToastHelper.infoToast(context.getString(R.string.version_start_download));
                // The toast above and this dismissal run as soon as request() returns, whatever
                // the permission result. A forced dialog is never dismissed here, so it stays over
                // the app.
                if (!isForceUpdate) {
                    dialog.dismiss();
                }
            }
        });
        // Neither back nor an outside touch closes the dialog; in the forced case nothing in this
        // code dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs after storage permission is granted. Saving today's date first means an optional prompt
     * will not reappear today, even if the download later fails.
     */
    private static void handGrantLogic(boolean isForceUpdate, CommonActivity context, Version version) {
        //升级点击了
        saveCurrentDate();
        // Forced: the counter goes back to 0 and the download starts without looking for an
        // existing file. Optional: a previously downloaded package is reused when present.
        if (isForceUpdate) {
            //如果是强制更新，直接更新便是了
            SPUtil.putInt(SPUtil.instance().App(), "check_update_click_use_count", 0);
            downloadNow(context, version);
        } else {
            //检查安装包是否存在，并进行相应的操作
            handlerNonForceUpdateLogic(context, version.getUrl(), version);
        }
    }

    /**
     * 点击升级后，记录当日日期的信息，以备后续判断提示使用
     */
    private static void saveCurrentDate() {
        // The pattern has day granularity in the device's default time zone. comparisonDate's
        // string equality therefore means the same calendar day, which changes at local midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat(COMMON_DATE_FORMAT, Locale.getDefault());
        String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
        SPUtil.putString(SPUtil.instance().App(), "check_update_date", dateString);
    }

    /**
     * 判断当前APP的版本号，和记录中的版本号是否相同
     *
     * @return 相同则返回true，否则返回false
     */
    private static boolean isSameVersionName() {
        // An empty stored value is first replaced by the literal. A fresh install therefore counts
        // as the same version and starts using the counter instead of resetting it.
        String oldVersion = SPUtil.instance().App().getString("current_version_code", "");
        if (TextUtils.isEmpty(oldVersion)) {
            SPUtil.putString(SPUtil.instance().App(), "current_version_code", "5.0.4");
            oldVersion = "5.0.4";
        }
        return "5.0.4".equals(oldVersion);
    }

    /**
     * 判断当前时间，与记录的时间，是否一样
     *
     * @return 若相同则返回true，否则返回false
     */
    private static boolean comparisonDate() {
        // When nothing is stored yet, today's date is saved and false is returned. The first check
        // ever shows the prompt, and a second check later that day is suppressed.
        String oldDate = SPUtil.instance().App().getString("check_update_date", "");
        SimpleDateFormat dateFormat = new SimpleDateFormat(COMMON_DATE_FORMAT, Locale.getDefault());
        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(oldDate)) {
            SPUtil.putString(SPUtil.instance().App(), "check_update_date", currentDate);
            return false;
        }
        return currentDate.equals(oldDate);
    }

    /**
     * 处理非强制更新的逻辑
     */
    private static void handlerNonForceUpdateLogic(Context context, String checkDownloadUrl, Version version) {
        // The file stays null for an empty URL, which sends control to the download branch below.
        File file = null;
        if (!TextUtils.isEmpty(checkDownloadUrl)) {
            // The name comes from Util.getDownloadFileName applied to the URL, and the file is
            // looked up directly under the external storage root.
            String name = Util.getDownloadFileName(checkDownloadUrl);
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator + name);
        }
        //记录检查更新状态
        SPUtil.instance().App().edit()
                .putInt("last_check_version_status", 64)
                .putBoolean("last_check_version_no_remind", false)
                .apply();

        // Only an existing regular file is installed. A missing file, or a directory of that name,
        // leads to downloadNow, which writes the same two preference values again.
        if ((file != null) && (file.exists()) && !file.isDirectory()) {
            //文件存在,安装
            doInstall(context, file);
        } else {
            //重新下载
            downloadNow(context, version);
        }
    }

    /**
     * 安装下载的安装包
     */
    private static void doInstall(Context ctx, File file) {
        LogManager.getInstance().d(TAG, "doInstall");

        // Records the time of this install attempt under the same key that doDownload writes for
        // optional updates.
        SPUtil.putLong(SPUtil.instance().App(), "last_check_version_time", System.currentTimeMillis());

        // 启动安装
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(ctx, FileUtils.getLocalFileAuthority(), file);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            // setFlags replaces all flags, so it must come before addFlags; swapping the two would
            // drop the URI read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 现在就下载版本
     *
     * @param context 上下文
     */
    private static void downloadNow(Context context, Version version) {
        // Writes the check status and clears the no-remind flag before handing off to doDownload.
        SPUtil.instance().App().edit()
                .putInt("last_check_version_status", 64)
                .putBoolean("last_check_version_no_remind", false)
                .apply();
        doDownload(context, version);
    }

    /**
     * 执行下载动作
     */
    private static void doDownload(Context ctx, Version version) {
        // For a forced version, the version code, name, URL and content are persisted under
        // force_update_* keys together with is_force_update; optional updates only record the
        // time.
        if (version.getState() == 1) {
            //是否是强制更新
            SPUtil.instance().App().edit()
                    .putBoolean("is_force_update", true)
                    .putInt("force_update_version_code", version.getVersionCode())
                    .putString("force_update_version", version.getVersion())
                    .putString("force_update_download_url", version.getUrl())
                    .putString("force_update_verison_content", version.getContent())
                    .apply();
        } else {
            SPUtil.instance().App().edit()
                    .putLong("last_check_version_time", System.currentTimeMillis())
                    .apply();
        }
        // In both branches an empty URL opens the market details page of this package. A non-empty
        // URL is downloaded through downloadForAutoInstall as "yiban.apk" only when getSdkVersion
        // is 9 or more; otherwise it is opened externally.
        if (GlobalSetting.getInstance().getSdkVersion() < 9) {
            if (TextUtils.isEmpty(version.getUrl())) {
                Util.openExternalUrl(ctx, "market://details?id=" + ctx.getPackageName());
            } else {
                Util.openExternalUrl(ctx, version.getUrl());
            }
        } else {
            if (TextUtils.isEmpty(version.getUrl())) {
                Util.openExternalUrl(ctx, "market://details?id=" + ctx.getPackageName());
            } else {
                Util.downloadForAutoInstall(ctx, version.getUrl(), "yiban.apk");
            }
        }
        YibanToastHelper.infoToast(ctx.getString(R.string.version_start_download));
        // A forced download ends the session through LoginUtil.logout after the download has been
        // started.
        if (version.getState() == 1) {
            //退出登录
            LoginUtil.logout();
        }
    }

    /**
     * 代表此时是否是强制更新
     *
     * @return true强制更新，false非强制更新
     */
    public static boolean isIsForceUpdate() {
        // Holds the state from the last checkUpdate call, and is false before any call; propDialog
        // and the download path never change it.
        return isForceUpdate;
    }
}
