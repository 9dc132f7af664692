/*
 * Provides a base settings screen for a public group that subclasses extend. Intent extras supply
 * the group and talk-group ids and names, plus a serialized Group, and a single layout supplies
 * the many views bound in initView. Three network callbacks do the work: two switch push
 * notifications for the talk group on or off and one quits the group. Each callback is created on
 * first use, kept in a field and reused, and it cancels its previous request before sending a new
 * one. Server results are passed to empty update hooks that subclasses override to change the UI.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.GroupHomePageMemberGridAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 公共群设置基类.
 */
public class BasePublicGroupSettingActivity extends BaseActivity {
    
    // 编辑项的类型
    public static final int CODE_NAME = 0;
    public static final int CODE_BRIEF = 1;
    public static final int CODE_CATEGOTY = 2;
    public static final int CODE_PERMISSION = 3;
    
    protected static final int REQUEST_CODE_FOR_ADD_MEMBER = 1000 + 28;
    
    protected static final int REQUEST_CODE_FOR_DELETE_MEMBER = 1000 + 285;

    protected CustomTitleBar m_vTitleBar;

    protected ScrollView m_ScrollView;
    protected ImageView m_HeadIv;
    protected TextView m_NameTv;
    protected TextView m_IntroductionTv;
    protected TextView m_TypeTv;
    protected TextView m_PermissionTv;
    protected LinearLayout m_NameLayout;
    protected LinearLayout m_IntroductionLayout;
    protected RelativeLayout m_TypeLayout;
    protected RelativeLayout m_PermissionLayout;
    protected LinearLayout m_MoreMemberPromptLayout;
    
    /** 记录增加的成员数量Count. */
    protected int memberCount = 0;
    
    protected List<Contact> mMembersForResult;
    
    protected String [] mPermission;
    protected String [] mCategory;
    
    /** App应用UI界面的布局. */
    protected RelativeLayout m_GroupThinappLayout; 
    
    protected RelativeLayout mBottomLayout;

    protected Group mGroup;
    
    protected int mGroupId = -1;
    protected String mGroupName = "";
    protected int mOwnerId = -1;
    /**
     * 用于初始化群成员九宫格.
     */
    protected List<Member> m_Members;
    
    protected GroupHomePageMemberGridAdapter m_GroupHomePageMemberGridAdapter;
    protected GridView m_MemberGridView;
    
    protected int mTalkGroupId = -1;

    protected String mTalkGroupName = "";
    
   // 分页参数
    protected int mLastId = 0;
    protected int mNextNum = 20;
    protected int mMaxMemberNum = 20;
    
    protected Member m_DeletedMember;
    
	protected CustomTitleBar mTitleBar;
	/** 群二维码图片.*/
	protected ImageView mQrCode;
	
	/** 新消息提醒的开关. */
	protected NewSwitch mNewMessageSwitch;
	/** 通知提醒的开关. */
	protected NewSwitch mNoticeSwitch;

	/** 您在本群名片的标题，用个人名片的标题代替. */
	protected TextView mName;
	/** 您在本群名片的二维码. */
	protected TextView mQrCodeName;

    protected LinearLayout mUserInfoLayout;	
	/** 名称.*/
	protected LinearLayout mNameLayout;
	/** 新消息提醒.*/
	protected LinearLayout mNewMessageLayout;
	/** 通知提醒.*/
	protected LinearLayout mNoticeLayout;
	
	/** 群二维码.*/
	protected LinearLayout mQrcodeLayout;
	/** 移出群成员.*/
	protected LinearLayout mRemoveFriendLayout;
	/** 退出本群.*/
	protected Button mQuitButton;
	
	/** 从相册选择.*/
	protected static final int REQUEST_CODE_FOR_ALBUM = 0x202;
	/** 使用相机.*/
	protected static final int REQUEST_CODE_FOR_CAMERA = 0x101;
	/** 剪切裁边后的图片. */
	protected static final int CROP_BIG_PICTURE = 771;
	protected Dialog mDialog;
	protected Dialog mPhotoDialog;
	
