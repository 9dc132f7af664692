/*
 * Shows one user's home page: a profile header, a sign or introduction, thin apps, the groups the
 * user belongs to, and a button to chat with the user or add them as a friend. The fields mMember,
 * mThinAppList and mGroupList are first filled from the local chat database and drawn by
 * resetView. requestUserInfo then fetches the user over HTTP. A successful parse replaces those
 * fields, and a background thread writes them back to the database and posts LOAD_DATA_SUCCESS so
 * the handler redraws on the main thread. On a request error the local data is read again and
 * redrawn. A scroll listener sends the scroll offset through the same handler to fade in the title
 * bar background.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.GroupManagerAdapter;
import com.telratra.app.adapter.ThinAppListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.GroupAndMember;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.SchoolInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.app.widget.ObservableScrollView;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserHomePageOldActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Scroll distance in pixels over which the title bar background fades from transparent to
	 * opaque; for example, a scroll offset of 150 gives alpha 0.5.
	 */
	private static final float FADE_LENGTH = 300.0f;
	/**
	 * Message code posted by writeLocalData once its database writes finish; the handler reacts by
	 * calling resetView.
	 */
	private static final int LOAD_DATA_SUCCESS = 1;
	/**
	 * Message code for a scroll event; the scroll offset travels in arg1.
	 */
	private static final int SCOLL_TIME = 2;
	private static final int PAGE_COUNT = 10;

	/**
	 * Loaded from a string array in setViewStatus and indexed by the member's constellation minus
	 * one in resetView.
	 */
	private String[] HOROSCOPENAME;

	/**
	 * Created once by requestUserInfo and reused, so that doQuery can cancel its own earlier task.
	 */
	private UserInfoTask mUserInfoRequest;

	private Dialog mDialog;
	private LinearLayout layoutFiller, layoutFiller2;
	private LinearLayout llNickName, llSign, llSoftAppContent, llSoftApp,
			llIntroduction, llOperate, llDynamic, llManagerGroup;
	private ObservableScrollView svMain;
	private CustomTitleBar mTitleBar;
	private ImageView ivTitilebarBg, ivSex, ivAcountType, llBackground;
	private TextView ivSchoolAuth, ivHoroscope, tvNickName, tvShowMoreGroup,
			tvSign, tvIntroduction, tvManagerGroupTitle, tvDynamicMore,
			tvHomeName;
	private RoundHeadImageView headLayout;
	private Button btOperate;
	private LinearLayout mSelectedContentLinearLayout;
	private LinearLayout mAnnouncementLinearLayout;
	private NoScrollListView lvGroup;
	private RelativeLayout layoutShowMoreGroup;
	private GroupManagerAdapter groupAdapter;
	/**
	 * Taken from the intent and used for database reads, the request URL, and comparisons with the
	 * current user.
	 */
	private int userId;
	/**
	 * Stays null until the database or the server supplies it; resetView draws nothing while it is
	 * null.
	 */
	private Member mMember;
	private SchoolInfo mSchoolInfo;
	/**
	 * When true, the operate button on a friend's page closes this screen instead of opening a new
	 * chat.
	 */
	private boolean isChating;
	private ChatDatabaseManager chatDBM;
	/**
	 * Filled from the database by readLocalData, or replaced by the parsed list in onResult;
	 * writeLocalData saves it back.
	 */
	private List<ThinApp> mThinAppList;
	private List<Group> mGroupList;
	private ThinAppListAdapter mThinAppListAdapter;

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void initIntentParam(Intent intent) {
		if (intent == null) {
			finish();
		}
		// A missing extra gives -1, so any non-positive id closes the screen.
		userId = intent.getIntExtra("intent_extra_user_id", -1);
		if (userId <= 0) {
			finish();
		}
		isChating = intent.getBooleanExtra("intent_extra_user_ischating", false);
		chatDBM = ChatDatabaseManager.getInstance(this);
		// The lists must exist before readLocalData runs, because it appends to them.
		mThinAppList = new ArrayList<ThinApp>();
		mGroupList = new ArrayList<Group>();
		// If the adapters do not exist yet, the guarded adapter updates inside readLocalData are
		// skipped; the data still reaches the screen through resetView.
		readLocalData();
		super.initIntentParam(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads again only after a member is known, which picks up database changes made while the
		// screen was in the background.
		if (mMember != null) {
			mMember = chatDBM.readOneMember(userId);
			if (mMember != null) {
				LogManager.getInstance().d("xwz", "nick name1 :" + mMember.getNickName());
				resetView();
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_userhomepage);
		// On KitKat and above the root layout draws under the status bar; setViewStatus then
		// pushes the title bar down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layoutUserHome);
			viewGroup.setFitsSystemWindows(false);
			viewGroup.setClipToPadding(false);
		}
		svMain = (ObservableScrollView) findViewById(R.id.svMain);
		llBackground = (ImageView) findViewById(R.id.llBackground);
		mTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		ivTitilebarBg = (ImageView) findViewById(R.id.scroll_titilebar_bg_iv);
		headLayout = (RoundHeadImageView) findViewById(R.id.ivHead);
		tvHomeName = (TextView) findViewById(R.id.tvHomeName);
		ivSex = (ImageView) findViewById(R.id.ivSex);
		ivAcountType = (ImageView) findViewById(R.id.acount_type);
		ivSchoolAuth = (TextView) findViewById(R.id.ivSchoolAuth);
		ivHoroscope = (TextView) findViewById(R.id.ivHoroscope);
		llSign = (LinearLayout) findViewById(R.id.llSign);
		llIntroduction = (LinearLayout) findViewById(R.id.llIntroduction);
		tvSign = (TextView) findViewById(R.id.tvSign);
		tvIntroduction = (TextView) findViewById(R.id.tvIntroduction);
		TextView tvNotFriend = (TextView) findViewById(R.id.tvNotFirend);

		llSoftApp = (LinearLayout) findViewById(R.id.llSoftApp);
		llSoftAppContent = (LinearLayout) findViewById(R.id.llSoftAppContent);
		TextView tvThinAppNull = (TextView) findViewById(R.id.tvThinAppNull);
		HorizontalScrollView hsvSoftAppContent = (HorizontalScrollView) findViewById(R.id.hsvSoftAppContent);

		llDynamic = (LinearLayout) findViewById(R.id.llDynamic);
		LinearLayout llDynamicContent = (LinearLayout) findViewById(R.id.llDynamicContent);
		tvDynamicMore = (TextView) findViewById(R.id.tvDynamicMore);

		lvGroup = (NoScrollListView) findViewById(R.id.lvGroup);
		TextView tvListViewNull = (TextView) findViewById(R.id.tvListViewNull);
		llManagerGroup = (LinearLayout) findViewById(R.id.llManagerGroup);

		btOperate = (Button) findViewById(R.id.btOperate);
		llOperate = (LinearLayout) findViewById(R.id.llOperate);

		mAnnouncementLinearLayout = (LinearLayout) findViewById(R.id.announcement_layout);
		mSelectedContentLinearLayout = (LinearLayout) findViewById(R.id.selected_content_layout);

		llNickName = (LinearLayout) findViewById(R.id.llNickName);
		tvNickName = (TextView) findViewById(R.id.tvNickName);

		layoutShowMoreGroup = (RelativeLayout) findViewById(R.id.layoutShowMoreGroup);
		tvShowMoreGroup = (TextView) findViewById(R.id.tvShowMoreGroup);
		tvManagerGroupTitle = (TextView) findViewById(R.id.tvManagerGroupTitle);

		layoutFiller = (LinearLayout) findViewById(R.id.layoutFiller);
		layoutFiller2 = (LinearLayout) findViewById(R.id.layoutFiller2);

	}

	// / <summary>
	// / 设置页面状态
	// / </summary>
	@Override
	public void setViewStatus() {
		HOROSCOPENAME = getResources().getStringArray(R.array.server_constant_horoscopename);
		// 添加透明状态
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//空出状态栏的高度
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTitleBar.getLayoutParams();
			// Leaves the status bar area free so the transparent title bar does not sit under it.
			params.topMargin = UIUtils.getStatusBarHeight(this);
			mTitleBar.setLayoutParams(params);
			//如果存在底部导航栏空出底部导航栏的高度
			if (UIUtils.hasNavigationBar(this)) {
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layoutFiller2.getLayoutParams();
				params2.height = UIUtils.getNavigationBarHeight(this);
				layoutFiller2.setLayoutParams(params2);
				// layoutFiller also gets the navigation bar height, but only when llOperate is
				// GONE at this point.
				if (llOperate.getVisibility() == View.GONE) {
					LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) layoutFiller.getLayoutParams();
					params3.height = UIUtils.getNavigationBarHeight(this);
					layoutFiller.setLayoutParams(params3);
				}
			}
		}
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.TRANSPARENCY);
		mTitleBar.setActivity(this);

		mAnnouncementLinearLayout.setOnClickListener(mOnClickListener);
		mSelectedContentLinearLayout.setOnClickListener(mOnClickListener);

		/**
		 * 滚动时根据滚动位置调整标题栏背景的透明度
		 */
		svMain.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView,
					int x, int y, int oldx, int oldy) {
				// Each scroll event posts its current offset; the handler turns it into the
				// background alpha on the main thread.
				final Message msg = new Message();
				msg.what = SCOLL_TIME;
				msg.arg1 = svMain.getScrollY();
				handler.sendMessage(msg);
			}
		});

		mThinAppListAdapter = new ThinAppListAdapter(this);
		groupAdapter = new GroupManagerAdapter(this);

		tvDynamicMore.setOnClickListener(this);
		btOperate.setOnClickListener(this);
		layoutShowMoreGroup.setOnClickListener(this);
		// First draws whatever local data was read, then starts the server request whose result
		// replaces it.
		resetView();
		requestUserInfo();
		super.setViewStatus();
	}

	// /<summary>
	// / 读取本地数据
	// / </summary>
	private void readLocalData(){
		// The member's thin apps are stored as comma-separated ids; for example, "3,7" loads apps
		// 3 and 7. Ids with no row are skipped, and a non-numeric id throws, which ends the loop
		// and keeps the apps already added.
		mMember = chatDBM.readOneMember(userId);

		if (mMember != null && mMember.getThinApps() != null) {
			try {
				String[] thinAppArray = mMember.getThinApps().split(",");
				for (int i = 0; i < thinAppArray.length; i++) {
					ThinApp thinApp = chatDBM.readOneThinApp(Integer.parseInt(thinAppArray[i]));
					if (null != thinApp){
						mThinAppList.add(thinApp);
					}
				}
				if (mThinAppListAdapter != null && mThinAppList != null) {
					mThinAppListAdapter.setData(mThinAppList);
					mThinAppListAdapter.updateChange();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Each join row gives a group id whose Group row is then loaded; groups with no row
			// are skipped.
			List<GroupAndMember> groupAndMembers = chatDBM.readGroupsForMember(userId);
			for (GroupAndMember groupAndMember : groupAndMembers){
				int groupId = groupAndMember.getGroupId();
				Group group = chatDBM.readOneGroup(groupId);
				if (null != group){
					mGroupList.add(group);
				}
			}
			if (groupAdapter != null && groupAndMembers != null) {
				groupAdapter.setData(mGroupList);
				groupAdapter.updateChange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void writeLocalData(){
		
		// The database writes run off the main thread. The final LOAD_DATA_SUCCESS message brings
		// the redraw back to the main thread through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mMember != null){
					// For user kind 12, the public name is stored as the nick name.
					if (mMember.getUserkind() == 12){
						mMember.setNickName(mMember.getPublicName());
					}
					chatDBM.writeOneMember(mMember);
					chatDBM.updateOneMemberByBackground(mMember.getUserId(),
							mMember.getBackground());
					// Contact rows are written only for other users who are friends, not for the
					// current user's own page.
					if (mMember.getUserId() != User.getCurrentUser().getUserId()) {
						if (mMember.isFriend()) {
							chatDBM.writeOneContact(mMember);
							chatDBM.updateOneContactByMenuDefine(mMember.getUserId(),
									mMember.getMenuDefine(), mMember.getMenuSwitch());
						} 
					}
				}
				
				if (mThinAppList != null){
					for (ThinApp thinApp : mThinAppList){
						chatDBM.writeOneThinApp(thinApp);
					}
				}
				
				if (mGroupList != null){
					for (Group group : mGroupList){
						// The group's user kind is set to 2 for an organization and 1 for a public
						// account; otherwise it is left as parsed.
						if (mMember.isOrganization()){
							group.setUserKind(2);
						} else if (mMember.isPublic()) {
							group.setUserKind(1);
						}
						chatDBM.writeOneGroup(group);
						// The join row links the group to this user, so that readLocalData finds
						// it next time.
						chatDBM.writeOneGroupAndMember(group.getGroupId(), userId);
					}
				} 
				
				Message msg = new Message();
				msg.what = LOAD_DATA_SUCCESS;
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void resetView() {
		// There is nothing to draw until a member is known from the database or the server.
		if (mMember == null){
			return;
		}
		groupAdapter.setMember(mMember);
		lvGroup.setFocusable(false);
		// Uses the member's background URL when it has one, otherwise the default top image.
		if (mMember.getBackground() != null) {
			LogManager.getInstance().d("xwz", "userhome ground = " + mMember.getBackground());
			GlideHelper.displayImageFromUrl(UserHomePageOldActivity.this, mMember.getBackground(), llBackground);
		}else{
			llBackground.setImageResource(R.drawable.bg_contact_top);
		}
		GlideHelper.displayImageFromUrl(UserHomePageOldActivity.this, mMember.getSmallAvatarUrl(), 
				headLayout.getM_userPhoto());
		
		

		// An empty sex hides the icon; "M" in any letter case shows the male icon, and any other
		// value shows the female icon.
		if ("".equals(mMember.getSex())) {
			ivSex.setVisibility(View.INVISIBLE);
		} else {
			ivSex.setImageResource("M".equalsIgnoreCase(mMember.getSex()) ? R.drawable.ic_sex_man
					: R.drawable.ic_sex_female);
			ivSex.setVisibility(View.VISIBLE);
		}
		// ivSchoolAuth
		if (!mMember.isSchoolVerify()) {
			if (User.getCurrentUser().getUserId() == mMember.getUserId()) {
				ivSchoolAuth.setTextColor(getResources().getColor(
						R.color.blue_text));
				ivSchoolAuth.setText("主人您还没有认证哦~");
			}
		} else {
			if (mSchoolInfo != null) {
				ivSchoolAuth.setTextColor(getResources().getColor(
						R.color.gray_text));
				ivSchoolAuth.setText(mSchoolInfo.getSchoolName());
			}
		}
		// Constellation values 1 to 12 map to indexes 0 to 11; for example, 5 shows
		// HOROSCOPENAME[4]. A value of 0, or anything above 12, hides the label.
		int hapicode = mMember.getConstellation() - 1;
		LogManager.getInstance().d("xwz", "con1:" + hapicode);
		if (hapicode >= 0 && hapicode < 12) {
			if (hapicode == 0) {
				ivHoroscope.setText(HOROSCOPENAME[0]);
			} else {
				ivHoroscope.setText(HOROSCOPENAME[hapicode]);
			}
			ivHoroscope.setVisibility(View.VISIBLE);
		} else {
			ivHoroscope.setVisibility(View.GONE);
		}
		// These three sections are hidden on every redraw; no other code in this class shows them.
		llDynamic.setVisibility(View.GONE);
		mAnnouncementLinearLayout.setVisibility(View.GONE);
		mSelectedContentLinearLayout.setVisibility(View.GONE);
		// User kinds 11, 12 and 13 set the name and text sections; kind 12 also hides the sign
		// line. Any other kind leaves these views as they were.
		switch (mMember.getUserkind()) {
		case 11:
			getHomeName();
			llIntroduction.setVisibility(View.VISIBLE);
			if (!"".equals(mMember.getBrief())) {
				tvIntroduction.setText(mMember.getBrief());
			} else {
				tvIntroduction.setHint("还没写简介耶...");
				llIntroduction.setVisibility(View.GONE);
			}
			tvSign.setText(mMember.getWhatsUp());
			break;
		case 12:
			getHomeName();
			llSign.setVisibility(View.GONE);
			llIntroduction.setVisibility(View.VISIBLE);
			if (!"".equals(mMember.getBrief())) {
				tvIntroduction.setText(mMember.getBrief());
			} else {
				tvIntroduction.setHint("还没写简介耶...");
				llIntroduction.setVisibility(View.GONE);
			}
			break;
		case 13:
			getHomeName();
			llIntroduction.setVisibility(View.GONE);
			tvSign.setText(mMember.getWhatsUp());
			break;
		}

		// Thin apps show only for friends who are kind 12, kind 13, public, or an organization.
		if (mMember.isFriend() && (mMember.getUserkind() == 13 || mMember.isPublic()
				|| mMember.getUserkind() == 12 || mMember.isOrganization())) {
			showThinApps();
		} else {
			llSoftApp.setVisibility(View.GONE);
		}

		// Only organizations and public accounts get the account-type icon and, when they have
		// groups, the group list.
		if (mMember.isOrganization() || mMember.isPublic()) {
			ivAcountType.setVisibility(View.VISIBLE);
			if (mMember.isOrganization()) {
				ivAcountType.setImageResource(R.drawable.ic_user_orgnization);
			} else if (mMember.isPublic()) {
				ivAcountType.setImageResource(R.drawable.icon_pub);
			}
			if (mGroupList != null && mGroupList.size() != 0) {
				groupAdapter.setData(mGroupList);
				lvGroup.setAdapter(groupAdapter);
				llManagerGroup.setVisibility(View.VISIBLE);
			} else {
				llManagerGroup.setVisibility(View.GONE);
			}
		} else {
			ivAcountType.setVisibility(View.GONE);
			llManagerGroup.setVisibility(View.GONE);
		}
		// For organizations the button depends only on mMember.isFriend. For everyone else, being
		// a friend by either the member flag or the current user's friend list gives the chat
		// button.
		if (mMember.isOrganization()) {
			if (mMember.isFriend()) {
				showEnterChatOperateBtn();
			} else {
				showAddFriendOperateBtn();

			}
		} else {
			if (!mMember.isFriend() && !User.getCurrentUser().isFriend(this, mMember.getUserId())) {
				if (!mMember.isFriend()
						&& !User.getCurrentUser().isFriend(this, mMember.getUserId())) {
					showAddFriendOperateBtn();
				}
			} else {
				showEnterChatOperateBtn();
			}
		}
		// On the user's own page the operate bar is hidden and the group section is titled for
		// managing groups.
		if (userId == User.getCurrentUser().getUserId()) {
			llOperate.setVisibility(View.GONE);
			tvManagerGroupTitle.setText("管理群");
		} else {
			tvManagerGroupTitle.setText("Ta的群");
		}
	}

	/**
	 * 判断显示的备注名称
	 */
	private void getHomeName() {
		final String tempName = mMember.getUserName();
		final String tempRemarks = mMember.getRemarks();
		final String tempNickName = mMember.getNickName();
		// For a friend who has a user name or remarks, the title joins them, for example name
		// "abc" and remarks "xyz" give "abc(xyz)", and the nick name moves to its own line.
		// Otherwise the title is the nick name alone.
		if (mMember.isFriend() && (!TextUtils.isEmpty(tempName) || !TextUtils.isEmpty(tempRemarks))) {
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(tempName)) {
				buffer.append(tempName);
			}
			if (!TextUtils.isEmpty(tempRemarks)) {
				buffer.append("(").append(tempRemarks).append(")");
			}
			tvHomeName.setText(buffer.toString());
			tvNickName.setText(tempNickName);
			llNickName.setVisibility(View.VISIBLE);
		} else {
			tvHomeName.setText(tempNickName);
			llNickName.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示聊天按钮
	 */
	private void showEnterChatOperateBtn() {
		llOperate.setVisibility(View.VISIBLE);
		btOperate.setText("进 入 聊 天");
		// Only the chat state shows the title bar's right button; the add-friend state clears it.
		showTitleRightButton();
	}

	/**
	 * 显示添加好友的按钮
	 */
	private void showAddFriendOperateBtn() {
		hideTitleRightButton();
		llOperate.setVisibility(View.VISIBLE);
		btOperate.setText("加 好 友");
	}

	/**
	 * 显示titlebar的右按钮
	 */
	private void showTitleRightButton() {
		// On the user's own page the right button opens the profile editor; on anyone else's page
		// it opens the settings screen for a result.
		if(mMember.getUserId() == User.getCurrentUser().getUserId()){
			mTitleBar.setRightBtnIcon(R.drawable.send_dis);
		}else{
			mTitleBar.setRightBtnIcon(R.drawable.group_home_page_setting_normal);
		}
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMember.getUserId() == User.getCurrentUser().getUserId()){
					Intent intent = new Intent(UserHomePageOldActivity.this, UserInfoActivity.class);
					intent.putExtra("intent_extra_user_id", mMember.getUserId());
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserHomePageOldActivity.this,UserHomePageSettingActivity.class);
					LogManager.getInstance().d("xwz", "from = " + mMember.getFrom());
					if (mMember != null) {
						intent.putExtra("intent_extra_user_id", mMember.getUserId());
						intent.putExtra("intent_extra_user", mMember);
					}
					// Request code 21845 is matched in onActivityResult, where RESULT_OK from the
					// settings screen closes this page with RESULT_OK as well.
					startActivityForResult(intent, 21845);
				}
			}
		});
	}

	/**
	 * 隐藏titlebar的右按钮
	 */
	private void hideTitleRightButton() {
		// A zero icon, a zero background and a null listener clear the right button set by
		// showTitleRightButton.
		mTitleBar.setRightBtnIcon(0);
		mTitleBar.setRightBtnBackground(0);
		mTitleBar.setRightBtnOnClickListener(null);
	}

	/**
	 * 显示轻应用
	 */
	private void showThinApps() {
		if (mThinAppList != null && mThinAppList.size() > 0) {
			// Removes the old item views first, so repeated resetView calls do not add the same
			// apps twice. Each adapter row is then built with no recycled view and added to the
			// horizontal row.
			llSoftAppContent.removeAllViews();
			mThinAppListAdapter.setData(mThinAppList);
			for (int i = 0; i < mThinAppListAdapter.getCount(); i++) {
				View item = mThinAppListAdapter.getView(i, null, llSoftAppContent);
				llSoftAppContent.addView(item);
			}
			llSoftApp.setVisibility(View.VISIBLE);
		} else {
			System.err.println("showThinApps:" + (mThinAppList == null));
			if (mThinAppList != null){
				System.err.println("showThinApps:" + mThinAppList.size());
			}
			llSoftApp.setVisibility(View.GONE);
		}
	}

	private void showDialog() {
		// The dialog is built once and reused; touching outside it does not close it.
		if (mDialog == null) {
			mDialog = new Dialog(this,
					R.style.TranslucentNoTitleDialog);
			mDialog.setContentView(R.layout.dialog_loading_progress);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.show();
	}

	private void hideDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btOperate:
			// For a friend, a screen opened from a chat just closes to go back to it; otherwise a
			// new chat opens with the member.
			if (mMember.isFriend()) {
				if (isChating) {
					finish();
				} else {
					Intent intent = new Intent(UserHomePageOldActivity.this,
							ChatActivity.class);
					intent.putExtra("common_intent_extra_base_object", mMember);
					startActivity(intent);
				}
			} else {
				// A non-friend opens the add-friend screen with this page's user id.
				Intent intent = new Intent(UserHomePageOldActivity.this, AddFriendActivity.class);
				intent.putExtra("intent_extra_user_id", userId);
				startActivity(intent);
			}

			break;
		// The group-list link is made visible by onResult only when the server's groupCount is
		// larger than the number of groups returned.
		case R.id.layoutShowMoreGroup:
			Intent intent = new Intent(UserHomePageOldActivity.this,
					FriendGroupListActivity.class);
			intent.putExtra("intent_extra_user_home_page_Member", mMember);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 21845:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				resetView();
				break;
			case SCOLL_TIME:
				float fadePercent = 0;
				// Clamps the offset into 0 to 1: an offset of 450 gives 1, 150 gives 0.5, and a
				// negative offset gives 0.
				if (msg.arg1 > FADE_LENGTH) {
					fadePercent = 1;
				} else if (msg.arg1 < 0) {
					fadePercent = 0;
				} else {
					fadePercent = msg.arg1 / FADE_LENGTH;
				}
				ivTitilebarBg.setAlpha(fadePercent);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void requestUserInfo() {
		if (mUserInfoRequest == null) {
			mUserInfoRequest = new UserInfoTask();
		}
		mUserInfoRequest.doQuery();
	}

	/**
	 * The callback is also the request driver: doQuery starts a GET, and the base class delivers
	 * the response to onResult, onError or onSuggestMsg.
	 */
	class UserInfoTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Cancels any task still running, so only one user-info request is in flight at a
			// time.
			if (mTask != null) {
				mTask.cancel();
			}
			showDialog();
			String attentionUrl = APIActions.ApiApp_UserInfo(userId);
			LogManager.getInstance().d("xwz", "url = " + attentionUrl);
			mTask = new HttpGetTask(getActivity(), attentionUrl, this);
			mTask.execute();
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			super.onSuggestMsg(response);
			hideDialog();
			return true;
		}

		@Override
		public void onResult(JSONObject jb) {
			super.onResult(jb);
			LogManager.getInstance().d("xwz", "JSONObject:" + jb);
			try {
				// The member and its groups come from the first entry of the "user" array, while
				// the applications come from the top level of the response.
				JSONObject js = jb.getJSONArray("user").getJSONObject(0);
				mMember = Member.parseJSONFromUserInfo(js);
				
				mGroupList = Group.parseJSONFromUserHomepage(js.getJSONArray("groupList"));
				mThinAppList = ThinApp.parseJSONFromUserHomepage(jb.getJSONArray("applications"));
				
				mSchoolInfo = SchoolInfo.getSchoolInfo(js);
				// 轻应用
				if (mThinAppList != null && mThinAppList.size() >0) {
					// Builds the ids as "3,7," and drops the trailing comma to give "3,7", the
					// format that readLocalData splits.
					StringBuilder stringBuilder = new StringBuilder();
					for(ThinApp thinApp : mThinAppList){
						stringBuilder.append(thinApp.getAppId()).append(",");
					}
					String thinApps = stringBuilder.toString();
					mMember.setThinApps(thinApps.substring(0, thinApps.length() - 1));
				}
				
				int groupCount = 0;
				// When groupCount is absent it stays 0, so the show-all link stays hidden.
				if (js.has("groupCount")) {
					groupCount = js.optInt("groupCount");
				}
				if (mGroupList != null && groupCount > mGroupList.size()) {
					layoutShowMoreGroup.setVisibility(View.VISIBLE);
					tvShowMoreGroup.setText("查看全部");
				}

			} catch (Exception e) {
				// Any parse failure shows a warning and closes the screen, skipping the database
				// write.
				e.printStackTrace();
				showWarnToast("公共主页解析数据失败...");
				finish();
				return;
			}
			
			// The screen is redrawn only after this write finishes, through the handler's
			// LOAD_DATA_SUCCESS.
			writeLocalData();
		}

		@Override
		public void onError(int errCode, String msg) {
			super.onError(errCode, msg);
			hideDialog();
			LogManager.getInstance().d("xwz", "errCode:" + errCode);
			LogManager.getInstance().d("xwz", "msg:" + msg);
			showWarnToast(msg);
			// The lists are replaced before readLocalData appends to them, so local rows are not
			// added on top of earlier entries.
			mThinAppList = new ArrayList<ThinApp>();
			mGroupList = new ArrayList<Group>();
			readLocalData();
			resetView();
		}
	}
	
	/**
	 * Opens the announcement or selected-content screen; the member's data is added as an extra
	 * only when a member is known.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.announcement_layout:
				intent = new Intent(UserHomePageOldActivity.this, UserHomePageAnnouncementActivity.class);
				if (mMember != null) {
					intent.putExtra("intent_extra_user_home_page_announcement", mMember.getAnnouncement());
				}
				startActivity(intent);
				break;
			case R.id.selected_content_layout:
				intent = new Intent(UserHomePageOldActivity.this, UserHomePageSelectedContentActivity.class);
				if (mMember != null) {
					intent.putExtra("intent_extra_user_home_page_selected_content", mMember.getSelectedContent());
				}
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
