/*
 * Backs a group's home page, which subclasses build on. It reads group and talk-group identifiers
 * from the launching Intent, binds the page's views from one layout and offers helpers for the
 * member list, the member-count title and a loading dialog. Two inner HTTP callbacks switch push
 * shielding for the talk group's new messages and notices on the server. Their results reach the
 * empty updateReceiveNewMessage and updateReceiveNotice hooks, which subclasses override. The
 * tasks read mTalkGroupId only when they run, so the Intent must be parsed first, and the view
 * helpers need initView to have run.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * Not abstract, yet its result hooks do nothing, so page behaviour after a push-setting change
 * comes from subclasses.
 */
public class BaseGroupHomePageActivity extends BaseActivity
{
    /**
     * Every id uses -1 for "not supplied", matching the default passed to getIntExtra in
     * handlerParam.
     */
    protected int mGroupId = -1;
    /**
     * The empty default is replaced by getStringExtra's result, which is null when the extra is
     * absent, so subclasses cannot count on a non-null name once an Intent was parsed.
     */
    protected String mGroupName = "";
    protected int mGroupOwnerId = -1;
    protected int mTalkGroupId = -1;
    protected String mTalkGroupName = "";
    protected int mTalkGroupOwnerId = -1;
    
    protected boolean mIsGroupMember = false;
    protected boolean mIsStoreData = false;
    protected boolean mFromQrCode = false;
    
    protected ImageView mAvatar;// 群组头像
    protected TextView mName; // 群组名
    protected TextView mEgpaValue; // EGPA
    protected TextView mEgpaOutOfRangeTip; // EGPA值异常时显示
    protected TextView mSettingName; // 群昵称
    protected TextView mBrief; // 群介绍
    protected TextView mCreatorTip; // 群主标题
    protected TextView mMemberTitle; // 成员标题
    
    protected NewSwitch mNewMessageSwitch;
    protected NewSwitch mNoticeSwitch; //群公告
    
    protected LinearLayout mThinAppLayout;
    protected LinearLayout mThinAppBodyLayout; // ThinApp Body
    
    protected LinearLayout mNewMessageLayout; // 新消息提醒
    protected LinearLayout mNoticeLayout; // 群公告
   
   
    
    protected ImageView mCreatorAvatar; // 群主头像
    protected TextView mCreatorName; // 群主名
    protected GridView mMemberGridView;
    protected Button mEnterButton; // 进入聊天按钮
    
    // layout
    protected RelativeLayout mHeaderEGPALayout;
    protected LinearLayout mHeaderLayout;
    protected LinearLayout mSettingNameLayout;

    protected LinearLayout mCreatorLayout;
    protected LinearLayout mCreatorInforLayout;
    protected LinearLayout mMemberLayout;
    protected RelativeLayout mBottomLayout;
    protected ScrollView mMiddleLayoutScrollView;
    protected LinearLayout mMemberTitleLayout;
    protected LinearLayout mMoreMemberTipLayout;
    protected CustomTitleBar mTitleBar;
    
    protected ImageView mQrCode; //二维码
    protected TextView mQrCodeName;//二维码title
    protected LinearLayout mQrcodeLayout;
    protected LinearLayout mNameLayout;
    
    
    /** 接口调用类 */
    protected GroupsPushShieldNewMessageTask mGroupsPushShieldNewMessageTask;//新消息提醒
    /**
     * Both tasks are created on first use and then reused, so a second toggle goes through the
     * same callback and can cancel that callback's request still in flight.
     */
    protected GroupsPushShieldNoticeTask mGroupsPushShieldNoticeTask;//群公告提醒
    
