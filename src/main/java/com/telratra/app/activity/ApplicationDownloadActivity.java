/*
 * Shows an update prompt whose text and buttons come from intent extras. setViewStatus reads the
 * fields filled by initIntentParam and the views bound in initView, so both must run first. It
 * picks one of three button layouts. A forced update offers only download. Otherwise, if the file
 * named after the URL already exists in the external storage root, it offers install or download
 * again; if not, it offers download or later. Every download path asks for storage permission,
 * writes preference flags and calls doDownload, which saves state, starts the download or opens a
 * link, and closes the screen.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;

import java.io.File;

/**
 * Field values come only from the intent extras; mInstallFile is set only in the non-forced branch
 * of setViewStatus.
 */
public class ApplicationDownloadActivity extends BaseActivity {
    //APK的版本号
    private int mUpdateVersionCode;
    //APK的版本name
    private String mUpdateVersion;

    //APK的更新内容
    private String mUpdateContent;
    //APK的下载路径
    private String mDownloadUrl;
    //APK的安装文件
    private File mInstallFile;
    //判断是否强制更新
    private boolean mIsForceUpdate;

    private TextView mTitle;
    private TextView mContent;
    private Button mComfirm;
    private Button mCancel;

    @Override
    public void initIntentParam(Intent intent) {
        // The intent must carry extras, because a null bundle would throw here; missing keys give
        // 0, null or false.
        Bundle bundle = intent.getExtras();
        mUpdateVersionCode = bundle.getInt("update_version_code", 0);
        mUpdateVersion = bundle.getString("update_version");
        mUpdateContent = bundle.getString("update_content");
        mDownloadUrl = bundle.getString("update_url");
        // The key is read as spelled here, so the sender must put the flag under the same key.
        mIsForceUpdate = bundle.getBoolean("update_fouce");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_download);

