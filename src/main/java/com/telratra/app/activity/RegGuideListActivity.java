/*
 * Shows the group list passed in after registration and offers two ways on: open AuthActivity with
 * the registered phone and password, or log in straight away. Logging in reads the `phone` and
 * `pwd` fields, which come from the intent or, failing that, from the cached registration
 * preferences. `LoginTask` sends a passport login GET request. On success it stores the token and
 * several URLs in app preferences. It then either hands off to a double-check screen, or sets the
 * current user and opens the home or organization page. The shared `mLoadDialog` is shown when
 * login starts and hidden on result, error or cancel.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RegGuideAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.JoinGroup;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.util.List;

import org.json.JSONObject;

public class RegGuideListActivity extends BaseWebSocketServiceActivity {
    private List<JoinGroup> mList;
    private RegGuideAdapter mAdapter;
    private CustomTitleBar mTitleBar;
    LayoutInflater inflater;

    private String phone;
    private String pwd;
    private Dialog mLoadDialog;
    private static final int REQUEST_AUTH_CODE = 0x303;
    private LoginTask loginTask;

    /**
     * Any non-empty "verify" extra switches the page to a single acknowledgement button (see
     * initView).
     */
    private String verify;

    @Override
    public void onPageResume() {
    }

    /**
     * One listener serves both buttons, told apart by view id.
     */
    final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_verify_school:
                    Intent i = new Intent(getActivity(), AuthActivity.class);
                    i.putExtra("intent_extra_register_phone", phone);
                    i.putExtra("intent_extra_register_password", pwd);
                    startActivity(i);
                    break;
                case R.id.tv_random_watch:
                    // Credentials fall back to the cached registration account only when the
                    // intent gave none; a non-empty intent value always wins over the cache.
                    phone = TextUtils.isEmpty(phone) ? YibanApplication.getInstance().getAppPreferences()
                            .getString("k_reg_cache_account", "") : phone;
                    pwd = TextUtils.isEmpty(pwd) ? YibanApplication.getInstance().getAppPreferences()
                            .getString("k_reg_cache_password", "") : pwd;
                    // Stops before any request if either value is still empty after the fallback,
                    // so the login URL is never built from blanks.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                        showWarnToast("帐号密码不能为空");
                        return;
                    }
                    startLogin();
                    showLoadDialog();
                    break;
            }
        }
    };


    /**
     * super is not called, so the back key does nothing and the user leaves only through one of
     * the two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initIntentParam(Intent intent) {
        if (intent != null) {
            // mList stays null when the extra is absent; setViewStatus hands whatever is here to
            // the adapter.
            mList = (List<JoinGroup>) intent
                    .getSerializableExtra("intent_extra_regguide_data");
            phone = intent.getStringExtra("intent_extra_register_phone");
            pwd = intent.getStringExtra("intent_extra_register_password");

            // verify is read only when an extras bundle exists; otherwise it stays null and both
            // buttons show.
            if (intent.getExtras() != null) {
                verify = intent.getExtras().getString("verify");
            }
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_reg_guide_list);
        inflater = LayoutInflater.from(getActivity());
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.lv_reg_guide);


        TextView v1 = (TextView) findViewById(R.id.tv_random_watch);
        v1.setOnClickListener(onClick);
        v1.setVisibility(View.VISIBLE);

        TextView v2 = (TextView) findViewById(R.id.tv_verify_school);
        v2.setVisibility(View.VISIBLE);
        v2.setOnClickListener(onClick);

        mAdapter = new RegGuideAdapter(this, getActivity());
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off because the list is fixed data from the intent and is
        // never reloaded.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // With a verify value the school-verification button is hidden and the other button is
        // relabelled, but it still runs the login path.
        if (!TextUtils.isEmpty(verify)) {
            v2.setVisibility(View.GONE);
            v1.setText("我知道了");
        }

    }

    /**
     * One LoginTask is reused, and its doQuery cancels any request still in flight, so repeated
     * taps leave only the latest login active.
     */
    private void startLogin() {
        if (loginTask == null) {
            loginTask = new LoginTask();
        }
        loginTask.doQuery();
    }

    @Override
    public void setViewStatus() {
        mTitleBar.getBackButton().setVisibility(View.VISIBLE);
        mTitleBar.getM_CenterTitle().setText(getString(R.string.page_home_tab_yiban_title));
        mTitleBar.getLogoView().setVisibility(View.INVISIBLE);
        mTitleBar.getBackButton().setVisibility(View.INVISIBLE);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
        // Relies on initView having created mAdapter and mTitleBar; the list is pushed here from
        // the intent data.
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 加载框
     */
    public void showLoadDialog() {
        // The dialog is built once and reused on later calls, so repeated logins do not stack
        // dialogs.
        if (null == mLoadDialog) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    class LoginTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancelling the earlier task keeps a stale response from running onResult after a
            // newer attempt.
            if (mTask != null) {
                mTask.cancel();
            }

            // The fields are read at call time, so the cached-preference fallback from the click
            // handler is included.
            String number = phone;
            String password = pwd;
            GlobalSetting setting = GlobalSetting.getInstance();
            // The login URL combines the credentials with device details from GlobalSetting, the
            // current network type and the app signature.
            String url = APIActions.ApiApp_PassportLogin2(number, password,
                    String.valueOf(2), String.valueOf(1),
                    String.valueOf(setting.getAppVersion()),
                    NetworkUtil.getAPNType(getApplicationContext()),
                    setting.getIMEI(), YibanApplication.getSig(), "",
                    setting.getDevice(), String.valueOf(setting.getSdkVersion()), "");
            LogManager.getInstance().d(TAG, "login request sent");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {
                hideLoadDialog(mLoadDialog);
                LogManager.getInstance().d(TAG, "login result received");


                // The token is stored before the branch below, so both the double-check and the
                // normal path have it.
                String token = jsonObj.optString("token");
                JsonResponse.storeToken(getActivity(), token);

                String schoolTimeUrl = jsonObj.optString("universities_import_time_url");
                String accessToken = jsonObj.optString("access_token");

                // Each URL gets its own editor and apply(); the writes are asynchronous to disk
                // but visible in memory at once.
                YibanApplication.getInstance().getAppPreferences().edit().putString("k_school_import_time", schoolTimeUrl).apply();

                String voiceUrl = jsonObj.optString("voice_app_url");
                YibanApplication.getInstance().getAppPreferences().edit().putString("k_good_voice_url", voiceUrl).apply();

                String webAccessLoginUrl = jsonObj.optString("web_accesstoken_login_url");
                YibanApplication.getInstance().getAppPreferences().edit().putString("k_web_login_access", webAccessLoginUrl).apply();


                // optBoolean yields false when the key is missing, so the normal login path is the
                // default.
                boolean isDoubleCheckAction = jsonObj.optBoolean("doubleCheck");
                boolean isUpdateAction = jsonObj.optBoolean("updateAction");
                if (isDoubleCheckAction) {
                    Intent jumpIntent = new Intent(getActivity(), MessageCheckVersion2Activity.class);
                    // This local phone, taken from the response's user object, shadows the field;
                    // the password still comes from the pwd field.
                    String phone = jsonObj.optJSONObject("user").getString("phone");
                    jumpIntent.putExtra("intent_extra_account", phone);
                    jumpIntent.putExtra("intent_extra_pass", pwd);
                    startActivity(jumpIntent);
                } else {
                    // 非双验证情况正常执行流程
                    User loginUser = User.getUserFromJsonObj(jsonObj
                            .optJSONObject("user"));
                    setCurrentUser(loginUser);
                    SharedPreferences prefs = YibanApplication.getInstance()
                            .getAppPreferences();
                    // auto_login marks the session for automatic login later, and the user's phone
                    // is saved under two keys.
                    prefs.edit().putBoolean("auto_login", true).putString("user_phone", loginUser.getPhone()).putString("login_account", loginUser.getPhone()).apply();

                    // The cached registration credentials are dropped once login succeeds, so the
                    // fallback in the click handler will no longer find them.
                    prefs.edit().remove("k_reg_cache_account").apply();
                    prefs.edit().remove("k_reg_cache_password").apply();


                    // The chat database is released before initData re-initializes application
                    // data for the user just set.
                    ChatDatabaseManager.release();
                    YibanApplication.getInstance().initData();


                    String showOrganization = YibanApplication.getInstance().getAppPreferences().getString("k_login_show_organization_province_page", "");
                    // A stored organization page URL takes priority: EduOrgHomeActivity opens with
                    // a ThinApp carrying that link, otherwise HomeActivity opens.
                    if (!TextUtils.isEmpty(showOrganization)) {
                        Intent intent = new Intent(getActivity(), EduOrgHomeActivity.class);
                        ThinApp oranization = new ThinApp();
                        oranization.setAppName("福建省教育厅");
                        oranization.setLinkUrl(showOrganization);
                        intent.putExtra("intent_extra_lightapp_obj", oranization);
                        EduOrgHomeActivity.setType(1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(intent);
                    }
                    // Finishing removes this page from the back stack once the next screen is
                    // started.
                    finish();


                }
            } catch (Exception ex) {
                // Any failure, such as a missing user object, is only logged; the dialog was
                // already hidden at the top of the try.
                LogManager.getInstance().d(TAG, ex.getMessage());
            }
        }

        /**
         * Cancels the pending request and closes the loading dialog together, so the UI is not
         * left blocked.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
            hideLoadDialog(mLoadDialog);
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            hideLoadDialog(mLoadDialog);
            LogManager.getInstance().d("xwz", "msg=" + msg);
            // The listed codes get a generic retry message; any other code shows the server's own
            // message.
            if (code == 101 || code == 140 || code == 180 || code == 203 || code == 105 || code == 106)
                showWarnToast("登录出问题了！再试试～");
            else {
                showWarnToast(msg);
            }
        }
    }
}
