/*
 * Shows a user's public home page as a three-page cover flow: an info page, a center page with the
 * user's apps and posts, and a third page that is a QR card on one's own page or a chat/add-friend
 * shortcut on anyone else's. initIntentParam reads the user id. initView builds the fragments and
 * fills the center page from the local database. setViewStatus then starts UserInfoTask, whose
 * result starts DiscoverListTask. Once both requests have succeeded, writeLocalData saves the
 * member and apps on a worker thread. All UI refreshes go back through the handler as LOAD_*
 * messages.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter.CoverFlowImage;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.entity.ClassInfo;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.GroupInfo;
import com.telratra.app.entity.SchoolInfo;
import com.telratra.app.entity.User;
import com.telratra.app.fragment.PublicUserHomePageCenterFragment;
import com.telratra.app.fragment.PublicUserHomePageLeftFragment;
import com.telratra.app.fragment.PublicUserHomePageRightFragment;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicUserHomePageActivity extends BaseHomePageActivity {

	// Activity type
    public static final int ACTIVITY_TYPE = 54;
	/**
	 * Message codes for the handler: full page refresh, post list refresh and app list refresh.
	 */
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DYNAMIC_DATA_SUCCESS = 2;
	private static final int LOAD_THINAPP_DATA_SUCCESS = 3;
	/**
	 * Page size sent with the discover list request.
	 */
	private static final int PAGE_NUM = 10;
	private ChatDatabaseManager chatDBM;
	private List<Fragment> mFragmentList;
	private PublicUserHomePageLeftFragment mLeftFragment;
	private PublicUserHomePageCenterFragment mCenterFragment;
	private PublicUserHomePageRightFragment mRightFragment;
	private  UserInfoTask mUserInfoRequest;
	protected ThinAppListTask mThinAppListTask;
	private DiscoverListTask m_DiscoverListTask;

	private static List<ThinApp> thinAppListCache;
	private static List<DiscoverInfo> discoverListCache;

	private int userId;
	private Member mMember;
	private SchoolInfo mSchoolInfo;
	private ClassInfo mClassInfo;
	private GroupInfo mGroupInfo;
	private List<ThinApp> mThinAppList;
	private List<CircleInfo> mDiscoverList;

	/**
	 * Set from the two request callbacks; writeLocalData runs only when both are true, so
	 * whichever request finishes second triggers the save.
	 */
	private volatile boolean isLoadThinApps = false;
	private volatile boolean isLoadDiscovers = false;
	/**
	 * Set right after a gallery click on page 2 has already run selectLast, so the page-change
	 * callback that follows the click skips it once.
	 */
	private boolean isClick = false;
	/**
	 * True only when the viewed user is the current user, as decided in setHeadImageAndBg; it
	 * controls the right fragment and whether page 2 may stay selected in onPageResume.
	 */
	private boolean isQrView = false;
	/**
	 * Set when the settings screen returns result code 8213; onPageResume then reloads the member
	 * from the database and redraws.
	 */
	private boolean isBackResetView = false;
	/**
	 * Index of the selected page, 0 to 2, matching the order of mFragmentList and the cover-flow
	 * images; starts on the center page.
	 */
	private int currentPage = 1;
	//群组数量
	private int groupCount= 0;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		if (intent == null)
			finish();

		// Get the intent data when Activity created.
		userId = intent.getIntExtra("intent_extra_user_id", -1);

		if (userId <= 0)
			finish();
		chatDBM = ChatDatabaseManager.getInstance(this);
		mThinAppList = new ArrayList<ThinApp>();
		mDiscoverList = new ArrayList<CircleInfo>();
	}

	@Override
	public void initView() {
		super.initView();
		// The fragments must exist first, because readLocalData passes cached data to
		// mCenterFragment.
		getFragmentList();
		// 获取缓存的数据，用于加快初次加载速度
		this.readLocalData();
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setActivity(this);
		// Request data from server.
		this.requestUserInfo();
	}

	private void showTitleRightButton() {
		mTitleBar.setRightBtnIcon(R.drawable.set_icon);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnOnClickListener(rightOnclick);
	}

	private void hideTitleRightButton() {
		mTitleBar.setRightBtnIcon(0);
		mTitleBar.setRightBtnBackground(0);
		mTitleBar.setRightBtnOnClickListener(null);
	}

	/**
	 * The order of adding sets the page index: 0 left, 1 center, 2 right. onPageChange casts by
	 * that index, and setHeadImageAndBg builds its images in the same order.
	 */
	private void getFragmentList() {
		mFragmentList = new ArrayList<Fragment>();
		mLeftFragment = new PublicUserHomePageLeftFragment();
		mCenterFragment = new PublicUserHomePageCenterFragment();
		mRightFragment = new PublicUserHomePageRightFragment();
		mFragmentList.add(mLeftFragment);
		mFragmentList.add(mCenterFragment);
		mFragmentList.add(mRightFragment);
	}

	/**
	 * Pushes the current member, school, group and class data into the title bar and the left and
	 * right fragments. setHeadImageAndBg runs before the right fragment is set up because it
	 * recomputes isQrView, which that fragment reads.
	 */
	private void reSetView(){
		if(mMember==null||mTitleBar==null){
			return;
		}
		this.mTitleBar.setCenterTitle(getHomeName());
		setHeadImageAndBg(currentPage);
		m_cfGallery.setSelection(currentPage);
		//右上角显示设置按钮
		showTitleRightButton();
		if (mLeftFragment != null) {
			// 初始化成员信息
			this.mLeftFragment.setmMember(mMember);
			this.mLeftFragment.setmGroupCount(groupCount);
			this.mLeftFragment.setmSchoolInfo(mSchoolInfo);
			this.mLeftFragment.setGroupInfo(mGroupInfo);
			this.mLeftFragment.setClassInfo(mClassInfo);
			this.mLeftFragment.setView();
		}
		if(mRightFragment!=null&&mMember!=null){
			this.mRightFragment.setQrView(this.isQrView);
			this.mRightFragment.setWidth((int) getResources().getDimension(R.dimen.qr_code_width2));
			this.mRightFragment.setQrCodeString(mMember.getQrCode());
			this.mRightFragment.setView();
		}
	}

	/**
	 * The member's thin apps are stored as a comma-separated id string. For example, "3,7,12"
	 * leads to three database lookups, and ids with no stored app are skipped. A non-numeric id
	 * throws, which is caught and keeps only the apps read before it. The center fragment is
	 * updated only when the member has such a string.
	 */
	private void readLocalData() {
		mMember = chatDBM.readOneMember(userId);
		if (mMember != null && mMember.getThinApps() != null) {
			try {
				mThinAppList = new ArrayList<ThinApp>();
				String[] ids = mMember.getThinApps().split(",");
				for (int i = 0; i < ids.length; i++) {
					ThinApp tp = chatDBM.readOneThinApp(Integer.parseInt(ids[i]));
					if (tp != null)
						mThinAppList.add(tp);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			mCenterFragment.setMember(mMember);
			mCenterFragment.setThinAppList(mThinAppList);
		}
	}

	/**
	 * Runs only once both requests have loaded, and does its database writes off the UI thread. It
	 * then posts LOAD_DATA_SUCCESS so that reSetView runs on the handler's thread.
	 */
	private void writeLocalData() {
		if (isLoadDiscovers && isLoadThinApps) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (mMember != null) {
						// Members of kind 12 have their public name saved as the nickname.
						if(mMember.getUserkind() == 12) {
							mMember.setNickName(mMember.getPublicName());
						}
						chatDBM.writeOneMember(mMember);
						chatDBM.updateOneMemberByBackground(mMember.getUserId(), mMember.getBackground());
						// The contact row is refreshed only for other users who are friends, never
						// for the current user's own page.
						if(mMember.getUserId()!=User.getCurrentUser().getUserId())
							if(mMember.isFriend()){
								//更新
								chatDBM.writeOneContact(mMember);
								chatDBM.updateOneContactByMenuDefine(mMember.getUserId(),mMember.getMenuDefine(),mMember.getMenuSwitch());
							}
					}
					if (mThinAppList != null) {
						for (ThinApp app : mThinAppList) {
							chatDBM.writeOneThinApp(app);
						}
					}
					Message msg = new Message();
					msg.what = LOAD_DATA_SUCCESS;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Created together with the activity, so its messages run on that thread's looper. The worker
	 * thread and the request callbacks use it to touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

				case LOAD_DATA_SUCCESS:
					//显示数据
					reSetView();
					break;

				case LOAD_DYNAMIC_DATA_SUCCESS:
					if (mCenterFragment != null)
						mCenterFragment.setDiscoverList(mDiscoverList);
					break;

				case LOAD_THINAPP_DATA_SUCCESS:
					if (mCenterFragment != null) {
						mCenterFragment.setMember(mMember);
						mCenterFragment.setThinAppList(mThinAppList);
					}
					break;
			}

			super.handleMessage(msg);
		}

	};


	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	public void onPagePause() {

		super.onPagePause();
	}

	@Override
	public void onPageDestroy() {
		super.onPageDestroy();
	}

	/**
	 * Request user information from the server
	 */
	private void requestUserInfo() {
		// A single task instance is reused so that its doQuery can cancel any request still
		// running before it sends a new one.
		if (mUserInfoRequest == null)
			mUserInfoRequest = new UserInfoTask();
		mUserInfoRequest.doQuery();
	}

	/**
	 * The offset is stored as the task's lastItem; 0 replaces the post list and a positive value
	 * appends to it.
	 */
	public void startDiscoverListTask(int offset) {
		if (m_DiscoverListTask == null)
			m_DiscoverListTask = new DiscoverListTask();
		m_DiscoverListTask.setLastItem(offset);
		m_DiscoverListTask.doQuery();
	}


	/**
	 * 公共主页设置按钮onclick事件
	 */
	View.OnClickListener rightOnclick = new View.OnClickListener() {

		// On the current user's own page this opens UserInfoActivity; on anyone else's page it
		// opens the settings screen with the member attached. Both use request code 21845, which
		// onActivityResult handles.
		@Override
		public void onClick(View v) {
			//1:进入个人资料、用户id和登陆id相同
			if(mMember!=null && User.getCurrentUser().getUserId() == mMember.getUserId()){
				Intent intent = new Intent(PublicUserHomePageActivity.this,UserInfoActivity.class);
				intent.putExtra("intent_extra_user_id", mMember.getUserId());
				startActivityForResult(intent,21845);
			}else{
				Intent intent = new Intent(PublicUserHomePageActivity.this,UserHomePageSettingActivity.class);
				if(mMember!=null){
					intent.putExtra("intent_extra_user_id",mMember.getUserId());
					intent.putExtra("intent_extra_user",mMember);
				}
				startActivityForResult(intent,21845);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK passes RESULT_OK back to this page's caller and finishes. 8213 marks the page
		// for a database reload in onPageResume. requestUserInfo is called for every result of
		// request 21845.
		switch (requestCode) {
			case 21845:
				if(resultCode==RESULT_OK){
					setResult(RESULT_OK);
					finish();
				}else if(resultCode==8213){
					isBackResetView = true;
				}
				requestUserInfo();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	void setFragmentList() {
		// Hands the list built in getFragmentList to the base class, so getFragmentList must have
		// run before this.
		mFragments = this.mFragmentList;
	}

	@Override
	void onPageChange(int position) {
		// Reaching page 2 by swiping runs selectLast, which may open chat or add-friend. The
		// scroll listener is attached to the list of whichever page is shown.
		currentPage = position;
		ListView listView = null;
		switch (position) {
			case 0:
				listView = ((PublicUserHomePageLeftFragment) mFragmentList.get(position)).getListView();
				break;
			case 1:
				listView = ((PublicUserHomePageCenterFragment) mFragmentList.get(position)).getListView();
				break;
			case 2:
				listView = ((PublicUserHomePageRightFragment) mFragmentList.get(position)).getListView();
				selectLast(position);
				break;
		}
		addOnScrollListener(listView);
	}

	/**
	 * Consumes the isClick flag so that one gallery click is not handled twice. On one's own page
	 * it only keeps page 2 selected. Otherwise it opens ChatActivity with the member for a friend,
	 * or AddFriendActivity with the user id for anyone else.
	 */
	private void selectLast(int position) {
		//如果已经点击，则不再处理滑动事件
		if(isClick){
			isClick = false;
			return;
		}
		if(mMember!=null){
			if(mMember.getUserId() == User.getCurrentUser().getUserId()){
				m_cfGallery.setSelection(position);
				return;
			}
			//判断是否为好友，好友进入聊天界面，不是好友进入添加好友界面
			if(Member.isFriend(getActivity(), mMember.getUserId())){
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("common_intent_extra_base_object", mMember);

				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), AddFriendActivity.class);

				intent.putExtra("intent_extra_user_id", userId);
				startActivity(intent);
			}
		}
	}

    @Override
    void onGalleryItemClick(int position) {
        // selectLast runs before isClick is set, so the page-change callback caused by this click
        // sees the flag and skips selectLast.
        if(position == 2){
            selectLast(position);
            isClick = true;
            return;
		}
        // Clicking a page other than the current one only records it; a second click on the center
        // page opens the avatar.
        if(currentPage != position){
            currentPage = position;
            return;
		}
		//点击头像查看大图
		if(currentPage==1&&mMember!=null){

			Intent intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);

			ArrayList<String> list = new ArrayList<String>();
			String uri = mMember.getLargerAvatarUrl();
			// Falls back to the small avatar URL when the large one is empty; with both empty
			// nothing is opened.
			if(uri.length()==0){
				uri = mMember.getSmallAvatarUrl();
			}
			if(uri.length()>0){
				list.add(uri);
			}
			if (!list.isEmpty()) {
				// Only the single-URI extras get the larger size: ".../user/160/a.jpg" becomes
				// ".../user/320/a.jpg", while the list extras keep the string as it was added.
				if(uri.contains("user/160"))
					uri =  uri.replace("user/160", "user/320");
				intent.putExtra("intent_extra_album_photo_index", 0);
				intent.putExtra("intent_extra_album_photo_uri", uri);

				intent.putExtra("intent_extra_album_photo_uri_original", uri);

				intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", list);
				intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", list);
				startActivity(intent);
			}
		}
    }

    @Override
	public void onPageResume() {
		//返回时刷新界面
		if(isBackResetView){
			isBackResetView = false;
			mMember = chatDBM.readOneMember(userId);
			if(mMember!=null)
				reSetView();
		}
		// On anyone else's page, page 2 is a chat/add shortcut rather than a QR page, so after
		// returning from it the view moves back to the center page.
		if(!isQrView&&currentPage==2){
			//当前为二维码界面且没有权限访问二维码，向左滑动一次
			currentPage = 1;
			m_cfGallery.setSelection(currentPage);
			setHeadImageAndBg(currentPage);
		}
	}

	/**
	 * 设置导航菜单的头像和前景和背景图片
	 *
	 * @param position
	 */
	private void setHeadImageAndBg(final int position) {
		
		List<CoverFlowImage> drawables = new ArrayList<CoverFlowImage>();
		//无背景图，圆形蓝底图标
		if(TextUtils.isEmpty(mMember.getBackground())){
			m_ivGalleryBg.setBackgroundColor(getResources().getColor(R.color.blue_new));
			if (mMember.isSchoolVerify())
				drawables.add(new CoverFlowImage(R.drawable.blue_small_info_icon, null, mSchoolInfo==null?"":mSchoolInfo.getSchoolName()));
			else
				drawables.add(new CoverFlowImage(R.drawable.blue_small_info_icon, null, "\u672a\u8ba4\u8bc1"));
			drawables.add(new CoverFlowImage(R.drawable.small_pub_head_icon, mMember.getSmallAvatarUrl(),getHomeName()));
			
			if(mMember.getUserId()==User.getCurrentUser().getUserId()){
				drawables.add(new CoverFlowImage(R.drawable.blue_small_qr_icon, null,"\u4e8c\u7ef4\u7801\u540d\u7247"));
				this.isQrView = true;
			}else{
				//如果是好友,添加好友按钮改为聊天
				if(Member.isFriend(getActivity(), mMember.getUserId())){
					drawables.add(new CoverFlowImage(R.drawable.blue_chat_icom, null));
					this.isQrView = false;
				}else{
					drawables.add(new CoverFlowImage(R.drawable.blue_add_icon, null));
					this.isQrView = false;
				}
			}
			
			setImages(drawables);
		}else{
			GlideHelper.displayImageFromUrl(this,mMember.getBackground(),m_ivGalleryBg,new GlideHelper.LoadImageListener(){

				@Override
				public void onLoadSuccess(Bitmap bitmap) {
					try {
						//如果加载成功，显示毛玻璃效果
						Bitmap blurBitmap = ImageUtil.convertToBlur(bitmap);
						Bitmap nBitmap = BitmapUtil.doBlur(blurBitmap, 5, true);
						if (nBitmap != null) {
							m_ivGalleryBg.setImageBitmap(nBitmap);
						} else {
							m_ivGalleryBg.setImageBitmap(blurBitmap);
						}
					} catch (OutOfMemoryError error) {
						m_ivGalleryBg.setImageBitmap(bitmap);
					}

				}

				@Override
				public void onLoadFailed() {
				}

			});
			
			if (mMember.isSchoolVerify())
				drawables.add(new CoverFlowImage(R.drawable.white_small_info_icon, null, mSchoolInfo==null?"":mSchoolInfo.getSchoolName()));
			else
				drawables.add(new CoverFlowImage(R.drawable.white_small_info_icon, null, "\u672a\u8ba4\u8bc1"));
			drawables.add(new CoverFlowImage(R.drawable.small_pub_head_icon, mMember.getSmallAvatarUrl(), getHomeName()));
			
			if(mMember.getUserId()==User.getCurrentUser().getUserId()){
				drawables.add(new CoverFlowImage(R.drawable.white_small_qr_icon, null,"\u4e8c\u7ef4\u7801\u540d\u7247"));
				this.isQrView = true;
			}else{
				if(Member.isFriend(getActivity(), mMember.getUserId())){
					drawables.add(new CoverFlowImage(R.drawable.white_chat_icom, null));
					this.isQrView = false;
				}else{
					drawables.add(new CoverFlowImage(R.drawable.white_add_icon, null));
					this.isQrView = false;
				}
			}
			
			setImages(drawables);
		}

	}

	/**
	 * Non-friends see getNonFriendName; friends see the name from getPriorinameWithRealAndNick.
	 */
	private String getHomeName() {
		if(!mMember.isFriend()){
			return mMember.getNonFriendName();
		}else{
			return mMember.getPriorinameWithRealAndNick();
		}
	}

	class UserInfoTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		/**
		 * Cancels any request still running, so only the latest user-info response is handled.
		 */
		public void doQuery() {
			if (mTask != null)
				mTask.cancel();

			String url = APIActions.ApiApp_UserInfoV2(userId);
			LogManager.getInstance().d("xwz", "url = " + url);

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			super.onSuggestMsg(response);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", "JSONObject:" + jsonObj);
			JSONObject userObject;
			try {
				JSONArray userArray = jsonObj.getJSONArray("user");
				userObject = userArray.getJSONObject(0);
				boolean isRev = true;
				if(mMember!=null){
					//没有得到数据之前或者网络加载失败，记住是否接收消息
					isRev = mMember.isReceiveNewMessage();
				}
				mMember = Member.parseJSONFromUserInfo(userObject);
				groupCount = mMember.getGroupCount();
				mMember.setIsReceiveNewMessage(isRev);
				mSchoolInfo = SchoolInfo.parseJSONFromSchoolInfopage(userObject);
				mGroupInfo = GroupInfo.getGroupInfoFromJsonObj1(userObject);
				mClassInfo = ClassInfo.parseJSONFromClassInfo(userObject);

				handlerThinappList(jsonObj);
				handler.sendEmptyMessage(LOAD_THINAPP_DATA_SUCCESS);

				startDiscoverListTask(0);
			}catch (Exception e){
				e.printStackTrace();
				showWarnToast("公共主页解析数据失败...");
				finish();
				return;
			}

			writeLocalData();
		}

		/**
		 * Joins the app ids into the string readLocalData splits: apps 3 and 7 give "3,7," and the
		 * trailing comma is removed, giving "3,7". An empty or null list leaves the member's
		 * string unchanged. isLoadThinApps is set either way.
		 */
		void handlerThinappList(JSONObject jsonObj) {
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			mThinAppList = ThinApp.parseJsonForApps(jsonObj);
			if (mThinAppList != null && mThinAppList.size() > 0) {
				StringBuilder sbApps = new StringBuilder();
				for (ThinApp t : mThinAppList) {
					sbApps.append(t.getAppId()).append(",");
				}
				String sbstr = sbApps.toString();
				mMember.setThinApps(sbstr.substring(0, sbstr.length() - 1));
			}
			isLoadThinApps = true;
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			LogManager.getInstance().d("xwz", "errCode:" + errorCode);
			LogManager.getInstance().d("xwz", "msg:" + errorMessage);

			showWarnToast(errorMessage);
			//如果异常，读取本地数据
			readLocalData();
		}
	}

	class ThinAppListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		/**
		 * Returns without sending when no member is loaded yet; requests page "1" with "20" items.
		 */
		public void doQuery() {
			if (mTask != null)
				mTask.cancel();
			if(mMember==null){
				return;
			}
			String url = APIActions.ApiApp_UserApplications(
					String.valueOf(mMember.getUserId()),
					"1",
					"20");
			LogManager.getInstance().d("xwz", "url = " + url);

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
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			mThinAppList = ThinApp.parseJsonForThinApps(jsonObj);
			if (mThinAppList != null && mThinAppList.size() > 0) {
				StringBuilder sbApps = new StringBuilder();
				for (ThinApp t : mThinAppList) {
					sbApps.append(t.getAppId()).append(",");
				}
				String sbstr = sbApps.toString();
				mMember.setThinApps(sbstr.substring(0, sbstr.length() - 1));
			}
			handler.sendEmptyMessage(LOAD_THINAPP_DATA_SUCCESS);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			LogManager.getInstance().e(TAG, errorMessage);

			showWarnToast(errorMessage);
		}
	}

	private class DiscoverListTask extends BaseRequestCallBack {
		private HttpGetTask mTask;
		private int lastItem;

		public void setLastItem(int lastItem) {
			this.lastItem = lastItem;
		}

		/**
		 * Needs mMember to be set, because it reads the member's user id; it is only started after
		 * the user info has been parsed. since_id is always "0", and lastItem is not sent in the
		 * request.
		 */
		public void doQuery() {
			if (mTask != null)
				mTask.cancel();

			String since_id = "0";
			String url = APIActions.ApiApp_MyDiscoverList(
					""+mMember.getUserId(),
					"1",
					since_id,
					PAGE_NUM);
			LogManager.getInstance().d("xwz", "url = " + url);

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			super.onResult(jsonObj);
			List<CircleInfo> mDiscoverList_Tmp = CircleInfo.getListCircleJsonObj(jsonObj);
			if (lastItem > 0) {
				List<CircleInfo> mDiscoverList_temp = new ArrayList<CircleInfo>();
				mDiscoverList_temp.addAll(mDiscoverList);
				mDiscoverList_temp.addAll(mDiscoverList_Tmp);
				mDiscoverList_Tmp = mDiscoverList_temp;
			}
			mDiscoverList = mDiscoverList_Tmp;

			isLoadDiscovers = true;
			writeLocalData();
			handler.sendEmptyMessage(LOAD_DYNAMIC_DATA_SUCCESS);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
		}

	}

    @Override
    int getPageType() {
        return 2;
    }
}