        mTitle = (TextView) findViewById(R.id.page_download_title);
        mContent = (TextView) findViewById(R.id.page_download_content);
        mComfirm = (Button) findViewById(R.id.page_download_ok);
        mCancel = (Button) findViewById(R.id.page_download_cancel);
    }

    @Override
    public void setViewStatus() {
        // The version name fills the argument slot of the title format string.
        mTitle.setText(getString(R.string.version_check_version_title, mUpdateVersion));
        mContent.setText(mUpdateContent);

        //处理是不是强制更新的逻辑
        if (mIsForceUpdate) {
            mComfirm.setText(R.string.version_begin_download);
            mComfirm.setVisibility(View.VISIBLE);
            mComfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.requestExternalStoragePermission(ApplicationDownloadActivity.this, 0,
                            new AbstractBaseFragmentActivity.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    // Each download path first writes status 64 and clears
                                    // no-remind, and only then starts the download.
                                    YibanApplication.getInstance()
                                            .getAppPreferences()
                                            .edit()
                                            .putInt("last_check_version_status", 64)
                                            .putBoolean("last_check_version_no_remind", false)
                                            .apply();
                                    doDownload(mIsForceUpdate);
                                }
                            });
                }
            });
            mCancel.setVisibility(View.GONE);
        } else {
            //这里判断是否是已经准备好了的下载文件
            if (!TextUtils.isEmpty(mDownloadUrl)) {
                String fileName = Util.getDownloadFileName(mDownloadUrl);
                // The file is looked up under the external storage root by the name derived from
                // the URL, so a finished earlier download is found again.
                mInstallFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        File.separator + fileName);
            }

            // Install is offered only for an existing regular file; a directory with that name
            // falls through to the download layout.
            if (mInstallFile != null && mInstallFile.exists() && !mInstallFile.isDirectory()) {
                mComfirm.setText(R.string.version_begin_install);
                mComfirm.setVisibility(View.VISIBLE);
                mComfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status and no-remind are written before install, the same as on the
                        // download paths.
                        YibanApplication.getInstance()
                                .getAppPreferences()
                                .edit()
                                .putInt("last_check_version_status", 64)
                                .putBoolean("last_check_version_no_remind", false)
                                .apply();
                        doInstall(mInstallFile);
                    }
                });

                // Download again reuses the same permission and download flow as the forced and
                // plain download buttons.
                mCancel.setText(R.string.version_download_again);
                mCancel.setVisibility(View.VISIBLE);
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil.requestExternalStoragePermission(ApplicationDownloadActivity.this, 0,
                                new AbstractBaseFragmentActivity.PermissionResult() {
                                    @Override
                                    public void onDeny(String permission) {
                                        showWarnToast(permission);
                                    }

                                    @Override
                                    public void onGrant(String permission) {
                                        YibanApplication.getInstance()
                                                .getAppPreferences()
                                                .edit()
                                                .putInt("last_check_version_status", 64)
                                                .putBoolean("last_check_version_no_remind", false)
                                                .apply();
                                        doDownload(mIsForceUpdate);
                                    }
                                });
                    }
                });
            } else {
                mComfirm.setText(R.string.version_begin_download);
                mComfirm.setVisibility(View.VISIBLE);
                mComfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil.requestExternalStoragePermission(ApplicationDownloadActivity.this, 0,
                                new AbstractBaseFragmentActivity.PermissionResult() {
                                    @Override
                                    public void onDeny(String permission) {
                                        showWarnToast(permission);
                                    }

                                    @Override
                                    public void onGrant(String permission) {
                                        YibanApplication.getInstance()
                                                .getAppPreferences()
                                                .edit()
                                                .putInt("last_check_version_status", 64)
                                                .putBoolean("last_check_version_no_remind", false)
                                                .apply();
                                        doDownload(mIsForceUpdate);
                                    }
                                });
                    }
                });
                mCancel.setText(R.string.version_download_later);
                mCancel.setVisibility(View.VISIBLE);
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Later writes status 4 but leaves no-remind and the check time unchanged,
                        // then closes the prompt.
                        YibanApplication.getInstance()
                                .getAppPreferences()
                                .edit()
                                .putInt("last_check_version_status", 4)
                                .apply();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 执行下载请求
     *
     * @param isForceUpdate 是否强制更新
     */
    private void doDownload(boolean isForceUpdate) {
        // A forced update saves the flag and every update field under the force_update keys. A
        // normal update saves only the time of this check.
        if (isForceUpdate) {
            YibanApplication.getInstance()
                    .getAppPreferences()
                    .edit()
                    .putBoolean("is_force_update", true)
                    .putInt("force_update_version_code", mUpdateVersionCode)
                    .putString("force_update_version", mUpdateVersion)
                    .putString("force_update_download_url", mDownloadUrl)
                    .putString("force_update_verison_content", mUpdateContent)
                    .apply();
        } else {
            YibanApplication.getInstance()
                    .getAppPreferences()
                    .edit()
                    .putLong("last_check_version_time", System.currentTimeMillis())
                    .apply();
        }

        //没有下载地址时打开应用市场；SDK 9 以下通过外部链接下载，否则直接下载并自动安装
        if (GlobalSetting.getInstance().getSdkVersion() < 9) {
            if (TextUtils.isEmpty(mDownloadUrl)) {
                Util.openExternalUrl(this, "market://details?id=" + getPackageName());
            } else {
                Util.openExternalUrl(this, mDownloadUrl);
            }
        } else {
            if (TextUtils.isEmpty(mDownloadUrl)) {
                Util.openExternalUrl(this, "market://details?id=" + getPackageName());
            } else {
                // The download is saved under the fixed name passed here, not the URL-derived name
                // that setViewStatus looks for.
                Util.downloadForAutoInstall(this, mDownloadUrl, "yiban.apk");
            }
        }
        // The toast appears on every path, even when only the market page was opened.
        showToast(R.string.version_start_download);
        // This reads the field, not the parameter; both hold the same value because every caller
        // passes mIsForceUpdate.
        if (mIsForceUpdate) {
            YibanApplication.getInstance().logout();
        }
        finish();
    }

    /**
     * Saves the check time, then hands the file to the system package installer; unlike
     * doDownload, this screen stays open.
     */
    private void doInstall(File file) {
        LogManager.getInstance().d(TAG, "doInstall");

        YibanApplication.getInstance()
                .getAppPreferences()
                .edit()
                .putLong("last_check_version_time", System.currentTimeMillis())
                .apply();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is built by prefixing the absolute path with the file scheme.
        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // During a forced update, back never closes the prompt; it logs the user out instead.
        if (mIsForceUpdate) {
            //注销
            YibanApplication.getInstance().logout();
        } else {
            super.onBackPressed();
        }
    }
}
