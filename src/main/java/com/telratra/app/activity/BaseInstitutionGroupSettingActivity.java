/*
 * Group settings screen: it reads group ids and names from the launching Intent, binds the views
 * of its layout, and starts three requests, one each to shield new messages, to shield notices,
 * and to quit the group. Each start* method lazily creates one callback object per action and
 * reuses it, and each doQuery cancels that callback's previous HTTP task before it starts a new
 * one. The shield requests send mTalkGroupId and the quit request sends mGroupId, so both are -1
 * unless initIntentParam has run with the extras present. Server results go to
 * updateReceiveNewMessage, updateReceiveNotice and updateQuiteGroup, which do nothing in this
 * class; a subclass sees the outcomes by overriding them.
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
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * <b><p>机构群组设置 Activity</p></b>
 */
public class BaseInstitutionGroupSettingActivity extends BaseActivity {

    /**标题栏*/
    protected CustomTitleBar mTitleBar;
    /**群组名布局*/
    protected LinearLayout mNameLayout;
    /**群组名*/
    protected TextView mName;
    /**接收新消息布局*/
    protected LinearLayout mNewMessageLayout;
    /**接收新消息开关*/
    protected NewSwitch mNewMessageSwitch;
    /**通知布局*/
    protected LinearLayout mNoticeLayout;
    /**通知开关*/
    protected NewSwitch mNoticeSwitch;
    /**群组二维码*/
    protected ImageView mQrCode;
    /**群组二维码图片布局*/
    protected LinearLayout mQrcodeLayout;
    /**群组二维码名*/
    protected TextView mQrCodeName;
    /**移除成员布局*/
    protected LinearLayout mRemoveFriendLayout;
    /**底部退出聊天布局*/
    protected RelativeLayout mBottomLayout;
    /**退出聊天按钮*/
    protected Button mQuitButton;

    /**群组ID*/
    protected int mGroupId = -1;
    /**群组名称*/
    protected String mGroupName = "";
    /**群主ID*/
    protected int mOwnerId = -1;
    /**聊天群组ID*/
    protected int mTalkGroupId = -1;
    /**聊天群组名*/
    protected String mTalkGroupName = "";

    /**更改推送消息状态任务*/
    protected GroupsPushShieldNewMessageTask mGroupsPushShieldNewMessageTask;
    /**更改消息通知状态任务*/
    protected GroupsPushShieldNoticeTask mGroupsPushShieldNoticeTask;
    /**退出群组任务*/
    protected GroupsQuitGroupTask mGroupsQuitGroupTask;

    /**
     * Runs the base handling first, then copies the group extras into the fields that the request
     * callbacks read later.
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // The content view must be set before any findViewById call below, or every lookup returns
        // null; each id must exist in this layout with the matching widget type for the casts to
        // succeed.
        setContentView(R.layout.activity_base_institution_group_setting);
        mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
        mName = (TextView)findViewById(R.id.group_setting_name);
        mNewMessageSwitch = (NewSwitch)findViewById(R.id.group_setting_new_message_switch);
        mNoticeSwitch = (NewSwitch)findViewById(R.id.group_setting_notice_switch);
        mQrCode = (ImageView)findViewById(R.id.group_setting_qrcode);
        mQrCodeName = (TextView)findViewById(R.id.group_setting_qrcode_name);
        mQuitButton = (Button)findViewById(R.id.group_setting_quit_chatting_btn);

        //layout
        mNameLayout = (LinearLayout)findViewById(R.id.group_setting_name_layout);
        mNewMessageLayout = (LinearLayout)findViewById(R.id.group_setting_new_message_layout);
        mNoticeLayout = (LinearLayout)findViewById(R.id.group_setting_notice_layout);
        mQrcodeLayout = (LinearLayout)findViewById(R.id.group_setting_qrcode_layout);
        mRemoveFriendLayout = (LinearLayout)findViewById(R.id.group_setting_remove_friend_layout);
        mBottomLayout = (RelativeLayout)findViewById(R.id.group_setting_bottom_layout);
    }

    /**
     * 切换新消息提醒开关状态
     * @param isChecked isChecked
     */
    protected void switchNewMessageSwitch(boolean isChecked) {
        // Only sets the widget's checked state; no request is started here.
        mNewMessageSwitch.setChecked(isChecked);
    }

    /**
     * 切换消息通知开关状态
     * @param isChecked isChecked
     */
    protected void switchNoticeSwitch(boolean isChecked) {
        mNoticeSwitch.setChecked(isChecked);
    }

    /**
     * 参数
     * @param intent intent
     */
    private void handlerParam(Intent intent) {
        // A null intent leaves every default in place: ids stay -1 and both names stay "".
        if(intent == null) {
            return;
        }

        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id",-1);
        // getStringExtra returns null when the key is absent, so the "" default survives only when
        // the whole intent is null.
        mGroupName = intent.getStringExtra("intent_extra_group_home_page_group_name");
        mOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id",-1);
        // The talk group id, not mGroupId, is the value sent by both shield requests.
        mTalkGroupId = intent.getIntExtra("intent_extra_group_home_page_talk_group_id",-1);
        mTalkGroupName = intent.getStringExtra("intent_extra_group_home_page_talk_group_name");
    }
    
    /**
     * 启动推送新消息任务
     * @param isChecked isChecked
     */
    public void startGroupsPushShieldNewMessageTask(boolean isChecked) {
    	// One callback is kept for the activity's lifetime, so each toggle overwrites its shield
    	// flag and cancels the request still pending from the last toggle.
    	if(mGroupsPushShieldNewMessageTask == null) {
    		mGroupsPushShieldNewMessageTask = new GroupsPushShieldNewMessageTask();
    	}
    	// The flag is the inverse of the switch: turning receiving off gives isChecked false,
    	// shield true, and "1" in the URL; turning it on sends "0".
    	mGroupsPushShieldNewMessageTask.setShield(!isChecked);
    	mGroupsPushShieldNewMessageTask.doQuery();
    }
    
