/*
 * Shows the settings screen for another user's page and sends the changes made there to the
 * server. initIntentParam resolves the target member from the launching intent or from the local
 * contact table. initView binds the rows, and setViewStatus shows rows by the member's kind (11,
 * 12 or 13) and by whether they are a friend. Each action goes through an inner callback, created
 * on first use, that builds an API URL from m_friendId or the member, runs one HTTP task and, on
 * success, copies the change into ChatDatabaseManager. Unfriending and blacklisting end the screen
 * with RESULT_OK, while both back paths end it with result code 8213.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class UserHomePageSettingActivity extends BaseActivity implements
        View.OnClickListener
{

    private CustomTitleBar m_vTitleBar;

    /**
     * Target user, taken from the intent extra or, failing that, built from the stored contact for
     * m_friendId. setViewStatus and all five request callbacks read it, so it must be resolved
     * before either runs.
     */
    private Member member;

    /** 设置新消息推送 */
    private RelativeLayout m_newMessageLayout;

    private NewSwitch m_newMsgSwitch;

    /** 设置好友展示给联系人列表 */
    private RelativeLayout m_ShowContactFriendLayout;

    private NewSwitch m_ShowContactFriendSwitch;

    /** 拉黑 */
    private RelativeLayout m_pullBlackItemLayout;

    /** 解除好友关系 */
    private RelativeLayout m_unfriendItemLayout;

    /** 举报 */
    private RelativeLayout m_reportLayout;

    /** 好友重命名 */
    private RelativeLayout m_renameLayout;

    /**
     * Shows the member's remark at start-up and is rewritten only after RemarkNameTask succeeds.
     */
    private TextView m_renameTv;

    /** 当前用户类型 */
    private int m_CurrentType;

    /** 接收消息类型 true:接收 false：不接收 */
    private Boolean m_isReceiveMessage;

    /** 备注名 */
    public final static int CODE_REMARKNAME = 1;

    public final static int TYPE_NEW_MESSAGE_SWITCH = 3;

    public final static int REQUEST_CODE_USER_REPORT = 2;

    /**
     * The start methods create each request callback on first use and then reuse it, so a callback
     * keeps its last HTTP task and can cancel it on the next call.
     */
    private UnFriendTask m_UnFriendTask;

    private RemarkNameTask m_RemarkNameTask;

    private PullBlackTask m_PullBlackTask;

    private ShowFriendToContactListTask m_ShowFriendToContactListTask;
    
    private SetNewMessageSwitchTask m_SetNewMessageSwitchTask;

    /**
     * Id of the target user from the intent, 0 when the extra is absent. The screen finishes
     * unless it is positive. It is the id used in the rename, unfriend, blacklist and visibility
     * URLs and in the local table updates.
     */
    private int m_friendId;

    @Override
    public void initIntentParam(Intent intent)
    {

        if (intent == null)
        {
            finish();
        }

        m_friendId = intent.getIntExtra("intent_extra_user_id", 0);

        member = (Member) intent.getSerializableExtra("intent_extra_user");

        // Falls back to the stored contact when the caller passed only the id; if no contact is
        // stored either, member stays null and the check below finishes the screen.
        if (member == null)
        {
            Contact contact = ChatDatabaseManager.getInstance(this)
                    .readOneContact(m_friendId);
            if (contact != null)
            {
                member = contact.toMember();
            }
        }

        if (m_friendId > 0 && member != null)
        {
            m_CurrentType = member.getUserkind();
            member.getTitle();
            // Kept so that newMessageSwitch can set the push switch's initial state without
            // reading member again.
            m_isReceiveMessage = member.isReceiveNewMessage();

        }
        else
        {
            finish();
        }

        // The base initialization runs last, after the member fields are set, on every path
        // through this method.
        super.initIntentParam(intent);
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_userhomepagesetting);

        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);

        m_newMessageLayout = (RelativeLayout) findViewById(R.id.new_message_layout);
        m_newMsgSwitch = (NewSwitch) findViewById(R.id.new_messge_switch);

        m_ShowContactFriendLayout = (RelativeLayout) findViewById(R.id.show_contact_friend_layout);
        m_ShowContactFriendSwitch = (NewSwitch) findViewById(R.id.show_contact_friend_switch);

        m_pullBlackItemLayout = (RelativeLayout) findViewById(R.id.pull_the_black_layout);
        m_unfriendItemLayout = (RelativeLayout) findViewById(R.id.unfriend_layout);
        m_reportLayout = (RelativeLayout) findViewById(R.id.report_layout);
        m_renameLayout = (RelativeLayout) findViewById(R.id.rename_layout);
        m_renameTv = (TextView) findViewById(R.id.rename_tv);
    }

    @Override
    public void setViewStatus()
    {
        // The title-bar back button and onBackPressed both return result 8213, which callers can
        // tell apart from the RESULT_OK set by the unfriend and blacklist callbacks.
        m_vTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener()
        {

            @Override
            public void onBtnBackPressed()
            {
                setResult(8213);
                finish();
            }
        });
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        m_vTitleBar.setCenterTitleColor();

        // Any exception while reading the remark is swallowed, so the label keeps whatever text
        // the layout gave it.
        try
        {
            m_renameTv.setText(member.getRemarks());
        }
        catch (Exception e)
        {
        }

        // Each known kind sets its own title and row visibility. Any other kind leaves the title
        // unset and gets only the shared handling below.
        switch (m_CurrentType)
        {
        case 11:
            m_vTitleBar.setCenterTitle(getString(R.string.public_group_home_page_setting_title));
            publicHomeView();

            break;
        case 12:
            m_vTitleBar.setCenterTitle(getString(R.string.institution_group_home_page_setting_title));
            institutionHomeView();

            break;
        case 13:
            m_vTitleBar.setCenterTitle(getString(R.string.person_home_page_setting_title));
            personHomeView();
            break;
        default:
            break;

        }

        // Listeners are attached for every kind, including rows that stay hidden.
        m_pullBlackItemLayout.setOnClickListener(this);
        m_unfriendItemLayout.setOnClickListener(this);
        m_reportLayout.setOnClickListener(this);
        m_renameLayout.setOnClickListener(this);

        // Runs after the per-kind methods, so its decision for the contact-list row replaces
        // theirs. The row is shown only when getFrom() is 2 and the current user is public or an
        // organization. Example: a kind 12 province-office member hidden by institutionHomeView is
        // shown again here when both conditions hold.
        if (member != null)
        {
            if (member.getFrom() == 2 && (User.getCurrentUser().isPublic()||User.getCurrentUser().isOrganization())){
                m_ShowContactFriendLayout.setVisibility(View.VISIBLE);
                if (member.isSettingVisible())
                {
                    m_ShowContactFriendSwitch.setChecked(true);
                }
                else
                {
                    m_ShowContactFriendSwitch.setChecked(false);
                }
            }else{
                m_ShowContactFriendLayout.setVisibility(View.GONE);
            }
        }

        // Change listeners are attached only after both switches got their initial state above, so
        // setting that state sends no request.
        m_newMsgSwitch.setOnCheckedChangeListener(new SwitchCheckChangeLinstener());
        m_ShowContactFriendSwitch.setOnCheckedChangeListener(new SwitchShowFriendsCheckChangeLinstener());

        super.setViewStatus();
    }

    /**
     * For kind 13, friends get the blacklist, unfriend, rename and push rows. The report row is
     * shown for friends and non-friends alike.
     */
    private void personHomeView()
    {
        if (Contact.isFriend(getActivity(), member.getUserId()))
        {
            m_pullBlackItemLayout.setVisibility(View.VISIBLE);
            m_unfriendItemLayout.setVisibility(View.VISIBLE);
            m_renameLayout.setVisibility(View.VISIBLE);
            newMessageSwitch();
        }
        m_reportLayout.setVisibility(View.VISIBLE);

    }

    /**
     * For kind 11, friends get the same rows as in personHomeView. The contact-list row is also
     * shown here when getFrom() is 2 and the current user is public, but setViewStatus decides
     * that row again afterwards.
     */
    private void publicHomeView()
    {
        if (Contact.isFriend(getActivity(), member.getUserId()))
        {
        	if (member.getFrom() == 2 && User.getCurrentUser().isPublic()){
        		m_ShowContactFriendLayout.setVisibility(View.VISIBLE);
        	}
            m_pullBlackItemLayout.setVisibility(View.VISIBLE);
            m_unfriendItemLayout.setVisibility(View.VISIBLE);
            m_renameLayout.setVisibility(View.VISIBLE);
            newMessageSwitch();
        }
        m_reportLayout.setVisibility(View.VISIBLE);

    }

    /**
     * For kind 12, friends get only the unfriend and push rows. The province-office check runs
     * afterwards, so it hides the push row even for a friend, together with the rename,
     * contact-list, report and blacklist rows.
     */
    private void institutionHomeView()
    {
        if (Contact.isFriend(getActivity(), member.getUserId()))
        {
            m_unfriendItemLayout.setVisibility(View.VISIBLE);
            newMessageSwitch();
        }
        
        if (member.isProvinceOfficeOrganization())
        {
            m_renameLayout.setVisibility(View.GONE);
            m_ShowContactFriendLayout.setVisibility(View.GONE);

            m_newMessageLayout.setVisibility(View.GONE);

            m_reportLayout.setVisibility(View.GONE);
            m_pullBlackItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the push row and sets its switch from m_isReceiveMessage. It is called before the
     * listener is attached, so no request follows.
     */
    private void newMessageSwitch(){
        m_newMessageLayout.setVisibility(View.VISIBLE);
        m_newMsgSwitch.setChecked(m_isReceiveMessage);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Opens the text editor prefilled with the current remark, or with the nickname when the
        // remark is null or empty. The edited text comes back in onActivityResult under
        // CODE_REMARKNAME.
        case R.id.rename_layout:
            Intent intent = new Intent();
            intent.putExtra("intent_extra_key_title", getResources().getString(R.string.common_rename));
            if (member.getRemarks() != null && !"".equals(member.getRemarks()))
            {
                intent.putExtra("intent_extra_key_content", member.getRemarks());
            }
            else
            {
                intent.putExtra("intent_extra_key_content", member.getNickName());
            }
            intent.putExtra("intent_extra_key_content_size", "0,8");
            intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
            startActivityForResult(intent, CODE_REMARKNAME);
            break;
        case R.id.unfriend_layout:
            final CreateDialog unfriendDialog = new CreateDialog(this);

            // Kinds 11 and 12 use the common OK label and a message that also mentions leaving
            // groups, and kind 13 uses the unfriend label. Any other kind gets neither text set.
            switch (m_CurrentType)
            {
            case 12:
            case 11:
                unfriendDialog.setPositiveText(getResources().getString(R.string.common_ok));
                unfriendDialog.setMessage("真的要解除好友关系，并退出对方管理的所有群吗？>_<");
                break;

            case 13:
                unfriendDialog.setMessage("真的要解除好友关系吗？>_<");
                unfriendDialog.setPositiveText(getResources().getString(R.string.unfriend_btn_ok));
                break;
            }
            // The request starts only from the positive button, and both buttons dismiss the
            // dialog.
            unfriendDialog.setPositiveButton(new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    startUnFriendTask();
                    unfriendDialog.destoryDialog();
                }
            });
            unfriendDialog.setNegativeButton(getResources().getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            unfriendDialog.destoryDialog();
                        }
                    });
            unfriendDialog.initDialog();
            unfriendDialog.showDialog();

            break;

        case R.id.pull_the_black_layout:
            final CreateDialog pullBlackDialog = new CreateDialog(this);
            // The message depends on member.isPublic(), not on m_CurrentType. As with unfriending,
            // the request starts only after confirmation.
            if (member.isPublic())
            {
                pullBlackDialog.setMessage("真的要拉黑对方，并退出对方管理的所有群吗？>_<");
            }
            else
            {
                pullBlackDialog.setMessage("真的要拉黑对方吗？>_<");
            }
            pullBlackDialog.setPositiveText(getResources().getString(R.string.pull_black_btn_ok));
            pullBlackDialog.setPositiveButton(new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    startPullBlackTask();
                    pullBlackDialog.destoryDialog();
                }
            });
            pullBlackDialog.setNegativeButton(getResources().getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            pullBlackDialog.destoryDialog();
                        }
                    });
            pullBlackDialog.initDialog();
            pullBlackDialog.showDialog();

            break;
        // Opens the category screen with the member object and a flag marking it as a user report.
        // No result is awaited.
        case R.id.report_layout:
            Intent report = new Intent(getActivity(), ReportCategoryActivity.class);
            report.putExtra("intent_extra_member_obj", member);
            report.putExtra("intent_extra_is_report_user", true);
            startActivity(report);
            break;
        }
    }

    /**
     * Returns the same result code as the title-bar back button.
     */
    @Override
    public void onBackPressed()
    {
        setResult(8213);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and only for the remark request code.
        if (resultCode == Activity.RESULT_OK)
        {
            String content = data.getStringExtra("intent_extra_key_content");

            switch (requestCode)
            {
            case CODE_REMARKNAME:
                
                // The member's remark changes locally before the server answers. RemarkNameTask
                // then sends it and updates the label and tables only on success.
                member.setRemarks(content);
                startRemarkName();
                
                break;
            }
        }

    }

    /**
     * Each start method creates its callback once and reuses it. doQuery cancels a request still
     * running from an earlier call, so only the latest one stays in flight.
     */
    private void startRemarkName()
    {
        if (m_RemarkNameTask == null)
        {
            m_RemarkNameTask = new RemarkNameTask();
        }

        m_RemarkNameTask.doQuery();
    }

    private void startUnFriendTask()
    {
        if (m_UnFriendTask == null)
        {
            m_UnFriendTask = new UnFriendTask();
        }

        m_UnFriendTask.doQuery();
    }

    private void startPullBlackTask()
    {
        if (m_PullBlackTask == null)
        {
            m_PullBlackTask = new PullBlackTask();
        }

        m_PullBlackTask.doQuery();
    }

    /**
     * The type is stored on the shared callback before the query, so a quick second toggle
     * overwrites it for both the URL and the result handling of the next request.
     */
    private void startShowFriendToContactListTask(int type)
    {
        if (m_ShowFriendToContactListTask == null)
        {
            m_ShowFriendToContactListTask = new ShowFriendToContactListTask();
        }
        m_ShowFriendToContactListTask.setType(type);

        m_ShowFriendToContactListTask.doQuery();
    }
    
    /**
     * isCheck is stored on the callback before the query, and it is the value that onResult later
     * writes to the local tables.
     */
    private void startSetNewMessageSwitchTask(boolean check)
    {
        if (m_SetNewMessageSwitchTask == null)
        {
            m_SetNewMessageSwitchTask = new SetNewMessageSwitchTask();
        }

        m_SetNewMessageSwitchTask.setCheck(check);
        
        m_SetNewMessageSwitchTask.doQuery();
    }

    /**
     * Sends the contact-list visibility for m_friendId with a PUT: type 1 shows the friend and
     * type 2 hides them. The switch is disabled while a request runs and re-enabled in onResult or
     * onError.
     */
    private class ShowFriendToContactListTask extends BaseRequestCallBack
    {

        protected HttpPutTask mTask;

        private int type = 0;

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        @Override
        public void doQuery()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }

            m_ShowContactFriendSwitch.setEnabled(false);

            String url = APIActions.ApiApp_ShowFriendToContactList("" + m_friendId, "" + type);

            LogManager.getInstance().d("xwz", "url = " + url);

            mTask = new HttpPutTask(getActivity(), url, this);

            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            LogManager.getInstance().d("xwz", "response = " + resp.toString());
            return super.onSuggestMsg(resp);
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());

            m_ShowContactFriendSwitch.setEnabled(true);
            
            // Type 1 first writes the whole member as a contact, then sets its visible flag, while
            // type 2 only clears the flag. Inside each branch the type is fixed, so
            // setSettingVisible gets true for 1 and false for 2. Any other type only re-enables
            // the switch.
            if (type == 1)
            {
                if (member != null)
                {
                    member.setSettingVisible(type == 1 ? true : false);
                    ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).writeOneContact(member);
                    ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).updateOneContactBySettingVisible(
                            member.getUserId(), true);
                }
                showToast("好友已显示在联系人列表中");
            }
            else if (type == 2)
            {
                if (member != null)
                {
                    member.setSettingVisible(type == 1 ? true : false);
                    ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).updateOneContactBySettingVisible(
                            member.getUserId(), false);
                }
                showToast("好友已从联系人列表中隐藏");
            }

        }

        @Override
        public void onError(int errCode, String msg)
        {
            m_ShowContactFriendSwitch.setEnabled(true);
            LogManager.getInstance().d("xwz", "errCode = " + errCode);
            LogManager.getInstance().d("xwz", "msg = " + msg);
            super.onError(errCode, msg);
        }
    }
    
    /**
     * Sends the push setting for the member's user id with a GET. The URL's last argument is "1"
     * when isCheck is true and "0" otherwise.
     */
    private class SetNewMessageSwitchTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;
        
        private boolean isCheck;
        
        public void setCheck(boolean isCheck)
        {
            this.isCheck = isCheck;
        }

        @Override
        public void doQuery()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
            
            String url = APIActions.ApiApp_PushShieldForUser(String.valueOf(member.getUserId()), "1", isCheck?"1":"0");

            LogManager.getInstance().d("xwz", "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);

            mTask.execute();
            super.doQuery();
        }
        
        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            LogManager.getInstance().d("xwz", "response = " + resp);
            return super.onSuggestMsg(resp);
        }
        
        /**
         * state:1 为 true，state:2 为 false，其余为 true
         */
        @Override
        public void onResult(JSONObject jsonObj)
        {

            LogManager.getInstance().e("xwz", "jsonObj = " + jsonObj.toString());
           
            // The local tables change only when the response has a "state" key. Both the contact
            // and member tables then receive the isCheck value that was requested.
            if (jsonObj.has("state"))
            {
                boolean check = jsonObj.optInt("state")==1?true:(jsonObj.optInt("state")==2?false:true);
                LogManager.getInstance().d("xwz", "check = " + check);
                ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).updateOneContactByReceiveNewMessage(m_friendId,
                        isCheck);
                
                ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).updateOneMemberByReceiveNewMessage(m_friendId,
                        isCheck);
            }
            
            // The base handler runs after the local updates.
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().e("xwz", "errCode = " + errCode);
            LogManager.getInstance().e("xwz", "msg = " + msg);
            super.onError(errCode, msg);
        }
    }

    /**
     * Sends member.getRemarks() for m_friendId with a PUT. onActivityResult sets that remark
     * before doQuery is called.
     */
    private class RemarkNameTask extends BaseRequestCallBack
    {

        protected HttpPutTask mTask;

        @Override
        public void doQuery()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_UserFriendsEdit("" + m_friendId, member.getRemarks());

            LogManager.getInstance().d("xwz", "url = " + url);

            mTask = new HttpPutTask(getActivity(), url, this);

            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {

            return super.onSuggestMsg(resp);
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            // On success the label and both the contact and member tables take the new remark.
            m_renameTv.setText(member.getRemarks());

            ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).updateOneContactByRemarks(m_friendId,
                    member.getRemarks());

            ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).updateOneMemberByRemarks(m_friendId,
                    member.getRemarks());

            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().d("xwz", "errCode = " + errCode);

            LogManager.getInstance().d("xwz", "msg = " + msg);
            // On error a warning toast shows the server message. The label keeps its old text
            // while member keeps the new remark.
            showWarnToast(msg);
            super.onError(errCode, msg);
        }
    }

    /**
     * Deletes the friendship with m_friendId through a DELETE request.
     */
    private class UnFriendTask extends BaseRequestCallBack
    {

        protected HttpDeleteTask mTask;

        @Override
        public void doQuery()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_UserFriendsDelete("" + m_friendId);

            mTask = new HttpDeleteTask(getActivity(), url, this);

            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {

            return super.onSuggestMsg(resp);
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj.toString());

            // 解除好友成功
            ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).removeAllChatMessageBetweenUser(
                    User.getCurrentUser().getUserId(), member.getUserId());

            // Chat history between the current user and the member is removed before the contact
            // row. The screen then finishes with RESULT_OK.
            ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).removeContactRow(m_friendId);

            showToast("已解除好友");
            setResult(Activity.RESULT_OK);

            finish();

            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            showWarnToast(msg);
            super.onError(errCode, msg);
        }
    }

    /**
     * Adds m_friendId to the blacklist with a POST. On success it does the same local cleanup as
     * UnFriendTask and finishes with RESULT_OK.
     */
    private class PullBlackTask extends BaseRequestCallBack
    {

        protected HttpPostTask mTask;

        @Override
        public void doQuery()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_BlackListAdd("" + m_friendId);

            LogManager.getInstance().d("", "url = " + url);

            mTask = new HttpPostTask(getActivity(), url, this);

            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            LogManager.getInstance().d("", "response = " + resp);
            return super.onSuggestMsg(resp);
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj.toString());

            // 删除聊天记录、删除通讯录好友
            ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).removeAllChatMessageBetweenUser(
                    User.getCurrentUser().getUserId(), member.getUserId());
            ChatDatabaseManager.getInstance(UserHomePageSettingActivity.this).removeContactRow(m_friendId);
            showToast("已加黑名单");
            setResult(RESULT_OK);
            finish();
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg)
        {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);

            showWarnToast(msg);
            super.onError(errCode, msg);
        }
    }

    /**
     * Each user toggle of the push switch sends a request carrying the new state.
     */
    private class SwitchCheckChangeLinstener implements NewSwitch.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(View onSwitch, boolean check)
        {
            startSetNewMessageSwitchTask(check);
            
        }
    }

    private class SwitchShowFriendsCheckChangeLinstener implements NewSwitch.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(View onSwitch, boolean check)
        {

            int type = 0;

            // Checked maps to type 1 and unchecked to type 2, matching the show and hide branches
            // in ShowFriendToContactListTask.onResult.
            if (check)
            {
                type = 1;
            }
            else
            {
                type = 2;
            }

            startShowFriendToContactListTask(type);

        }
    }
}
