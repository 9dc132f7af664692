/*
 * Runs the main settings screen: it shows the masked phone number, the school verification state
 * and the image cache size. Row taps open the change-phone, privacy and filter, change-password
 * and about screens, while cache clearing and logout go through confirmation dialogs. initView
 * only finds the views; setViewStatus fills them and attaches the one shared listener, so it
 * relies on initView having run. The cache label comes from getCacheSize and is refreshed after
 * clearing completes. onActivityResult updates the phone or verification label when an OK result
 * arrives with a matching request code.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.dialog.WebPermissionDialog;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideCacheHelper;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.setting.activity.PrivacyAndFilterActivity;
import com.telratra.app.settings.changepassword.ChangePasswordActivity;
import com.telratra.app.settings.changephone.activity.ChangePhoneNumberActivity;
import com.telratra.app.utils.SPUtil;

import java.text.DecimalFormat;

public class SettingMainActivity extends CommonActivity {

    public static final int REQUEST_CODE_CHANGE_PHONE_NUMBER = 10001;
    public static final int REQUEST_CODE_SCHOOL_AUTH = 20001;

    protected TextView mPhoneNumber;
    protected TextView mAuthState;
    protected LinearLayout mChangePhoneNumberLayout;
    protected LinearLayout mSchoolAuthLayout;
    protected LinearLayout mChangePasswordLayout;
    protected LinearLayout mAboutYibanLayout;
    protected LinearLayout mCleanCacheLayout;
    protected TextView m_tvCleanCache;
    protected Button mQuit;
    protected LinearLayout mSecretAndFilterLayout;


    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_setting_main);
        mPhoneNumber = (TextView) findViewById(R.id.setting_main_phone_number);
        mAuthState = (TextView) findViewById(R.id.setting_main_school_auth);
        mChangePhoneNumberLayout = (LinearLayout) findViewById(R.id.setting_main_change_phone_number_layout);
        mSchoolAuthLayout = (LinearLayout) findViewById(R.id.setting_main_school_auth_layout);
        mChangePasswordLayout = (LinearLayout) findViewById(R.id.setting_main_change_password_layout);
        mAboutYibanLayout = (LinearLayout) findViewById(R.id.setting_main_about_yiban_layout);
        mCleanCacheLayout = (LinearLayout) findViewById(R.id.setting_main_clean_cache_layout);
        mSecretAndFilterLayout = (LinearLayout) findViewById(R.id.setting_main_secret_and_filter_layout);
        m_tvCleanCache = (TextView) findViewById(R.id.setting_main_clean_cache_text);
        mQuit = (Button) findViewById(R.id.setting_main_quit);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // The school verification row is always hidden here, even though it still gets the click
        // listener below.
        mSchoolAuthLayout.setVisibility(View.GONE);

        // The phone number comes from the current user and falls back to the stored "user_phone"
        // value, which defaults to empty.
        String phone = "";
        if (!TextUtils.isEmpty(User.getCurrentUser().getPhone())) {
            phone = User.getCurrentUser().getPhone();
        } else {
            phone = SPUtil.instance().App().getString("user_phone", "");
        }
        // Strings of 11 or more characters are masked by a regex that keeps the first 3 and last 4
        // digits of the first 11-digit run: "13812345678" becomes "138****5678". If there is no
        // such run, the text is unchanged. Shorter or empty values are shown as they are.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            mPhoneNumber.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        } else {
            mPhoneNumber.setText(phone);
        }


        // A verified user gets the verified text in gray; an unverified one gets the unverified
        // text in red.
        if (User.getCurrentUser().isSchoolVerify()) {
            mAuthState.setText(R.string.setting_school_authentication);
            mAuthState.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            mAuthState.setText(R.string.setting_school_unauthentication);
            mAuthState.setTextColor(getResources().getColor(R.color.red_default));
        }

        mChangePhoneNumberLayout.setOnClickListener(mOnClickListener);
        mSchoolAuthLayout.setOnClickListener(mOnClickListener);
        mChangePasswordLayout.setOnClickListener(mOnClickListener);
        mSecretAndFilterLayout.setOnClickListener(mOnClickListener);
        mAboutYibanLayout.setOnClickListener(mOnClickListener);
        mCleanCacheLayout.setOnClickListener(mOnClickListener);
        mQuit.setOnClickListener(mOnClickListener);

        // The cache size is computed once here; after that it changes only when a cache clear
        // finishes.
        m_tvCleanCache.setText(getString(R.string.setting_clean_cache_size, getCacheSize()));
    }

    /**
     * One listener for all rows that switches on the view id; ids not listed fall to default and
     * do nothing.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_main_change_phone_number_layout:
                    //修改手机号
                    Intent changePhoneIntent = new Intent(SettingMainActivity.this, ChangePhoneNumberActivity.class);
                    startActivity(changePhoneIntent);
                    break;
                case R.id.setting_main_secret_and_filter_layout:
                    //隐私和过滤
                    Intent privacyIntent = new Intent(SettingMainActivity.this, PrivacyAndFilterActivity.class);
                    startActivity(privacyIntent);
                    break;
                case R.id.setting_main_change_password_layout:
                    //修改密码
                    Intent changePasswordIntent = new Intent(SettingMainActivity.this, ChangePasswordActivity.class);
                    startActivity(changePasswordIntent);
                    break;
                case R.id.setting_main_about_yiban_layout:
                    //关于易班
                    Intent aboutIntent = new Intent(SettingMainActivity.this, SettingAboutYibanActivity.class);
                    startActivity(aboutIntent);
                    break;
                case R.id.setting_main_clean_cache_layout:
                    //清除缓存
                    new PromptDialog.Builder(SettingMainActivity.this)
                            .message(getResources().getString(R.string.setting_clean_cache_tip))
                            .positive(getResources().getString(R.string.setting_clean_cache))
                            .positiveCallback(new PromptDialog.PositiveCallback() {
                                @Override
                                public void onCallback() {
                                    // The clear is asynchronous, and its completion callback does
                                    // the remaining work. It clears the photo originals from
                                    // PhotoActivity, shows a toast, clears WebPermissionDialog's
                                    // state and then recomputes the size label so it shows the new
                                    // total.
                                    GlideCacheHelper.getInstance().clearCache(new GlideCacheHelper.ClearCacheComplete() {
                                        @Override
                                        public void finish() {
                                            //清空图片浏览的原网页图缓存
                                            PhotoActivity.clearPhotoOriginal();
                                            showToast(getResources().getString(R.string.setting_clean_cache_finished));
                                            WebPermissionDialog.clear();
                                            m_tvCleanCache.setText(getString(R.string.setting_clean_cache_size, getCacheSize()));
                                        }
                                    });
                                }
                            }).build().show();
                    break;
                case R.id.setting_main_quit:
                    //退出易班
                    new PromptDialog.Builder(SettingMainActivity.this)
                            .message(getResources().getString(R.string.setting_main_quit_accout_tip))
                            .positive(getResources().getString(R.string.setting_main_quit_accout_quit_tip))
                            .positiveCallback(new PromptDialog.PositiveCallback() {
                                @Override
                                public void onCallback() {
                                    // Blanks the stored "login_password" value, then logs out
                                    // through LoginUtil with a null argument and closes this
                                    // screen.
                                    SPUtil.instance().App().edit().putString("login_password", "").apply();
                                    LoginUtil.logout(null);
                                    finish();
                                }
                            }).build().show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer switch is on resultCode; only RESULT_OK results are examined by request code,
        // and all others go to the superclass.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_CHANGE_PHONE_NUMBER:
                        if (data != null) {
                            String phoneNumber = data.getStringExtra("intent_extra_phone_number");
                            // The value read from the extra is replaced by the current user's
                            // phone, so the label always matches the User object and is masked by
                            // the same 11-character rule as in setViewStatus.
                            phoneNumber = User.getCurrentUser().getPhone();
                            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                                mPhoneNumber.setText(phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                            } else {
                                mPhoneNumber.setText(phoneNumber);
                            }
                        }
                        break;
                    case REQUEST_CODE_SCHOOL_AUTH:
                        if (data != null) {
                            // A missing "intent_extra_authetination" extra reads as false. Only
                            // the text changes here; the color set in setViewStatus is left as it
                            // was.
                            boolean isAuth = data.getBooleanExtra("intent_extra_authetination", false);
                            if (isAuth) {
                                mAuthState.setText(R.string.setting_school_authentication);
                            } else {
                                mAuthState.setText(R.string.setting_school_unauthentication);

                            }

                        }
                        break;

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handlerParam(Intent intent) {
    }

    /**
     * Converts the application's image cache size from bytes to megabytes with one decimal. For
     * example, 1572864 bytes / 1024 / 1024 = 1.5, giving "1.5M". A size of zero or less gives
     * "0M".
     */
    private String getCacheSize() {
        long size = YibanApplication.getInstance().getImageCacheSize();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (size > 0) {
            // The division is done in double and then narrowed to float before formatting;
            // DecimalFormat uses the default locale, so the decimal separator can vary.
            float sizeF = (float) (size / 1024.0 / 1024.0);
            return decimalFormat.format(sizeF) + "M";
        } else {
            return "0M";
        }
    }
}
