/*
 * Shows the settings page for a discussion group, reusing the shared group-settings layout and
 * views from the base class and hiding its friend-removal and notice rows. The new-message switch
 * is loaded from the local ChatDatabaseManager row for mTalkGroupId, and each toggle is written
 * back to that row before the push-shield request is started. The QR-code row opens EwCardActivity
 * with the stored group and a Base64 code built from the group id. The quit button asks for
 * confirmation, then sends an HTTP DELETE that removes the current user from the group and, on
 * success, finishes with an exit flag for the caller.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.utils.Base64Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class DiscussionGroupSettingActivity extends BaseGroupSettingActivity {
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);

	}
	
	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}
	
	@Override
	public void initView() {
		super.initView();
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		//初始化标题栏
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		mTitleBar.setCenterTitleColor();
		mTitleBar.setCenterTitle(getString(R.string.discussion_group_setting_name));
		mTitleBar.setActivity(this);
		//讨论组不显示
		mRemoveFriendLayout.setVisibility(View.GONE);
		//讨论组不显示
		mNoticeLayout.setVisibility(View.GONE);
		
		mQrCodeName.setText(getString(R.string.group_setting_talk_group_qrcode_name));
		mQrcodeLayout.setOnClickListener(mOnClickListener);
        
		mName.setText(mTalkGroupName);
		//设置消息开关
		TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
		// With no stored row for this group the switch keeps whatever state the layout gives it.
		if(null != talkGroup){
			switchNewMessageSwitch(talkGroup.isReceiveNewMessage());
		}
		// The listener is attached only after the stored state has been applied, so applying that
		// state cannot reach onCheckedChanged through this listener and write it straight back.
		mNewMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mQuitButton.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Handles user toggles of the new-message switch; checked means new messages are received.
	 */
	NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(View v, boolean checked) {
			// The local row is updated first, so the database already holds the new choice when
			// the push-shield request (defined in the base class) starts.
			ChatDatabaseManager.getInstance(DiscussionGroupSettingActivity.this).updateOneTalkGroupByReceiveNewMessage(mTalkGroupId, checked);
			
			startGroupsPushShieldNewMessageTask(checked);
		}
	};
	
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.group_setting_qrcode_layout:
				// The group is read again on each click, so the card shows the current stored row;
				// with no row the click does nothing.
				TalkGroup talkGroup = ChatDatabaseManager.getInstance(DiscussionGroupSettingActivity.this).readOneTalkGroup(mTalkGroupId);
				if(null != talkGroup){
					//二维码
					Intent ewcardIntent = new Intent(DiscussionGroupSettingActivity.this, EwCardActivity.class);
					// The payload is the prefix plus the decimal id, so id 123 gives "tindex:123",
					// which is then Base64-encoded with flag 0.
					String epTindex = "tindex:" + String.valueOf(mTalkGroupId);
					byte[] encode = Base64Util.encode(epTindex.getBytes(), 0);
					String qrcode = new String(encode);
					talkGroup.setQrCode(qrcode);
					// The whole TalkGroup goes in the extra with its QR code field just set; the
					// value is not written back to the database.
					ewcardIntent.putExtra("intent_extra_qrobject", talkGroup);
					startActivity(ewcardIntent);
				}
				break;
			case R.id.group_setting_quit_chatting_btn:
				{
					final CreateDialog quitTalkGroupDialog = new CreateDialog(DiscussionGroupSettingActivity.this);
					quitTalkGroupDialog.setMessage(getResources().getString(R.string.group_home_page_quit_talk_group_tip));
					quitTalkGroupDialog.setPositiveText(getResources().getString(R.string.group_home_page_quit_talk_group_quit_tip));
					quitTalkGroupDialog.setPositiveButton(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new task object is created on each confirmation, and the dialog is
							// closed without waiting for the request to finish.
							new GroupsMemberDeleteTask().doQuery();
							quitTalkGroupDialog.destoryDialog();
						}
					});
					quitTalkGroupDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quitTalkGroupDialog.destoryDialog();
						}
					});
					quitTalkGroupDialog.initDialog();
					quitTalkGroupDialog.showDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void updateReceiveNewMessage(boolean receive) {
		ChatDatabaseManager.getInstance(DiscussionGroupSettingActivity.this).updateOneTalkGroupByReceiveNewMessage(mTalkGroupId, receive);
		
		switchNewMessageSwitch(receive);
	}
	
	/**
	 * Removes the current user from the group through an HTTP DELETE and ends this page when the
	 * server reports success.
	 */
	class GroupsMemberDeleteTask extends BaseRequestCallBack{
        protected HttpDeleteTask mTask;
        
        @Override
        public void doQuery() {
            // Cancels a request still held by this same instance before a new one replaces it.
            if(mTask != null){
                mTask.cancel();
            }
            
            // The URL carries two path values: the group id and the id of the logged-in user.
            String url = APIActions.ApiApp_TalksMembersDelete(String.valueOf(mTalkGroupId), String.valueOf(User.getCurrentUser().getUserId()));
            mTask = new HttpDeleteTask(DiscussionGroupSettingActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResp) {
            super.onSuggestMsg(jsonResp);
            Log.d(TAG,  "" + jsonResp);
            return true;
        }
        
        @Override
        public void onResult(JSONObject resp) {
        	super.onResult(resp);
            Log.d(TAG,  "" + resp);
            // Success needs a "result" key equal to 1; a missing key, 0 or any other value only
            // leaves the response logged, and the page stays open.
            if(resp.has("result") &&(1 == resp.optInt("result"))){
            	showToast(getString(R.string.group_home_page_quit_talk_group_quit_success_tip));
            	Intent intent = new Intent();
				// RESULT_OK plus this flag tells the opening activity it should close as well.
				intent.putExtra("intent_action_exit_activity", true);
				setResult(RESULT_OK, intent);
				finish();
            }
        }

		public void cancel() {
            if(mTask != null){
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorCode, String errorDesc) {
            // Failures are passed to the base handler and logged; nothing is shown here beyond
            // what the base class may show.
            super.onError(errorCode, errorDesc);
            LogManager.getInstance().e(TAG, errorDesc);
        }
    }

}