    /**
     * 
     * 启动推送消息通知任务
     * @param isChecked isChecked
     */
    public void startGroupsPushShieldNoticeTask(boolean isChecked) {
		if (mGroupsPushShieldNoticeTask == null) {
			mGroupsPushShieldNoticeTask = new GroupsPushShieldNoticeTask();
		}
		mGroupsPushShieldNoticeTask.setShield(!isChecked);
		mGroupsPushShieldNoticeTask.doQuery();
    }
    
    /**
     * 
     * 启动退出群组任务
     */
    public void startQuiteGroupTask() {
    	// Created once and reused; repeated taps cancel the pending POST and send a new one.
    	if(mGroupsQuitGroupTask == null) {
    		mGroupsQuitGroupTask = new GroupsQuitGroupTask();
    	}
    	mGroupsQuitGroupTask.doQuery();
    }
    
    /**
     * 更改退出群组
     * @param isChecked isChecked
     */
    public void updateQuiteGroup(boolean isChecked) {
    	
    }
    
    /**
     * 更改接收新消息通知
     * @param isChecked isChecked
     */
    public void updateReceiveNewMessage(boolean isChecked) {
    	
    }
    
    
    /**
     * 更改接收消息通知
     * @param isChecked isChecked
     */
    public void updateReceiveNotice(boolean isChecked) {
    	
    }
    
    /**
	 * <b><p>更改接收新消息通知</p></b>
	 */
    protected class GroupsPushShieldNewMessageTask extends BaseRequestCallBack {

    	/**
    	 * Read when the URL is built and again in the failure branch of onResult, so it must be
    	 * set with setShield before doQuery.
    	 */
    	private boolean shield = false;
    	
        protected HttpGetTask mTask;
        
        public void setShield(boolean s) {
            shield = s;
        }
        
        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            // The second argument is "2" here and "3" in GroupsPushShieldNoticeTask, which is the
            // only difference between the two shield requests.
            String url = APIActions.ApiApp_PushShieldForGroup(String.valueOf(mTalkGroupId), "2",shield ? "1" : "0");
            LogManager.getInstance().e("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            // Logs the response and returns true whatever it contains.
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }
        
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().e("", "GroupsPushShieldTask jsonObj = " + jsonObj.toString());
            // Tested in order: optInt("state") of 1 or 2 reports success, and a string "false"
            // makes optInt return 0, which falls through to the third test; for example
            // {"state":"false"} with shield true calls updateReceiveNewMessage(true) and a warning
            // toast. Any other value, or a missing key, produces no callback and no toast.
            if(jsonObj.has("state")) {
                if(1 == jsonObj.optInt("state")) {
                    updateReceiveNewMessage(false);
                    showToast(getString(R.string.group_setting_operation_success));
                } else if(2 == jsonObj.optInt("state")) {
                    updateReceiveNewMessage(true);
                    showToast(getString(R.string.group_setting_operation_success));
                } else if("false".equals(jsonObj.optString("state"))) {
                	updateReceiveNewMessage(shield);
                	showWarnToast(getString(R.string.group_setting_operation_fail));
                }
            }
        }

        /**
         * Cancels only the pending task; the callback and its shield flag stay for the next
         * doQuery.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // No update callback runs here, so the switch keeps whatever state the user left it
            // in; only a warning toast shows the message.
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
        }
    }
    
    /**
	 * <b><p>更改接收消息通知</p></b>
	 */
    protected class GroupsPushShieldNoticeTask extends BaseRequestCallBack {

    	/**
    	 * Same contract as the flag in GroupsPushShieldNewMessageTask: set it before doQuery.
    	 */
    	private boolean shield = false;
    	
        protected HttpGetTask mTask;
        
        public void setShield(boolean s) {
            shield = s;
        }
        
        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_PushShieldForGroup(String.valueOf(mTalkGroupId), "3", shield ? "1" : "0");
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }
        
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "GroupsPushShieldNoticeTask jsonObj = " + jsonObj.toString());
            // Unlike the new-message task, no toast is shown on either state, and values other
            // than 1 and 2 produce no callback.
            if(jsonObj.has("state")) {
                if(1 == jsonObj.optInt("state")) {
                    updateReceiveNotice(false);
                } else if(2 == jsonObj.optInt("state")) {
                    updateReceiveNotice(true);
                } 
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
        }
    }
    
    /**
	 * <b><p>使用Api退出群组</p></b>
	 */
    protected class GroupsQuitGroupTask extends BaseRequestCallBack {
        
        /**
         * A POST task, unlike the GET tasks the shield callbacks use.
         */
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null){
                mTask.cancel();
            }

            // Uses mGroupId, not mTalkGroupId, so a missing extra sends "-1".
            String url = APIActions.ApiApp_QuitGroup(String.valueOf(mGroupId));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, ""+response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "GroupsQuiteGroupTask jsonObj = " + jsonObj.toString());
            // This response is read from the "status" key, not "state" as in the shield callbacks;
            // 1 calls updateQuiteGroup(true), 2 calls it with false, and anything else is ignored.
            if(jsonObj.has("status")) {
                if(1 == jsonObj.optInt("status")) {//成功退出
                    updateQuiteGroup(true);
                } else if(2 == jsonObj.optInt("status") ) {
                    updateQuiteGroup(false);
                }
            }
        }

        public void cancel() {
            if (mTask != null){
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Only logs and toasts; updateQuiteGroup is not called on error.
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
        }
    }
}
