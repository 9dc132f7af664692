/*
 * Privacy and filtering settings screen: each switch shows the positive form of a flag cached on
 * User.getCurrentUser(), and toggling one stores the new value in a matching field and posts it
 * through APIActions.ApiApp_UserSetting with a per-setting BaseRequestCallBack task. A response
 * with status 1 copies that field into the cached User; any other response resets the field and
 * switch from the User, so the cached User is what the screen falls back to. Three rows start the
 * blacklist, feed-permission and account-removal screens, and leaving by the title-bar back button
 * or the back key sets RESULT_OK before finishing.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class SettingSecretAndFilterActivity extends BaseActivity {

    protected CustomTitleBar mTitleBar;
    /**
     * Each switch pairs with one of the boolean fields below, which holds the value last chosen on
     * it; the tasks read those booleans, not the switch, when they build a request.
     */
    protected NewSwitch mEStatusSwitch;
    protected NewSwitch mStrangerViewEStatusSwitch;
    protected NewSwitch mFindingMeByPhoneSwitch;
    protected NewSwitch mFindingMeByNameSwitch;

    protected RelativeLayout mBlacklistLayout;
    protected RelativeLayout mAuthorityLayout;
    protected RelativeLayout mDismissLayout;
    protected NewSwitch mRecommendSwitch;


    /*是否开启微博,true 是，false 否*/
    protected boolean mEStatusFlag = true;
    /*是否允许陌生人查看微博,true 是，false 否*/
    protected boolean mStrangerViewEStatusFlag = true;
    /*是否能通过手机号码找到我,true 是，false 否*/
    protected boolean mFindingMeByPhoneFlag = true;
    /*是否能通过真实姓名找到我,true 是，false 否*/
    protected boolean mFindingMeByNameFlag = true;
    /**
     * Unlike the four flags above, this one is not the inverse of a User shield flag: it maps
     * straight to isAllowRecommend and is sent as 1 when allowed.
     */
    protected boolean mAllowRecommend = false;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_setting_secret_and_filter);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mEStatusSwitch = (NewSwitch) findViewById(R.id.setting_sectet_and_filter_e_status_switch);
        mStrangerViewEStatusSwitch = (NewSwitch) findViewById(R.id.setting_sectet_and_filter_allow_stranger_view_e_status_switch);
        mFindingMeByPhoneSwitch = (NewSwitch) findViewById(R.id.setting_sectet_and_filter_allow_finding_me_by_phone_switch);
        mFindingMeByNameSwitch = (NewSwitch) findViewById(R.id.setting_sectet_and_filter_allow_finding_me_by_name_switch);
        mRecommendSwitch = (NewSwitch) findViewById(R.id.setting_sectet_and_filter_recommend_switch);

        mBlacklistLayout = (RelativeLayout) findViewById(R.id.setting_secret_and_filter_blacklist);
        mAuthorityLayout = (RelativeLayout) findViewById(R.id.setting_secret_and_filter_authority);
        mDismissLayout = (RelativeLayout) findViewById(R.id.setting_dismiss_account);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitle(getString(R.string.setting_secret_and_filter));
        mTitleBar.setCenterTitleColor();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                // Both ways out report RESULT_OK with no data Intent attached.
                setResult(RESULT_OK);
                finish();
            }
        });

        //是否开启微博
        mEStatusFlag = !User.getCurrentUser().isFeedsClose();
        // The shown state is the negation of the User's closed or shield flag, e.g. isFeedsClose()
        // true shows this switch off; for these four switches the listener is attached only after
        // the initial setChecked.
        mEStatusSwitch.setChecked(mEStatusFlag);
        mEStatusSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        //是否允许陌生人查看微博
        mStrangerViewEStatusFlag = !User.getCurrentUser().isShieldFeeds();
        mStrangerViewEStatusSwitch.setChecked(mStrangerViewEStatusFlag);
        mStrangerViewEStatusSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        //是否能通过手机号码找到我
        mFindingMeByPhoneFlag = !User.getCurrentUser().isShieldMobile();
        mFindingMeByPhoneSwitch.setChecked(mFindingMeByPhoneFlag);
        mFindingMeByPhoneSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        //是否能通过真实姓名找到我
        mFindingMeByNameFlag = !User.getCurrentUser().isShieldName();
        mFindingMeByNameSwitch.setChecked(mFindingMeByNameFlag);
        mFindingMeByNameSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mBlacklistLayout.setOnClickListener(mOnClickListener);
        mAuthorityLayout.setOnClickListener(mOnClickListener);
        mDismissLayout.setOnClickListener(mOnClickListener);

        // Here the listener is attached before the initial value is set, the reverse of the order
        // used for the four switches above.
        mRecommendSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mAllowRecommend = User.getCurrentUser().isAllowRecommend();
        mRecommendSwitch.setChecked(mAllowRecommend);
    }

    /**
     * One listener serves all five switches and dispatches on the view id: it first stores
     * isChecked in the matching field, then starts a fresh task that reads that field to build its
     * request, so the field must be set before doQuery() runs. Unknown ids fall through to default
     * and do nothing.
     */
    NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View v, boolean isChecked) {
            LogManager.getInstance().i("aaa", "isChecked:" + isChecked);
            switch (v.getId()) {
                case R.id.setting_sectet_and_filter_e_status_switch:
                    mEStatusFlag = isChecked;
                    // A new task object is made per toggle, so its mTask starts null and this call
                    // does not cancel a request started by an earlier toggle.
                    new UserSettingEStatusTask().doQuery();

                    break;
                case R.id.setting_sectet_and_filter_allow_stranger_view_e_status_switch:
                    mStrangerViewEStatusFlag = isChecked;
                    new UserSettingStrangerViewEStatusTask().doQuery();

                    break;
                case R.id.setting_sectet_and_filter_allow_finding_me_by_phone_switch:
                    mFindingMeByPhoneFlag = isChecked;
                    new UserSettingFindingMeByPhoneTask().doQuery();

                    break;
                case R.id.setting_sectet_and_filter_allow_finding_me_by_name_switch:
                    mFindingMeByNameFlag = isChecked;
                    new UserSettingFindingMeByNameTask().doQuery();

                    break;
                case R.id.setting_sectet_and_filter_recommend_switch:
                    mAllowRecommend = isChecked;
                    new UserSettingAllowRecommendTask().doQuery();

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 是否可以通过真实姓名找到我
     */
    class UserSettingFindingMeByNameTask extends BaseRequestCallBack {
        /**
         * Holds the request started by this task object; doQuery() and cancel() cancel it if one
         * is present.
         */
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }

            // The server field is a shield flag, the inverse of the switch: allowed (true) sends
            // shieldName=0, blocked sends 1.
            String url = APIActions.ApiApp_UserSetting("shieldName",mFindingMeByNameFlag ? "0" : "1");

            mTask = new HttpPostTask(SettingSecretAndFilterActivity.this,
                    url, this);

            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {

            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, jsonResponse + "");

            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.d(TAG, result + "");

            // Success needs a status key equal to 1; the cached User then gets the inverse of the
            // switch, e.g. switch on gives setShieldName(false). A missing status or any other
            // value counts as failure.
            if (result.has("status") && 1 == result.optInt("status")) {
                User.getCurrentUser().setShieldName(!mFindingMeByNameFlag);
            } else {
                // On failure the field and switch go back to the value derived from the unchanged
                // cached User, undoing the user's toggle on screen.
                mFindingMeByNameFlag = !User.getCurrentUser().isShieldName();
                mFindingMeByNameSwitch.setChecked(mFindingMeByNameFlag);
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorId, String errorMsg) {
            super.onError(errorId, errorMsg);
            // Transport errors are only logged: the flag and switch keep the user's choice and the
            // cached User is not changed.
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }

    /**
     * 是否可以通过真实手机号码找到我
     */
    class UserSettingFindingMeByPhoneTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }

            // Same inversion as the name setting: switch on sends shieldMobile=0, switch off sends
            // 1.
            String url = APIActions.ApiApp_UserSetting("shieldMobile",mFindingMeByPhoneFlag ? "0" : "1");

            mTask = new HttpPostTask(SettingSecretAndFilterActivity.this,
                    url, this);

            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {

            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, jsonResponse + "");

            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.d(TAG, result + "");

            if (result.has("status") && 1 == result.optInt("status")) {
                // Worked case: switch turned off and the request succeeds, so
                // setShieldMobile(true) is stored and the next setViewStatus shows the switch off
                // again.
                User.getCurrentUser().setShieldMobile(!mFindingMeByPhoneFlag);
            } else {
                // Restores the shown value from isShieldMobile() so screen and cache agree after a
                // rejected change.
                mFindingMeByPhoneFlag = !User.getCurrentUser().isShieldMobile();
                mFindingMeByPhoneSwitch.setChecked(mFindingMeByPhoneFlag);
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorId, String errorMsg) {
            super.onError(errorId, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }

    /**
     * 屏蔽陌生人查看微博
     */
    class UserSettingStrangerViewEStatusTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }

            // shieldFeeds is the inverse of letting strangers view feeds: true sends 0, false
            // sends 1.
            String url = APIActions.ApiApp_UserSetting(
                    "shieldFeeds",
                     (mStrangerViewEStatusFlag ? "0" : "1" ));

            mTask = new HttpPostTask(SettingSecretAndFilterActivity.this,
                    url, this);

            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {

            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, jsonResponse + "");

            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.d(TAG, result + "");

            if (result.has("status") && 1 == result.optInt("status")) {
                User.getCurrentUser().setShieldFeeds(
                        !mStrangerViewEStatusFlag);
            } else {
                mStrangerViewEStatusFlag = !User.getCurrentUser().isShieldFeeds();
                mStrangerViewEStatusSwitch.setChecked(mStrangerViewEStatusFlag);
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorId, String errorMsg) {
            super.onError(errorId, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }

    /**
     * 是否开启微博
     */
    class UserSettingEStatusTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }

            // feedsClose is the inverse of the feed switch: switch on (feeds open) sends 0, switch
            // off sends 1, and success stores !mEStatusFlag through setFeedsClose.
            String url = APIActions.ApiApp_UserSetting(
                    "feedsClose",
                    ( mEStatusFlag ? "0" : "1" ));

            mTask = new HttpPostTask(SettingSecretAndFilterActivity.this,
                    url, this);

            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {

            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, jsonResponse + "");

            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.d(TAG, result + "");

            if (result.has("status") && 1 == result.optInt("status")) {
                User.getCurrentUser().setFeedsClose(!mEStatusFlag);
            } else {
                mEStatusFlag = !User.getCurrentUser().isFeedsClose();
                mEStatusSwitch.setChecked(mEStatusFlag);
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorId, String errorMsg) {
            super.onError(errorId, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }

    /**
     * Posts the allowRecommend setting; unlike the other four tasks the value is sent and cached
     * as it is, so switch on sends 1 and success calls setAllowRecommend(true).
     */
    class UserSettingAllowRecommendTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }

            String url = APIActions.ApiApp_UserSetting(
                    "allowRecommend",
                    ( mAllowRecommend ? "1" : "0" ));

            mTask = new HttpPostTask(SettingSecretAndFilterActivity.this,
                    url, this);

            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {

            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, jsonResponse + "");

            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.d(TAG, result + "");

            if (result.has("status") && 1 == result.optInt("status")) {
                User.getCurrentUser().setAllowRecommend(mAllowRecommend);
            } else {
                // The rollback reads isAllowRecommend() directly, with no negation.
                mAllowRecommend = User.getCurrentUser().isAllowRecommend();
                mRecommendSwitch.setChecked(mAllowRecommend);
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorId, String errorMsg) {
            super.onError(errorId, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }

    /**
     * Opens the child screens for the three rows with plain intents and no request code, so none
     * of them sends a result back here.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_secret_and_filter_blacklist:
                    //黑名单
                    Intent intent = new Intent(
                            SettingSecretAndFilterActivity.this,
                            SettingBlacklistActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_secret_and_filter_authority:
                    //微博权限
                    Intent intentAuthority = new Intent(
                            SettingSecretAndFilterActivity.this,
                            FriendAuthorityActivity.class);
                    startActivity(intentAuthority);
                    break;
                case R.id.setting_dismiss_account:
                    //注销账号
                    Intent DismissAccount = new Intent(
                            SettingSecretAndFilterActivity.this,
                            DismissAccountActivity.class);
                    startActivity(DismissAccount);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results other than RESULT_OK are passed to the base class; a RESULT_OK result is
        // taken here with no action.
        if (resultCode == RESULT_OK) {

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key leaves the same way as the title-bar back button; all
                // other keys go to the base class.
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    private void handlerParam(Intent intent) {

    }


}
