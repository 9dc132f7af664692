/*
 * Shows the list of groups and friends passed in after registration and, when the random-watch
 * button is tapped, logs in with the phone and password from the launching intent. initIntentParam
 * stores the list and credentials, initView builds the list view and adapter, and setViewStatus
 * sorts the list and hands it to the adapter. The tap starts LoginTask, which sends an HTTP GET.
 * On success it stores the token and several URLs in the app preferences, then either opens a
 * second check screen or sets the current user and moves to HomeActivity. One loading dialog is
 * shared by the tap handler and the task callbacks.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RegSecondGuideAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.entity.JoinGroup;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RegSecondGuideListActivity extends
        BaseWebSocketServiceActivity {

    private CustomTitleBar mTitleBar;

    /**
     * Filled only from the launching intent and sorted in place by setViewStatus before the
     * adapter receives it.
     */
    private List<JoinGroup> mList;
    private RegSecondGuideAdapter mAdapter;
    LayoutInflater inflater;
    /**
     * Both credentials must be non-empty before a login is attempted; pwd is also forwarded to the
     * second check screen.
     */
    private String phone;
    private String pwd;

    /**
     * Created lazily by showLoadDialog and then reused; the task callbacks hide it but never clear
     * the field.
     */
    private Dialog mLoadDialog;
    /**
     * Kept across taps, so repeated logins reuse one callback object.
     */
    private LoginTask loginTask;
    
    @Override
    public void initIntentParam(Intent intent) {
        // Extras are read only when an intent is present; otherwise all three fields stay null.
        if (intent != null) {
            mList = (List<JoinGroup>) intent.getSerializableExtra("intent_extra_regguide_data");
            phone = intent.getStringExtra("intent_extra_register_phone");
            pwd = intent.getStringExtra("intent_extra_register_password");
        }
    }

    // back navigation is disabled on this page
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_second_reg_guide_list);
        inflater = LayoutInflater.from(getActivity());
        mTitleBar = (CustomTitleBar) this.findViewById(R.id.widget_custom_titlebar);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lv_reg_guide);
        TextView randomWatch = (TextView) findViewById(R.id.tv_random_watch);

        randomWatch.setOnClickListener(onClick);
        
        mAdapter = new RegSecondGuideAdapter(this, getActivity());
        listView.setAdapter(mAdapter);
        // Pull-to-refresh is off, so the list only shows the data given at launch.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.tv_random_watch){
                // TextUtils.isEmpty treats null and empty text alike, so a missing extra also
                // shows the warning and no request is sent.
                if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd)){
                 showWarnToast("帐号密码不能为空");
                }else {
                    //login
                    startLogin();
                    // The dialog is shown after the request is started; onResult, onError and
                    // cancel hide it again.
                    showLoadDialog();
                }
            }
        }
    };

    @Override
    public void setViewStatus() {
        mTitleBar.getBackButton().setVisibility(View.VISIBLE);
        mTitleBar.getM_CenterTitle().setText(
                getString(R.string.page_home_tab_yiban_title));
        mTitleBar.getCenterTitle().setGravity(Gravity.CENTER);

        mTitleBar.getLogoView().setVisibility(View.INVISIBLE);
        // This overrides the VISIBLE set above, so the back button ends up hidden, in line with
        // the disabled back key.
        mTitleBar.getBackButton().setVisibility(View.INVISIBLE);

        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        // Sorts in place, using a JoinGroup instance as the comparator. mList must already be set
        // by initIntentParam and mAdapter by initView.
        Collections.sort(mList, new JoinGroup());
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPageResume() {
    
    }
    private void startLogin() {
        if (loginTask == null) {
            loginTask = new LoginTask();
        }
        loginTask.doQuery();
    }

    /**
     * Builds the login URL, runs it as an HTTP GET with itself as the receiver, and handles both
     * the result and errors; mTask holds the request now running.
     */
    class LoginTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels the previous request, if there is one, before mTask is replaced.
            if (mTask != null) {
                mTask.cancel();
            }

            String account = phone;
            String pass = pwd;
            GlobalSetting mSetting = GlobalSetting.getInstance();
            // Besides the credentials, the URL carries the fixed values 2 and 1, then the app
            // version, network type, IMEI, signature, device and SDK version, with two empty
            // arguments.
            String url = APIActions.ApiApp_PassportLogin2(account, pass,
                    String.valueOf(2),
                    String.valueOf(1),
                    String.valueOf(mSetting.getAppVersion()),
                    NetworkUtil.getAPNType(getApplicationContext()),
                    mSetting.getIMEI(), YibanApplication.getSig(), "",
                    mSetting.getDevice(),
                    String.valueOf(mSetting.getSdkVersion()), "");

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp) {
            super.onSuggestMsg(resp);
            Log.d(TAG, "" + resp);
            // Returns true for every response once it is logged, whatever the base class decided.
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);

            try {
                // The dialog is hidden first, so it closes on both branches and also when a later
                // step throws.
                hideLoadDialog(mLoadDialog);
                LogManager.getInstance().d(TAG, "jsonObj=" + jsonObj.toString());
                // optString does not throw on a missing key, so absent fields are still written to
                // the preferences.
                JsonResponse.storeToken(getActivity(),
                        jsonObj.optString("token"));

                String universitiesImportTimeUrl = jsonObj
                        .optString("universities_import_time_url");
                jsonObj.optString("access_token");
                // RegWriteInfoActivity reads this key back to decide whether to show its
                // import-time link.
                YibanApplication
                        .getInstance()
                        .getAppPreferences()
                        .edit()
                        .putString("k_school_import_time",
                                universitiesImportTimeUrl).apply();
                String voice_url = jsonObj.optString("voice_app_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_good_voice_url", voice_url).apply();

                String webLoginAccess = jsonObj.optString("web_accesstoken_login_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_web_login_access", webLoginAccess).apply();

                boolean doubleCheck = jsonObj.optBoolean("doubleCheck");
                jsonObj.optBoolean("updateAction");
                // When a second check is requested, the phone comes from the returned user object
                // and the password from the intent; this screen stays open in that branch.
                if (doubleCheck) {
                    Intent intent = new Intent(getActivity(),
                            MessageCheckVersion2Activity.class);
                    JSONObject userjsonObject = jsonObj.optJSONObject("user");
                    // If the user object has no phone, getString throws and the outer catch ends
                    // the handler before startActivity.
                    String phoneStr = userjsonObject.getString("phone");
                    intent.putExtra("intent_extra_account", phoneStr);
                    intent.putExtra("intent_extra_pass", pwd);
                    startActivity(intent);
                } else {
                    User user = User.getUserFromJsonObj(jsonObj
                            .optJSONObject("user"));
                    setCurrentUser(user);
                    YibanApplication.getInstance().getAppPreferences().edit()
                            .putBoolean("auto_login", true)
                            .putString("user_phone", user.getPhone())
                            .putString("login_account", user.getPhone())
                            .apply();
                    // 重新绑定数据库
                    ChatDatabaseManager.release();
                    // Order matters: the chat database is released first, then the application
                    // data is set up again for the user just stored.
                    YibanApplication.getInstance().initData();

                    Intent intent = new Intent(getActivity(),
                            HomeActivity.class);
                    startActivity(intent);
                    // Finishing removes this guide screen, so it is not left behind HomeActivity.
                    RegSecondGuideListActivity.this.finish();
                }

            } catch (Exception e) {
            }
        }

        /**
         * Stops the running request and hides the loading dialog.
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
            LogManager.getInstance().d("xwz", "msg=" + msg);
            hideLoadDialog(mLoadDialog);
            // Six listed codes get one generic retry message, and any other code shows the
            // server's msg. For example, code 140 gives the generic text, while code 500 shows
            // msg.
            if (code == 101
                    || code == 140
                    || code == 180
                    || code == 203
                    || code == 105
                    || code == 106) {
                showWarnToast("登录出问题了！再试试～");
            } else {
                showWarnToast(msg);
            }
        }

    }
    public void showLoadDialog() {
        // Built once and reused; touches outside do not dismiss it, so it stays until a callback
        // hides it.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(RegSecondGuideListActivity.this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }
}
