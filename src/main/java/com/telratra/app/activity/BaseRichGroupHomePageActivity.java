/*
 * Base screen for a group home page: it reads group and talk-group details from the launching
 * intent, inflates a shared layout, and binds its views into protected fields for subclasses to
 * fill. It also provides helpers for member lists, a loading dialog and the new-message switch. A
 * switch change is sent to the server by an inner request callback, which builds a GET URL from
 * mTalkGroupId and cancels any earlier request. The callback maps the response's state field back
 * through updateReceiveNewMessage and a toast. The URL uses mTalkGroupId, which stays -1 until
 * handlerParam sets it, and setMemberCount and switchNewMessageSwitch touch views that are null
 * until initView runs.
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
 * Subclasses reach the ids and views through the protected fields. updateReceiveNewMessage is an
 * empty hook here, so a server reply changes nothing on screen unless a subclass overrides it.
 */
public class BaseRichGroupHomePageActivity extends BaseActivity {

    /**
     * 群组ID
     */
    protected int mGroupId = -1;
    /**
     * 群组名称
     */
    protected String mGroupName = "";
    /**
     * 群组创建者ID
     */
    protected int mGroupOwnerId = -1;
    /**
     * 群聊ID
     */
    protected int mTalkGroupId = -1;
    /**
     * 群聊名称
     */
    protected String mTalkGroupName = "";
    /**
     * 群聊创建者ID
     */
    protected int mTalkGroupOwnerId = -1;
    /**
     * 是否是群成员
     */
    protected boolean mIsGroupMember = false;
    /**
     * 是否需要保存数据
     */
    protected boolean mIsStoreData = false;
    /**
     * 是否从扫描二维码进入
     */
    protected boolean mFromQrCode = false;
    /**
     * Every view field stays null until initView binds it from the layout.
     */
    protected CustomTitleBar mTitleBar;
    protected ImageView mAvatar;
    protected TextView mName;
    protected TextView        mEgpaValue;
    protected TextView        mEgpaOutOfRangeTip;
    protected TextView        mSettingName;
    protected TextView mBrief;
    protected TextView        mCreatorTip;
    protected TextView        mMemberTitle;
    protected LinearLayout    mThinAppBodyLayout;
    protected ScrollView mMiddleLayoutScrollView;
    protected ImageView       mCreatorAvatar;
    protected TextView mCreatorName;
    protected GridView mMemberGridView;
    protected Button  mEnterButton;
    protected NewSwitch       mNewMessageSwitch;
    protected ImageView       mQrCode;
    protected TextView mQrCodeName;
    protected Button  mQuitButton;
    protected LinearLayout    mHeaderLayout;
    protected RelativeLayout  mHeaderEGPALayout;
    protected LinearLayout    mSettingNameLayout;
    protected LinearLayout    mThinAppLayout;
    protected LinearLayout    mCreatorLayout;
    protected LinearLayout    mCreatorInforLayout;
    protected LinearLayout    mMemberLayout;
    protected RelativeLayout  mBottomLayout;
    protected LinearLayout    mMemberTitleLayout;
    protected LinearLayout    mMoreMemberTipLayout;
    protected LinearLayout    mNewMessageLayout;
    protected LinearLayout    mQrcodeLayout;
    protected RelativeLayout  mQuitChatLayout;
    /**
     * Created on the first showDialog call and reused after that; hideDialog expects showDialog to
     * have run first, because this field is only assigned there.
     */
    private Dialog mDialog;
    /**
     * Created on the first startGroupsPushShieldNewMessageTask call and reused for later toggles,
     * so only one request object exists per screen.
     */
    protected GroupsPushShieldNewMessageTask mGroupsPushShieldNewMessageTask;

