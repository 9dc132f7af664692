/*
 * Holds the shared state and views of a group settings screen and sends the requests that switch
 * push delivery on or off for a talk group. The ids and names of the group and talk group arrive
 * as intent extras, and the views are bound in initView. Subclasses call
 * startGroupsPushShieldNewMessageTask or startGroupsPushShieldNoticeTask from their switches. Each
 * call reuses one callback object per kind, and that object cancels its previous request before it
 * sends a new one. The parsed result goes to the empty hooks updateReceiveNewMessage and
 * updateReceiveNotice, which subclasses override to reflect it in their views.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class BaseGroupSettingActivity extends BaseActivity {
    /** 班级id */
    protected int mGroupId = -1;

    /** 班级名称 */
    protected String mGroupName = "";

    /** 回话组 id */
    protected int mTalkGroupId = -1;

    /** 回话组名称 */
    protected String mTalkGroupName = "";

    /** 接收消息推送_通知.Notice receive push */
    protected GroupsPushShieldNoticeTask mGroupsPushShieldNoticeTask;

    /** 接收消息推送_消息.message receive push */
    protected GroupsPushShieldNewMessageTask mGroupsPushShieldNewMessageTask;

    protected CustomTitleBar mTitleBar;

    /** 群空间名称 */
    protected TextView mName;

    /** 接收消息按钮. Receive new message switch button */
    protected NewSwitch mNewMessageSwitch;

    /** 接收消息按钮. Receive Notice switch button */
    protected NewSwitch mNoticeSwitch;

    /** 二维码. group qrcode */
    protected ImageView mQrCode;

    /** 二维码名片说明. group qrcode name */
    protected TextView mQrCodeName;

    protected Button mQuitButton;

    /** 群空间名称点击事件. group space name click */
    protected LinearLayout mNameLayout;

    /** 是否接收新消息. Is receive new message */
    protected LinearLayout mNewMessageLayout;

    protected LinearLayout mNoticeLayout;

    /** 二维码 */
    protected LinearLayout mQrcodeLayout;

    /** 删除群好友 */
    protected LinearLayout mRemoveFriendLayout;

    protected RelativeLayout mBottomLayout;

    @Override
    public void initIntentParam(final Intent intent) {
        super.initIntentParam(intent);
        // The extras are read after the base class has handled the intent, so a subclass that
        // overrides this and calls super still gets these fields filled.
        handlerParam(intent);
    }

    private void handlerParam(final Intent intent) {
        // A null intent keeps the defaults: -1 for both ids and empty names.
        if (intent == null) {
            return;
        }
        mGroupId = intent
                .getIntExtra("intent_extra_group_home_page_group_id",
                        -1);
        // getStringExtra returns null when the extra is absent, so the names can end up null
        // instead of keeping their empty default, while the ids fall back to -1.
        mGroupName = intent
                .getStringExtra("intent_extra_group_home_page_group_name");

        // This is the id sent in both push requests below; mGroupId is not used by them.
        mTalkGroupId = intent.getIntExtra(
                "intent_extra_group_home_page_talk_group_id", -1);
        mTalkGroupName = intent
                .getStringExtra("intent_extra_group_home_page_talk_group_name");
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls, and every view field stays null
        // until this has run, so the switch helpers below depend on it.
        setContentView(R.layout.activity_base_group_setting);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        mName = (TextView) findViewById(R.id.group_setting_name);
        mNewMessageSwitch = (NewSwitch) findViewById(R.id.group_setting_new_message_switch);
        mNoticeSwitch = (NewSwitch) findViewById(R.id.group_setting_notice_switch);
        mQrCode = (ImageView) findViewById(R.id.group_setting_qrcode);
        mQrCodeName = (TextView) findViewById(R.id.group_setting_qrcode_name);
        mQuitButton = (Button) findViewById(R.id.group_setting_quit_chatting_btn);

        mNameLayout = (LinearLayout) findViewById(R.id.group_setting_name_layout);
        mNewMessageLayout = (LinearLayout) findViewById(R.id.group_setting_new_message_layout);
        mNoticeLayout = (LinearLayout) findViewById(R.id.group_setting_notice_layout);
        mQrcodeLayout = (LinearLayout) findViewById(R.id.group_setting_qrcode_layout);
        mRemoveFriendLayout = (LinearLayout) findViewById(R.id.group_setting_remove_friend_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.group_setting_bottom_layout);
    }

    /**
     * Sets the switch state only; no request is sent from here.
     */
    protected void switchNewMessageSwitch(final boolean isSwitch) {
        mNewMessageSwitch.setChecked(isSwitch);
    }

    protected void switchNoticeSwitch(final boolean isSwitch) {
        mNoticeSwitch.setChecked(isSwitch);
    }

    /**
     * 接收新消息开关: receive == false 时屏蔽
     */
    public void startGroupsPushShieldNewMessageTask(final boolean receive) {
        // The task is created once and reused, so a second call goes through the same object,
        // whose doQuery cancels the earlier request first.
        if (mGroupsPushShieldNewMessageTask == null) {
            mGroupsPushShieldNewMessageTask = new GroupsPushShieldNewMessageTask();
        }
        // The request carries a shield flag that is the inverse of receive: receive false gives
        // shield true, which is sent as "1".
        mGroupsPushShieldNewMessageTask.setShield(!receive);
        mGroupsPushShieldNewMessageTask.doQuery();
    }

    /**
     * 接收通知开关: receive == false 时屏蔽
     */
    public void startGroupsPushShieldNoticeTask(final boolean receive) {
        if (mGroupsPushShieldNoticeTask == null) {
            mGroupsPushShieldNoticeTask = new GroupsPushShieldNoticeTask();
        }
        mGroupsPushShieldNoticeTask.setShield(!receive);
        mGroupsPushShieldNoticeTask.doQuery();
    }

    /**
     * 功能描述 : 接收消息推送_消息 recevie new message
     */
    protected class GroupsPushShieldNewMessageTask extends BaseRequestCallBack {
        /**
         * Keeps the current request so that doQuery and cancel can stop it.
         */
        protected HttpGetTask mTask;

        private boolean shield;

        public void setShield(boolean shield) {
            this.shield = shield;
        }

        @Override
        public void doQuery() {
            // Cancels the task from the previous call before a new one replaces it in mTask.
            if (mTask != null)
                mTask.cancel();

            // Built from the talk group id, with kind "2" for this task ("3" for notices) and "1"
            // to shield or "0" to receive; if mTalkGroupId is still -1, the id sent is "-1".
            String getUrl = APIActions.ApiApp_PushShieldForGroup(
                    String.valueOf(mTalkGroupId), "2", shield ? "1" : "0");
            LogManager.getInstance().e("", "url = " + getUrl);
            mTask = new HttpGetTask(getActivity(), getUrl, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonObj) {
            super.onSuggestMsg(jsonObj);
            Log.d(TAG, "" + jsonObj);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().e("",
                    "GroupsPushShieldTask jsonObj = " + jsonObj.toString());
            // A response without state changes nothing. State 1 gives the hook receive false and
            // state 2 gives it true. The string "false" is a failure: optInt yields 0 for it, so
            // it reaches the last branch, and the hook gets shield, the opposite of what was
            // asked. For example, a failed request to receive (shield false) calls
            // updateReceiveNewMessage(false). Any other state is ignored.
            if (jsonObj.has("state")) {
                if (1 == jsonObj.optInt("state")) {
                    updateReceiveNewMessage(false);
                    showToast(getString(R.string.group_setting_operation_success));
                } else if (2 == jsonObj.optInt("state")) {
                    updateReceiveNewMessage(true);
                    showToast(getString(R.string.group_setting_operation_success));
                } else if ("false".equals(jsonObj.optString("state"))) {
                    updateReceiveNewMessage(shield);
                    showWarnToast(getString(R.string.group_setting_operation_fail));
                }
            }
        }

        /**
         * Stops the current request if there is one; the callback stays usable for a later
         * doQuery.
         */
        public void cancel() {
            if (mTask != null)
                mTask.cancel();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errCode, String description) {
            // Shows the description as a warning toast, but no update hook is called, so the
            // subclass's view keeps whatever state it had.
            super.onError(errCode, description);
            LogManager.getInstance().e(TAG, description);
            showWarnToast(description);
        }
    }

    /**
     * update new message recevier
     */
    public void updateReceiveNewMessage(final boolean reveice) {

    }

    /**
     * 功能描述 : 接收消息推送_通知.recevie notice
     */
    protected class GroupsPushShieldNoticeTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        private boolean shield;

        public void setShield(boolean shield) {
            this.shield = shield;
        }

        @Override
        public void doQuery() {
            if (mTask != null)
                mTask.cancel();

            // Same URL as the new-message request except for kind "3".
            String getUrl = APIActions.ApiApp_PushShieldForGroup(
                    String.valueOf(mTalkGroupId), "3", shield ? "1" : "0");
            LogManager.getInstance().d("", "url = " + getUrl);
            mTask = new HttpGetTask(getActivity(), getUrl, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonObj) {
            super.onSuggestMsg(jsonObj);
            Log.d(TAG, "" + jsonObj);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("",
                    "GroupsPushShieldNoticeTask jsonObj = " + jsonObj.toString());
            // Unlike the new-message callback, this one shows no toast and has no failure branch;
            // only states 1 and 2 reach updateReceiveNotice.
            if (jsonObj.has("state")) {
                if (1 == jsonObj.optInt("state")) {
                    updateReceiveNotice(false);
                } else if (2 == jsonObj.optInt("state")) {
                    updateReceiveNotice(true);
                }
            }
        }

        public void cancel() {
            if (mTask != null)
                mTask.cancel();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errCode, String description) {
            super.onError(errCode, description);
            LogManager.getInstance().e(TAG, description);
            showWarnToast(description);
        }
    }

    /**
     * Empty hook that the notice callback calls with false after state 1 and true after state 2;
     * subclasses override it to update their view.
     */
    public void updateReceiveNotice(final boolean receive) {

    }
}
