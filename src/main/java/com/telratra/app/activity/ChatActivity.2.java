package com.telratra.app.activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.callback.RedPacketMsgListener;
import com.telratra.app.callback.RedPacketSendMessage;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.Menu;
import com.telratra.app.packetRange.activity.PacketRangeGroupActivity;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.RequestUserInfo;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.widget.CustomListView;
import java.util.List;

/**
 * Chat screen for one conversation. It is its own Handler callback and listens for Speex playback
 * and recording, file downloads and sensor events, so those callbacks land on this activity.
 */
public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback, SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {

    public final int MSG_HIDE_FUNCTION; // 隐藏功能
    public final int MSG_SHOW_FUNCTION; // 显示功能
    public final int MSG_HIDE_FACE; // 隐藏表情
    public final int MSG_SHOW_FACE; // 显示表情
    public final int MSG_SHOW_RECENRLY_PHOTO; // 获取最后拍摄或截图的照片
    Handler mUpdateUIHandler;

    private View m_vEditItem;
    private View m_vMenuItem;

    private LinearLayout m_llStick;
    private Button m_btnFace;

    /** 功能面板. */
    private GridView m_gvFunction;
    private ListType mListType;
    private ChatListAdapter mAdapter;
    private int mOtherUserId;

    private Object mObject;

    private EmojiEditText m_etMessage;


    private boolean showFaceButtonNotKeyboard = true;// 展示表情首先判断如果点击表情按钮的时候或者收起键盘为展示表情面板
    private Handler mHandler = new Handler(this);

    private int mStatus = 0;// 为1时忽略点击
    private List<Menu> mMenuList;// 菜单数据
    private PopupWindow mListPop;// 下拉列表
    private int mMessageType;// 消息类型

    /**
     * 各种点击事件
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // While mStatus is 1, every click in this listener is swallowed, the send button and
            // menu buttons included.
            if (mStatus == 1)
            {
                return;
            }
            switch (v.getId())
            {
                case R.id.widget_custom_titlebar_right_gamma_btn:
                    // 根据会话类型跳转到对应主页
                    mAdapter.clearAnimPos();
                    stopAudio();
                    int userkind = 0;
                    // Types 1 to 3 open the group home page and 4 opens the other user's page. Any
                    // other type does nothing.
                    switch (mMessageType)
                    {
                        case 1:
                        case 2:
                        case 3:
                            toGroupHomePage();
                            break;
                        case 4:
                            // The user kind comes from the local contact first, then from the
                            // local member table. If neither has a row, userkind stays 0 and the
                            // tap is ignored without asking the server.
                            Contact contact = ChatDatabaseManager.getInstance(ChatActivity.this).readOneContact(mOtherUserId);
                            if (contact == null) {
                                Member member = ChatDatabaseManager.getInstance(ChatActivity.this).readOneMember(mOtherUserId);
                                if (member != null) {
                                    userkind = member.getUserkind();
                                }
                            } else {
                                userkind = contact.getUserkind();
                            }
                            if (userkind == 0) {
                                return;
                            }

                            // Kind 12 opens the organization page, 11 the public-user page and 13
                            // the personal page. Only the last two are told the user is already
                            // chatting.
                            if (userkind == 12) {
                                Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
                                intent.putExtra("intent_extra_user_id", mOtherUserId);
                                // Every home page opened from this screen uses request code 21845,
                                // so one result path handles all of them.
                                startActivityForResult(intent, 21845);
                            } else if (userkind == 11) {
                                Intent intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                                intent.putExtra("intent_extra_user_id", mOtherUserId);
                                intent.putExtra("intent_extra_user_ischating", true);
                                startActivityForResult(intent, 21845);
                            } else if (userkind == 13) {
                                Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
                                intent.putExtra("intent_extra_user_id", mOtherUserId);
                                intent.putExtra("intent_extra_user_ischating", true);
                                startActivityForResult(intent, 21845);
                            } else {
                                // 本地没有用户类型时向服务器查询
                                RequestUserInfo.getUserInfo(getActivity(), mOtherUserId, new RequestUserInfo.OnRequestDataListenner() {
                                    @Override
                                    public void requestData(Object obj) {
                                        Contact contact = (Contact) obj;
                                        // A null answer leaves the screen unchanged, and so does a
                                        // kind that is still not 11, 12 or 13.
                                        if (contact == null) {
                                            return;
                                        }
                                        if (contact.getUserkind() == 12) {
                                            Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
                                            intent.putExtra("intent_extra_user_id", mOtherUserId);
                                            startActivityForResult(intent, 21845);
                                        } else if (contact.getUserkind() == 11 || contact.getUserkind() == 13) {
                                            Intent intent = null;
                                            if (contact.getUserkind() == 11) {
                                                intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                                            } else if (contact.getUserkind() == 13) {
                                                intent = new Intent(getActivity(), UserHomePageActivity.class);
                                            }
                                            if (intent != null) {
                                                intent.putExtra("intent_extra_user_id", mOtherUserId);
                                                intent.putExtra("intent_extra_user_ischating", true);

                                                startActivityForResult(intent, 21845);
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.page_chat_banner_close_btn:
                    // 关闭公告栏
                    m_llStick.setVisibility(View.GONE);
                    break;
                case R.id.page_chat_message_et:
                    // 点击消息栏
                    showFaceButtonNotKeyboard = true;
                    m_btnFace.setBackgroundResource(R.drawable.face);
                    hideFacePager();
                    hideFunctionPanel();
                    toBottomPosition();

                    // mRunnable runs 300 ms later, after the panels have been hidden and the list
                    // scrolled.
                    mHandler.postDelayed(mRunnable, 300L);
                    break;
                case R.id.page_chat_message_function_btn:
                    // The last-photo lookup runs only when the function panel is about to open,
                    // and on a worker thread because it reads storage.
                    if (m_gvFunction.getVisibility() == View.GONE)
                    {
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                String str = "";
                                // Without storage permission nothing is read, but the message is
                                // still sent with the default string.
                                if(PermissionUtil.isExternalStoragePermitted()) {
                                    str = ImageUtil.getLastPhotoByPath(getActivity());
                                }
                                // 5: 显示最近照片
                                mUpdateUIHandler.sendMessage(mUpdateUIHandler.obtainMessage(5, str));
                            }
                        }).start();
                    }
                    // 点击了功能按钮
                    showBottomPanel(2);
                    // mBottomRunnable is posted 300 ms after the panel switch, after the panel
                    // change above.
                    mHandler.postDelayed(mBottomRunnable, 300L);
                    break;
                case R.id.page_chat_message_keyboard_btn:
                    // 显示键盘
                    m_vEditItem.setVisibility(View.VISIBLE);
                    m_vMenuItem.setVisibility(View.GONE);
                    break;
                case R.id.page_chat_message_menu_btn:
                    // 显示菜单
                    m_vEditItem.setVisibility(View.GONE);
                    m_vMenuItem.setVisibility(View.VISIBLE);
                    showBottomPanel(0);
                    break;
                case R.id.page_chat_message_face_btn:
                    // 点击了表情按钮
                    if (showFaceButtonNotKeyboard) {
                        showFaceButtonNotKeyboard = false;
                        m_btnFace.setBackgroundResource(R.drawable.keyboard);
                        showBottomPanel(3);
                        mHandler.postDelayed(mBottomRunnable, 300L);
                    } else {
                        showFaceButtonNotKeyboard = true;
                        m_btnFace.setBackgroundResource(R.drawable.face);
                        showBottomPanel(1);
                        mHandler.postDelayed(mBottomRunnable, 300L);
                    }
                    break;
                case R.id.page_chat_message_send_btn:
                    // 发消息
                    String str = m_etMessage.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    // The checks run in order: send rate, then length, then friendship. The first
                    // one that fails stops the send, and the typed text stays in the field.
                    if (!isCanSendMessage()) {// 发消息频率检查
                        showWarnToast(R.string.send_message_frequently);
                        return;
                    }
                    if (!isCanSendText(str)) {// 发消息长度
                        showWarnToast(R.string.send_message_too_long);
                        return;
                    }
                    if (verifyFriendWithToast()) {
                        ChatMessage chatMessage = createTextMessage(str);
                        // The message is shown and the field cleared before postMessage, so the
                        // bubble appears without waiting for the post.
                        mAdapter.addData(chatMessage);
                        toBottomPosition();
                        m_etMessage.setText(null);
                        postMessage(chatMessage);
                    }
                    break;
                case R.id.menu_btn1:
                    // Menu button n needs at least n entries. Kind 2 opens a light app after
                    // stopping animations and audio. An entry without children sends a push
                    // request with its id. An entry with children opens a submenu dialog. Buttons
                    // 2 and 3 repeat this for indexes 1 and 2.
                    if (mMenuList.size() < 1){
                        return;
                    }
                    if(mMenuList.get(0).getKind() == 2){
                        mAdapter.clearAnimPos();// 停掉所有轻应用的动画，并停止语音
                        stopAudio();
                        pageToLightApp(0);
                    }else{
                        if(mMenuList.get(0).getChildren() == null || mMenuList.get(0).getChildren().isEmpty()){
                            startMenuPushTask(mMenuList.get(0).getId());
                        }else{
                            showMenuDialog(mMenuList.get(0).getChildren());
                        }
                    }
                    break;
                case R.id.menu_btn2:
                    if (mMenuList.size() < 2){
                        return;
                    }
                    if(mMenuList.get(1).getKind() == 2){
                        mAdapter.clearAnimPos();// 停掉所有轻应用的动画，并停止语音
                        stopAudio();
                        pageToLightApp(1);
                    }else{
                        if(mMenuList.get(1).getChildren() == null || mMenuList.get(1).getChildren().isEmpty()){
                            startMenuPushTask(mMenuList.get(1).getId());
                        }else{
                            showMenuDialog(mMenuList.get(1).getChildren());
                        }
                    }
                    break;
                case R.id.menu_btn3:
                    if (mMenuList.size() < 3){
                        return;
                    }
                    if(mMenuList.get(2).getKind() == 2){
                        mAdapter.clearAnimPos();// 停掉所有轻应用的动画，并停止语音
                        stopAudio();
                        pageToLightApp(2);
                    }else{
                        if(mMenuList.get(2).getChildren() == null || mMenuList.get(2).getChildren().isEmpty()){
                            startMenuPushTask(mMenuList.get(2).getId());
                        }else{
                            showMenuDialog(mMenuList.get(2).getChildren());
                        }
                    }
                    break;
                case R.id.page_chat_text_audio_switch_btn:
                    // 文字音频转换
                    PrePermissionDialog.showAudioDialog(new PermissionUtil.PermissionResult() {
                        @Override
                        public void onGrant(String permission) {
                            saveAudioLocation();
                        }

                        @Override
                        public void onDeny(String permission) {
                            showWarnToast(permission);
                        }
                    });
                    break;
                case R.id.page_chat_stick_banner_ll:
                    // 点击公告栏
                    Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
                    intent.putExtra("intent_extra_user_id", mOtherUserId);
                    startActivityForResult(intent, 21845);
                default:
                    break;
            }

        }

    };

    final Runnable mRunnable;

    final Runnable mBottomRunnable;

    final CustomListView.OnRefreshListener mOnRefreshListener;
    final CustomListView.OnLoadListener mLoadListener;

    final AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    final TextWatcher mOnTextChangedListener;

    final TextView.OnEditorActionListener mOnEditorDoneListener;

    final View.OnTouchListener mEtMessageOnTouchListener = new View.OnTouchListener()
    {
        private boolean pressed = false;

        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning false lets the text field handle the touch itself as well. The panels are
            // hidden only on finger up.
            switch ((int) event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    hideFacePager();
                    hideFunctionPanel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    pressed = false;
                    break;
            }
            return false;
        }
    };

    /**
     * 菜单列表选项点击事件
     */
    final AdapterView.OnItemClickListener mPopListOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Position 0 shows all messages and position 1 shows notices, each only when that list
            // is not already showing. Position 2 opens the red packet range page, except in notice
            // mode.
            switch (position)
            {
                case 0:
                    if (mListType != ListType.NORMAL)
                    {
                        showAllMessageList(-1);
                    }
                    break;
                case 1:
                    if (mListType != ListType.NOTICE)
                    {
                        showAllNoticeList();
                    }
                    break;
                case 2:
                    if (mListType != ListType.NOTICE){
                        //红包范围设置
                        Intent refPacketGroupintent = new Intent(ChatActivity.this, PacketRangeGroupActivity.class);
                        refPacketGroupintent.putExtra("groupID",QueryGroupId());
                        int currGroupType;
                        // Message type 3 is passed as group type 2, and every other type as 1.
                        if (mMessageType == 3) {
                            currGroupType = 2;
                        } else {
                            currGroupType = 1;
                        }
                        refPacketGroupintent.putExtra("groupType",currGroupType);
                        // mObject must be a SessionBrief or a Group here. Any other type fails at
                        // the Group cast.
                        if (mObject instanceof SessionBrief) {
                            refPacketGroupintent.putExtra("common_intent_extra_base_object", (SessionBrief) mObject);
                        } else {
                            refPacketGroupintent.putExtra("common_intent_extra_base_object", (Group) mObject);
                        }
                        startActivity(refPacketGroupintent);
                    }
                    break;
            }
            // The popup closes for every position, including taps that changed nothing.
            mListPop.dismiss();
        }
    };

    final RedPacketMsgListener redPacketMsgListener;

    private BroadcastReceiver receiver;
    private BroadcastReceiver mSysReceiver;
    private BroadcastReceiver mHomeKeyEventReceiver;
    Runnable mUpdateAudioVolumeUIRunnable;
    Handler mUpdateAudioVolumeUIHandler;

    final RedPacketSendMessage sendAnswer;
}