    @Override

    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Runs after the base class has handled the intent, so these fields override nothing the
        // base sets.
        handlerParam(intent);
    }

    private void handlerParam(Intent intent) {
        // With no intent, every field keeps its default of -1, "" or false.
        if (intent == null) {
            return;
        }
        // Missing int extras fall back to -1, the same sentinel as the field defaults.
        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id", -1);
        // getStringExtra returns null when the key is absent, so the name fields can become null
        // rather than keeping "".
        mGroupName = intent.getStringExtra("intent_extra_group_home_page_group_name");
        mGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);
        mTalkGroupId = intent.getIntExtra("intent_extra_group_home_page_talk_group_id", -1);
        mTalkGroupName = intent.getStringExtra("intent_extra_group_home_page_talk_group_name");
        mTalkGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_talk_group_owner_id", -1);
        mFromQrCode = intent.getBooleanExtra("intent_extra_group_home_page_talk_group_frome_qr_code",false);

    }


    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or every lookup would return
        // null.
        setContentView(R.layout.activity_base_rich_group_home_page);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        mAvatar = (ImageView) findViewById(R.id.group_home_page_header_avatar);
        mName = (TextView) findViewById(R.id.group_home_page_header_name);

        mEgpaValue = (TextView) findViewById(R.id.group_home_page_header_egpa_value);
        mEgpaOutOfRangeTip = (TextView) findViewById(R.id.group_home_page_header_egpa_out_of_range_tip);
        mSettingName = (TextView) findViewById(R.id.group_home_page_setting_name);
        mBrief = (TextView) findViewById(R.id.group_home_page_header_brief);
        mCreatorTip = (TextView) findViewById(R.id.group_home_page_creator_title);
        mMemberTitle = (TextView) findViewById(R.id.group_home_page_member_title);
        mThinAppBodyLayout = (LinearLayout) findViewById(R.id.group_home_page_thin_app_body_layout);
        mCreatorAvatar = (ImageView) findViewById(R.id.group_home_page_creator_image);
        mCreatorName = (TextView) findViewById(R.id.group_home_page_creator_name);
        mMemberGridView = (GridView) findViewById(R.id.group_home_page_member_gridView);
        mEnterButton = (Button) findViewById(R.id.group_home_page_enter_chatting_btn);

        mNewMessageSwitch = (NewSwitch) findViewById(R.id.group_home_page_setting_new_message_switch);
        mQrCode = (ImageView) findViewById(R.id.group_home_page_setting_qrcode);
        mQrCodeName = (TextView) findViewById(R.id.group_home_page_setting_qrcode_name);
        mQuitButton = (Button) findViewById(R.id.group_home_page_setting_quit_chatting_btn);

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
        mNewMessageLayout = (LinearLayout) findViewById(R.id.group_home_page_setting_new_message_layout);
        mQrcodeLayout = (LinearLayout) findViewById(R.id.group_home_page_setting_qrcode_layout);
        mQuitChatLayout = (RelativeLayout) findViewById(R.id.group_home_page_setting_quit_chatting_layout);
    }

    /**
     * Joins user ids with commas and no trailing separator. For example, users 5, 9 and 12 give
     * "5,9,12". A null or empty list gives "".
     */
    protected String changeMemberListToIdsString(List<Contact> contactList) {
        String ids = "";
        if (contactList != null && contactList.size() > 0) {
            ids += contactList.get(0).getUserId();
            for (int i = 1; i < contactList.size(); i++) {
                ids += ",";
                ids += contactList.get(i).getUserId();
            }
        }
        return ids;
    }

    /**
     * 同步列表数据。
     * @param contactList
     * @param <T>
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> contactList) {
        if (contactList == null) {
            return;
        }

        for (T contact : contactList) {
            // Makes one database read per contact and copies the locally stored remarks onto the
            // passed object, so the caller's list is changed in place. Contacts with no local
            // record keep their remarks.
            Contact contactNative = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
            if (contactNative != null) {
                contact.setRemarks(contactNative.getRemarks());
            }
        }
    }

    /**
     * 同步单条数据。
     * @param contact
     */
    protected void modifyDataOfContact(Contact contact) {
        // Does the same remark sync as modifyDataOfContacts, for one contact; null is ignored.
        if (contact == null) {
            return;
        }

        Contact contactNative = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
        if (contactNative != null) {
            contact.setRemarks(contactNative.getRemarks());
        }
    }

    /**
     * 设置成员显示
     * @param memberCount
     */
    protected void setMemberCount(int memberCount) {
        // The member label gets the count in brackets. For example, a count of 8 produces the
        // label text followed by "(8)".
        mMemberTitle.setText(getString(R.string.group_home_page_member)+"("+memberCount+")");
    }



    protected void showDialog() {
        if (mDialog == null) {
            // The dialog is built once; setCanceledOnTouchOutside(false) keeps a touch outside it
            // from dismissing the progress view.
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    protected void hideDialog() {
        mDialog.dismiss();
    }

    /**
     * 转换NewSwirch状态
     */
    protected void switchNewMessageSwitch(boolean isChecked) {
        // Only changes the switch's checked state; no request is sent from here.
        mNewMessageSwitch.setChecked(isChecked);
    }

    /**
     * 群聊推送屏蔽新消息
     */
    public void startGroupsPushShieldNewMessageTask(boolean isChecked) {
        // 开始任务
        if (mGroupsPushShieldNewMessageTask == null) {
            mGroupsPushShieldNewMessageTask = new GroupsPushShieldNewMessageTask();
        }
        // The shield flag is the inverse of the switch. Checked (receive messages) gives shield
        // false, so the URL carries "0"; unchecked gives "1".
        mGroupsPushShieldNewMessageTask.setShield(!isChecked);
        mGroupsPushShieldNewMessageTask.doQuery();
    }

    public void updateReceiveNewMessage(boolean isChecked){

    }

    protected class GroupsPushShieldNewMessageTask extends BaseRequestCallBack {

        /**
         * Holds the latest request so that a new query or cancel() can stop it.
         */
        protected HttpGetTask mTask;

        /**
         * Set before doQuery. It is read both when building the URL and in the failure branch of
         * onResult.
         */
        private boolean shield;

        public void setShield(boolean shield) {
            this.shield = shield;
        }

        @Override
        public void doQuery() {
            // Cancels any in-flight request first, so an older toggle's request does not keep
            // running alongside the new one.
            if (mTask != null) {
                mTask.cancel();
            }
            // The talk-group id comes from the outer activity's current field value, read when the
            // query starts.
            String url = APIActions.ApiApp_PushShieldForGroup(String.valueOf(mTalkGroupId), "2", shield ? "1" : "0");
            LogManager.getInstance().e("", "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().e("", "GroupsPushShieldTask jsonObj = " + jsonObj.toString());
            // State 1 reports messages as blocked, via updateReceiveNewMessage(false), and state 2
            // as received; both show the success toast. The string "false" fails optInt, which
            // yields 0, so it reaches the last branch. That branch passes shield back and shows
            // the failure toast. For example, after checking the switch, shield is false, so a
            // failure calls updateReceiveNewMessage(false). Any other state value, or a reply with
            // no state, does nothing.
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
         * Lets the activity stop the current request from outside, for example when leaving the
         * screen; it does nothing if no request has started.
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
        public void onError(int i, String s) {
            // The error text from the request layer is logged and also shown to the user unchanged
            // as a warning toast.
            super.onError(i, s);
            LogManager.getInstance().e(TAG, s);
            showWarnToast(s);
        }
    }
}
