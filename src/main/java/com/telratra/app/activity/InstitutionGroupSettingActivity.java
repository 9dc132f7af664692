/*
 * Settings page for the current user in an institution chat group. setViewStatus styles the title
 * bar, hides the name and remove-friend rows, and loads the stored group to set the new-message
 * and notice switches before it attaches their listeners. Toggling a switch writes the value to
 * the local database first and then starts a server task. The update callbacks also write the
 * database and then move the switch. For the quit button, the group owner gets only a tip dialog,
 * while other users confirm and start the quit task; on success the session row is removed and the
 * page finishes with RESULT_OK.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;

/**
 * 机构聊天群的个人设置页面
 */
public class InstitutionGroupSettingActivity extends BaseInstitutionGroupSettingActivity {

	NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(View root, boolean checked) {
			switch (root.getId()) {
			case R.id.group_setting_new_message_switch:
				// The database is written before the server task starts, so the stored setting
				// follows the switch even before the server answers.
				ChatDatabaseManager.getInstance(InstitutionGroupSettingActivity.this)
						.updateOneGroupByReceiveNewMessage(mGroupId, checked);//store in db
				startGroupsPushShieldNewMessageTask(checked);
				break;
			case R.id.group_setting_notice_switch:
				ChatDatabaseManager.getInstance(InstitutionGroupSettingActivity.this)
						.updateOneGroupByReceiveNotice(mGroupId, checked);//store in db
				startGroupsPushShieldNoticeTask(checked);
				break;
			default:
				break;
			}
		}
	};

	final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.group_setting_qrcode_layout:
				// The group is read fresh from the database; if no row exists, tapping the QR row
				// does nothing.
				Group group = ChatDatabaseManager.getInstance(InstitutionGroupSettingActivity.this)
						.readOneGroup(mGroupId);
				if(null != group){
					Intent intent = new Intent(InstitutionGroupSettingActivity.this,
							EwCardActivity.class);
					intent.putExtra("intent_extra_qrobject", group);
					startActivity(intent);
				}
				break;

			case R.id.group_setting_quit_chatting_btn:
				// The owner gets a dialog with only an OK button and no quit action; every other
				// user gets a confirm dialog that can start the quit task.
				if (User.getCurrentUser().getUserId() == mOwnerId) {
					onUnableQuitGroupButtonPressed();
				} else {
					onQuitGroupButtonPressed();
				}
				break;
			}
		}

	};
	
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

		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		mTitleBar.setCenterTitleColor();
		mTitleBar.setCenterTitle(getString(R.string.institution_group_setting_name));
		mTitleBar.setActivity(this);

		//  机构聊天群横向取消群名的修改，显示群二维码
		mNameLayout.setVisibility(View.GONE);
		mRemoveFriendLayout.setVisibility(View.GONE);
		mQrcodeLayout.setOnClickListener(mOnClickListener);

		//可能群信息有更新
		Group group = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
		if(null != group){
			switchNewMessageSwitch(group.isReceiveNewMessage());
			switchNoticeSwitch(group.isReceiveNotice());
		}
		// The listeners are attached only after the stored values have been applied to the
		// switches.
		mNewMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mNoticeSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mQuitButton.setOnClickListener(mOnClickListener);
	}




	@Override
	public void updateReceiveNewMessage(boolean value) {
		//db
		ChatDatabaseManager.getInstance(this).updateOneGroupByReceiveNewMessage(mGroupId, value);
		//switch
		switchNewMessageSwitch(value);
	}

	@Override
	public void updateReceiveNotice(boolean value) {
		//db
		ChatDatabaseManager.getInstance(this).updateOneGroupByReceiveNotice(mGroupId, value);
		//switch
		switchNoticeSwitch(value);
	}

	@Override
	public void updateQuiteGroup(boolean value) {
		// A false value changes nothing and leaves the page open.
		if (value) {//quit_group
			Group group = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
			if (null != group) {
				// The chat session entry is removed using the group's talk id and user kind, so
				// the group no longer has a session row once the user has quit.
				ChatDatabaseManager.getInstance(this).removeSessionBriefRow(group.getTalkGroupId(),
						group.getUserKind());
			}
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void onQuitGroupButtonPressed() {

		final CreateDialog quitGroupTipDialog = new CreateDialog(this);
		quitGroupTipDialog.setMessage(getResources().getString(R.string.group_setting_quit_group_tip));
		quitGroupTipDialog.setPositiveText(getResources()
				.getString(R.string.common_ok));
		quitGroupTipDialog
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes as soon as the task starts; the page itself closes
						// only later, through updateQuiteGroup(true).
						startQuiteGroupTask();
						quitGroupTipDialog.destoryDialog();
					}
				});
		quitGroupTipDialog.setNegativeButton(
				getResources().getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; no task is started and no stored setting
						// changes.
						quitGroupTipDialog.destoryDialog();
					}
				});
		quitGroupTipDialog.initDialog();
		quitGroupTipDialog.showDialog();
	}

	private void onUnableQuitGroupButtonPressed() {

		final CreateDialog unableQuitGroupTipDialog = new CreateDialog(this);
		unableQuitGroupTipDialog
				.setMessage(getResources().getString(R.string.group_setting_unable_quit_group_tip));
		unableQuitGroupTipDialog.setPositiveText(getResources().getString(
				R.string.common_ok));
		unableQuitGroupTipDialog
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unableQuitGroupTipDialog.destoryDialog();
					}
				});
		unableQuitGroupTipDialog.initDialog();
		unableQuitGroupTipDialog.showDialog();
	}

}
