/*
 * Shows a discussion group's page: its name, avatar, creator, member grid, and buttons to join,
 * chat, quit, rename, add or remove members, toggle new-message notices and open a QR card. Each
 * time the page is set up or resumed, GroupsDetailTask fetches the group from the server. On
 * success, showResult parses the response into mTalkGroup, mMembers and mTalkGroupOwner, starts
 * storeData to cache it, and updateUI redraws from those fields. On a failed fetch, loadData
 * rebuilds the fields from the local database instead. The other inner tasks each send one request
 * for a user action and, on success, patch the same fields, the database and the view.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.adapter.GroupHomePageMemberGridAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.TalkGroupAndMember;
import com.telratra.app.entity.User;
import com.telratra.app.utils.Base64Util;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 讨论组首页
 * 
 */
public class DiscussionGroupHomePageActivity extends
		BaseRichGroupHomePageActivity implements CustomTitleBar.OnTitleBarBackListener {
	/**
	 * Request codes for onActivityResult, one for each screen started for a result: the member
	 * picker, the group settings and the name editor.
	 */
	public final static int REQUEST_CODE_ADD_MEMBER = 10001;
	public final static int REQUEST_CODE_SETTING = 20001;
	public final static int REQUEST_CODE_MODIFY_TALK_GROUP_NAME = 30001;

	/********* Value ********/
	// 讨论组最大人数限制
	public final static int DISCUSSION_GROUP_MEMBER_MAX_LIMIT = 100;

	/**
	 * Set when a member cell is tapped in delete mode. GroupsMemberDeleteTask reads it to build
	 * its URL and to drop that member on success, so it must be assigned before that task's
	 * doQuery runs.
	 */
	private Member mDeletedMember; // 待删除的成员
	/**
	 * Contacts picked in the add-member screen. GroupsMemberAddTask.onResult refills the member
	 * grid from this list after a successful add.
	 */
	private List<Contact> mMembersForResult; // 创建讨论组界面传递的讨论组人员列表
	/**
	 * Holds the full parsed member list only until showResult trims it to at most 19 for display.
	 * The grid adapter and the position arithmetic in the item click listener use this list, and
	 * deletions remove from it.
	 */
	private List<Member> mMembers; // 讨论组成员名单
	private GroupHomePageMemberGridAdapter mGroupHomePageMemberGridAdapter; // 讨论组成员名单网格图适配器
	/**
	 * Kept so that repeated refreshes reuse one task, whose doQuery cancels any request still in
	 * flight.
	 */
	private GroupsDetailTask mGroupsDetailTask;

	/**
	 * Latest group parsed from the server. It stays null until a detail fetch succeeds, and
	 * updateUI treats null as not joined.
	 */
	private TalkGroup mTalkGroup;
	/**
	 * Creator parsed from the "creator" object. Both the name editor and the creator-avatar click
	 * do nothing while this is null.
	 */
	private Member mTalkGroupOwner;
    private int mKind = 2;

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
		/************* 设置标题 *************/
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.setCenterTitle(getString(R.string.discussion_group_home_page_name));
		mTitleBar.setActivity(this, this);
		
		/***************** 隐藏头部和轻应用区域 ********************/
		mCreatorTip.setText(R.string.group_home_page_creator_tip_creator);
		mHeaderLayout.setVisibility(View.GONE);
		mThinAppLayout.setVisibility(View.GONE);

		/**************** 设置名称 *****************/
		mSettingNameLayout.setOnClickListener(mOnClickListener);

		/*************** 群主用户头像 *************/
		mCreatorAvatar.setOnClickListener(mOnClickListener);
		/*************** 更多群成员提示 ***********/
		mMoreMemberTipLayout.setOnClickListener(mOnClickListener);

		/********* 进入聊天按钮 ***********/
		mEnterButton.setOnClickListener(mOnClickListener);

		/***** 允许将最新数据写入数据库 *******/
		mIsStoreData = true;
		
		/**************** 二维码 ******************/
		mQrCodeName.setText(getString(R.string.group_setting_talk_group_qrcode_name));
		mQrcodeLayout.setOnClickListener(mOnClickListener);

		/** 显示讨论组名称 */
		mName.setText(mTalkGroupName);

		/**************** 是否接受新消息开关 *************/
		TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
				.readOneTalkGroup(mTalkGroupId);
		// The switch is set from the stored flag before the change listener is attached, so this
		// initial state is applied while no handler is registered.
		if (talkGroup != null) {
			switchNewMessageSwitch(talkGroup.isReceiveNewMessage());
		}
		mNewMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
		/*************** 设置退出聊天按钮 ************/
		mQuitButton.setOnClickListener(mOnClickListener);

		/*************** 群成员数据 ****************/
		mMembers = new ArrayList<Member>();
		// The empty list created just above lets the click listener and the adapter work before
		// the first server response arrives.
		mGroupHomePageMemberGridAdapter = new GroupHomePageMemberGridAdapter(
				DiscussionGroupHomePageActivity.this);
		mGroupHomePageMemberGridAdapter
				.setOnMemberItemClickListener(mOnMemberItemClickListener);
        mGroupHomePageMemberGridAdapter.setEnableAdd(true); // 设置是否可以添加成员
        mGroupHomePageMemberGridAdapter.setUserKindForGroup(3);
		mMemberGridView.setAdapter(mGroupHomePageMemberGridAdapter);
		mMemberGridView.setFocusable(false);
		mMemberGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any finger lift on the grid leaves delete mode and restores the add and delete
				// cells. Returning false lets the grid still handle the touch, so item clicks keep
				// working.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (mGroupHomePageMemberGridAdapter.isShowDelMark()) {
						mGroupHomePageMemberGridAdapter.setShowDelMark(false);
						mGroupHomePageMemberGridAdapter.setShowAdd(true);
						mGroupHomePageMemberGridAdapter.setShowDel(true);
						mGroupHomePageMemberGridAdapter.updateChange();
					}
				}
				return false;
			}
		});
		
		/************* 请求服务器数据 *******************/
		startGroupsDetailTask();
	}

	@Override
    public void onBtnBackPressed() {// 返回操作
		// The caller receives mTalkGroup under this extra, which is null if no detail response has
		// arrived yet.
		Intent intent = new Intent();
		intent.putExtra("intent_extra_talk_group_obj", mTalkGroup);
        setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key reuses the title-bar path, so the result intent is set the same way for
		// both.
		onBtnBackPressed();

		super.onBackPressed();
	}

	/***************** 数据加载请求处理 开始************************/
	/**
	 * onResume 生命周期的调用
	 */
	@Override
	public void onPageResume() {
		// Refetching on every resume picks up changes made in screens opened from here, such as
		// the member list or the settings.
		super.onPageResume();

		/************ 获取讨论组详情 *********/
		startGroupsDetailTask();
	}


	/************* 本地数据操作 开始 ******************/
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Fallback used by GroupsDetailTask.onError that rebuilds the name, owner id and members
		// from the local database. If the group is not stored, every field keeps its previous
		// value.
		TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
				.readOneTalkGroup(mTalkGroupId);
		if (talkGroup == null) {
			return;
		}
		mTalkGroupName = talkGroup.getTalkGroupName();

		mTalkGroupOwnerId = talkGroup.getOwnerId();

		// The flag is reset first and set to true only if some stored member has the current
		// user's id. For example, members 7, 12 and 30 with current user 12 give true.
		mIsGroupMember = false;
		/*************** 群成员 *************/
		List<TalkGroupAndMember> groupMembers = ChatDatabaseManager
				.getInstance(this).readMembersInTalkGroup(mTalkGroupId);
		mMembers = new ArrayList<Member>();
		for (int i = 0; i < groupMembers.size(); i++) {
			// Each link row gives only a user id, so the member details are read from the member
			// table one row at a time.
			Member member = ChatDatabaseManager.getInstance(this)
					.readOneMember(groupMembers.get(i).getUserId());
			mMembers.add(member);
			if (User.getCurrentUser().getUserId() == member.getUserId()) {
				mIsGroupMember = true;
			}
		}
	}

	/**
	 * 存储数据
	 */
	private void storeData() {
		// The write runs on a new thread. It reads mTalkGroup when it runs, but the member list
		// is taken when it is scheduled. It only writes when storing is enabled and the server
		// says the current user has joined.
		final List<Member> members = mMembers;
		new Thread() {

			public void run() {
				if (!mIsStoreData) {
					return;
				}
				if ((mTalkGroup != null) && (mTalkGroup.isJoin())) {
					/**************** 群基本信息 ********************/
					ChatDatabaseManager.getInstance(
							DiscussionGroupHomePageActivity.this)
							.writeOneTalkGroup(mTalkGroup);

					/****** 新消息接受开启或关闭 *******/
					ChatDatabaseManager
							.getInstance(DiscussionGroupHomePageActivity.this)
							.updateOneTalkGroupByReceiveNewMessage(mTalkGroupId,
									mTalkGroup.isReceiveNewMessage());

					/**************** 群成员信息 ************************/
					if (members != null) {
						// All existing link rows for the group are removed before the loop writes
						// one member row and one link row per member. Members missing from the new
						// list therefore disappear from the cache.
						ChatDatabaseManager.getInstance(
								DiscussionGroupHomePageActivity.this)
								.removeAllMembersInTalkGroup(
										mTalkGroup.getTalkGroupId());
						for (int i = 0; i < members.size(); i++) {
							Member member = members.get(i);
							ChatDatabaseManager.getInstance(
									DiscussionGroupHomePageActivity.this)
									.writeOneMember(member.getUserId(),
											member.getUserName(),
											member.getNickName(),
											member.getSmallAvatarUrl());
							ChatDatabaseManager.getInstance(
									DiscussionGroupHomePageActivity.this)
									.writeOneTalkGroupAndMember(new TalkGroupAndMember(
											mTalkGroup.getTalkGroupId(),
													member.getUserId()));
						}
					}
				}
			};

		}.start();
	}

	/************* 本地数据操作 结束 ******************/

	/**************** 成员接口 ***************/
	/**
	 * 更新接受新消息状态
	 * 
	 * @param isReceiveNewMessage
	 */
	@Override
    public void updateReceiveNewMessage(boolean isReceiveNewMessage) {
		// Called through the base class. Unlike the switch listener, it only updates the database
		// and the switch and sends no server request.
		ChatDatabaseManager.getInstance(this)
				.updateOneTalkGroupByReceiveNewMessage(mTalkGroupId,
						isReceiveNewMessage);
		switchNewMessageSwitch(isReceiveNewMessage);
	}

	/**************** 界面控件 **************/
	/** 新消息开关 */
	NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {

		@Override
        public void onCheckedChanged(View v, boolean isOn) {
			// The local flag is written first, and then the base-class request sends the new state
			// to the server.
			ChatDatabaseManager
					.getInstance(DiscussionGroupHomePageActivity.this)
					.updateOneTalkGroupByReceiveNewMessage(mTalkGroupId, isOn);
			startGroupsPushShieldNewMessageTask(isOn);
		}
	};

	/**
	 * 点击界面事件
	 */
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
        public void onClick(View view) {
			switch (view.getId()) {
			// Opens the settings screen with the group id and name. If that screen returns the
			// exit flag, this page closes too (see REQUEST_CODE_SETTING).
			case R.id.widget_custom_titlebar_right_gamma_btn: { // 更多
				Intent intent = new Intent(
                        DiscussionGroupHomePageActivity.this,
                        DiscussionGroupSettingActivity.class);
				intent.putExtra(
						"intent_extra_group_home_page_talk_group_id",
						mTalkGroupId);
				intent.putExtra(
						"intent_extra_group_home_page_talk_group_name",
						mTalkGroupName);
				startActivityForResult(intent, REQUEST_CODE_SETTING);
				break;
			}
			case R.id.group_home_page_more_member_tip_layout: { // 群成员

				// The member list screen also gets the owner id, which is only known after a
				// detail response or a local load.
				Intent intent = new Intent(
                        DiscussionGroupHomePageActivity.this,
                        DiscussionGroupMemberListActivity.class);
				intent.putExtra(
						"intent_extra_group_home_page_talk_group_id",
						mTalkGroupId);
				intent.putExtra(
						"intent_extra_group_home_page_talk_group_name",
						mTalkGroupName);
				intent.putExtra(
						"intent_extra_group_home_page_talk_group_owner_id",
						mTalkGroupOwnerId);
				startActivity(intent);
				LogManager.getInstance().e(TAG, "click:");
				break;
			}
			case R.id.group_home_page_enter_chatting_btn: { // 进入聊天页面

				// There are three outcomes. A member who came from a QR code opens the chat, a
				// member who did not is asked to confirm quitting, and a non-member sends a join
				// request for themself. These match the button labels set in updateUI.
				if (mIsGroupMember) {
					if (mFromQrCode) {
                        Intent intent = new Intent(
                                DiscussionGroupHomePageActivity.this,
                                ChatActivity.class);
						intent.putExtra(
								"common_intent_extra_base_object",
								mTalkGroup);
						startActivity(intent);
					} else {
						// The dialog is final so its own button handlers can close it. Confirming
						// starts the self-removal request, which closes this page on success.
						final CreateDialog quitTalkGroupDialog = new CreateDialog(
                                DiscussionGroupHomePageActivity.this);
						quitTalkGroupDialog.setMessage(getResources().getString(
								R.string.group_home_page_quit_talk_group_tip));
						quitTalkGroupDialog
								.setPositiveText(getResources()
										.getString(
												R.string.group_home_page_quit_talk_group_quit_tip));
						quitTalkGroupDialog
								.setPositiveButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GroupsMemberDeleteSelfTask groupsMemberDeleteSelfTask = new GroupsMemberDeleteSelfTask();
										groupsMemberDeleteSelfTask.doQuery();
										quitTalkGroupDialog.destoryDialog();
									}
								});
						quitTalkGroupDialog
								.setNegativeButton(
										getResources().getString(
												R.string.common_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												quitTalkGroupDialog
														.destoryDialog();
											}
										});
						quitTalkGroupDialog.initDialog();
						quitTalkGroupDialog.showDialog();
					}
				} else {
					// This flag makes GroupsMemberAddTask open the chat after a successful join
					// instead of refilling the grid.
					GroupsMemberAddTask addTask = new GroupsMemberAddTask();
					addTask.setAddTalkgroup(true);
					addTask.setMemberIds(String.valueOf(User.getCurrentUser()
							.getUserId()));
					addTask.doQuery();
				}
				break;
			}
			case R.id.group_home_page_setting_name_layout: { // 名称
				// Renaming is offered only once the creator is known and the current user has
				// joined. The editor receives the current name and the "0,20" size string.
				if ((mTalkGroupOwner != null) && (mIsGroupMember)) {
                    Intent intent = new Intent(
                            DiscussionGroupHomePageActivity.this,
                            UserInfoModifyTextActivity.class);
					intent.putExtra(
							"intent_extra_key_title",
							getResources()
									.getString(
											R.string.group_home_page_setting_edit_name));
					intent.putExtra("intent_extra_key_content",
							mTalkGroupName);
					intent.putExtra(
							"intent_extra_key_content_size",
							"0,20");
					startActivityForResult(intent,
							REQUEST_CODE_MODIFY_TALK_GROUP_NAME);
				}
				break;
			}
			case R.id.group_home_page_setting_qrcode_layout: { // 二维码
				// The card uses the group as stored locally, so nothing opens if the group was
				// never cached.
				TalkGroup talkGroup = ChatDatabaseManager.getInstance(DiscussionGroupHomePageActivity.this).readOneTalkGroup(mTalkGroupId);
				if(talkGroup != null){
					Intent intent = new Intent(DiscussionGroupHomePageActivity.this, EwCardActivity.class);
		      		// The QR payload is the text "tindex:" plus the group id, Base64-encoded with
		      		// flag 0. It is set on the object passed to the card screen and is not written
		      		// back to the database here.
		      		byte[] tmpDatas = Base64Util.encode(("tindex:"+mTalkGroupId).getBytes(), 0);
					String x = new String(tmpDatas);
					talkGroup.setQrCode(x);
		      		intent.putExtra("intent_extra_qrobject", talkGroup);
					startActivity(intent);
				}
				break;
			}
			case R.id.group_home_page_setting_quit_chatting_btn: { // 更多设置-退出聊天按钮
		        
			    // Shows the same quit confirmation the enter button shows for members, reached
			    // here from the separate quit button.
			    final CreateDialog quitTalkGroupDialog = new CreateDialog(DiscussionGroupHomePageActivity.this);
				quitTalkGroupDialog.setMessage(getResources().getString(R.string.group_home_page_quit_talk_group_tip));
				quitTalkGroupDialog.setPositiveText(getResources().getString(R.string.group_home_page_quit_talk_group_quit_tip));
				quitTalkGroupDialog.setPositiveButton(new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 GroupsMemberDeleteSelfTask groupsMemberDeleteSelfTask = new GroupsMemberDeleteSelfTask();
							 groupsMemberDeleteSelfTask.doQuery();
							 quitTalkGroupDialog.destoryDialog();
						 }
					 });
				quitTalkGroupDialog.setNegativeButton(getResources().getString(R.string.common_cancel),
				    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							quitTalkGroupDialog.destoryDialog();
					    }
				 });
				quitTalkGroupDialog.initDialog();
				quitTalkGroupDialog.showDialog();
				break;
			}
			case R.id.group_home_page_creator_image: { // 讨论组发起人头像
				// Opens the creator's profile, and is ignored until a detail response has set the
				// owner.
				if (mTalkGroupOwner != null) {
					RequestUserInfoUtil.toHomePage(DiscussionGroupHomePageActivity.this, mTalkGroupOwner.getUserId());
					LogManager.getInstance().e(TAG, "mTalkGroupOwner::" + mTalkGroupOwner.toString());
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	/**
	 * 群成员点中事件
	 */
	GroupHomePageMemberGridAdapter.OnMemberItemClickListener mOnMemberItemClickListener = new GroupHomePageMemberGridAdapter.OnMemberItemClickListener() {

		@Override
        public void onMembeItemClick(View view, int postion) {
			// Grid positions past the members are the two action cells. With 5 members, positions
			// 0 to 4 are members, 5 is the add cell and 6 turns on delete mode.
			if (mMembers == null) {
				return;
			}
			if (postion == mMembers.size()) { // 添加
				
				// Adding is blocked in delete mode, before the group has loaded, or when the count
				// is already over the limit. A group of 101 shows the warning, while 100 still
				// opens the picker.
				if(mGroupHomePageMemberGridAdapter.isShowDelMark()){ // 如果显示删除操作时添加无效
					return;
				}
				if(mTalkGroup == null){
					return;
				}
				if(mTalkGroup.getMemberCount() > DISCUSSION_GROUP_MEMBER_MAX_LIMIT){
					showWarnToast(getString(R.string.group_home_page_over_memver_count_max_limit_tip));
					return;
				}
				LogManager.getInstance().e(TAG, "excute add member task");
				
				if(mMembers != null){
					for(int i = 0; i < mMembers.size(); i++){
						Member member = mMembers.get(i);
						// Every current member is marked checked before the picker opens. The
						// picker is started with "1" as its update-list extra and returns through
						// REQUEST_CODE_ADD_MEMBER.
						member.setCheck(true);
					}
	                /*** 跳转选择讨论组成员界面 **/
	

	    			Intent intent = new Intent(DiscussionGroupHomePageActivity.this, CreateTalkGroupChatActivity.class);
	    			intent.putExtra("intent_extra_update_grouplist", "1");
	    			startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
				}
				
				
			} else if (postion == (mMembers.size() + 1)) { // 进入删除模式

				// Delete mode hides the add and delete cells and shows delete marks. The grid's
				// touch listener turns it back off.
				if (!mGroupHomePageMemberGridAdapter.isShowDelMark()) {
					mGroupHomePageMemberGridAdapter.setShowDelMark(true);
					mGroupHomePageMemberGridAdapter.setShowAdd(false);
					mGroupHomePageMemberGridAdapter.setShowDel(false);
					mGroupHomePageMemberGridAdapter.updateChange();
				}
			} else { // 普通成员-剔除成员
				
				// In delete mode, tapping a member removes that member, except for the current
				// user, where nothing happens. Outside delete mode, the tap opens the member's
				// profile.
				if (mGroupHomePageMemberGridAdapter.isShowDelMark()) {
					mDeletedMember = mMembers.get(postion);
					if ((mDeletedMember == null) || User.getCurrentUser().getUserId() == mDeletedMember.getUserId()) {
						
					}else{
						GroupsMemberDeleteTask groupsMemberDeleteTask = new GroupsMemberDeleteTask();
						groupsMemberDeleteTask.doQuery();
						LogManager.getInstance().e(TAG, "excute delete member task:"+mDeletedMember.getUserId());
					}
				} else {
					Member member = mMembers.get(postion);
					RequestUserInfoUtil.toHomePage(DiscussionGroupHomePageActivity.this, member.getUserId());
					LogManager.getInstance().e(TAG, "Member:" + member.getUserId()+":"+member.getUserName());
				}
			}
			
		}
		
	};
	
	/*************** 讨论组页面展示数据 ***************/
	/**
	 * 展示讨论组详情
	 * 
	 * @param o
	 */
	private void showResult(JSONObject o) {
		// The name, group and members are replaced on every call, while the owner is replaced only
		// when "creator" is present.
		if (o == null) {
			return;
		}
		mTalkGroupName = o.optString("name");

		mTalkGroup = TalkGroup.getGroupFromGroupHomePageJsonObj1(o);

		mMembers = Member.getMembersFromGroupHomePageJsonObj(o);
		modifyDataOfContacts(mMembers);
		/************* 群主 *************/
		if (o.has("creator")) {
			mTalkGroupOwner = Member.getUserFromGroupHomePageJsonObj(o
					.optJSONObject("creator"));
			// The creator's id is also copied into mTalkGroup, so the cached group and the
			// member-list screen see the same owner.
			modifyDataOfContact(mTalkGroupOwner);
			if (mTalkGroupOwner != null) {
				mTalkGroupOwnerId = mTalkGroupOwner.getUserId();
				mTalkGroup.setOwnerId(mTalkGroupOwnerId);
			}
		}

		LogManager.getInstance().e(TAG, "mMembers:" + mMembers.toString());

		// storeData captures the list here, before the trimming below, so the database gets every
		// member while the grid shows at most 19.
		storeData();

		/*********** 最多只显示19个成员 **********/
		if (mMembers != null && !mMembers.isEmpty()) {
			int number = 0;
			List<Member> showedMembers = new ArrayList<Member>();
			// For example, 25 members keep only the first 19, and 7 members keep all 7.
			if (mMembers.size() < 19) {
				number = mMembers.size();
			} else {
				number = 19;
			}
			for (int i = 0; i < number; i++) {
				showedMembers.add(mMembers.get(i));
			}
			mMembers = showedMembers;
		}

		updateUI();
	}

	/**
	 * Redraws from the current fields and recomputes mIsGroupMember from the group's join flag. It
	 * runs after each detail response, local load and deletion.
	 */
	private void updateUI() {
		if (mMembers != null) {
			mGroupHomePageMemberGridAdapter.setData(mMembers);
			mGroupHomePageMemberGridAdapter.notifyDataSetChanged();
		}
		mSettingName.setText(mTalkGroupName);
		if (mTalkGroup != null) {
			setMemberCount(mTalkGroup.getMemberCount());

			GlideHelper.displayImageFromUrl(this, mTalkGroup.getAvatarUrl(),mAvatar,Integer.valueOf(R.drawable.avatar_def));
		}
		if (mTalkGroupOwner != null) {
			GlideHelper.displayImageFromUrl(this,mTalkGroupOwner.getSmallAvatarUrl(),mCreatorAvatar,Integer.valueOf(R.drawable.avatar_def));

			mCreatorName.setText(mTalkGroupOwner.getPriorinameWithRealAndNick());
		}
		// Members see the member grid, the add cell, the notification switch and the QR row.
		// Non-members get a join button, and those rows are hidden.
		mIsGroupMember = (mTalkGroup == null) ? false : mTalkGroup.isJoin();
		if ((mIsGroupMember) && (mMembers != null) && (!mMembers.isEmpty())) {
			mMemberLayout.setVisibility(View.VISIBLE);
		} else {
			mMemberLayout.setVisibility(View.GONE);
		}
		/******** 底部按钮 ***********/
		if (mIsGroupMember) {
			mGroupHomePageMemberGridAdapter.setEnableAdd(true);
			// Members who arrived from a QR code get an enter-chat button, and other members get a
			// red quit button, matching the click handling.
			if (mFromQrCode) {
				mEnterButton.setText(getString(R.string.group_home_page_enter_chatting)); // 进入聊天
				mEnterButton.setBackgroundResource(R.drawable.shape_btn);
			} else {
				mEnterButton.setText(getString(R.string.group_home_page_quit_discussion_group)); // 退出讨论组
				mEnterButton.setBackgroundResource(R.drawable.selector_btn_red);
			}
			mBottomLayout.setVisibility(View.VISIBLE);
			// 更多设置
			mNewMessageLayout.setVisibility(View.VISIBLE);
			mQrcodeLayout.setVisibility(View.VISIBLE);

		} else {
			mGroupHomePageMemberGridAdapter.setEnableAdd(false);
			mEnterButton.setText(getString(R.string.group_home_page_apply_add_talk_group)); // 申请加入讨论组
			mEnterButton.setBackgroundResource(R.drawable.shape_btn);
			mBottomLayout.setVisibility(View.VISIBLE);
			// 更多设置
			mNewMessageLayout.setVisibility(View.GONE);
			mQrcodeLayout.setVisibility(View.GONE);
		}
	}
	
	/****************** 请求节点处理 **************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled here, and any other result goes to the base class.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_MEMBER: {
				if (null != data) {
					mMembersForResult = (ArrayList<Contact>)data.getSerializableExtra("intent_extra_exchange_grouplist"); // 获取传递数据
					/*****  检查人数是否超过最高限制，群人数等于选择的联系人数加当前讨论组的人数  ******************/
					int toatalMemberCount = mTalkGroup.getMemberCount();
					if(mMembersForResult != null){
						toatalMemberCount = toatalMemberCount + mMembersForResult.size();
					}
					// The picked contacts are added to the server's member count before the check.
					// For example, 95 plus 6 picked is 101, which is over 100, so nothing is sent.
					if(toatalMemberCount > DISCUSSION_GROUP_MEMBER_MAX_LIMIT){
						showWarnToast(getString(R.string.group_home_page_over_memver_count_max_limit_tip));
						return;
					}
					GroupsMemberAddTask groupsMemberAddTask = new GroupsMemberAddTask();
					// The picked contacts become one id string for the add request, and the task
					// later refills the grid from mMembersForResult.
					groupsMemberAddTask.setMemberIds(changeMemberListToIdsString(mMembersForResult));
					groupsMemberAddTask.doQuery();
				}
				break;
			}
			case REQUEST_CODE_SETTING: {
				if (data != null) {
					// The settings screen reports a quit with this flag. This page then also
					// closes with RESULT_OK, though without the group extra.
					boolean isQuitTalkGroup = data.getBooleanExtra("intent_action_exit_activity", false);
					if (isQuitTalkGroup) {
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			}
			case REQUEST_CODE_MODIFY_TALK_GROUP_NAME: {
				if (data != null) {
					
				    String content = data.getStringExtra("intent_extra_key_content");
				    // An empty name from the editor is ignored. Otherwise the new name is sent,
				    // and it is applied only after the server reports success.
				    if(!TextUtils.isEmpty(content)){
						GroupsMemberEditNameTask groupsMemberEditNameTask = new GroupsMemberEditNameTask();
						groupsMemberEditNameTask.setName(content);
						groupsMemberEditNameTask.doQuery();
				    }
				}
				break;
			}
			default: {
				break;
			}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void startGroupsDetailTask() {
		// The detail task is created on first use and then reused, though GroupsMemberAddTask can
		// replace it with a new one.
		if (mGroupsDetailTask == null) {
			mGroupsDetailTask = new GroupsDetailTask();

		}
		mGroupsDetailTask.doQuery();
	}
	
	
	/**
	 * 获取讨论组详情
	 */
	class GroupsDetailTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Cancelling the previous request before issuing a new one lets a refresh supersede
			// one that is still running.
			if (mTask != null) {
				mTask.cancel();
			}
			// This progress dialog is hidden in both onResult and onError.
			showDialog();

			String url = APIActions.ApiApp_TalksDetail(String
					.valueOf(mTalkGroupId));
			mTask = new HttpGetTask(getActivity(), url, GroupsDetailTask.this);
			mTask.execute();

		}

		@Override
		public void onResult(JSONObject o) {
			super.onResult(o);
			hideDialog();
			Log.d(TAG, "" + o);
			showResult(o);
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			hideDialog();
			LogManager.getInstance().e(TAG, errMsg);
			showWarnToast(errMsg);
			// On failure the page falls back to the local database and still redraws.
			loadData();
			updateUI();
		}
	}
	
	/**
	 * 删除讨论组成员
	 */
	class GroupsMemberDeleteTask extends BaseRequestCallBack {

		protected HttpDeleteTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}

			// Removes the member stored in mDeletedMember.
			String url = APIActions.ApiApp_TalksMembersDelete(
					String.valueOf(mTalkGroupId),
					String.valueOf(mDeletedMember.getUserId()));
			mTask = new HttpDeleteTask(DiscussionGroupHomePageActivity.this,
					url, GroupsMemberDeleteTask.this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, "" + jsonResponse);
			return true;
		}

		@Override
		public void onResult(JSONObject o) {
			super.onResult(o);
			Log.d(TAG, "" + o);
			JSONObject action = o;
			// Success means a "result" field equal to 1. The member is then removed from the shown
			// list and its local link row, and the page is redrawn.
			if (action.has("result") && 1 == action.optInt("result")) {
			    if(mDeletedMember != null){
			    	mMembers.remove(mDeletedMember);
			    	mGroupHomePageMemberGridAdapter.updateChange();
			    	ChatDatabaseManager.getInstance(
							DiscussionGroupHomePageActivity.this)
							.removeTalkGroupAndMemberRow(mTalkGroupId,
									mDeletedMember.getUserId());
			    	updateUI();
			    }
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			// Delete failures are only logged, and the list is left unchanged.
			super.onError(errCode, errMsg);
			LogManager.getInstance().e(TAG, errMsg);
		}
	}
	
	/**
	 * 当前用户退出讨论组
	 */
	class GroupsMemberDeleteSelfTask extends BaseRequestCallBack {

		protected HttpDeleteTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}

			// Uses the same delete endpoint as GroupsMemberDeleteTask, but with the current user's
			// id.
			String url = APIActions.ApiApp_TalksMembersDelete(
					String.valueOf(mTalkGroupId),
					String.valueOf(User.getCurrentUser().getUserId()));
			mTask = new HttpDeleteTask(DiscussionGroupHomePageActivity.this,
					url, GroupsMemberDeleteSelfTask.this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, "" + jsonResponse);
			return true;
		}

		@Override
		public void onResult(JSONObject o) {
			super.onResult(o);
			Log.d(TAG, "" + o);
			JSONObject action = o;
			if (action.has("result") && 1 == action.optInt("result")) {
				showToast(getString(R.string.group_home_page_quit_talk_group_quit_success_tip));

				// 广播更新列表
				Intent intent = new Intent("intent_action_quit_group");
				intent.putExtra("intent_extra_quit_group", mTalkGroupId);
                sendBroadcast(intent);

				ChatDatabaseManager.getInstance(DiscussionGroupHomePageActivity.this).removeTalkGroupAndMemberRow(mTalkGroupId, User.getCurrentUser().getUserId());
				intent = new Intent();
				intent.putExtra("intent_action_exit_activity", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			LogManager.getInstance().e(TAG, errMsg);
		}
	}
	
	/**
	 * 添加讨论组成员
	 */
	class GroupsMemberAddTask extends BaseRequestCallBack {

		protected HttpPostTask mTask;
		/**
		 * The ids to add, as one string placed in the URL. It holds a single id when the user
		 * joins themself.
		 */
		private String mMemberIds = "";  // 要添加的成员ID
		/**
		 * Set only by the join path of the enter button.
		 */
		private boolean mAddTalkgroup = false; // 是否立即进入聊天页面

		public String getMemberIds() {
			return mMemberIds;
		}

		public void setMemberIds(String memberIds) {
			this.mMemberIds = memberIds;
		}

		public boolean isAddTalkgroup() {
			return mAddTalkgroup;
		}

		public void setAddTalkgroup(boolean addTalkgroup) {
			this.mAddTalkgroup = addTalkgroup;
		}

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}

			String url = APIActions.ApiApp_TalksMembersAdd(
					String.valueOf(mTalkGroupId),
					mMemberIds);
			mTask = new HttpPostTask(DiscussionGroupHomePageActivity.this, url,
					GroupsMemberAddTask.this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, "" + jsonResponse);
			return true;
		}

		@Override
		public void onResult(JSONObject o) {
			super.onResult(o);
			Log.d(TAG, "" + o);
			JSONObject action = o;
			if (action.has("result") && 1 == action.optInt("result")) {
				if(mMemberIds != null){
					// Joining opens the chat with the cached mTalkGroup, and the page data is not
					// refreshed on this path.
					if(isAddTalkgroup()){ // 添加自己,进入聊天界面
						Intent intent = new Intent(DiscussionGroupHomePageActivity.this, ChatActivity.class);
						intent.putExtra("common_intent_extra_base_object", mTalkGroup);
						startActivity(intent);
					}else{
						// 构造人员列表展示
						mMembers.clear();
						if(mMembersForResult != null){
							if(mMembers != null){
								for(int i = 0; i < mMembersForResult.size(); i++){
									Contact contact = mMembersForResult.get(i);
									Member member = new Member();
									member.setUserId(contact.getUserId());
									member.setUserName(contact.getUserName());
									member.setNickName(contact.getNickName());
									member.setUserkind(contact.getUserkind());
									
									mMembers.add(member);
									
									// 存入数据库
            						ChatDatabaseManager.getInstance(DiscussionGroupHomePageActivity.this)
            								.writeOneTalkGroupAndMember(mTalkGroupId, member.getUserId());
								}
		        		        // 显示群组成员数
								mGroupHomePageMemberGridAdapter.setData(mMembers);
								mGroupHomePageMemberGridAdapter.updateChange();
							}
						}
	        	
						mGroupsDetailTask = new GroupsDetailTask();
						mGroupsDetailTask.doQuery(); // 增加成员时，需要重新加载讨论组信息

					}
				}
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			// Add failures show the server's message to the user.
			super.onError(errCode, errMsg);
			showWarnToast(errMsg);
			LogManager.getInstance().e(TAG, errMsg);
		}
	}
	
	/**
	 * 讨论组名称编辑
	 */
	class GroupsMemberEditNameTask extends BaseRequestCallBack {

		protected HttpPutTask mTask;
		private String mName = ""; // 名称

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			this.mName = name;
		}

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}

			// The new name goes into the URL. Success here is a "data" field equal to 1, unlike
			// the "result" field the other tasks check.
			String url = APIActions.ApiApp_TalksEdit(
					String.valueOf(mTalkGroupId),
					mName);
			mTask = new HttpPutTask(DiscussionGroupHomePageActivity.this, url,
					GroupsMemberEditNameTask.this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, "" + jsonResponse);
			return true;
		}

		@Override
		public void onResult(JSONObject o) {
			super.onResult(o);
			Log.d(TAG, "" + o);
			if (o.has("data") && 1 == o.optInt("data")) {
				if (mName != null) {
					// On success the shown name, the cached group and its database row are
					// updated. If no group has loaded yet, only the label changes.
					mTalkGroupName = mName;
					mSettingName.setText(mTalkGroupName);
    	        	// 保持标题修改
    	        	if(mTalkGroup != null){
    	        		mTalkGroup.setTalkGroupName(mTalkGroupName);
						// 更新数据库 
						ChatDatabaseManager.getInstance(
								DiscussionGroupHomePageActivity.this)
								.writeOneTalkGroup(mTalkGroup);
    	        	}
				}
			}
			}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			// Rename failures are only logged, so the shown name stays as it was.
			super.onError(errCode, errMsg);
			LogManager.getInstance().e(TAG, errMsg);
		}
	}
}
