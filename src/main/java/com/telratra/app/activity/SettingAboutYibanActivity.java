package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.entity.Version;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.CheckUpdateHelper;
import com.telratra.app.helper.GlideCacheHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.helper.UdeskSDKHelper;
import com.telratra.app.login.bean.VersionCheckBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SettingAboutYibanActivity extends CommonActivity {

    public static final int REQUEST_CODE_1 = 10001;
    public static final int REQUEST_CODE_2 = 20001;
    protected CustomTitleBar mTitleBar;
    private LinearLayout r_welcome;
    private LinearLayout r_service;
    private LinearLayout r_checkupdate;
    private RelativeLayout r_clearcache;
    private TextView servicePermissionTv, privatePermissionTv;
    /**
     * True while a manual update check may start. It is cleared as soon as a request is sent and
     * set again on a "latest version" reply or in onPageResume, so repeated taps while a request
     * is pending send nothing.
     */
    private boolean mSwitch = true;

    private TextView m_copyRight;
    private TextView m_tvVersion;

    /**
     * Bound to the main looper so the delayed chat entry, which hides a dialog and opens a screen,
     * runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by showLoadDialog and reused on later calls; it stays null until the first
     * show.
     */
    private Dialog mLoadDialog;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_setting_about_yiban);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        r_welcome = (LinearLayout) findViewById(R.id.r_welcome);
        r_service = (LinearLayout) findViewById(R.id.r_service);
        r_checkupdate = (LinearLayout) findViewById(R.id.r_checkupdate);
        r_clearcache = (RelativeLayout) findViewById(R.id.r_clearcache);
        servicePermissionTv = (TextView) findViewById(R.id.yiban_service_permission);
        privatePermissionTv = (TextView) findViewById(R.id.yiban_private_permission);
        m_tvVersion = (TextView) findViewById(R.id.page_about_version_code_tv);
        m_copyRight = (TextView) findViewById(R.id.copy_right_date);

        r_welcome.setOnClickListener(mOnClickListener);
        r_service.setOnClickListener(mOnClickListener);
        r_checkupdate.setOnClickListener(mOnClickListener);
        r_clearcache.setOnClickListener(mOnClickListener);
        servicePermissionTv.setOnClickListener(mOnClickListener);
        privatePermissionTv.setOnClickListener(mOnClickListener);

        // The listener is attached whether or not the row is shown; a GONE row cannot receive
        // taps, so the chat case is reachable only when AppConfigHelper enables it.
        View onlineServiceView = findViewById(R.id.ll_online_service);
        onlineServiceView.setOnClickListener(mOnClickListener);

        if (AppConfigHelper.isEnableUDesk()){
            onlineServiceView.setVisibility(View.VISIBLE);
        }else {
            onlineServiceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitle(getString(R.string.setting_about_yiban));
        mTitleBar.setCenterTitleColor();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setActivity(this);

        // The label shows a fixed name and code rather than values read from the package. The
        // resource format takes two arguments, for example "5.0.4" and 1979.
        String versionName = "5.0.4";
        int versionCode = 1979;
        m_tvVersion.setText(getString(R.string.setting_version_code, versionName, versionCode));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        m_copyRight.setText(String.format(getString(R.string.setting_copy_right), String.valueOf(currentYear)));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending chat-entry runnable so it cannot touch the dialog or start a screen
        // after the activity is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }



    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.r_welcome:

                    Intent intent = new Intent(mContext, GuideActivity.class);
                    // Tells GuideActivity which page opened it, using the simple class name
                    // "SettingAboutYibanActivity" as the value.
                    intent.putExtra("common_intent_extra_from_page", SettingAboutYibanActivity.class.getSimpleName());
                    startActivity(intent);

                    break;
                case R.id.r_service:
                    showServiceDialog();
                    break;
                case R.id.r_checkupdate:
                    startVersionCheckTask();
                    break;
                case R.id.r_clearcache:
                    showDialog("清空缓存将删除所有的图片缓存哦~");
                    break;
                case R.id.yiban_service_permission:
                    ServiceProtocolHelper.go2YibanAgreement(SettingAboutYibanActivity.this, ServiceProtocolDialog.SERVICE_PROTOCOL_URL, getString(R.string.service_protocol));
                    break;
                case R.id.yiban_private_permission:
                    ServiceProtocolHelper.go2YibanAgreement(SettingAboutYibanActivity.this, ServiceProtocolDialog.PRIVATE_PROTOCOL_URL, getString(R.string.private_protocol));
                    break;
                case R.id.ll_online_service:
                    // If the helper has already been initialised, chat opens at once. Otherwise
                    // the code shows the loading dialog, initialises with the application context
                    // and, 1500 ms later, hides the dialog, marks the helper initialised and opens
                    // chat. The flag is set only inside the delayed block, so a second tap within
                    // those 1.5 s runs init again and posts another runnable.
                    if (UdeskSDKHelper.isInitOnce()) UdeskSDKHelper.entryChatOnlineService();
                    else {
                        showLoadDialog();
                        UdeskSDKHelper.init(getApplicationContext());
                        handler.postDelayed(() -> {
                            hideLoadDialog();
                            UdeskSDKHelper.setInitOnce(true);
                            UdeskSDKHelper.entryChatOnlineService();
                        }, 1500);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds the dialog once, with the translucent style and the progress layout, and blocks
     * dismissal by touching outside it. Any exception from building or showing is printed and
     * swallowed, so a failed show leaves the screen usable.
     */
    public void showLoadDialog() {
        try {
            if (mLoadDialog == null) {
                mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If showLoadDialog never ran, mLoadDialog is null and the resulting exception is caught and
     * printed, so this call never throws.
     */
    public void hideLoadDialog() {
        try {
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one blue item per number from AppConfigHelper.getSupportPhoneList(). Tapping an item
     * opens the dialer with a "tel:" URI and does not place the call. An empty list gives a sheet
     * that has only its title.
     */
    private void showServiceDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("呼叫客服");
        List<String> supportPhoneList = AppConfigHelper.getSupportPhoneList();
        for (String supportPhone : supportPhoneList) {
            sheetDialog.addSheetItem(supportPhone, ActionSheetDialog.SheetItemColor.Blue,
                    which -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(Locale.CHINESE, "tel:%s", supportPhone)))));
        }
        sheetDialog.show();
    }


    /**
     * Builds a confirm dialog with the given message. Both buttons destroy the dialog first. The
     * positive button then clears the image cache through GlideCacheHelper and the photo originals
     * kept by PhotoActivity, and shows a completion toast.
     */
    private void showDialog(String msg) {
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(msg);
        deleteThinAppDialog.setPositiveText("清除缓存");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteThinAppDialog.destoryDialog();
                GlideCacheHelper.getInstance().clearCache();
                PhotoActivity.clearPhotoOriginal();
                showToast("缓存清理完成");
            }
        });
        deleteThinAppDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode: RESULT_OK is consumed with no action, and every other
        // result is passed to the superclass.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /*检测版本升级*/
    private void startVersionCheckTask() {
        // When mSwitch is false the tap does nothing, which prevents a second request while one is
        // outstanding.
        if (mSwitch) {
            RetrofitUtil.request(this, RetrofitUtil.createService(LoginService.class).manualCheckVersionUpdate(1), new CallBack<VersionCheckBean>(){

                @Override
                public void onResponse(VersionCheckBean result) {
                    if(result == null){
                        return;
                    }
                    // Only an exist_update value of 1 counts as an update; 0 or any other number
                    // takes the "latest version" branch.
                    boolean isNeedUpdate = result.getExist_update() == 1;
                    if (isNeedUpdate) {
                        // The server's version data is parsed into a Version and handed to
                        // CheckUpdateHelper to show the update prompt. mSwitch stays false here
                        // until onPageResume.
                        Version newVersion = Version.parseBy(result.getVersion());
                        CheckUpdateHelper.propDialog(SettingAboutYibanActivity.this, newVersion);
                    } else {
                        showToast(getResources().getString(R.string.version_update_latest_version));
                        mSwitch = true;
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The server message is shown as a warning toast, and mSwitch stays false
                    // until the page resumes.
                    showWarnToast(msg);
                }
            });

            // Set right after the request is handed to RetrofitUtil, which blocks further checks
            // from this screen.
            mSwitch = false;
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        mSwitch = true;
    }

}
