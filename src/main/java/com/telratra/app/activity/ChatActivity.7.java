package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.adapter.CustomMenuAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.entity.Menu;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.entity.User;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseChatActivity implements
        Handler.Callback, SpeexPlayer.SpeexPlayerCallback,
        SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {

    private ChatType mCurrentType = ChatType.DEFAULT;

    private int mOtherUserId;

    private int mTalkGroupId;

    private int mMessageType;
    private String mTitleReal;

    private ChatListAdapter mAdapter;

    private Dialog mMenuDialog;

    private Object mObject;

    private MenuTask mMenuTask;

    /**
     * 音频上传任务
     */
    private UploadAudioTask mUploadAudioTask;

    /**
     * Dialog 弹出窗
     */
    private Dialog mOptDialog;

    /**
     * 转发时记录的消息对象
     */
    private ChatMessage mRepostMsg;

    private GetRedPacketConfig sendRedPacket;

    private TransferAuthorityTask mTransferAuthorityTask;

    /**
     * Built with this activity as callback, so every message goes to handleMessage on the thread
     * that created the activity.
     */
    private Handler mHandler = new Handler(this);

    //用来标记是否倒计时
    private boolean mIsCountDown;
    //记录秒数
    private int mSecond;
    private boolean mIsVisible;

    private ImageView m_ivAudio;
    private ImageView m_ivAudioCancel;
    private TextView m_tvCountdown;

    private class WriteGroupMsgToDBTask implements Runnable {

        /**
         * A weak reference keeps a queued write from holding the activity alive after it closes.
         */
        private final WeakReference<Context> context;

        private ChatMessage chatMsg;

        private String avatarUrl;

        public WriteGroupMsgToDBTask(Context context, ChatMessage chatMsg, String avatarUrl) {
            this.context = new WeakReference<Context>(context);
            this.chatMsg = chatMsg;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void run() {
            //写入一条群聊消息
            ChatDatabaseManager.getInstance(context.get()).writeOneChatMessageForTalkGroup(chatMsg);
            //写入一条群聊会话
            ChatDatabaseManager.getInstance(context.get()).writeOneSessionBriefForTalkGroup(
                    new SessionBrief(chatMsg.getTogroup(), chatMsg.getTargetName(),chatMsg.getUserKind(), avatarUrl, chatMsg.getPoster(), chatMsg.getText(), chatMsg.getTime(), chatMsg.getType(),
                            chatMsg.getStatus(), 0));
        }

    }

    /**
     * The pool is static, so it is shared by all chat pages and outlives each activity. It is
     * created on first use with 5 threads and never shut down here.
     */
    private static ExecutorService writeGroupMsgThreadPool;

    /**
     * 在线程池中写入一条群聊消息
     *
     * @param chatMsg
     */
    public void statWriteGroupMsgTask(ChatMessage chatMsg, String avatarUrl) {
        if (writeGroupMsgThreadPool == null) {
            writeGroupMsgThreadPool = Executors.newFixedThreadPool(5);
        }
        writeGroupMsgThreadPool.execute(new WriteGroupMsgToDBTask(this,
                chatMsg, avatarUrl));
    }

    /**
     * 校验是否为好友关系
     *
     * @return 是返回true 否则返回false
     */
    private boolean verifyFriendWithToast() {
        // Group chats skip the contact lookup. For one-to-one chats the other user must still
        // exist in the local contacts.
        if (mCurrentType == ChatType.GROUP) {
            return true;
        }
        Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(
                mOtherUserId);
        if (contact == null) {
            showWarnToast("与当前聊天对象已不是好友关系");
            return false;
        }
        return true;
    }

    /**
     * 消息类型 1、2、3 与群聊不需要校验，其余需为好友
     *
     * @return
     */
    private boolean verifyFriend() {
        // Message types 1, 2 and 3 and group chats need no friendship. Everything else needs a
        // local contact entry.
        if (mMessageType == 1 || mMessageType == 2 || mMessageType == 3) {
            return true;
        }
        if (mCurrentType == ChatType.GROUP) {
            return true;
        }
        Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(mOtherUserId);
        if (contact == null) {
            return false;
        }
        return true;
    }

    /**
     * 创建文本消息, 并保存到数据库和会话中
     *
     * @param text 需要发送的文本
     * @return 返回创建好的消息
     */
    private ChatMessage createTextMessage(String text) {
        // Returns null when the chat type is missing and the page is closing.
        if (checkChatType(mCurrentType)) {
            return null;
        }

        // Type 1 is text. It starts with status 0 and position 0, and the user kind is the same
        // mMessageType passed to the constructor.
        ChatMessage msg = new ChatMessage(mMessageType);
        msg.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                msg.setTouser(mOtherUserId);
                break;
            case GROUP:
                msg.setTogroup(mTalkGroupId);
                break;
            default:
                break;
        }
        msg.setTime(System.currentTimeMillis());
        msg.setType(1);
        msg.setPosition(0);
        msg.setStatus(0);
        msg.setText(text);
        msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        msg.setUserKind(mMessageType);
        msg.setTargetName(mTitleReal);

        // For USER and GROUP the caller gets the copy returned by the save, not msg itself. In the
        // default case the message is returned without being saved or added to a session.
        switch (mCurrentType) {
            case USER: {
                ChatMessage toMeMsg = saveMessageFromMeToOther(msg);
                writeOneSessionBriefForUser(toMeMsg);
                return toMeMsg;
            }
            case GROUP: {
                ChatMessage toMeMsg = saveMessageForTalkGroup(msg);
                writeOneSessionBriefForTalkGroup(toMeMsg);
                return toMeMsg;
            }
            default: {
                return msg;
            }
        }
    }

    private ChatMessage createImageMessage(final String url) {
        if (checkChatType(mCurrentType)) {
            return null;
        }
        final ChatMessage msg = new ChatMessage(mMessageType);
        msg.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                msg.setTouser(mOtherUserId);
                break;
            case GROUP:
                msg.setTogroup(mTalkGroupId);
                break;
            default:
                break;
        }
        msg.setTime(System.currentTimeMillis());
        // Type 2 is an image. The url may still be a local path here until an upload replaces it.
        msg.setType(2);
        msg.setPosition(0);
        msg.setStatus(0);
        msg.setUrl(url);
        msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        msg.setUserKind(mMessageType);
        msg.setTargetName(mTitleReal);

        switch (mCurrentType) {
            case USER: {
                ChatMessage toMeMsg = saveMessageFromMeToOther(msg);
                writeOneSessionBriefForUser(toMeMsg);
                return toMeMsg;
            }
            case GROUP: {
                ChatMessage toMeMsg = saveMessageForTalkGroup(msg);
                writeOneSessionBriefForTalkGroup(toMeMsg);
                return toMeMsg;
            }
            default: {
                return msg;
            }
        }
    }

    /**
     * 检查聊天类型, 为空时提示并关闭页面
     *
     * @param type 所检测聊天类型
     * @return 类型为空时返回 true
     */
    private boolean checkChatType(ChatType type) {
        // A null chat type cannot be sent anywhere. The page warns, logs mObject for diagnosis and
        // finishes, and every caller must return straight away.
        boolean isError = type == null;
        if (isError) {
            showWarnToast(R.string.common_fail_msg);
            LogManager.getInstance().e(TAG, mObject.toString());
            finish();
        }
        return isError;
    }

    private ChatMessage createAudioMessage(String url, String audioFileUrl,
                                           int audioTime) {
        if (checkChatType(mCurrentType)) {
            return null;
        }
        ChatMessage msg = new ChatMessage(mMessageType);
        msg.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                msg.setTouser(mOtherUserId);
                break;
            case GROUP:
                msg.setTogroup(mTalkGroupId);
                break;
            default:
                break;
        }
        msg.setTime(System.currentTimeMillis());
        // Type 4 is audio. audioFileUrl is the local file, and url is the uploaded address, which
        // may be empty.
        msg.setType(4);
        msg.setPosition(0);
        msg.setStatus(0);
        msg.setUrl(url);
        msg.setAudioFile(audioFileUrl);
        msg.setAudioLength(audioTime);
        msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        msg.setUserKind(mMessageType);
        msg.setTargetName(mTitleReal);

        switch (mCurrentType) {
            case USER: {
                ChatMessage toMeMsg = saveMessageFromMeToOther(msg);
                // The local audio path is written again against the id of the saved row, so a
                // later resend can still find the file.
                ChatDatabaseManager.getInstance(getActivity())
                        .updateOneChatMessageByAudioFile(toMeMsg.getMsgId(),
                                audioFileUrl);
                writeOneSessionBriefForUser(toMeMsg);
                return toMeMsg;
            }
            case GROUP: {
                ChatMessage toMeMsg = saveMessageForTalkGroup(msg);
                ChatDatabaseManager.getInstance(getActivity())
                        .updateOneChatMessageByAudioFile(toMeMsg.getMsgId(),
                                audioFileUrl);
                writeOneSessionBriefForTalkGroup(toMeMsg);
                return toMeMsg;
            }
            default: {
                return msg;
            }
        }
    }

    /**
     * 创建地理位置消息, 并保存到数据库和会话中
     *
     * @param poiItemEntity 需要发送的地理位置
     * @return 返回创建好的消息
     */
    private ChatMessage createLocationMessage(PoiItemEntity poiItemEntity) {
        if (checkChatType(mCurrentType)) {
            return null;
        }
        ChatMessage msg = new ChatMessage(mMessageType);
        msg.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                msg.setTouser(mOtherUserId);
                break;
            case GROUP:
                msg.setTogroup(mTalkGroupId);
                break;
            default:
                break;
        }
        msg.setTime(System.currentTimeMillis());
        // Type 12 is a location. It has no user text, so a fixed placeholder is stored as its text
        // for previews.
        msg.setType(12);
        msg.setPosition(0);
        msg.setStatus(0);
        msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        msg.setUserKind(mMessageType);
        msg.setTargetName(mTitleReal);
        msg.setLatitude(poiItemEntity.getLat());
        msg.setLongitude(poiItemEntity.getLon());
        msg.setAddressTitle(poiItemEntity.getTitle());
        msg.setAddress(poiItemEntity.getAddress());

        msg.setText("发来一条[地理位置]");
        switch (mCurrentType) {
            case USER: {
                ChatMessage toMeMsg = saveMessageFromMeToOther(msg);
                writeOneSessionBriefForUser(toMeMsg);
                return toMeMsg;
            }
            case GROUP: {
                ChatMessage toMeMsg = saveMessageForTalkGroup(msg);
                writeOneSessionBriefForTalkGroup(toMeMsg);
                return toMeMsg;
            }
            default: {
                return msg;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            /**录音倒计时*/
            case 400:
                // The label shows the seconds left after this tick. With mSecond at 49 it reads
                // 10, and 60 - 49 = 11 switches on countdown mode. At mSecond 60 the recording is
                // sent and countdown mode is cleared.
                m_tvCountdown.setText(String.valueOf((60 - mSecond - 1)));
                if (60 - mSecond == 0) {
                    sendAudio();
                    mIsCountDown = false;
                } else if (60 - mSecond <= 11) {
                    mIsCountDown = true;
                    // The countdown label is only shown while mIsVisible is set, but the mic and
                    // cancel icons are hidden either way once the last 11 seconds begin.
                    if (mIsVisible) {
                        m_tvCountdown.setVisibility(View.VISIBLE);
                    }
                    m_ivAudio.setVisibility(View.GONE);
                    m_ivAudioCancel.setVisibility(View.GONE);
                } else {
                    mIsCountDown = false;
                }
                return true;
            case 144:
                mAdapter.updateChange();
                return true;
            /***
             * 音频未上传时先上传, 否则直接发送
             */
            case 912:
                // Returning false leaves the message unhandled. This happens when there is no
                // message object or the local audio file path is empty, because there is then
                // nothing to upload or send.
                if (null == msg.obj) {
                    return false;
                }
                ChatMessage chatMessage = (ChatMessage) msg.obj;
                if (TextUtils.isEmpty(chatMessage.getAudioFile())) {
                    LogManager.getInstance().w(TAG, "音频文件已丢失");
                    return false;
                }
                // An empty url means the audio never reached the server, so it is uploaded first.
                // Otherwise the stored url is posted again as it is.
                if (TextUtils.isEmpty(chatMessage.getUrl())) {
                    if (null == mUploadAudioTask) {
                        mUploadAudioTask = new UploadAudioTask();
                    }
                    // One upload task is reused, so the message must be set on it before every
                    // doQuery.
                    mUploadAudioTask.setChatMessage(chatMessage);
                    mUploadAudioTask.doQuery();
                } else {
                    postMessage(chatMessage);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Joins the message times with "|" and no trailing separator. Three times 100, 200 and 300
     * give "100|200|300", and an empty list gives "".
     */
    public String getMTag(ArrayList<ChatMessage> arrayList) {
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<arrayList.size();i++){
            if(i!=arrayList.size()-1) {
                stringBuilder.append(arrayList.get(i).getTime());
                stringBuilder.append("|");
            }else {
                stringBuilder.append(arrayList.get(i).getTime());
            }
        }
        LogManager.getInstance().e(TAG,"mTag="+stringBuilder);
        return stringBuilder.toString();

    }
    /**
     * 消息类型为 4 时获取菜单
     */

    private void startMenuTask() {
        // The menu exists only for message type 4. A single task is reused across calls.
        if (mMessageType == 4) {
            if (mMenuTask == null) {
                mMenuTask = new MenuTask();
            }
            mMenuTask.doQuery();
        }
    }

    private void startCheckRedPacketTask(int groupId) {
        if (sendRedPacket == null) {
            sendRedPacket = new GetRedPacketConfig();
        }
        sendRedPacket.groupId = groupId;
        // Group type 2 is sent for message type 3 and 1 for all others. Both fields must be set
        // before doQuery because the task object is reused.
        if (mMessageType == 3) {
            sendRedPacket.groupType = 2;
        } else {
            sendRedPacket.groupType = 1;
        }
        sendRedPacket.doQuery();
    }

    private void startCheckAuthorityTask() {
        if (mTransferAuthorityTask == null) {
            mTransferAuthorityTask = new TransferAuthorityTask();
        }
        mTransferAuthorityTask.doQuery();
    }

    private void showMeNotVerifiedDialog(String content) {
        CreateDialog noVerifyDialog = new CreateDialog(ChatActivity.this);
        noVerifyDialog.setMessage(content);
        noVerifyDialog.setPositiveText("去校方认证");
        noVerifyDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(),
                        AuthActivity.class);
                ChatActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        noVerifyDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        noVerifyDialog.initDialog();
        noVerifyDialog.showDialog();
    }

    private void showOtherNotVerifiedDialog(String content) {
        CreateDialog noVerifyDialog = new CreateDialog(ChatActivity.this);
        noVerifyDialog.setMessage(content);
        noVerifyDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        noVerifyDialog.initDialog();
        noVerifyDialog.showDialog();
    }

    /**
     * 聊天菜单Dialog
     */
    private void showMenuDialog(List<Menu> data) {
        // Each call replaces mMenuDialog, so the field always refers to the most recently opened
        // menu.
        mMenuDialog = new Dialog(this, R.style.MenuDialog);
        initMenuDialogView(data);
        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = mMenuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        // The dialog width is the display width in pixels minus 40. A 1080 pixel screen gives
        // 1040.
        lp.width = display.getWidth() - 40;
        dialogWindow.setAttributes(lp);
        mMenuDialog.setCanceledOnTouchOutside(true);
        mMenuDialog.show();
    }

    /**
     * 初始化自定义 Dialog
     */
    private void initMenuDialogView(List<Menu> data) {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_menu_list, null);
        TextView title_tv = (TextView) dialogView
                .findViewById(R.id.dialog_title_tv);
        ListView menuList_lv = (ListView) dialogView
                .findViewById(R.id.dialog_menu_list_lv);
        CustomMenuAdapter dialogMenuAdapter = new CustomMenuAdapter(this);
        menuList_lv.setAdapter(dialogMenuAdapter);
        dialogMenuAdapter.setData(data);
        dialogMenuAdapter.updateChange();

        setOnMenuItemClickListener(data, menuList_lv);
        mMenuDialog.setContentView(dialogView);
    }

    /**
     * Menu点击事件
     */
    private void setOnMenuItemClickListener(final List<Menu> data,
                                            ListView menuList_lv) {
        menuList_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Kind 2 leaves for a light app, so any playing audio and its animation are
                // stopped first.
                if (data.get(position).getKind() == 2) {
                    mAdapter.clearAnimPos();
                    stopAudio();
                    pageToLightApp(data, position);
                } else {
                    // Entries with children open a nested menu. Only leaf entries push the menu
                    // id.
                    if (data.get(position).getChildren() != null
                            && !data.get(position).getChildren().isEmpty()) {
                        showMenuDialog(data.get(position).getChildren());
                    } else {
                        startMenuPushTask(data.get(
                                position).getId());
                    }
                }
                mMenuDialog.dismiss();
            }
        });
    }

    /**
     * 聊天条目操作Dialog
     */
    public void showOptDialog(final ChatMessage msg, final int position) {
        mOptDialog = new Dialog(this, R.style.MenuDialog);
        initOptDialogView(msg, position);

        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = mOptDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();

        lp.width = display.getWidth() - 40;

        dialogWindow.setAttributes(lp);
        mOptDialog.setCanceledOnTouchOutside(true);
        mOptDialog.show();

        // Any way of closing the dialog, including a touch outside it, clears the adapter's
        // long-click state.
        mOptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogManager.getInstance().d(TAG, "Dialog Dimiss");
                mAdapter.setLongClick(false);
            }
        });
    }

    /**
     * 初始化长按Dialog
     */
    private void initOptDialogView(final ChatMessage msg, final int position) {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_opt_list, null);

        TextView title_tv = (TextView) dialogView
                .findViewById(R.id.dialog_title_tv);

        View del_ll = dialogView
                .findViewById(R.id.dialog_del_ll);
        View copy_ll = dialogView
                .findViewById(R.id.dialog_copy_ll);
        View resendMsg_ll = dialogView.findViewById(R.id.dialog_resend_ll);
        View repost_ll = dialogView.findViewById(R.id.dialog_repost_ll);
        //这些类型不可转发和删除
        if (msg.getType() == 529 || msg.getType() == 530 || msg.getType() == 531) {
            repost_ll.setVisibility(View.GONE);
            del_ll.setVisibility(View.GONE);
        }
        // Copy is hidden for types 2, 4 and 12. The click handler only copies for types 1, 529 and
        // 530, so for any other type the copy button just closes the dialog.
        if (msg.getType() == 2 || msg.getType() == 4) {
            copy_ll.setVisibility(View.GONE);
        } else if (msg.getType() == 12) {
            copy_ll.setVisibility(View.GONE);
        }
        // This decides the final repost visibility. Only types 1 and 2 can be reposted, so it
        // overrides the repost hiding done above for 529-531, while delete stays hidden for those
        // types.
        if (msg.getType() == 1 || msg.getType() == 2) {
            repost_ll.setVisibility(View.VISIBLE);
        } else {
            repost_ll.setVisibility(View.GONE);
        }

        // Resend is offered only for status -1. New messages are created with status 0.
        if (msg.getStatus() == -1) {
            resendMsg_ll.setVisibility(View.VISIBLE);
        } else {
            resendMsg_ll.setVisibility(View.GONE);
        }
        onOptDialogItemClickListener(msg, position, copy_ll, resendMsg_ll, repost_ll, del_ll);

        // Your own messages are titled with your user name, then your nickname, then "无昵称". For
        // others the contact name is used, and the layout default stays if the contact is unknown.
        if (msg.getPoster() == User.getCurrentUser().getUserId()) {
            String userName = User.getCurrentUser().getUserName();
            if (TextUtils.isEmpty(userName)) {
                if (!TextUtils.isEmpty(User.getCurrentUser().getNickName())) {
                    userName = User.getCurrentUser().getNickName();
                } else {
                    userName = "无昵称";
                }

            }
            title_tv.setText(userName);
        } else {
            Contact contact = ChatDatabaseManager.getInstance(this)
                    .readOneContact(msg.getPoster());
            if (contact != null) {
                title_tv.setText(contact.getPriorinameWithRealAndNick());
            }
        }

        mOptDialog.setContentView(dialogView);
    }

    /**
     * 设置Dialog Item Lsitener
     */
    private void onOptDialogItemClickListener(final ChatMessage msg,
                                              final int position, final View copy_ll,
                                              final View resendMsg_ll, final View repost_ll, final View del_ll) {
        /**添加事件监听器*/
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_copy_ll: {
                        if (msg.getType() == 1) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(msg.getText());
                        } else if (msg.getType() == 530 || msg.getType() == 529) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(msg.getText());
                        }
                        break;
                    }
                    case R.id.dialog_del_ll: {
                        removeChatMessageRow(msg, position);
                        break;
                    }
                    case R.id.dialog_repost_ll: {
                        mAdapter.clearAnimPos();
                        stopAudio();
                        Intent intent = new Intent(getActivity(), RecentContactsActivity.class);
                        // The message is kept so it can be forwarded once the contact picker
                        // returns with request code 8208.
                        mRepostMsg = msg;
                        startActivityForResult(intent, 8208);
                        break;
                    }
                    case R.id.dialog_resend_ll: {
                        onMultimediaResendMessage(msg, position);
                        break;
                    }

                }
                // Every option closes the dialog and resets the long-click state after running.
                mOptDialog.dismiss();
                mAdapter.setLongClick(false);
            }
        };
        copy_ll.setOnClickListener(onClickListener);
        resendMsg_ll.setOnClickListener(onClickListener);
        repost_ll.setOnClickListener(onClickListener);
        del_ll.setOnClickListener(onClickListener);
    }

    public void onMultimediaResendMessage(final ChatMessage msg,
                                          final int position) {
        if (msg.getType() == 1) {
            resendMessage(msg, position);
        } else if (msg.getType() == 2) {

            /**
             * 本地图片需存储权限后重新上传, 否则直接重发
             */
            if (msg.getUrl().endsWith(".jpg")
                    ||
                    msg.getUrl().endsWith(".jpeg")
                    ||
                    msg.getUrl().endsWith(".png")
                    ||
                    msg.getUrl().endsWith("bmp")) {
                // A url ending in an image extension is treated as a local file path. It needs
                // storage permission and a fresh upload. Any other url is resent as it is.
                PermissionUtil.requestExternalStoragePermission(this, 0, new AbstractBaseFragmentActivity.PermissionResult() {
                    @Override
                    public void onDeny(String permission) {
                        showWarnToast(permission);
                    }

                    @Override
                    public void onGrant(String permission) {
                        msg.setStatus(0);
                        mAdapter.updateChange();
                        startUploadTask(msg);
                    }
                });
            } else {
                resendMessage(msg, position);
            }
        } else if (msg.getType() == 4) {
            msg.setStatus(0);
            mAdapter.updateChange();
            /**
             * 重新上传音频
             */
            startUploadAudioTask(msg);
        }
    }

    public void resendMessage(final ChatMessage msg, final int position) {
        if (checkChatType(mCurrentType)) {
            return;
        }
        msg.setStatus(0);
        mAdapter.updateChange();
        // Posting to the handler lets the status reset and list refresh happen before the send.
        // The message is written back to the database whether or not sending succeeded; success is
        // only logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 发送消息
                boolean success = false;
                switch (mCurrentType) {
                    case USER:
                        success = sendUserChatMessage(msg);
                        break;
                    case GROUP:
                        success = sendTalkGroupChatMessage(msg);
                        break;
                    default:
                        break;
                }
                LogManager.getInstance().d(TAG, "发送成功: " + success);
                mAdapter.updateChange();
                switch (mCurrentType) {
                    case USER:
                        ChatDatabaseManager.getInstance(getActivity())
                                .writeOneChatMessageForUser(msg);
                        break;
                    case GROUP:
                        ChatDatabaseManager.getInstance(getActivity())
                                .writeOneChatMessageForTalkGroup(msg);
                        break;
                    default:
                        break;

                }
            }
        });
    }



}