	/** 图片保存在相册中  **/
	protected String imageTemp = null;
	/** 图片来源: 1 拍照  2 相册 **/
	protected int imageType = 0;
	
	/* 拍照 */
	protected static final int IMAGE_CAMERA=1;
	/* 相册  */
	protected static final int IMAGE_ALBUM =2;

	
	protected GroupsPushShieldNewMessageTask mGroupsPushShieldNewMessageTask;
	protected GroupsPushShieldNoticeTask mGroupsPushShieldNoticeTask;
	
	protected GroupsQuitGroupTask mGroupsQuitGroupTask;
	
	protected Group temp;
	
	protected Bitmap rotaBmp;
	
	/** 图片保存的Uri. **/
	protected Uri saveUri = null;


    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    /**
     * With no intent, nothing is read: the ids stay -1, the names keep their defaults and the
     * permission and category arrays stay null.
     */
    protected void handlerParam(Intent intent) {

        if (intent == null) {
            return;
        }

        // A missing int extra falls back to -1, while a missing string extra sets its name field
        // to null, replacing the empty-string default.
        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id", -1);
        mGroupName = intent.getStringExtra("intent_extra_group_home_page_group_name");
        mOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);
        mTalkGroupId = intent.getIntExtra("intent_extra_group_home_page_talk_group_id", -1);
        mTalkGroupName = intent.getStringExtra("intent_extra_group_home_page_talk_group_name");
        
        // Both label arrays load here, so they exist only once a non-null intent has been handled.
        mPermission = getResources().getStringArray(R.array.constant_group_permission);
        mCategory = getResources().getStringArray(R.array.constant_group_category);
        
