package com.telratra.app.activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.adapter.FunctionAdapter;
import com.telratra.app.callback.RedPacketMsgListener;
import com.telratra.app.callback.RedPacketSendMessage;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.Util;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.yiban.event.AvatarEvent;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback, SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {
    /**
     * This is built once when the class loads, from the external storage root.
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/yiban_audio/";

    private CustomTitleBar mTitleBar;
    private Button m_btnSend;
    private CustomListView m_lvChat;
    private LinearLayout m_llStick;
    private EmojiEditText m_etMessage;
    private Button m_btnBannerClose;
    private Button m_btnFace;
    private Button m_btnFunction;
    private RelativeLayout m_rlFaceLayout;
    private GridView m_gvFunction;
    private ViewPager mFaceViewPager;
    private Button m_btnKeyboard;
    private Button m_btnMenu;
    private View m_vEditItem;
    private View m_vMenuItem;
    private CircleIndicator mCircleIndicator;
    private View m_vBottomItem;
    private Button m_btnMenu1;
    private Button m_btnMenu2;
    private Button m_btnMenu3;
    private Button m_btnAudio;
    private Button m_btnSwith;
    private RelativeLayout m_vPopAudio;
    private ImageView m_ivAudio;
    private ImageView m_ivAudioCancel;
    private TextView m_tvAudioTip;
    private TextView m_tvCountdown;
    private ChatListAdapter mAdapter;
    private FunctionAdapter mFunctionAdapter;
    private String mTitleReal;
    private int mTalkGroupId;
    private int mMessageType;
    private int mSection;
    private Object mObject;
    private List<ChatMessage> mData;
    private List<String> mListArray;
    private RelationTask mRelationTask;
    private UploadImageTask mUploadImageTask;
    private FileDownloader mDownloader;
    private UploadMoreImageTask mUploadMoreImageTask;
    private String mFileName;
    private int mSecond;
    private ListType mListType;
    /**
     * mCurrentType decides which function entries the grid shows.
     */
    private ChatType mCurrentType = ChatType.DEFAULT; // 当前类型
    private boolean mIsCountDown;
    private SpeexRecorder mRecorder = null;
    private boolean mPowerOfRecordAudio = true; // 录音权限
    private Handler mHandler = new Handler(this);
    private int mStatus = 0; // 0:停止录音，1：开始录音
    private SensorManager mSensorManager;
    private AudioManager mAudioManager; // 声音管理器
    private Sensor mSensor;
    private boolean mFromSearch;
    private String mDraft;
    private boolean mIsVisible;
    private long sendTimeInterval;
    private MenuPushTask mMenuPushTask;
    private ImageView new_messageTv;

    final View.OnClickListener mOnCenterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showListPopup(view);
        }
    };
    final CustomListView.OnRefreshListener mOnRefreshListener;
    final Runnable mBottomRunnable;
    final CustomListView.OnLoadListener mLoadListener;
    final AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    final TextWatcher mOnTextChangedListener;
    final RedPacketMsgListener redPacketMsgListener;
    final RedPacketSendMessage sendAnswer;

    @Override
    public void initView() {
        setContentView(R.layout.activity_chat);
        registerMessageReceiver();
        registerHomeKeyReceiver();
        registerSystemRequestReceiver();

        // 获得控件
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_lvChat = (CustomListView) findViewById(R.id.page_chat_listview);
        new_messageTv = (ImageView) findViewById(R.id.new_messageTv);
        new_messageTv.setVisibility(View.GONE);
        m_llStick = (LinearLayout) findViewById(R.id.page_chat_stick_banner_ll);
        m_btnBannerClose = (Button) findViewById(R.id.page_chat_banner_close_btn);
        TextView tvActivityText = (TextView) findViewById(R.id.page_chat_banner_title_tv);
        ImageView ivActivity = (ImageView) findViewById(R.id.page_chat_banner_background_iv);
        m_etMessage = (EmojiEditText) findViewById(R.id.page_chat_message_et);
        m_btnAudio = (Button) findViewById(R.id.page_chat_audio_btn);
        m_gvFunction = (GridView) findViewById(R.id.page_chat_add_function_gridview);
        m_rlFaceLayout = (RelativeLayout) findViewById(R.id.layout_face_pager);
        mFaceViewPager = (ViewPager) findViewById(R.id.vp_face_pager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.flingCircleIndicator);
        m_btnFace = (Button) findViewById(R.id.page_chat_message_face_btn);
        m_btnFunction = (Button) findViewById(R.id.page_chat_message_function_btn);
        m_btnSend = (Button) findViewById(R.id.page_chat_message_send_btn);
        m_btnMenu = (Button) findViewById(R.id.page_chat_message_menu_btn);
        m_btnKeyboard = (Button) findViewById(R.id.page_chat_message_keyboard_btn);
        m_btnSwith = (Button) findViewById(R.id.page_chat_text_audio_switch_btn);
        m_vBottomItem = findViewById(R.id.page_chat_bottom_item_layout);
        m_vEditItem = findViewById(R.id.page_chat_edit_layout);
        m_vMenuItem = findViewById(R.id.page_chat_menu_layout);
        m_btnMenu1 = (Button) findViewById(R.id.menu_btn1);
        m_btnMenu2 = (Button) findViewById(R.id.menu_btn2);
        m_btnMenu3 = (Button) findViewById(R.id.menu_btn3);
        m_vPopAudio = (RelativeLayout) findViewById(R.id.audio_dialog_layout);
        m_ivAudio = (ImageView) m_vPopAudio.findViewById(R.id.audio_img);
        m_ivAudioCancel = (ImageView) m_vPopAudio.findViewById(R.id.audio_img_cancel);
        m_tvCountdown = (TextView) m_vPopAudio.findViewById(R.id.audio_countdown);
        m_tvAudioTip = (TextView) m_vPopAudio.findViewById(R.id.audio_tip);

        // Delayed by 300ms so the list is laid out before mBottomRunnable runs.
        mHandler.postDelayed(mBottomRunnable, 300);
    }

    @Override
    public void setViewStatus() {
        /*
         * 获取感应器管理对象
		 */
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor may be null on devices without one.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        /*
		 * 获取距离感应器
		 */
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // This is a fixed-size list backed by the resource array.
        mListArray = Arrays.asList(getResources().getStringArray(R.array.change_item_list));

        // The list type starts as NORMAL on every setViewStatus.
        mListType = ListType.NORMAL;
        // Only message types 1 and 2 make the title clickable to open the list popup.
        if (mMessageType == 1 || mMessageType == 2) {
            mTitleBar.setCenterTipVisible(true);
            mTitleBar.getCenterView().setOnClickListener(mOnCenterButtonClickListener);

        }
        setRightButtonIcon();

        initMenu();

        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(mOnClickListener);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        // An empty title shows the placeholder alone, without the member count suffix.
        mTitleBar.setCenterButtonText(TextUtils.isEmpty(mTitleReal) ? "无昵称" : mTitleReal+getGroupMemberCount());
        mTitleBar.setActivity(this, mOnTitleBarBackListener);
        mTitleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        m_etMessage.addTextChangedListener(mOnTextChangedListener);
        m_etMessage.setOnClickListener(mOnClickListener);
        m_etMessage.setOnTouchListener(mEtMessageOnTouchListener);
        m_btnAudio.setOnTouchListener(mOnAudioTouchListener);
        mAdapter = new ChatListAdapter(this, mCurrentType, m_lvChat);
        mAdapter.setmSendMsg(sendAnswer);
        mAdapter.setData(mData);
        m_lvChat.setAdapter(mAdapter);
        mAdapter.setLongClick(false);
        mAdapter.setNewMsgIv(new_messageTv);

        mAdapter.setRedPacketMsgListener(redPacketMsgListener);

        m_lvChat.setOnItemLongClickListener(mOnItemLongClickListener);
        m_lvChat.setOnRefreshListener(mOnRefreshListener);
        m_lvChat.setOnLoadListener(mLoadListener, false);
        m_lvChat.setOnItemClickListener(mOnListItemClickListener);
        m_gvFunction.setOnItemClickListener(mOnGridItemClickListener);
        mFunctionAdapter = new FunctionAdapter(this);
        String[] modeList;
        // User chats show every function. Group chats show the first five and all other types the
        // first four. Arrays.copyOfRange pads with null if mTitles has fewer entries than that.
        if (mCurrentType == ChatType.USER) { // 个人聊天显示全部功能
            modeList = mFunctionAdapter.mTitles;
        } else if (mCurrentType == ChatType.GROUP) {
            modeList = Arrays.copyOfRange(mFunctionAdapter.mTitles, 0, 5);

        } else {
            modeList = Arrays.copyOfRange(mFunctionAdapter.mTitles, 0, 4);
        }
        mFunctionAdapter.setData(Arrays.asList(modeList));
        m_gvFunction.setAdapter(mFunctionAdapter);
        m_btnFace.setOnClickListener(mOnClickListener);
        m_btnFunction.setOnClickListener(mOnClickListener);
        m_btnSend.setOnClickListener(mOnClickListener);
        m_btnMenu.setOnClickListener(mOnClickListener);
        m_btnKeyboard.setOnClickListener(mOnClickListener);
        m_btnMenu1.setOnClickListener(mOnClickListener);
        m_btnMenu2.setOnClickListener(mOnClickListener);
        m_btnMenu3.setOnClickListener(mOnClickListener);
        m_btnSwith.setOnClickListener(mOnClickListener);
        m_llStick.setOnClickListener(mOnClickListener);
        m_btnBannerClose.setOnClickListener(mOnClickListener);

        resetView();
        startMenuTask();
    }

    /**
     * A chat opened from search jumps to the matched position mSection; otherwise it scrolls to
     * the newest message.
     */
    private void resetView() {
        // 如果是从搜索页面过来的，直接定位到
        if (mFromSearch)
            m_lvChat.setSelection(mSection);
        else
            toBottomPosition();
        m_lvChat.setOnTouchListener(mOnTouchListener);
        m_etMessage.setText(mDraft);
        // Runs after the draft is restored, so a non-empty draft enables the send button.
        setSendButtonStatus(!m_etMessage.getText().toString().isEmpty());
        initFacePager();
        mFaceViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mCircleIndicator.setSpacing(35f);
        mCircleIndicator.setRadius(Util.dip2px(getApplicationContext(), 5.0f));
        // initFacePager must run first, because the indicator count is read from the pager's
        // adapter.
        mCircleIndicator.setCircleCount(mFaceViewPager.getAdapter().getCount());
        // Register the download status callback
        mDownloader = new FileDownloader(this);
        mDownloader.setCallback(this);
        // The download receiver is registered here, each time resetView runs.
        mDownloader.registerReceiver();

        // The text/audio switch is shown only for message type 4.
        if (mMessageType != 4) {
            m_btnSwith.setVisibility(View.GONE);
        } else {
            m_btnSwith.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This throttles sends. A sendTimeInterval of 0 means nothing has been sent yet. A call less
     * than 300 units after the last accepted send returns false and keeps the old stamp, so rapid
     * taps are measured from the last send that passed.
     */
    private boolean isCanSendMessage() {
        if (0 == sendTimeInterval) {
            sendTimeInterval = DateUtil.getNowTime();
            return true;
        } else {
            long currentTime = DateUtil.getNowTime();
            if (currentTime - sendTimeInterval < 300) {
                return false;
            } else {
                sendTimeInterval = currentTime;
                return true;
            }
        }
    }

    /**
     * Sticky events are delivered as soon as the subscriber registers, possibly before
     * setViewStatus creates mAdapter, hence the null check.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAvatarEvent(AvatarEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setRightButtonIcon() {
        mTitleBar.setRightBtnIcon(R.drawable.icon_home);
    }

    /**
     * Recording is driven by mStatus: ACTION_DOWN toggles it, so a down that arrives while it is
     * already 1 stops the recorder instead of starting it. ACTION_UP with mStatus 0 returns false
     * and leaves the popup as it is.
     */
    private boolean handleAudioTouch(View v, MotionEvent event) {
        boolean isHover = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The file name is the user id with the millisecond timestamp appended, so each
                // press writes a new .spx file under DIR_PATH.
                String name = User.getCurrentUser().getUserId() + System.currentTimeMillis() + ".spx";
                mFileName = DIR_PATH + name;
                if (mStatus == 0) {
                    mStatus = 1;
                    // The recorder thread is created only once, while mRecorder is null. Later
                    // presses reuse the same instance and just switch setRecording back on.
                    if (mRecorder == null) {
                        mPowerOfRecordAudio = true;
                        mRecorder = new SpeexRecorder(mFileName);
                        mRecorder.setCallback(this);
                        Thread th = new Thread(mRecorder);
                        th.start();
                    }
                    if (mRecorder != null) {
                        if (!mRecorder.isRecording()) {
                            mRecorder.setRecording(true);
                        }
                    }
                } else {
                    mStatus = 0;
                    if (mRecorder != null) {
                        if (mRecorder.isRecording()) {
                            mRecorder.setRecording(false);
                        }
                    }
                }
                startUpdateAudioVolume();
                // The popup is shown on every down, including one that stopped recording.
                m_vPopAudio.setVisibility(View.VISIBLE);
                m_btnAudio.setBackgroundResource(R.drawable.audio_press_bg);
                m_btnAudio.setText("松开 结束");
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指上滑，取消发送
                isHover = isHover(v, event);
                // mIsVisible mirrors whether the finger is inside the send zone.
                mIsVisible = isHover;
                if (isHover) {
                    // While the countdown runs, it replaces the volume image inside the zone.
                    if (!mIsCountDown) {
                        m_ivAudio.setVisibility(View.VISIBLE);
                        m_ivAudioCancel.setVisibility(View.GONE);
                        m_tvCountdown.setVisibility(View.GONE);
                    } else {
                        m_ivAudio.setVisibility(View.GONE);
                        m_ivAudioCancel.setVisibility(View.GONE);
                        m_tvCountdown.setVisibility(View.VISIBLE);
                    }
                    m_tvAudioTip.setText("手指上滑，取消发送");
                } else {
                    m_ivAudio.setVisibility(View.GONE);
                    m_ivAudioCancel.setVisibility(View.VISIBLE);
                    m_tvCountdown.setVisibility(View.GONE);
                    m_tvAudioTip.setText("松开手指，取消发送");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mStatus == 0)
                    return false;
                mStatus = 0;
                stopUpdateAudioVolume();
                if (mRecorder != null) {
                    if (mRecorder.isRecording()) {
                        mRecorder.setRecording(false);
                    }
                }
                // The recording is uploaded only when the finger is released inside the send zone.
                // Releasing above it, or below the button, drops the recording.
                isHover = isHover(v, event);
                if (isHover) {
                    File file = new File(mFileName);
                    if (file.exists()) {
                        startUploadAudioTask(mFileName);
                    } else {
                        if (file.mkdirs()) {
                            startUploadAudioTask(mFileName);
                        } else {
                            showWarnToast("请确认SD卡是否已经安装");
                        }
                    }
                }
                // 显示UI
                mIsVisible = true;
                m_vPopAudio.setVisibility(View.GONE);
                // The volume image is reset to its lowest level for the next recording.
                m_ivAudio.setImageResource(R.drawable.audio_volume_0);
                m_ivAudio.setVisibility(View.VISIBLE);
                m_ivAudioCancel.setVisibility(View.GONE);
                m_tvCountdown.setVisibility(View.GONE);

                m_btnAudio.setBackgroundResource(R.drawable.audio_defulat_bg);
                m_btnAudio.setText("按住 说话");
                break;
        }
        return true;
    }

    /**
     * This is true when the raw screen y lies strictly between 100dp above the view's top and the
     * view's bottom. For example, with top 1500px, height 120px and density 3, the zone is
     * 1200..1620: y 1250 counts, y 1100 does not.
     */
    private boolean isHover(View v, MotionEvent event) {
        boolean isHover = false;
        float y = event.getRawY();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int top = location[1];
        int bottom = top + v.getHeight();
        int offset = top - Util.dip2px(getActivity(), 100);
        if (y < bottom && y > offset) {
            isHover = true;
        } else {
            isHover = false;
        }
        return isHover;
    }

    /**
     * This stops recording and uploads the current file without the zone check that ACTION_UP
     * applies, then restores the idle button and popup state.
     */
    private void sendAudio() {
        mStatus = 0;
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                mRecorder.setRecording(false);
            }
        }
        File file = new File(mFileName);
        if (file.exists()) {
            startUploadAudioTask(mFileName);
        } else {
            if (file.mkdirs()) {
                startUploadAudioTask(mFileName);
            } else {
                showWarnToast("请确认SD卡是否已经安装");
            }
        }
        // 显示UI
        m_vPopAudio.setVisibility(View.GONE);
        m_ivAudio.setImageResource(R.drawable.audio_volume_0);
        m_ivAudio.setVisibility(View.VISIBLE);
        m_ivAudioCancel.setVisibility(View.GONE);
        m_tvCountdown.setVisibility(View.GONE);
        m_btnAudio.setBackgroundResource(R.drawable.audio_defulat_bg);
        m_btnAudio.setText("按住 说话");
    }

    /**
     * The task instances below are created on first use and then reused. Setting a new message on
     * a shared instance replaces the previous one.
     */
    private void startRelationTask() {
        if (mRelationTask == null)
            mRelationTask = new RelationTask();
        mRelationTask.doQuery();
    }

    private void startUploadMoreTask(ArrayList<ChatMessage> list) {
        if (mUploadMoreImageTask == null)
            mUploadMoreImageTask = new UploadMoreImageTask();
        mUploadMoreImageTask.setChatMessage(list);
        mUploadMoreImageTask.doQuery();
    }

    private void startUploadTask(ChatMessage msg) {
        if (mUploadImageTask == null)
            mUploadImageTask = new UploadImageTask();
        mUploadImageTask.setChatMessage(msg);
        mUploadImageTask.doQuery();
    }

    private void startUploadAudioTask(String path) {
        if (!mPowerOfRecordAudio) {
            showWarnToast(R.string.audio_device_not_support);
            return;
        }
        // Durations of 1 or less are rejected, so a recording needs mSecond of at least 2.
        if (mSecond <= 1) {
            showWarnToast("语音至少要1秒哦~");
            return;
        }
        // The message is added to the list at once. The upload is handed to this activity's
        // Handler.Callback as what 912 after 500ms.
        Message msg = new Message();
        if (verifyFriendWithToast()) {
            ChatMessage info = createAudioMessage("", path, mSecond);
            if (info != null) {
                mAdapter.addData(info);
                toBottomPosition();
                msg.obj = info;
                msg.what = 912;
                mHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /**
     * This posts an existing message for upload with the same what 912 and 500ms delay. A null
     * message is ignored.
     */
    private void startUploadAudioTask(ChatMessage msg) {
        if (msg != null) {
            Message send = new Message();
            send.obj = msg;
            send.what = 912;
            mHandler.sendMessageDelayed(send, 500);
        }
    }

    private void startMenuPushTask(int entry) {
        if (mMenuPushTask == null)
            mMenuPushTask = new MenuPushTask();
        mMenuPushTask.setMenuId(entry);
        mMenuPushTask.doQuery();
    }

    /**
     * This requests the detail for one menu id. A response is only logged, and an error is shown
     * as a toast.
     */
    class MenuPushTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        protected int mMenuId;

        public void setMenuId(int menu) {
            mMenuId = menu;
        }

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_MessageMenuDetail(mMenuId);
            mTask = new HttpGetTask(ChatActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            if (response != null) {
                LogManager.getInstance().d(ChatActivity.this.TAG, response.toString());
            }
        }

        @Override
        public void onError(int requestId, String error) {
            super.onError(requestId, error);
            ChatActivity.this.showWarnToast(error);
        }
    }

    /**
     * 根据不同的聊天类型，返回不同的组id
     *
     * @return
     */
    private int QueryGroupId() {
        // 初始化分组id
        int localGroup = 0;

        // These hold mObject only when its type matches mMessageType: Group for 1 or 2, TalkGroup
        // for 3.
        Group groupObj = null;
        TalkGroup talkGroupObj = null;
        if (mMessageType == 1
                || mMessageType == 2) {
            if (mObject instanceof Group) {
                groupObj = (Group) mObject;
            }
        } else if (mMessageType == 3) {
            if (mObject instanceof TalkGroup) {
                talkGroupObj = (TalkGroup) mObject;
            }
        }

        Group group = ChatDatabaseManager.getInstance(this).readOneGroupFromTalkGroup(mTalkGroupId);
        TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
        // userKind comes from the Group row first, then the TalkGroup row. A 0 means neither gave
        // one and falls back to mMessageType.
        int userKind = 0;
        if (group != null) {
            userKind = group.getUserKind();
        } else {
            if (talkGroup != null) {
                userKind = talkGroup.getUserKind();
            }
        }
        if (userKind == 0) {
            userKind = mMessageType;
        }

        // Kinds 1 and 2 map to a group id and kind 3 to a talk group id; any other kind returns 0.
        // For example, with mMessageType 3, no rows and mObject a TalkGroup with id 42, this
        // returns 42.
        if (userKind == 1 || userKind == 2) {
            if (group != null) {
                localGroup = group.getGroupId();
            } else { // 如果没有这个user数据，放到默认组0中
                if (groupObj != null) {
                    localGroup = groupObj.getGroupId();
                }
            }
        } else if (userKind == 3) {
            if (talkGroup != null) {
                localGroup = talkGroup.getTalkGroupId();
            } else { // 如果没有这个user数据，放到默认组0中
                if (talkGroupObj != null) {
                    localGroup = talkGroupObj.getTalkGroupId();
                }
            }
        }

        return localGroup;
    }

}
