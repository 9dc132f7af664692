package com.telratra.app.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.callback.RedPacketMsgListener;
import com.telratra.app.callback.RedPacketSendMessage;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.utils.FacePageUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.view.RecentlyPhotoPopupWindow;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback,
        SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {

    /** 当前会话类型 */
    private ChatType mCurrentType = ChatType.DEFAULT;

    /** 自定义标题栏 */
    private CustomTitleBar mTitleBar;

    /** 文本信息输入框 */
    private EmojiEditText m_etMessage;

    /** 表情包 */
    private RelativeLayout m_rlFaceLayout;

    /** 聊天列表 */
    private CustomListView m_lvChat;

    /** 功能面板 */
    private GridView m_gvFunction;

    /** 录音音量图标 */
    private ImageView m_ivAudio;

    /** 适配器 ListView */
    private ChatListAdapter mAdapter;

    /** 全局Handler */
    private Handler mHandler = new Handler(this);

    /** 数据集合 */
    private List<ChatMessage> mData;

    /** 列读取标识 */
    private boolean mLoadable = true;

    /** 和你聊天的用户Id,群组Id */
    private int mOtherUserId, mTalkGroupId;

    /** 表情资源View集合 */
    private ViewPager mFaceViewPager;

    private String mTitleReal;

    /** 语音状态 */
    private int mStatus = 0;

    /** 音量值 */
    private AtomicInteger mAudioVolumeUpdateCounter = new AtomicInteger(0);

    private int mMessageType;

    private ListType mListType;

    /** 最近照片Popup */
    private RecentlyPhotoPopupWindow popupWindow;

    /**
     * These are message codes for mUpdateUIHandler.
     */
    public final int MSG_HIDE_FUNCTION = 0x1;
    public final int MSG_SHOW_FUNCTION = 0x2;
    public final int MSG_HIDE_FACE = 0x3;
    public final int MSG_SHOW_FACE = 0x4;
    public final int MSG_SHOW_RECENRLY_PHOTO = 0x5;

    @Override
    public void beforeInitView() {
        super.beforeInitView();

    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);

        // The intent has to be parsed first, because the later steps use the target and chat type
        // it sets. Any exception is logged and skips all the remaining steps.
        try {
            handlerParam(intent);

            setSendingMessageErrorState();

            getMenuList();

            removeCountTip();

            initStepType();
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.getMessage());
        }
    }

    /**
     * 初始化表情包
     */
    private void initFacePager() {
        FacePageUtil util = new FacePageUtil(getActivity(), mFaceViewPager, m_etMessage, mOnFaceClickListener);
        util.initViewPager();
    }

    /** 聊天类型交互初步验证流程 */
    private void initStepType() {
        // A relation task is started only for one-to-one chats whose friend check fails. Group
        // chats need no check here.
        switch (mCurrentType) {
            case USER:
                if (!verifyFriend()) { // 好友状态验证
                    startRelationTask();
                }
                break;
            case GROUP:
                break;
            default:
                break;
        }
    }

    Handler mUpdateUIHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_FUNCTION:
                    // Each show or hide returns true without touching the view when it is already
                    // in the requested state. Otherwise the handler returns false.
                    if (m_gvFunction.getVisibility() == View.GONE) {
                        return true;
                    }
                    m_gvFunction.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_FUNCTION:
                    if (m_gvFunction.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    m_gvFunction.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_FACE:
                    if (m_rlFaceLayout.getVisibility() == View.GONE) {
                        return true;
                    }
                    m_rlFaceLayout.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_FACE:
                    if (m_rlFaceLayout.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    m_rlFaceLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_RECENRLY_PHOTO:
                    String photoPath = (String) msg.obj;
                    // An empty path shows no popup.
                    if (TextUtils.isEmpty(photoPath)) {
                        break;
                    } else {
                        showMorePopupWindow(photoPath);
                        // The recent-photo popup closes itself after 10 seconds if it still
                        // exists.
                        mUpdateUIHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }

                        }, 10000);
                    }
                default:
                    break;
            }
            return false;
        }
    });

    final CustomListView.OnRefreshListener mOnRefreshListener = new CustomListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            List<ChatMessage> grouping = null;

            // With no list yet, the refresh header is closed and nothing is loaded.
            if (mData == null) {
                m_lvChat.onRefreshComplete();
                return;
            }

            switch (mCurrentType) {
                case USER:

                    if (mData.size() == 0) {// 第一次加载
                        grouping = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesBetweenUser(
                                User.getCurrentUser().getUserId(), mOtherUserId, 20);
                    } else {
                        grouping = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesBetweenUserBeforeTime(
                                mData.get(0), 20);
                    }

                    // The batch size is taken before prepending. For example, if 20 rows are
                    // loaded, selecting position 20 keeps the message that was on top before the
                    // refresh in view.
                    int position = grouping.size();

                    Collections.reverse(grouping);

                    // mData is kept oldest first: index 0 anchors the "before" queries and the
                    // last item anchors the "after" query. The batch is therefore reversed before
                    // it is prepended.
                    mData.addAll(0, grouping);

                    // Transcript scrolling is switched off so the prepend does not jump to the
                    // bottom. mRunnable switches it back on 300 ms later.
                    m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

                    mAdapter.updateChange();

                    m_lvChat.setSelection(position);

                    mHandler.postDelayed(mRunnable, 300);

                    break;
                case GROUP:

                    switch (mListType) {
                        case NORMAL:
                            if (mData.size() == 0) {// 第一次
                                grouping = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroup(
                                        mTalkGroupId, 20);
                            } else {
                                grouping = ChatDatabaseManager.getInstance(getActivity())
                                        .readChatMessagesForTalkGroupBeforeTime(mData.get(0), 20);
                            }
                            break;
                        // Types 529 and 530 are read separately, each up to 20 rows, so one page
                        // can hold up to 40 messages. The merged list is ordered by ChatMessage's
                        // own comparison and then reversed like the other cases.
                        case NOTICE:// 公告情况特殊处理
                            // 不使用sql分页，取两种类型的消息合并后排序

                            grouping = new ArrayList<ChatMessage>();
                            List<ChatMessage> one;
                            List<ChatMessage> two;

                            if (mData.size() == 0) {
                                one = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupWithType(mTalkGroupId, 529, 20);
                                two = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupWithType(mTalkGroupId, 530,
                                        20);
                            } else {
                                one = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupBeforeTimeWithType(mTalkGroupId, 529,
                                        mData.get(0).getTime(), 20);
                                two = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupBeforeTimeWithType(mTalkGroupId,
                                        530, mData.get(0).getTime(), 20);
                            }

                            grouping.addAll(one);
                            grouping.addAll(two);
                            Collections.sort(grouping);// 排序

                            break;
                        default:
                            break;
                    }

                    int index = grouping.size();

                    Collections.reverse(grouping);

                    mData.addAll(0, grouping);

                    m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

                    mAdapter.updateChange();

                    m_lvChat.setSelection(index);

                    mHandler.postDelayed(mRunnable, 300);

                    break;
                default:
                    break;
            }

            m_lvChat.onRefreshComplete();
        }
    };

    /** 加载完成后，location */
    final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    };

    final Runnable mBottomRunnable = new Runnable() {

        @Override
        public void run() {
            toBottomPosition();
        }
    };

    /** 加载更新的消息 */
    final CustomListView.OnLoadListener mLoadListener = new CustomListView.OnLoadListener() {

        @Override
        public void onLoad() {
            // 加载最后一条消息之后的消息

            if (!mLoadable) {
                return;
            }

            if (mData == null || mData.size() <= 0) {
                return;
            }

            mLoadable = false;

            // The newest message in the list is the time anchor for the "after" query.
            ChatMessage updateMark = mData.get(mData.size() - 1);

            List<ChatMessage> data = null;

            switch (mCurrentType) {
                case USER:
                    data = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesBetweenUserAfterTime(
                            User.getCurrentUser().getUserId(), mOtherUserId, updateMark.getTime(), 20);
                    break;
                case GROUP:
                    data = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupAfterTime(
                            mTalkGroupId, updateMark.getTime(), 20);
                    break;
                default:
                    break;
            }

            if (data == null || data.isEmpty()) {
                mLoadable = false;
            } else {
                // Rows already present by message id are dropped before appending, so a message
                // stored with a different time is not shown twice.
                removeSameMessageWithDifferentTime(data);
                mData.addAll(data);
                m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                mAdapter.updateChange();
                mHandler.postDelayed(mRunnable, 300);
                mLoadable = true;
            }
        }

        private void removeSameMessageWithDifferentTime(List<ChatMessage> originData) {
            try {
                if (originData == null || originData.isEmpty()) {
                    return;
                }

                if (mData == null || mData.isEmpty()) {
                    return;
                }

                // Indexes are collected in ascending order, and each row is counted once thanks to
                // the break.
                List<Integer> indexTag = new ArrayList<Integer>();
                for (int i = 0; i < originData.size(); ++i) {
                    for (int j = 0; j < mData.size(); ++j) {
                        if (originData.get(i).getMsgId().equals(mData.get(j).getMsgId())) {
                            indexTag.add(i);
                            break;
                        }
                    }
                }

                // Rows are removed from the highest index down so the earlier indexes stay valid.
                // intValue() selects remove(int) rather than remove(Object).
                for (int i = indexTag.size() - 1; i >= 0; --i) {
                    originData.remove(indexTag.get(i).intValue());
                }
            } catch (Exception e) {
                LogManager.getInstance().e(TAG, e.getMessage());
            }
        }
    };

    /** ListView每一项的长按事件,弹出操作对话框 */
    final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> a, View v, int pos, long id) {
            // List positions run one ahead of mData, so row pos maps to mData index pos - 1.
            int index = pos - 1;
            ChatMessage cm = mData.get(index);
            // Type 37008 messages open no dialog, but the long press is still consumed.
            if (cm.getType() == 37008) {
                return true;
            }
            mAdapter.setLongClick(true);
            showOptDialog(cm, index);
            return true;
        }
    };

    /** 输入内容变化时更新发送按钮状态 */
    final TextWatcher mOnTextChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button is enabled for any non-empty text, including whitespace only.
            // Sending trims the text itself.
            setSendButtonStatus(!s.toString().isEmpty());
        }
    };

    /**
     * 软键盘动作事件
     */
    final TextView.OnEditorActionListener mOnEditorDoneListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            String content = v.getText().toString().trim();

            // Empty or whitespace-only input is consumed without sending.
            if (TextUtils.isEmpty(content)) {
                return true;
            }

            // The 1200-character limit applies to the trimmed text.
            if (content.length() > 1200) {
                showWarnToast("发送内容过长,请分段发送");
                return true;
            }

            // The message is shown locally and scrolled into view before it is posted. The input
            // is cleared only when the friend check passes.
            if (verifyFriendWithToast()) {
                ChatMessage cm = createTextMessage(content);
                mAdapter.addData(cm);
                toBottomPosition();
                v.setText(null);
                postMessage(cm);
            }
            // The editor action is always consumed, so the keyboard's default action never runs.
            return true;
        }
    };

    final RedPacketMsgListener redPacketMsgListener = new RedPacketMsgListener() {

        @Override
        public void onChangeRdMsg(ChatMessage m, String packId) {
            updateRpInfo(m, packId);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("chatactivity")) {
                LogManager.getInstance().d(TAG, "接收到广播");
            }
        }
    };

    private BroadcastReceiver mSysReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (action.equals("intent_action_get_system_request")) {
                SystemRequest request = (SystemRequest) intent.getSerializableExtra("common_intent_extra_base_object");
                if (request == null) {
                    return;
                }

                if (request.getAction().equals("FInfoChange")) {// 好友名称变更

                    switch (mMessageType) {
                        case 4:
                            Contact contact = ChatDatabaseManager.getInstance(ChatActivity.this).readOneContact(
                                    mOtherUserId);

                            if (contact != null) {
                                mTitleReal = contact.getPriorinameWithRealAndNick();
                                // Because of operator precedence, the member count is appended
                                // only to a real name, never to the "无昵称" placeholder.
                                mTitleBar.setCenterButtonText(TextUtils.isEmpty(mTitleReal) ? "无昵称" : mTitleReal
                                        + getGroupMemberCount());
                            }

                            break;
                        default:
                            break;
                    }

                } else if (request.getAction().equals("GInfoChange")) {// 群名称变更
                    switch (mMessageType) {
                        case 1:
                        case 2:
                            // For types 1 and 2 the title changes only when the event concerns the
                            // open talk group.
                            if (mTalkGroupId == request.getTalkgroupid()) {
                                Group group = ChatDatabaseManager.getInstance(ChatActivity.this)
                                        .readOneGroupFromTalkGroup(request.getTalkgroupid());
                                if (group != null) {
                                    mTitleReal = group.getGroupName();
                                    mTitleBar.setCenterButtonText(TextUtils.isEmpty(mTitleReal) ? "无昵称" : mTitleReal
                                            + getGroupMemberCount());
                                    refreshData();
                                }
                            }
                            break;
                        case 3:
                            TalkGroup talkGroup = ChatDatabaseManager.getInstance(ChatActivity.this).readOneTalkGroup(
                                    request.getTalkgroupid());
                            if (talkGroup != null) {
                                mTitleReal = talkGroup.getTalkGroupName();
                                mTitleBar.setCenterButtonText(TextUtils.isEmpty(mTitleReal) ? "无昵称" : mTitleReal
                                        + getGroupMemberCount());

                                refreshData();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (request.getAction().equals("YMessage")) {
                    // A message is appended only when it targets the conversation open on screen,
                    // either this user or this group.
                    ChatMessage cm = request.toChatRDMessage();
                    if (getChatType() == ChatType.USER && cm.getTouser() == getTargetId()) {
                        mData.add(cm);
                        mAdapter.updateChange();
                    } else if (getChatType() == ChatType.GROUP && cm.getTogroup() == getTargetId()) {
                        mData.add(cm);
                        mAdapter.updateChange();
                    }
                }
            }
        }
    };

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; // home key
        String SYSTEM_HOME_KEY_LONG = "recentapps"; // long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // A short or long Home press both stop audio playback and clear the adapter's
                // animation position.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // home key

                    mAdapter.clearAnimPos();
                    stopAudio();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // long key
                    mAdapter.clearAnimPos();
                    stopAudio();
                }
            }
        }
    };

    /** 录音动画更新Runable */
    Runnable mUpdateAudioVolumeUIRunnable = new Runnable() {
        @Override
        public void run() {
            // Pending copies are removed first so that only one update loop runs at a time.
            mUpdateAudioVolumeUIHandler.removeCallbacks(mUpdateAudioVolumeUIRunnable);
            // The loop ends once mStatus returns to 0.
            if (mStatus == 0) {
                return;
            }

            // Levels 0 to 5 each pick an icon. Any other level leaves the current image unchanged.
            int level = getVolumeLevelByAmplitude(mAudioVolumeUpdateCounter.get());
            switch (level) {
                case 0:
                    m_ivAudio.setImageResource(R.drawable.audio_volume_0);
                    break;
                case 1:
                    m_ivAudio.setImageResource(R.drawable.audio_volume_1);
                    break;
                case 2:
                    m_ivAudio.setImageResource(R.drawable.audio_volume_2);
                    break;
                case 3:
                    m_ivAudio.setImageResource(R.drawable.audio_volume_3);
                    break;
                case 4:
                    m_ivAudio.setImageResource(R.drawable.audio_volume_4);
                    break;
                case 5:
                    m_ivAudio.setImageResource(R.drawable.audio_volume_5);
                    break;
            }
            // The volume icon refreshes every 400 ms while recording.
            mUpdateAudioVolumeUIHandler.postDelayed(mUpdateAudioVolumeUIRunnable, 400);
        }
    };

    Handler mUpdateAudioVolumeUIHandler = new Handler();

    final RedPacketSendMessage sendAnswer = new RedPacketSendMessage() {

        @Override
        public void sendAnswerMsg(String userAnswer, String answer) {
            // An answer is shown, scrolled to, and posted the same way as typed text, but without
            // the friend check.
            ChatMessage cm = createQuestionAnswer(userAnswer, answer);
            mAdapter.addData(cm);
            toBottomPosition();
            m_etMessage.setText(null);
            postMessage(cm);
        }
    };
}