    /**
     * Created on the first showDialog call and kept for the activity's lifetime.
     */
    private Dialog mDialog;
    /**
     * The superclass handles the Intent first, then this class reads the group extras from the
     * same Intent.
     */
    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        handlerParam(intent);
    }
    
    /**
     * A null Intent returns early and leaves every field at its declared default.
     */
    private void handlerParam(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        
        // Missing int extras fall back to -1, so mGroupId, mGroupOwnerId, mTalkGroupId and
        // mTalkGroupOwnerId stay at the same sentinel as their declarations.
        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id", -1);
        mGroupName = intent.getStringExtra("intent_extra_group_home_page_group_name");
        mGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);
        mTalkGroupId = intent.getIntExtra("intent_extra_group_home_page_talk_group_id", -1);
        mTalkGroupName = intent.getStringExtra("intent_extra_group_home_page_talk_group_name");
        mTalkGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_talk_group_owner_id", -1);
        // False unless the launcher set this flag, which subclasses can read to tell a QR-code
        // entry from other entries.
        mFromQrCode = intent.getBooleanExtra("intent_extra_group_home_page_group_frome_qr_code", false);
    }
    

    @Override
    public void initView()
    {
        super.initView();
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_base_group_home_page);
        
        /** title bar */
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        
        /** 群组头像 */
        mAvatar = (ImageView) findViewById(R.id.group_home_page_header_avatar);

        /** 群组名 */
        mName = (TextView) findViewById(R.id.group_home_page_header_name);
        
        /** EGPA */
        mEgpaValue = (TextView) findViewById(R.id.group_home_page_header_egpa_value);
        
        /** EGPA值异常时显示提示 */
        mEgpaOutOfRangeTip = (TextView) findViewById(R.id.group_home_page_header_egpa_out_of_range_tip);
        
        /** 群昵称 */
        mSettingName = (TextView) findViewById(R.id.group_home_page_setting_name);
        
        /** 群介绍 */
        mBrief = (TextView) findViewById(R.id.group_home_page_header_brief);
        
        /** 群主标题 */
        mCreatorTip = (TextView) findViewById(R.id.group_home_page_creator_title);
        
        /** 成员标题 */
        mMemberTitle = (TextView) findViewById(R.id.group_home_page_member_title);
        
        /** ThinApp body */
        mThinAppBodyLayout = (LinearLayout) findViewById(R.id.group_home_page_thin_app_body_layout);
        
        /** 群主头像 */
        mCreatorAvatar = (ImageView) findViewById(R.id.group_home_page_creator_image);
        
        /** 群主名 */
        mCreatorName = (TextView) findViewById(R.id.group_home_page_creator_name);
        
        /** 组成员列表 */
        mMemberGridView = (GridView) findViewById(R.id.group_home_page_member_gridView);
        
        /** 进入聊天按钮 */
        mEnterButton = (Button) findViewById(R.id.group_home_page_enter_chatting_btn);
        
        // Each cast must match the widget type in activity_base_group_home_page, or a
        // ClassCastException is thrown here.
        mHeaderLayout = (LinearLayout) findViewById(R.id.group_home_page_header_layout);
        mHeaderEGPALayout = (RelativeLayout) findViewById(R.id.group_home_page_header_egpa_layout);
        mSettingNameLayout = (LinearLayout) findViewById(R.id.group_home_page_setting_name_layout);
        mThinAppLayout = (LinearLayout) findViewById(R.id.group_home_page_thin_app_layout);
        mCreatorLayout = (LinearLayout) findViewById(R.id.group_home_page_creator_layout);
        mCreatorInforLayout = (LinearLayout) findViewById(R.id.group_home_page_creator_infor_layout);
        mMemberLayout = (LinearLayout) findViewById(R.id.group_home_page_member_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.group_home_page_bottom_layout);
        
        mMiddleLayoutScrollView = (ScrollView) findViewById(R.id.group_home_page_middle_layout_scrollView);

        mMemberTitleLayout = (LinearLayout) findViewById(R.id.group_home_page_member_title_layout);
        mMoreMemberTipLayout = (LinearLayout) findViewById(R.id.group_home_page_more_member_tip_layout);
        
        mNewMessageSwitch=(NewSwitch)findViewById(R.id.group_home_page_new_message_switch);
        mNoticeSwitch=(NewSwitch)findViewById(R.id.group_home_page_notice_switch);
        
        /** 二维码*/
        mQrCode=(ImageView)findViewById(R.id.group_home_page_qrcode);
        mQrCodeName=(TextView)findViewById(R.id.group_home_page_qrcode_name);
        
        /** Name */
        mNameLayout=(LinearLayout)findViewById(R.id.group_home_page_name_layout);
        
        /** NewMessageLayout */
        mNewMessageLayout=(LinearLayout)findViewById(R.id.group_home_page_new_message_layout);
        
        /** NoticeLayout */
        mNoticeLayout = (LinearLayout) findViewById(R.id.group_home_page_notice_layout);
        
        mQrcodeLayout=(LinearLayout)findViewById(R.id.group_home_page_qrcode_layout);
    }
    
    
    /**
     * @Title: changeMemberListToIdsString
     * @Description: 把数据列表中的id变成字符串id1,id2,id3
     * @param list 数据列表
     * @return String id1,id2,id3
     */
    protected String changeMemberListToIdsString(List<Contact> list)
    {
        // Joins user ids with commas and no trailing comma, e.g. ids 7, 12, 30 give "7,12,30". A
        // null or empty list gives "".
        String membersLongIdStr ="";
        if (list != null && list.size()>0)
        {
            membersLongIdStr = ""+list.get(0).getUserId();
            // Starts at index 1 because the first id was written without a leading comma.
            for (int i = 1; i < list.size(); i++) 
            {
                membersLongIdStr =membersLongIdStr +",";
                membersLongIdStr = membersLongIdStr+list.get(i).getUserId();
            }
        }
        return  membersLongIdStr;
    }
    
    /**
     * @Title: modifyDataOfContacts
     * @Description: 用本地联系人的备注修改数据列表中的数据
     * @param list
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> list)
    {
        // Edits the given items in place and returns nothing. A null list is ignored.
        if (list==null)
        {
            return;
        }
        Contact memberInfor;
        for(T item : list) 
        {
            // One local database read per item. Items with no local contact keep their existing
            // remarks.
            memberInfor=ChatDatabaseManager.getInstance(this).readOneContact(item.getUserId());
            if (memberInfor!=null)
            {
                item.setRemarks(memberInfor.getRemarks());
            }
        }
    }
    
    /**
     * Does for one contact what modifyDataOfContacts does for a list: it copies the locally stored
     * remark when the local contact exists, and a null argument does nothing.
     */
    protected void modifyDataOfContact(Contact data)
    {
        if (data==null)
            return;
        
        Contact memberInfor = ChatDatabaseManager.getInstance(this).readOneContact(data.getUserId());
        if (memberInfor != null)
        {
            data.setRemarks(memberInfor.getRemarks());
        }
    }
    
    protected void setMemberCount(int count)
    {
        // Appends the count in parentheses to the localized title, e.g. 5 gives the member title
        // followed by "(5)". It needs initView to have bound mMemberTitle.
        mMemberTitle.setText(getString(R.string.group_home_page_member)+"("+count+")");
    }
    
    protected void showDialog()
    {
       if (mDialog == null)
        {
            // Built once with a translucent, untitled style and the loading layout, then reused on
            // later calls.
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            // Touching outside does not close the dialog, so it stays until hideDialog runs.
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }
    
    
    protected void hideDialog()
    {
        // Must be called only after showDialog, since mDialog is created there.
        mDialog.dismiss();
    }
    
    
    protected void switchNewMessageSwitch(boolean receive)
    {
        // Only sets the switch's visible state. No request is sent from here.
        mNewMessageSwitch.setChecked(receive);
    }
    
    protected void switchNoticeSwitch(boolean receive)
    {
        mNoticeSwitch.setChecked(receive);
    }
    /**
     * @Title: updateReceiveNewMessage
     * @Description: 群消息提醒,接口调用后使用(成功或不成功)
     * @param shield
     */
    public void updateReceiveNewMessage(boolean shield)
    {
      
    }
    
    /**
     * @Title: updateReceiveNotice
     * @Description: 群公告
     * @param shield
     */
    public void updateReceiveNotice(boolean shield)
    {
       
    }
    
    
    
    
    /**
     *          
     * @Title: startGroupsPushShieldNewMessageTask 
     * @Description: 群推送（新消息启动接口调用）
     * @param shield
     */
    public void startGroupsPushShieldNewMessageTask(boolean shield)
    {
        // Lazily created, and shared by every later toggle of the new-message switch.
        if (mGroupsPushShieldNewMessageTask == null)
        {
            mGroupsPushShieldNewMessageTask = new GroupsPushShieldNewMessageTask();
        }
        
        // The flag sent is the opposite of the argument: passing true sends shield false, which
        // becomes "0" in the URL.
        mGroupsPushShieldNewMessageTask.setShield(!shield);//反转一下
        mGroupsPushShieldNewMessageTask.doQuery();
    }
    
    /**
     * Same flow as the new-message starter, but for the notice setting and its own cached task.
     */
    public void startGroupsPushShieldNoticeTask(boolean shield)
    {
        if (mGroupsPushShieldNoticeTask == null)
        {
            mGroupsPushShieldNoticeTask = new GroupsPushShieldNoticeTask();
        }
        // Same inversion as above: passing false sends shield "1".
        mGroupsPushShieldNoticeTask.setShield(!shield);//反转一下
        mGroupsPushShieldNoticeTask.doQuery();
    }
    
    /**
     * 群公告接口调用
     * */
    protected  class GroupsPushShieldNoticeTask extends BaseRequestCallBack 
    {
        /**
         * Keeps the latest request so doQuery and cancel can stop it.
         */
        protected HttpGetTask mTask;
        private boolean shield;

        public void setShield(boolean shield)
        {
            this.shield = shield;
        }
        
        /**
         * Each query replaces the previous request. An unfinished one is cancelled first so only
         * the newest result arrives.
         */
        @Override
        public void doQuery()
        {
            if (mTask != null)
            {
                mTask.cancel();
            }
            // Passes the talk group id, the type code "3" (the new-message task uses "2") and the
            // shield flag as "1" or "0". A talk group id of -1 is sent as "-1".
            String url = APIActions.ApiApp_PushShieldForGroup(String.valueOf(mTalkGroupId),"3",shield?"1":"0");
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(BaseGroupHomePageActivity.this.getActivity(), url, this);
            mTask.execute();
        }
        
        /**
         * Logs the response and returns true whatever it contains.
         */
        @Override
        public boolean onSuggestMsg(JsonResponse response)
        {
            super.onSuggestMsg(response);
            Log.d(BaseGroupHomePageActivity.this.TAG, ""+response);
            return true;
        }
        
        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "GroupsPushShieldNoticeTask jsonObj = " + jsonObj.toString());
            // A state of 1 calls the hook with false and 2 calls it with true. A missing state or
            // any other value changes nothing. optInt yields 0 for non-numeric values, so neither
            // branch runs for them.
            if (jsonObj.has("state")) 
            {
                if (1==jsonObj.optInt("state"))
                {
                    updateReceiveNotice(false);//群推送关闭
                }else if(2==jsonObj.optInt("state"))
                {
                    updateReceiveNotice(true);//群推送开启
                }
            }
        }

        /**
         * Stops the request in flight, if any. It does nothing before the first doQuery.
         */
        public void cancel()
        {
            if (mTask != null)
            {
                mTask.cancel();
            }
        }
       
        @Override
        public void onCancelled()
        {
            super.onCancelled();
        }

        /**
         * The error text is logged and also shown to the user as a warning toast.
         */
        @Override
        public void onError(int type, String message)
        {
            super.onError(type, message);
            LogManager.getInstance().e(BaseGroupHomePageActivity.this.TAG, message);
            showWarnToast(message);
        }
    }

    /**
     * 新消息接口调用
     * */
    protected  class GroupsPushShieldNewMessageTask extends BaseRequestCallBack 
    {
        /**
         * Plays the same role as the notice task's request field.
         */
        protected HttpGetTask mTask;
        private boolean shield;

        public void setShield(boolean shield)
        {
            this.shield = shield;
        }
        
        /**
         * Same cancel-then-send order as the notice task, with type code "2".
         */
        @Override
        public void doQuery()
        {
            if (mTask != null)
            {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_PushShieldForGroup(String.valueOf(mTalkGroupId),"2",shield?"1":"0");
            LogManager.getInstance().e("", "url = " + url);
            mTask = new HttpGetTask(BaseGroupHomePageActivity.this.getActivity(), url, this);
            mTask.execute();
        }
        
        @Override
        public boolean onSuggestMsg(JsonResponse response)
        {
            super.onSuggestMsg(response);
            Log.d(BaseGroupHomePageActivity.this.TAG, ""+response);
            return true;
        }
        
        /**
         * Unlike the notice task, it shows a toast for each recognised state and also handles the
         * string "false".
         */
        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().e("", "GroupsPushShieldTask jsonObj = " + jsonObj.toString());
            // States 1 and 2 report success and call the hook with false and true. The string
            // "false" reaches the third branch because optInt turns it into 0, which matches
            // neither number.
            if (jsonObj.has("state")) 
            {
                if (1==jsonObj.optInt("state"))
                {
                    updateReceiveNewMessage(false);//群推送关闭
                    showToast(getString(R.string.group_setting_operation_success)); 
                }else if(2==jsonObj.optInt("state"))
                {
                    updateReceiveNewMessage(true);//群推送开启
                    showToast(getString(R.string.group_setting_operation_success)); 
                }else if("false".equals(jsonObj.optString("state")))
                {
                    // Passes the shield value that was sent, e.g.
                    // startGroupsPushShieldNewMessageTask(true) sent false, so a "false" reply
                    // calls updateReceiveNewMessage(false), then shows the failure toast.
                    updateReceiveNewMessage(shield);
                    showWarnToast(getString(R.string.group_setting_operation_fail));
                }
            }
        }

        /**
         * Stops the request in flight, if any. It does nothing before the first doQuery.
         */
        public void cancel()
        {
            if (mTask != null)
            {
                mTask.cancel();
            }
        }
       
        @Override
        public void onCancelled()
        {
            super.onCancelled();
        }

        /**
         * Logs the error and shows it as a warning toast. The hook is not called, so the switch
         * keeps whatever state it had.
         */
        @Override
        public void onError(int type, String message)
        {
            super.onError(type, message);
            LogManager.getInstance().e(BaseGroupHomePageActivity.this.TAG, message);
            showWarnToast(message);
        }
    }

}
