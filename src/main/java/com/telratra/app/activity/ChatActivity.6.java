package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.adapter.PopListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.Menu;
import com.telratra.app.entity.User;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.view.RecentlyPhotoPopupWindow;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.yiban.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback,
        SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {

    // region variable
    private int            mOtherUserId;
    private int            mTalkGroupId;
    /**
     * 0 means no user kind is fixed yet; the first incoming message sets it.
     */
    private int            mMessageType       = 0;

    private boolean      showFaceButtonNotKeyboard = true;
    private ChatType     mCurrentType       = ChatType.DEFAULT; // 标识当前聊天的类型

    private RecentlyPhotoPopupWindow popupWindow;


    private List<ChatMessage> mData;
    private ChatListAdapter mAdapter;

    private Handler mHandler = new Handler(this);
    private boolean mIsShow;

    private String mTitleReal;

    private CustomTitleBar mTitleBar;
    private List<String>   mListArray;
    private ListType       mListType;
    private PopupWindow    mListPop;
    private PopListAdapter mPopListAdapter;
    private Object         mObject;
    private List<Menu>     mMenuList;
    // endregion

    // region views
    private CustomListView m_lvChat;

    private EmojiEditText  m_etMessage;
    private Button         m_btnFunction;
    private Button         m_btnFace;
    private Button         m_btnSend;
    private Button         m_btnAudio;
    private Button         m_btnSwith;

    private ImageView      new_messageTv;

    private View           m_vBottomItem;

    // endregion

    Handler                 mUpdateUIHandler;
    final Runnable          mRunnable;
    private boolean         isHiddenPanal;



    private boolean isCanSendText(String msg) {
        // Input is accepted only while the count from StringUtil.returnCharNum_2 stays below 1200;
        // a count of 1200 or more is refused.
        return StringUtil.returnCharNum_2(msg) < 1200;
    }

    private void saveAudioLocation() {

        PrePermissionDialog.showStorageDialogFromChat(new PermissionUtil.PermissionResult() {
            @Override
            public void onGrant(String result) {
                hideFacePager();
                hideFunctionPanel();

                // The switch toggles between text and voice input. In voice mode the button shows
                // the keyboard icon, and the soft input is hidden.
                if (m_etMessage.getVisibility() == View.VISIBLE) {
                    // 如果输入框显示的话
                    m_etMessage.setVisibility(View.GONE);
                    m_btnAudio.setVisibility(View.VISIBLE);
                    m_btnSwith.setBackgroundResource(R.drawable.icon_keyboard);
                    Util.hideSoftInput(getActivity(), getActivity(), 0);
                } else {
                    m_etMessage.setVisibility(View.VISIBLE);
                    m_etMessage.setFocusable(true);
                    m_etMessage.setFocusableInTouchMode(true);
                    m_etMessage.requestFocus();
                    m_btnAudio.setVisibility(View.GONE);
                    m_btnSwith.setBackgroundResource(R.drawable.icon_audio);
                    Util.popSoftInput(getActivity(), 50);
                }

            }

            @Override
            public void onDeny(String result) {
                showWarnToast(result);
            }
        });
    }


    /**
     * With a null item the position indexes mMenuList instead; position must be valid for
     * whichever list is used.
     */
    private void pageToLightApp(List<Menu> item, int position) {
        Intent intent = new Intent();
        ThinApp object = new ThinApp();
        if (item != null) {
            intent.putExtra("intent_extra_lightapp_obj", item.get(position).getContent());
            object.setLinkUrl(UrlUtils.changeToken(getActivity(), item.get(position).getContent()));
            object.setAppName(item.get(position).getTitle());
        } else {
            intent.putExtra("intent_extra_lightapp_obj", mMenuList.get(position).getContent());
            object.setLinkUrl(UrlUtils.changeToken(getActivity(), mMenuList.get(position).getContent()));
            object.setAppName(mMenuList.get(position).getTitle());
        }
        // The same key is written again here, so the target receives the ThinApp object and not
        // the content string put above.
        intent.putExtra("intent_extra_lightapp_obj", object);

        GotoHelper.gotoActivity(getActivity(), intent);
    }

    /**
     * Passing null makes the lookup use mMenuList.
     */
    private void pageToLightApp(int position) {
        pageToLightApp(null, position);
    }

    private void showCurrentFocusView(int focusId) {
        switch (focusId) {
            case R.id.page_chat_message_et:
                LogManager.getInstance().e(TAG, "Focus: message_et");
                break;
            case R.id.page_chat_message_face_btn:
                LogManager.getInstance().e(TAG, "Focus: face_btn");
                break;
            case R.id.page_chat_message_function_btn:
                LogManager.getInstance().e(TAG, "Focus: function_btn");
                break;
            case R.id.page_chat_message_send_btn:
                LogManager.getInstance().e(TAG, "Focus: send_btn");
                break;

            default:
                break;
        }
        if(Util.isSoftInputActive(getActivity())){
            LogManager.getInstance().e(TAG,"isSoftInputActive:getActivity");
        }
        if(Util.isSoftInputActive(getActivity(),m_etMessage)){
            LogManager.getInstance().e(TAG,"isSoftInputActive:m_etMessage");
        }
    }

    private void requestFocus() {

        m_etMessage.setFocusable(true);
        m_etMessage.setFocusableInTouchMode(true);
        m_etMessage.requestFocus();
    }

    /**
     * Type 1 shows the keyboard, 2 the function panel, 3 the face pager, and anything else hides
     * all three. Type 3 leaves showFaceButtonNotKeyboard and the face icon untouched. The panel
     * changes are delayed handler messages, so they run in order of delay, not call order. In case
     * 2 the face pager hides at 50 ms, before the function panel shows at 200 ms.
     */
    private void showBottomPanel(int type) {
        LogManager.getInstance().e(TAG,"panelId:"+type);
        switch (type) {
        case 1:
            requestFocus();
            Util.popSoftInput(getActivity(), 50);
            hideFacePager();
            hideFunctionPanel();
            showFaceButtonNotKeyboard = true;
            m_btnFace.setBackgroundResource(R.drawable.face);
            break;
        case 2:
            showFaceButtonNotKeyboard = true;
            m_btnFace.setBackgroundResource(R.drawable.face);
            showFunctionPanel();
            hideFacePager();
            Util.hideSoftInput(getActivity(), getActivity(), 0);

            break;
        case 3:

            hideFunctionPanel();
            popFacePager();
            Util.hideSoftInput(getActivity(), getActivity(), 0);
            break;
        default:
            showFaceButtonNotKeyboard = true;
            m_btnFace.setBackgroundResource(R.drawable.face);
            hideFunctionPanel();
            hideFacePager();
            Util.hideSoftInput(getActivity(), getActivity(), 0);
            break;
        }

        // With transcript mode disabled, the adapter refresh below cannot auto-scroll the list
        // while the panels are changing; mRunnable is posted 300 ms later, after the 200 ms panel
        // messages.
        m_lvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mAdapter.updateChange();
        mHandler.postDelayed(mRunnable, 300);
    }


    private void showListPopup(View v) {
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.popup_window_x_offset);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.popup_window_y_offset);
        // The popup is built once and reused, so its list adapter is set up only on the first
        // show.
        if (mListPop == null) {
            mListPop = makeListPopupWindow(this);
        }
        // The x offset is the title bar's left edge minus the x-offset dimension.
        mListPop.showAsDropDown(mTitleBar, (mTitleBar.getLeft() - paddingTop), paddingRight);
    }

    private PopupWindow makeListPopupWindow(Context context) {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popContent = li.inflate(R.layout.view_popup_window_without_head, null);
        ListView listView = (ListView) popContent.findViewById(R.id.popup_window_listview);
        initPopList(listView);

        final int location[] = new int[2];
        final int location_closeUp[] = new int[2];

        mTitleBar.getLocationOnScreen(location);
        mTitleBar.getCenterTip().getLocationOnScreen(location_closeUp);
        PopupWindow menuWindow = new PopupWindow(popContent,
            this.getResources().getDimensionPixelSize(R.dimen.dialog_chat_menu_width),
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, with a background drawable set, let a touch outside the
        // list dismiss the window.
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        return menuWindow;
    }
    
    private void initPopList(ListView mListPop) {
        if (mPopListAdapter == null) {
            mPopListAdapter = new PopListAdapter(this);
        }
        mPopListAdapter.setData(mListArray);
        mListPop.setAdapter(mPopListAdapter);
        mListPop.setOnItemClickListener(mPopListOnItemClickListener);
    }

    /**
     * Types 529 and 530 are read separately, merged, then sorted by ChatMessage's natural order.
     * For a chat type other than USER or GROUP the list stays empty. The input bar is hidden while
     * in NOTICE mode.
     */
    private void showAllNoticeList() {
        if (checkChatType(mCurrentType)) {
            return;
        }
        List<ChatMessage> data = new ArrayList<ChatMessage>();
        List<ChatMessage> temp1 = null;
        List<ChatMessage> temp2 = null;
        switch (mCurrentType) {
            case USER:
                temp1 = ChatDatabaseManager.getInstance(this).readChatMessagesBetweenUserWithType(mOtherUserId,
                    User.getCurrentUser().getUserId(), 529);
                temp2 = ChatDatabaseManager.getInstance(this).readChatMessagesBetweenUserWithType(mOtherUserId,
                    User.getCurrentUser().getUserId(), 530);
                data.addAll(temp1);
                data.addAll(temp2);
                break;
            case GROUP:
                temp1 = ChatDatabaseManager.getInstance(this).readChatMessagesForTalkGroupWithType(mTalkGroupId,
                    529);
                temp2 = ChatDatabaseManager.getInstance(this).readChatMessagesForTalkGroupWithType(mTalkGroupId,
                    530);
                data.addAll(temp1);
                data.addAll(temp2);
                break;
            default:
                break;
        }
        Collections.sort(data); // 排序
        mData = data;
        mAdapter.setData(data);
        mAdapter.updateChange();
        m_vBottomItem.setVisibility(View.GONE);
        mListType = ListType.NOTICE;
    }

    private void showAllMessageList(int index) {
        if (checkChatType(mCurrentType)) {
            return;
        }
        List<ChatMessage> data = null;
        switch (mCurrentType) {
            case USER:
                data = ChatDatabaseManager.getInstance(YibanApplication.getInstance()).readChatMessagesBetweenUser(
                    mOtherUserId, User.getCurrentUser().getUserId(), Long.valueOf(20));
                break;
            case GROUP:
                data = ChatDatabaseManager.getInstance(YibanApplication.getInstance()).readChatMessagesForTalkGroup(
                    mTalkGroupId, Long.valueOf(20));
                break;
            default:
                break;
        }
        // Rows are reversed for display, and a null result becomes an empty list, so the size
        // check below never sees null.
        if (data != null) {
            Collections.reverse(data);
        } else {
            data = new ArrayList<ChatMessage>();
        }
        // An index of -1 always reloads. Any other index that equals the fresh row count leaves
        // the list, adapter and list type unchanged.
        if (index != -1 && index == data.size()) {
           return;
        }
        mData = data;
        mAdapter.setData(data);
        mAdapter.updateChange();
        m_vBottomItem.setVisibility(View.VISIBLE);
        mListType = ListType.NORMAL;
    }

    /**
     * Records from the database take priority over mObject. mObject is used only when its class
     * matches mMessageType: 1 and 2 expect a Group, 3 a TalkGroup.
     */
    private void toGroupHomePage() {
        Intent intent = null;
        TalkGroup talkGroup = null;
        Group group = null;
        if (mMessageType == 1 || mMessageType == 2) {
            if (mObject instanceof Group) {
                group = (Group) mObject;
            }
        } else if (mMessageType == 3) {
            if (mObject instanceof TalkGroup) {
                talkGroup = (TalkGroup) mObject;
            }
        }
        Group dbGroup = ChatDatabaseManager.getInstance(this).readOneGroupFromTalkGroup(mTalkGroupId);
        TalkGroup dbTalkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
        int userKind = 0;
        if (dbGroup != null) {
            userKind = dbGroup.getUserKind();
        } else if (dbTalkGroup != null) {
            userKind = dbTalkGroup.getUserKind();
        }
        // 数据库中没有群类型时使用当前消息类型
        if (userKind == 0) {
            userKind = mMessageType;
        }
        switch (userKind) {
            case 1:
                if (dbGroup != null) {
                    group = dbGroup;
                } else if (group == null) {
                    return;
                }
                intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
                intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                intent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
                break;
            case 2:
                if (dbGroup != null) {
                    group = dbGroup;
                } else if (group == null) {
                    return;
                }
                intent = new Intent(getActivity(), InstitutionGroupHomePageActivity.class);
                intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                intent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
                break;
            case 3:
                if (dbTalkGroup != null) {
                    talkGroup = dbTalkGroup;
                } else if (talkGroup == null) {
                    return;
                }
                intent = new Intent(getActivity(), DiscussionGroupHomePageActivity.class);
                // After the guard above, talkGroup is never null here, so the fallbacks to
                // mTalkGroupId, mTitleReal and -1 are not reached.
                intent.putExtra("intent_extra_group_home_page_talk_group_id",
                    talkGroup == null ? mTalkGroupId : talkGroup.getTalkGroupId());
                intent.putExtra("intent_extra_group_home_page_talk_group_name",
                    talkGroup == null ? mTitleReal : talkGroup.getTalkGroupName());
                intent.putExtra("intent_extra_group_home_page_talk_group_owner_id",
                    talkGroup == null ? -1 : talkGroup.getOwnerId());
                break;
            default:
                break;
        }
        mAdapter.clearAnimPos();
        stopAudio();
        startActivityForResult(intent, 4112);
    }

    /**
     * The popup is dismissed whether or not friend verification passes. The image message is added
     * to the list before its upload starts.
     */
    public void showMorePopupWindow(final String photoPath) {
        popupWindow = new RecentlyPhotoPopupWindow(ChatActivity.this, photoPath, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyFriendWithToast()) {
                    ChatMessage message = createImageMessage(photoPath);
                    ChatActivity.this.mAdapter.addData(message);
                    // 上传图片
                    startUploadTask(message);
                }
                popupWindow.dismiss();
            }
        });

        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.aim_transparent));
        // The popup is anchored at the bottom-right, offset 3 dp and 323 dp.
        popupWindow.showAtLocation(m_btnFunction, Gravity.BOTTOM | Gravity.RIGHT, Util.dip2px(ChatActivity.this, 3),
            Util.dip2px(ChatActivity.this, 323));

    }



    /**
     * The flag is set at once, although the hide is only posted. Code that reads isHiddenPanal
     * sees the new state before the view changes.
     */
    private void hideFunctionPanel() {
        mUpdateUIHandler.sendEmptyMessageDelayed(1, 0);
        isHiddenPanal = true;
    }

    private void showFunctionPanel() {
        isHiddenPanal = false;
        mUpdateUIHandler.sendEmptyMessageDelayed(2, 200);
        // The scroll happens now, while the panel appears 200 ms later.
        toBottomPosition();
    }

    private void hideFacePager() {
        mUpdateUIHandler.sendEmptyMessageDelayed(3, 50);
    }

    private void popFacePager() {
        mUpdateUIHandler.sendEmptyMessageDelayed(4, 200);
    }
    /**
     * true swaps the function button for the send button; false restores it.
     */
    private void setSendButtonStatus(boolean status){
        if(status){
            m_btnFunction.setVisibility(View.GONE);
            m_btnSend.setVisibility(View.VISIBLE);
        } else {
            m_btnFunction.setVisibility(View.VISIBLE);
            m_btnSend.setVisibility(View.GONE);
        }

    }
   
    private void postMessage(final ChatMessage message) {
        postMessage(message, false, null, null);
    }

    /**
     * The send runs on a new thread, and the message is written to the database whatever the send
     * result was. When isTgSending is true, targetType and targetTalkgGroup pick the destination
     * and no 144 message is posted back, so this screen's list is not updated. The checkChatType
     * guard still tests mCurrentType, even when forwarding.
     */
    private void postMessage(final ChatMessage message, final boolean isTgSending, final ChatType targetType,
            final TalkGroup targetTalkgGroup) {
        if (checkChatType(mCurrentType)) {
            return;
        }
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result = false;
                ChatType type = (isTgSending ? targetType : mCurrentType);
                switch (type) {
                    case USER:
                        result = sendUserChatMessage(message);
                        break;
                    case GROUP:
                        result = sendTalkGroupChatMessage(message, targetTalkgGroup);
                        break;
                    default:
                        break;
                }
                LogManager.getInstance().d(TAG, "发送成功: " + result);

                switch (type) {
                    case USER:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageFromMeToOther(message);
                        break;
                    case GROUP:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForTalkGroup(message);
                        break;
                    default:
                        break;
                }
                // Message 144 goes to mHandler, which was built with this activity as its
                // callback, so the follow-up runs in handleMessage rather than on the worker
                // thread.
                if (!isTgSending) {
                    final Message msg = new Message();
                    msg.what = 144;
                    msg.obj = message;
                    mHandler.sendMessage(msg);
                }
            }
        });
        t.start();

    }

    /**
     * Selecting the item count, one past the last index, puts the list at its end; it also hides
     * the new-message indicator.
     */
    private void toBottomPosition() {
        m_lvChat.setSelection(mAdapter.getCount());
        new_messageTv.setVisibility(View.GONE);
    }

    @Override
    public ChatType getChatType() {
        return mCurrentType;
    }

    /**
     * Chat types other than GROUP and USER have no target and yield 0.
     */
    @Override
    public int getTargetId() {
        if (ChatType.GROUP == mCurrentType) {
            return mTalkGroupId;
        } else if (ChatType.USER == mCurrentType) {
            return mOtherUserId;
        }
        return 0;
    }

    /**
     * The first message fixes mMessageType when it is still 0. Messages of any other user kind are
     * dropped without being stored. A matching message is always queued for the database, even
     * when it belongs to another chat. mIsShow is returned only when the message is added to this
     * screen.
     */
    @Override
    public boolean HandlerUserChatMessage(ChatMessage message) {
        LogManager.getInstance().d(TAG, "handler msg audio file : " + message.getAudioFile());
        if (mMessageType == 0 || mMessageType == message.getUserKind()) {
            mMessageType = message.getUserKind();
            statWriteUserMsgTask(message);
            if (getChatType() == ChatType.USER && message.getPoster() == getTargetId()) {
                mAdapter.addData(message);
                showNewMsgTips();
                return mIsShow;
            }
        }
        return false;
    }

    public void showNewMsgTips(){
        new_messageTv.setVisibility(View.GONE);
        // The tip is shown only while the function panel is hidden and mPosition + 2 is below the
        // item count. For example, with 10 items, mPosition 7 shows the tip (9 < 10), while
        // mPosition 8 scrolls to the bottom (10 >= 10).
        if (isHiddenPanal&&!(mAdapter.mPosition+2>=mAdapter.getCount())){
            new_messageTv.setVisibility(View.VISIBLE);
            new_messageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View view) {
                    new_messageTv.setVisibility(View.GONE);
                    toBottomPosition();
                    }
                });
        } else{
            new_messageTv.setVisibility(View.GONE);
            toBottomPosition();
        }
    }

    /**
     * The pool is static, so all ChatActivity instances share its three threads, and it outlives
     * any single activity.
     */
    public void statWriteUserMsgTask(ChatMessage message){
        if(writeUserMsgThreadPool==null){
            writeUserMsgThreadPool = Executors.newFixedThreadPool(3);
        }
        writeUserMsgThreadPool.execute(new WriteUserMsgToDBTask(this,message));

    }


    private static ExecutorService writeUserMsgThreadPool;

    /**
     * As for user messages, the first user kind seen fixes mMessageType and other kinds are
     * ignored. The avatar URL stays empty when no group row exists.
     */
    @Override
    public boolean HandlerTalkGroupChatMessage(ChatMessage message) {
        LogManager.getInstance().d("HandlerTalkGroupChatMessage", message.toString());
        if (mMessageType == 0 || mMessageType == message.getUserKind()) {
            mMessageType = message.getUserKind();
            String avatarUrl = "";
            switch (message.getUserKind()) {
                case 1:
                case 2:
                    Group group = ChatDatabaseManager.getInstance(this).readOneGroupFromTalkGroup(
                        message.getTogroup());
                    if (group != null) {
                        avatarUrl = group.getAvatarUrl();
                    }

                    break;
                case 3:
                    TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(message.getTogroup());
                    if (talkGroup != null) {
                        avatarUrl = talkGroup.getAvatarUrl();
                    }
                    break;
            }

            statWriteGroupMsgTask(message, avatarUrl);
            switch (mListType) {
                case NORMAL:
                    if (getChatType() == ChatType.GROUP && message.getTogroup() == getTargetId()) {
                        mAdapter.addData(message);
                        showNewMsgTips();
                        return mIsShow;
                    }
                    break;
                // In the notice list only types 529 and 530 are added. mIsShow is still returned
                // for any message of this group, even when it was not shown.
                case NOTICE:
                    if (getChatType() == ChatType.GROUP && message.getTogroup() == getTargetId()) {
                        if (message.getType() == 529
                                || message.getType() == 530) {
                            mAdapter.addData(message);
                            showNewMsgTips();
                        }
                        return mIsShow;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

}