        // The Group arrives serialized in the intent; when the extra is absent this is null, so
        // users of mGroup must check for that.
        mGroup =   (Group) intent.getSerializableExtra("intent_extra_group_obj");
    }
    
    @Override
    public void initView() {
    	
        super.initView();

        // Every lookup below needs this layout to be set first.
        setContentView(R.layout.activity_base_public_group_setting);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);	
		mName = (TextView) findViewById(R.id.group_setting_name);
		
		mNewMessageSwitch = (NewSwitch) findViewById(R.id.group_setting_new_message_switch);
		mNoticeSwitch = (NewSwitch) findViewById(R.id.group_setting_notice_switch);
		mQrCode = (ImageView) findViewById(R.id.group_setting_qrcode);
		mQrCodeName = (TextView) findViewById(R.id.group_setting_qrcode_name);
		mQuitButton = (Button) findViewById(R.id.group_setting_quit_chatting_btn);		
		mNameLayout = (LinearLayout) findViewById(R.id.group_setting_name_layout0);	
		mNewMessageLayout  = (LinearLayout) findViewById(R.id.group_setting_new_message_layout);
		mNoticeLayout = (LinearLayout) findViewById(R.id.group_setting_notice_layout);
		mQrcodeLayout = (LinearLayout) findViewById(R.id.group_setting_qrcode_layout);
		
		mRemoveFriendLayout = (LinearLayout) findViewById(R.id.group_setting_remove_friend_layout);
		mBottomLayout  = (RelativeLayout) findViewById(R.id.group_setting_bottom_layout);
		
		
		mUserInfoLayout = (LinearLayout) findViewById(R.id.group_setting_user_info_layout);
		
        m_HeadIv = (ImageView) findViewById(R.id.group_setting_head_iv);
        m_NameTv = (TextView) findViewById(R.id.group_setting_name_tv);
        m_IntroductionTv = (TextView) findViewById(R.id.group_setting_introduction_tv);
        m_TypeTv = (TextView) findViewById(R.id.group_setting_type_tv);
        m_PermissionTv = (TextView) findViewById(R.id.group_setting_permission_tv);
        
        m_NameLayout = (LinearLayout) findViewById(R.id.group_setting_name_layout);
        m_IntroductionLayout = (LinearLayout) findViewById(R.id.group_setting_introduction_layout);
        m_TypeLayout  = (RelativeLayout) findViewById(R.id.group_setting_type_layout);
        m_PermissionLayout = (RelativeLayout) findViewById(R.id.group_setting_permission_layout);
        
        m_GroupThinappLayout = (RelativeLayout) findViewById(R.id.group_setting_mythinapp_layout);
        
        m_MemberGridView = (GridView) findViewById(R.id.group_home_page_member_gridView);
        m_ScrollView = (ScrollView) findViewById(R.id.group_setting_sv);
        m_MoreMemberPromptLayout = (LinearLayout) findViewById(R.id.group_home_page_more_member_prompt);
    }
    
    /**
     * 切换新消息提醒开关的状态.
     * @param isChecked
     */
    protected void switchNewMessageSwitch(boolean isChecked) {
    	// Only moves the switch; no request is sent, unlike startGroupsPushShieldNewMessageTask.
    	mNewMessageSwitch.setChecked(isChecked);
    }
    
    /**
     * 切换通知提醒开关的状态.
     * @param isChecked
     */
    protected void switchNoticeSwitch(boolean isChecked) {
    	mNoticeSwitch.setChecked(isChecked);
    }
    
	/**
	 * One task instance per activity, made on first use, so its stored request can be cancelled by
	 * the next call; a switch turned on becomes shield false and is sent as "0", turned off is
	 * sent as "1".
	 */
	public void startGroupsPushShieldNewMessageTask(boolean isChecked) {
		if (mGroupsPushShieldNewMessageTask == null) {
			mGroupsPushShieldNewMessageTask = new GroupsPushShieldNewMessageTask();
		}
		mGroupsPushShieldNewMessageTask.setShield(!isChecked);
		mGroupsPushShieldNewMessageTask.doQuery();
	}
	
	public void startGroupsPushShieldNoticeTask(boolean isChecked) {
		if (mGroupsPushShieldNoticeTask == null) {
			mGroupsPushShieldNoticeTask = new GroupsPushShieldNoticeTask();
		}
		mGroupsPushShieldNoticeTask.setShield(!isChecked);
		mGroupsPushShieldNoticeTask.doQuery();
	}
	
	/**
	 * Reuses one quit task in the same way, so a repeated tap cancels the earlier request before
	 * posting again.
	 */
	public void startQuiteGroupTask() {
		if (mGroupsQuitGroupTask == null) {
			mGroupsQuitGroupTask = new GroupsQuitGroupTask();
		}
		mGroupsQuitGroupTask.doQuery();
	}
	
 	/**
 	 * Sends one GET per call that shields or unshields new-message pushes for the talk group, with
 	 * the outcome handled in onResult.
 	 */
 	protected class GroupsPushShieldNewMessageTask extends BaseRequestCallBack {
		private boolean shield;

		public void setShield(boolean shield) {
			this.shield = shield;
		}

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Cancels any earlier request before replacing it, so the task keeps a reference only
			// to the newest one.
			if (mTask != null) {
				mTask.cancel();
			}
			// Identifies the group by mTalkGroupId, not mGroupId; the "2" argument is what sets
			// this request apart from the notice request, which passes "3".
			String mUrl = APIActions.ApiApp_PushShieldForGroup(
					String.valueOf(mTalkGroupId), "2", shield ? "1" : "0");
			LogManager.getInstance().e("", "url = " + mUrl);
			mTask = new HttpGetTask(getActivity(), mUrl, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse json) {
			super.onSuggestMsg(json);
			Log.d(TAG, json + "");
			return true;
		}

		@Override
		public void onResult(JSONObject jsonobject) {
			super.onResult(jsonobject);
			LogManager.getInstance().e("",
					"GroupsPushShieldTask jsonObj = " + jsonobject.toString());
			// A numeric state of 1 reports not receiving and 2 reports receiving, each with a
			// success toast. A state of "false" is not a number, so optInt gives 0, both numeric
			// checks miss, and the failure branch passes the requested shield value to the hook
			// with a warning.
			if (jsonobject.has("state")) {
				int state= jsonobject.optInt("state");
				if (1 == state){//1 关闭新消息提醒
					updateReceiveNewMessage(false);
					showToast(getString(R.string.group_setting_operation_success));
				} else if (2 == state) {//2 打开新消息提醒
					updateReceiveNewMessage(true);
					showToast(getString(R.string.group_setting_operation_success));
				} else if ("false".equals(jsonobject.optString("state"))) {
					updateReceiveNewMessage(shield);
					showWarnToast(getString(R.string.group_setting_operation_fail));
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
			// The server's error message is logged and also shown to the user as a warning.
			LogManager.getInstance().e(TAG, errorMsg);
			showWarnToast(errorMsg);
		}
	}
 	

 	/**
 	 * Mirrors the new-message task for notices, differing in the "3" argument and in how results
 	 * are reported.
 	 */
 	protected class GroupsPushShieldNoticeTask extends BaseRequestCallBack {
 		private boolean shield;

 		public void setShield(boolean shield) {
 			this.shield = shield;
 		}

 		protected HttpGetTask mTask;

 		@Override
 		public void doQuery() {
 			if (mTask != null) {
 				mTask.cancel();
 			}
			// Uses the same talk group id and the same shield mapping as the new-message request.
			String mUrl = APIActions.ApiApp_PushShieldForGroup(
					String.valueOf(mTalkGroupId), "3", shield ? "1" : "0");
 			LogManager.getInstance().d("", "url = " + mUrl);
 			mTask = new HttpGetTask(getActivity(), mUrl, this);
 			mTask.execute();
 		}

 		@Override
 		public boolean onSuggestMsg(JsonResponse json) {
 			super.onSuggestMsg(json);
 			Log.d(TAG, json + "");
 			return true;
 		}

 		@Override
 		public void onResult(JSONObject jsonobject) {
 			super.onResult(jsonobject);
 			LogManager.getInstance().d("",
 					"GroupsPushShieldNoticeTask jsonObj = " + jsonobject.toString());
 			// Unlike the new-message task, no toast is shown and any state other than 1 or 2,
 			// "false" included, is ignored, so the notice hook is not called on failure.
 			if (jsonobject.has("state")) {
 				int state = jsonobject.optInt("state");
 				if (1 == state) {
 					updateReceiveNotice(false);
 				} else if (2 == state){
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
 	 * Sends a POST per call that identifies the group by mGroupId rather than the talk group id.
 	 */
 	protected class GroupsQuitGroupTask extends BaseRequestCallBack {
		protected HttpPostTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			String mUrl = APIActions.ApiApp_QuitGroup(String.valueOf(mGroupId));
			LogManager.getInstance().d("", "url = " + mUrl);
			mTask = new HttpPostTask(getActivity(), mUrl, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse json) {
			super.onSuggestMsg(json);
			Log.d(TAG, json + "");
			return true;
		}

		@Override
		public void onResult(JSONObject jsonobject) {
			super.onResult(jsonobject);
			LogManager.getInstance().d("",
					"GroupsQuiteGroupTask jsonObj = " + jsonobject.toString());
			// Reads "status", not "state": 1 reports true and 2 reports false to updateQuiteGroup,
			// and any other value is ignored without feedback.
			if (jsonobject.has("status")) {
				int status= jsonobject.optInt("status");
				if (1 == status){
					updateQuiteGroup(true);
				} else if (2 == status) {
					updateQuiteGroup(false);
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
 	 * Empty here, so new-message results change the screen only where a subclass overrides this
 	 * hook.
 	 */
 	public void updateReceiveNewMessage(boolean isReceive) {
 		
 	}
 	
 	/**
 	 * Empty here; a subclass overrides it to reflect the notice result, received only for states 1
 	 * and 2.
 	 */
 	public void updateReceiveNotice(boolean isReceive) {
 		
 	}
 	
 	/**
 	 * Empty here; a subclass overrides it to act on the quit result, such as closing the screen
 	 * when true.
 	 */
 	public void updateQuiteGroup(boolean isQuite) {
 		
 	}
}
