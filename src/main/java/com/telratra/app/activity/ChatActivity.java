/*
 * Runs a chat screen for a one-to-one (ChatType.USER) or group (ChatType.GROUP) conversation.
 * handlerParam turns the launching Intent's object into mCurrentType, mMessageType, the title, the
 * draft and a first page of mData, and setViewStatus binds that list to ChatListAdapter. Outgoing
 * content is built by a create*Message method that saves it and its session summary, is added to
 * the adapter, and is then sent by postMessage on a worker thread, after an upload task when it
 * carries an image or voice file. Incoming messages arrive through the Handler* overrides and
 * receivers. Worker results return to the main thread as what codes on mHandler, which
 * handleMessage processes.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.adapter.CustomMenuAdapter;
import com.telratra.app.adapter.FunctionAdapter;
import com.telratra.app.adapter.PopListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.callback.RedPacketMsgListener;
import com.telratra.app.callback.RedPacketSendMessage;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.BillMsg;
import com.telratra.app.entity.Menu;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.entity.User;
import com.telratra.app.packetRange.activity.PacketRangeGroupActivity;
import com.telratra.app.task.chat.ChatTimeTaskQueue;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.FacePageUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.RequestUserInfo;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.utils.speex.util.SpeexException;
import com.telratra.app.view.RecentlyPhotoPopupWindow;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.eventbus.event.AvatarEvent;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.UploadMultiTask;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback, SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {
    private static final String DEFAULT_NAME = "无昵称";
    /**
     * Request code for the group and discussion home pages opened by toGroupHomePage.
     * onActivityResult reads the returned exit flag and TalkGroup under this code.
     */
    private static final int REQUEST_CODE_FOR_GROUP = 0x1010;
    private static final int REQUEST_CODE_FOR_CAMERA = 0x0101;
    private static final int REQUEST_CODE_FOR_LOCATION = 0x0303;
    private static final int REQUEST_CODE_FOR_ALBUM = 0x0202;
    private static final int REQUEST_CODE_FOR_REDPACKET = 0x0606;
    private static final int REQUEST_CODE_FOR_GROUPREDPACKET = 0x0607;
    private static final int REQUEST_CODE_FOR_TRANSFER = 0x0505;
    private static final int MESSAGE_POST_UPDATE_AUDIO_AMPLITUDE = 0x0290;
    /**
     * Period in milliseconds between redraws of the recording volume icon by
     * mUpdateAudioVolumeUIRunnable, which reposts itself at this interval while mStatus is
     * RECORDING.
     */
    private static final int UPDATE_PERIOD_OF_AUDIO_VOLUME = 400;  //update period of audio volume
    /**
     * What codes 0x0190, 0x0390 and 0x0090 are handled by handleMessage through mHandler: the
     * countdown tick from onRecorderInterval, the delayed voice upload, and a redraw after a send
     * or status change.
     */
    private static final int MESSAGE_POST_UPDATE_AUDIO_TIME = 0x0190;
    private static final int MESSAGE_POST_UPLOAD_AUDIO = 0x0390;
    private static final int MESSAGE_POST_RECEIVE_CODE = 0x0090;
    private static final int REQUEST_CODE_FOR_NAMECARD = 0x0404;
    /**
     * Rows per page for pull-to-refresh in mOnRefreshListener and for the newer-message load in
     * mLoadListener. The first page in getDataFromIntentParam uses the literal 20L instead.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Panel ids passed to showBottomPanel. Any value other than KEYBOARD, FUNCTION or FACE,
     * including HIDE_ALL, takes its default branch and hides every panel and the keyboard.
     */
    private static final int PANEL_ID_HIDE_ALL = 0;
    private static final int PANEL_ID_KEYBOARD = 1;
    private static final int PANEL_ID_FUNCTION = 2;
    private static final int PANEL_ID_FACE = 3;
    private static final int PANEL_MENU_NUM = 3;
    /**
     * Seconds left at which the countdown replaces the volume icon. In handleMessage, mSecond = 49
     * gives 60 - 49 = 11, which is <= 11, so mIsCountDown becomes true and the label shows 60 - 49
     * - 1 = 10.
     */
    private static final int AUDIO_LIMIT_LENGTH = 11;
    /**
     * 最长录音时间
     */
    private static final int AUDIO_MAX_LENGTH = 60;
    /**
     * Delay before a MESSAGE_POST_UPLOAD_AUDIO message reaches handleMessage. It lets the new
     * voice row be drawn and scrolled to before the upload starts.
     */
    private static final int AUDIO_POST_DELAYED = 500;
    /**
     * Delay before mRunnable sets the list back to TRANSCRIPT_MODE_ALWAYS_SCROLL after a data
     * change that ran with the mode disabled.
     */
    private static final int LIST_MODE_CHANGED_DELAYED = 300;
    /**
     * Values of mStatus. While it is RECORDING, mOnClickListener and the back handler ignore
     * input, and mUpdateAudioVolumeUIRunnable keeps redrawing.
     */
    private static final int RECORDING = 1;
    private static final int STOPPED = 0;
    /**
     * Values of mImageFrom, not request codes, so FROM_CAMERA sharing its value with
     * REQUEST_CODE_FOR_GROUP never meets it in a comparison. UploadImageTask picks its decode path
     * from them.
     */
    private static final int FROM_CAMERA = 0x1010;
    private static final int FROM_ALBUM = 0x2020;
    private static final int CAMERA_REQUEST_CODE = 0x0808;
    /**
     * 录音文件存放目录
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/yiban_audio/";

    /**
     * True when the face button shows the face icon, so the next tap opens the face panel. False
     * when it shows the keyboard icon, so the next tap reopens the keyboard. Every path that hides
     * the face panel resets it to true.
     */
    private boolean showFaceButtonNotKeyboard = true;// 展示表情首先判断如果点击表情按钮的时候或者收起键盘为展示表情面板
    /**
     * The list rendered by mAdapter. setViewStatus and onNewIntent hand this same object to the
     * adapter, so refresh and load edit it in place and then call updateChange. showAllNoticeList
     * and showAllMessageList replace it and pass the new list to the adapter.
     */
    private List<ChatMessage> mData;                        //数据集合
    private ChatListAdapter mAdapter;                       //适配器 ListView
    /****************************************
     * 初始化的View
     ***************************************/
    //表情部件
    private ViewPager mFaceViewPager;
    private EmojiEditText m_etMessage;                        //聊天输入框
    private RelativeLayout m_rlFaceLayout;
    private GridView m_gvFunction;                          //功能面板
    private com.telratra.app.widget.CustomListView m_lvChat;                    //聊天列表视图
    private Button m_btnSend;
    private Button m_btnSwith;
    private Button m_btnAudio;
    private Button m_btnMenu;
    private Button m_btnFace;
    private Button m_btnKeyboard;
    private Button m_btnFunction;
    private Button m_btnMenu1, m_btnMenu2, m_btnMenu3;
    private View m_vMenuItem, m_vEditItem, m_vBottomItem;
    private RelativeLayout m_vPopAudio;
    private ImageView m_ivAudio;                            //录音音量图标
    private ImageView m_ivAudioCancel;
    private TextView m_tvAudioTip;
    private LinearLayout m_llStick;
    private CustomTitleBar mTitleBar;
    private FunctionAdapter mFunctionAdapter;

    /**
     * Chosen by handlerParam from the Intent's object. It selects the send path in postMessage,
     * the recipient field in every create*Message, and which grid functions setViewStatus offers.
     */
    private ChatType mCurrentType = ChatType.DEFAULT;       //当前会话类型, 也决定功能面板显示哪些功能
    /**
     * NORMAL shows the ordinary message history with the input bar. NOTICE, set by
     * showAllNoticeList, shows only message types 529 and 530 and hides the bottom bar. onRefresh
     * and HandlerTalkGroupChatMessage branch on it.
     */
    private ListType mListType;
    private SpeexRecorder mRecorder = null;
    private SpeexPlayer mSplayer = null;
    /**
     * Set to false by onRecorderError on error state -3 and back to true whenever a new
     * SpeexRecorder is created. startUploadAudioTask(String) refuses to send while it is false.
     */
    private boolean mPowerOfRecordAudio = true;                //控制录音权限
    /**
     * Handler whose callback is this activity. Worker threads post what codes to it so that
     * handleMessage runs on the main thread, where the activity is created. It also schedules
     * mRunnable and mBottomRunnable.
     */
    private android.os.Handler mHandler = new Handler(this);
    /**
     * Guards mLoadListener against re-entry. It drops to false before the database read, returns
     * to true only when a non-empty newer page was appended, and stays false after an empty page,
     * so later onLoad calls return at once.
     */
    private boolean mLoadable = true;                       //列读取标识
    private int mStatus = 0;                                //0:停止录音，1：开始录音; 为1时忽略点击
    /**
     * Latest recorder amplitude truncated to int. onRecorderAmplitude writes it and
     * mUpdateAudioVolumeUIRunnable reads it every 400 ms to choose a volume icon.
     */
    private AtomicInteger mAudioVolumeUpdateCounter = new AtomicInteger(0); //音量值
    private FileDownloader mDownloader;                     //下载私信里发的语音
    private PopupWindow mListPop;                           //下拉列表
    private PopListAdapter mPopListAdapter;
    private String mTitleReal;
    private List<String> mListArray;
    /**
     * True when handlerParam loaded the page around a search hit. resetView then selects mSection
     * instead of scrolling to the bottom.
     */
    private boolean mFromSearch;                            //搜索跳转
    /**
     * True between onPageResume and onPagePause. HandlerUserChatMessage and
     * HandlerTalkGroupChatMessage return it after showing an incoming message.
     */
    private boolean mIsShow;
    /**
     * Whether the finger is inside the send zone during a recording, as computed by isHover.
     * handleMessage shows the countdown label only while this is true, so a cancel gesture is not
     * covered by the countdown.
     */
    private boolean mIsVisible;
    /**
     * Photos from the last album pick. UploadImageTask and UploadMoreImageTask read the isOriginal
     * flag of its first entry to build their upload URLs.
     */
    private ArrayList<PhotoBean> tempList;
    private String mDraft;
    private RecentlyPhotoPopupWindow popupWindow;           //最近照片Popup
    private ImageView new_messageTv;
    /**
     * Seconds recorded so far. onRecorderStart resets it to 0, onRecorderInterval updates it, and
     * startUploadAudioTask rejects values of 1 or less.
     */
    private int mSecond;                                    //录音时间长度(秒)
    private int mOtherUserId;                               //和你聊天的用户Id
    private int mTalkGroupId;                               //群组Id
    /**
     * The raw "common_intent_extra_base_object" extra. QueryGroupId and toGroupHomePage fall back
     * to it when the database has no matching group, and checkChatType logs it.
     */
    private Object mObject;
    /**
     * 0 until the first camera or album result arrives. UploadImageTask treats 0 like FROM_CAMERA.
     */
    private int mImageFrom;
    /**
     * Message chosen for forwarding in the long-press dialog. The result branch for request code
     * 8208 copies its text, URL and type into the forwarded copy.
     */
    private ChatMessage mRepostMsg;                         //转发时记录的消息对象
    private List<Menu> mMenuList;                           //菜单数据
    private Dialog mMenuDialog;
    private MenuTask mMenuTask;
    private MenuPushTask mMenuPushTask;
    /**
     * Index in mData of the message whose time equals the search hit's chat time. It keeps its
     * previous value (0 at first) when no time matches.
     */
    private int mSection;
    /**
     * Full path of the current voice file. Each ACTION_DOWN on the audio button rebuilds it, and
     * handleAudioTouch and sendAudio read it to upload.
     */
    private String mFileName;
    /**
     * 消息类型(UserKind). 0 means no user kind is fixed yet; the first incoming message sets it.
     */
    private int mMessageType;
    private boolean isFromPacketRange = false;       //是否是更多红包跳转, 从红包界面返回时置为true

    private RelationTask mRelationTask;
    private TransferAuthorityTask mTransferAuthorityTask;
    /**
     * False until the first onPageResume, which only sets it. Every later resume reloads the
     * message list through showAllMessageList.
     */
    private boolean actInit;
    private Dialog mOptDialog;                              //Dialog 弹出窗
    private GetRedPacketConfig sendRedPacket;
    /**
     * True while fewer than AUDIO_LIMIT_LENGTH seconds remain. handleAudioTouch then shows the
     * countdown instead of the volume icon while the finger is in the send zone.
     */
    private boolean mIsCountDown;                           //用来标记是否倒计时

    private TextView m_tvCountdown;
    private AudioManager mAudioManager;                     //声音管理器
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Static, so every ChatActivity instance shares one lazily created pool of three threads for
     * writing incoming one-to-one messages.
     */
    private static ExecutorService writeUserMsgThreadPool;
    /**
     * Value of DateUtil.getNowTime() at the last accepted send. 0 means nothing has been sent yet,
     * and isCanSendMessage then accepts at once.
     */
    private long sendTimeInterval;
    private UploadImageTask mUploadImageTask;
    private UploadAudioTask mUploadAudioTask;               //音频上传任务
    private UploadMoreImageTask mUploadMoreImageTask;
    private Button m_btnBannerClose;
    private CircleIndicator mCircleIndicator;
    /**
     * Attached to the title's center view only for message types 1 and 2 in setViewStatus. It
     * opens the popup that switches between the full list, the notice list and red packet range
     * settings.
     */
    final View.OnClickListener mOnCenterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showListPopup(v);
        }
    };
    /********************************************
     * Listener and View
     * *************************************************/
    final CustomTitleBar.OnTitleBarBackListener mOnTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
            if (mStatus == RECORDING) {
                return;
            }
            saveDraft();
            removeCountTip();
            finish();
        }
    };
    /**
     * Touching the chat list hides the keyboard and function panel. The work runs only on
     * ACTION_DOWN, because touchDown is reset right after. ACTION_UP returns early and every path
     * returns false, so the list still scrolls and handles clicks.
     */
    final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private boolean touchDown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    touchDown = false;
                    return false;
                default:
                    return false;
            }
            if (touchDown) {
                // 隐藏软键盘
                Util.hideSoftInput(getActivity(), getActivity(), 0);
                hideFunctionPanel();
            }
            touchDown = false;
            return false;
        }
    };
    final View.OnTouchListener mOnAudioTouchListener = new View.OnTouchListener() {
        // Directory for recordings, resolved once when the listener is built. It is created on a
        // touch if missing.
        File dir = new File(ChatActivity.DIR_PATH);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogManager.getInstance().d(TAG, "action" + event.getAction());
            // Without mounted external storage the touch is refused with a toast and false is
            // returned, so the button does not receive the rest of the gesture and no recording
            // starts.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (!dir.exists()) {
                    dir.mkdir();
                }
                return handleAudioTouch(v, event);
            } else {
                showWarnToast("请确认SD卡是否已经安装");
            }
            return false;
        }
    };
    /**
     * Tapping a chat row only closes the keyboard and the function panel. Row actions come from
     * the long-press listener.
     */
    final AdapterView.OnItemClickListener mOnListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 隐藏软键盘
            Util.hideSoftInput(getActivity(), getActivity(), 0);
            hideFunctionPanel();
        }
    };
    /**
     * Positions match the titles given to mFunctionAdapter in setViewStatus. User chats get every
     * title, group chats positions 0 to 4 and other chats 0 to 3, so case 5 is reachable only in a
     * one-to-one chat.
     */
    final AdapterView.OnItemClickListener mOnGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {

                case 0:                                    //图片选择
                    doAlbumLogic();
                    break;
                case 1:                                    //拍照
                    doCameraLogic();
                    break;

                case 2:
                    doLocation();
                    UMengShare.clickEvent(ChatActivity.this, "yb_chat_chat_location");
                    break;

                case 3:                                    //名片
                    doNameCard();
                    UMengShare.clickEvent(ChatActivity.this, "yb_chat_chat_namecard");
                    break;
                case 4:
                    // Two-second debounce for the red packet entry. A tap at 1000 ms sets
                    // mLastTime; a tap at 2500 ms is ignored, since 1500 < 2000, and leaves
                    // mLastTime at 1000; a tap at 3100 ms is accepted.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastTime < 2000) {
                        return;
                    } else {
                        mLastTime = System.currentTimeMillis();
                    }
                    // The config query needs the other user's id in a one-to-one chat and the
                    // resolved group id from QueryGroupId otherwise.
                    if (ChatType.USER == mCurrentType) {
                        startCheckRedPacketTask(mOtherUserId);
                    } else {
                        int groupId = QueryGroupId();
                        startCheckRedPacketTask(groupId);
                    }
                    break;
                case 5:
                    startCheckAuthorityTask();
                    break;
            }
        }
    };

    final FacePageUtil.OnFaceClickListener mOnFaceClickListener = new FacePageUtil.OnFaceClickListener() {
        @Override
        public void onClick(String FaceId) {
            // A face is sent as a text message whose text is the face id, without touching the
            // input box. It passes the same frequency check and friend check as the send button.
            if (TextUtils.isEmpty(FaceId)) {
                return;
            }
            if (!isCanSendMessage()) {
                showWarnToast(R.string.send_message_frequently);
                return;
            }
            UMengShare.clickEvent(ChatActivity.this, "yb_chat_chat_expression");
            if (!verifyFriendWithToast()) {
                return;
            }
            ChatMessage mTextMessage = createTextMessage(FaceId);
            mAdapter.addData(mTextMessage);
            toBottomPosition();
            postMessage(mTextMessage);
        }
    };

    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the dot indicator in step with the face page shown.
            mCircleIndicator.onSwitched(null, index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 上次点击的时间
     */
    private long mLastTime = 0;
    /**
     * Set to true by hideFunctionPanel and to false by showFunctionPanel. It starts false, so
     * showNewMsgTips keeps scrolling to new messages until a panel has been hidden once.
     */
    private boolean isHiddenPanal;

    /**
     * Requests the detail of a menu entry that has no children. One instance is reused, so
     * setMenuId must run before doQuery. The reply is only logged, and errors show a toast.
     */
    class MenuPushTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        protected int mMenuId;

        public void setMenuId(int menuId) {
            mMenuId = menuId;
        }

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_MessageMenuDetail(mMenuId);
            (mTask = new HttpGetTask(ChatActivity.this.getActivity(), url, this)).execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if (jsonObj != null) {
                LogManager.getInstance().d(TAG, jsonObj.toString());

            }
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            showWarnToast(message);
        }

    }

    /**
     * What codes for mUpdateUIHandler. Panels are shown and hidden by sending these with delays
     * rather than by changing visibility directly.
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
        // The order matters. handlerParam fills mData and the chat type that the next steps read.
        // An exception at any step is logged and skips the rest.
        super.initIntentParam(intent);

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
        // The pager inserts faces into m_etMessage and reports face clicks to
        // mOnFaceClickListener. resetView calls this before it reads the pager adapter's count.
        FacePageUtil util = new FacePageUtil(getActivity(), mFaceViewPager, m_etMessage, mOnFaceClickListener);
        util.initViewPager();
    }

    /** 聊天类型交互初步验证流程 */
    private void initStepType() {
        // Only one-to-one chats are checked. When there is no local contact, RelationTask asks the
        // server and stores the contact if the reply marks the user as a friend.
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

    /**
     * Each show or hide message first checks the current visibility and returns early when nothing
     * would change. Because callers send them with different delays (0, 50 or 200 ms), the message
     * scheduled last decides what stays visible.
     */
    Handler mUpdateUIHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_FUNCTION:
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
                    // Path of the newest photo, read on a background thread in mOnClickListener.
                    // An empty path (no permission or no photo) shows nothing. Otherwise a popup
                    // appears and a delayed runnable dismisses it after 10 seconds.
                    String photoPath = (String) msg.obj;
                    if (TextUtils.isEmpty(photoPath)) {
                        break;
                    } else {
                        showMorePopupWindow(photoPath);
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
            // Loads the page older than the first row in mData and puts it in front. Transcript
            // mode is disabled so the list does not jump to the bottom, and setSelection at the
            // number of inserted rows keeps the earlier first message in view.
            List<ChatMessage> grouping = null;

            if (mData == null) {
                m_lvChat.onRefreshComplete();
                return;
            }

            switch (mCurrentType) {
                case USER:

                    // With an empty list there is no anchor message, so the most recent page is
                    // read instead of the page before a time.
                    if (mData.size() == 0) {// 第一次加载
                        grouping = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesBetweenUser(
                                User.getCurrentUser().getUserId(), mOtherUserId, PAGE_COUNT);
                    } else {
                        grouping = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesBetweenUserBeforeTime(
                                mData.get(0), PAGE_COUNT);
                    }

                    // The count is taken before the page is reversed and inserted. With 20 older
                    // messages they fill indices 0 to 19 and the selection moves to 20.
                    int position = grouping.size();

                    Collections.reverse(grouping);

                    mData.addAll(0, grouping);

                    m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

                    mAdapter.updateChange();

                    m_lvChat.setSelection(position);

                    // Brings back ALWAYS_SCROLL once the list has drawn, so later new messages
                    // scroll into view again.
                    mHandler.postDelayed(mRunnable, LIST_MODE_CHANGED_DELAYED);

                    break;
                case GROUP:

                    switch (mListType) {
                        case NORMAL:
                            if (mData.size() == 0) {// 第一次
                                grouping = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroup(
                                        mTalkGroupId, PAGE_COUNT);
                            } else {
                                grouping = ChatDatabaseManager.getInstance(getActivity())
                                        .readChatMessagesForTalkGroupBeforeTime(mData.get(0), PAGE_COUNT);
                            }
                            break;
                        // Notices mix types 529 and 530. Each type is read separately, up to
                        // PAGE_COUNT rows each, so a page can hold up to 40 rows. The two lists
                        // are merged and sorted by ChatMessage's own ordering, then reversed and
                        // prepended like the other branches.
                        case NOTICE:// 公告情况特殊处理
                            // 不使用sql分页，取两种类型的消息合并后排序

                            grouping = new ArrayList<ChatMessage>();
                            List<ChatMessage> one;
                            List<ChatMessage> two;

                            if (mData.size() == 0) {
                                one = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupWithType(mTalkGroupId, 529, PAGE_COUNT);
                                two = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupWithType(mTalkGroupId, 530,
                                        PAGE_COUNT);
                            } else {
                                one = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupBeforeTimeWithType(mTalkGroupId, 529,
                                        mData.get(0).getTime(), PAGE_COUNT);
                                two = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupBeforeTimeWithType(mTalkGroupId,
                                        530, mData.get(0).getTime(), PAGE_COUNT);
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

                    mHandler.postDelayed(mRunnable, LIST_MODE_CHANGED_DELAYED);

                    break;
                default:
                    break;
            }

            // Ends the refresh indicator on every path, including the early return when mData is
            // null.
            m_lvChat.onRefreshComplete();
        }
    };

    /** 加载完成后，location */
    final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Counterpart of every TRANSCRIPT_MODE_DISABLED in this class. It is posted with a
            // delay so the disabled mode applies while the new data lays out.
            m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    };

    final Runnable mBottomRunnable = new Runnable() {

        @Override
        public void run() {
            // Scrolls to the last row. It is posted after showing panels and after initView so the
            // list has its new height first.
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

            // Cleared before the read so overlapping onLoad calls return at once.
            mLoadable = false;

            // The last row of mData is the anchor. Only messages after its time are requested.
            ChatMessage updateMark = mData.get(mData.size() - 1);

            List<ChatMessage> data = null;

            switch (mCurrentType) {
                case USER:
                    data = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesBetweenUserAfterTime(
                            User.getCurrentUser().getUserId(), mOtherUserId, updateMark.getTime(), PAGE_COUNT);
                    break;
                case GROUP:
                    data = ChatDatabaseManager.getInstance(getActivity()).readChatMessagesForTalkGroupAfterTime(
                            mTalkGroupId, updateMark.getTime(), PAGE_COUNT);
                    break;
                default:
                    break;
            }

            if (data == null || data.isEmpty()) {
                mLoadable = false;
            } else {
                // Rows whose msgId is already present in mData are dropped before appending, so a
                // message that is already shown is not added twice.
                removeSameMessageWithDifferentTime(data);
                mData.addAll(data);
                m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                mAdapter.updateChange();
                mHandler.postDelayed(mRunnable, LIST_MODE_CHANGED_DELAYED);
                mLoadable = true;
            }
        }

        // Compares each new row's msgId with every row of mData and records the indices that
        // match. They are removed from the end so earlier indices stay valid: matches at 1 and 3
        // remove 3 first, then 1. intValue() selects remove(int) instead of remove(Object). Any
        // exception is logged and leaves the list partly filtered.
        private void removeSameMessageWithDifferentTime(List<ChatMessage> originData) {
            try {
                if (originData == null || originData.isEmpty()) {
                    return;
                }

                if (mData == null || mData.isEmpty()) {
                    return;
                }

                List<Integer> indexTag = new ArrayList<Integer>();
                for (int i = 0; i < originData.size(); ++i) {
                    for (int j = 0; j < mData.size(); ++j) {
                        if (originData.get(i).getMsgId().equals(mData.get(j).getMsgId())) {
                            indexTag.add(i);
                            break;
                        }
                    }
                }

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
            // List positions are shifted by one before indexing mData, so list position 1 reads
            // mData[0]. Messages of type 37008 consume the long press and open no dialog.
            int index = pos - 1;
            ChatMessage cm = mData.get(index);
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
            // Non-empty text swaps the function button for the send button. Empty text swaps them
            // back.
            setSendButtonStatus(!s.toString().isEmpty());
        }
    };

    /**
     * 软键盘动作事件
     */
    final TextView.OnEditorActionListener mOnEditorDoneListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Triggered by the keyboard's action key. The input is trimmed; blank text and text
            // over 1200 characters are consumed without sending.
            String content = v.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {
                return true;
            }

            if (content.length() > 1200) {
                showWarnToast("发送内容过长,请分段发送");
                return true;
            }

            // The message is added to the list and the input is cleared before postMessage sends
            // it, so the row shows at once with its sending status.
            if (verifyFriendWithToast()) {
                ChatMessage cm = createTextMessage(content);
                mAdapter.addData(cm);
                toBottomPosition();
                v.setText(null);
                postMessage(cm);
            }
            return true;
        }
    };

    final RedPacketMsgListener redPacketMsgListener = new RedPacketMsgListener() {

        @Override
        public void onChangeRdMsg(ChatMessage m, String packId) {
            // The adapter reports a changed red packet, and updateRpInfo redraws the list and
            // stores the new value against the message id.
            updateRpInfo(m, packId);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // The only action this receiver registers for. It only logs the broadcast.
            if (action.equals("chatactivity")) {
                LogManager.getInstance().d(TAG, "接收到广播");
            }
        }
    };

    private BroadcastReceiver mSysReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles system requests. FInfoChange retitles a one-to-one chat, GInfoChange
            // retitles a group and reloads its list, and YMessage appends a converted message when
            // it targets the chat on screen.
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
                                // The title keeps the fallback precedence used elsewhere: an empty
                                // name shows the no-nickname text, otherwise the name plus
                                // getGroupMemberCount.
                                mTitleReal = contact.getPriorinameWithRealAndNick();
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
                            // Types 1 and 2 react only when the request names this chat's talk
                            // group. The name then comes from the Group linked to that talk group.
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
                        // Type 3 reads the talk group named by the request and uses its name as
                        // the title.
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
                    // Converted with toChatRDMessage and appended only when its recipient user or
                    // group equals getTargetId for the current chat type.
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

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. Both the home key and the recent-apps
     * key stop voice playback and clear the adapter's playing animation.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; // home key
        String SYSTEM_HOME_KEY_LONG = "recentapps"; // long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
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
            // Any pending copy of this runnable is removed before rescheduling, so repeated starts
            // never stack. It stops once mStatus is back to STOPPED.
            mUpdateAudioVolumeUIHandler.removeCallbacks(mUpdateAudioVolumeUIRunnable);
            if (mStatus == 0) {
                return;
            }

            // The amplitude maps to levels 0 to 5 in getVolumeLevelByAmplitude. For example 30
            // gives level 2, which shows audio_volume_2.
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
            mUpdateAudioVolumeUIHandler.postDelayed(mUpdateAudioVolumeUIRunnable, UPDATE_PERIOD_OF_AUDIO_VOLUME);
        }
    };

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity. It
     * is separate from mHandler so stopUpdateAudioVolume can cancel only the volume runnable.
     */
    Handler mUpdateAudioVolumeUIHandler = new Handler();

    /**
     * The adapter calls this when a red packet question is answered. The answer is sent as a type
     * 17 message through the same add, scroll and post path as text.
     */
    final RedPacketSendMessage sendAnswer = new RedPacketSendMessage() {

        @Override
        public void sendAnswerMsg(String userAnswer, String answer) {
            ChatMessage cm = createQuestionAnswer(userAnswer, answer);
            mAdapter.addData(cm);
            toBottomPosition();
            m_etMessage.setText(null);
            postMessage(cm);
        }
    };

    /**
     * 各种点击事件
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // All button clicks are ignored while recording, so nothing can change the screen
            // under the user's finger.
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
                    // The user kind comes from the local contact, then from a group member record.
                    // It stays 0 when neither exists, and the click is dropped. Kind 12 opens the
                    // organization page, 11 the public user page and 13 the user page, each with
                    // request code 21845. Any other kind asks the server.
                    int userkind = 0;
                    switch (mMessageType)
                    {
                        case 1:
                        case 2:
                        case 3:
                            toGroupHomePage();
                            break;
                        case 4:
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

                            if (userkind == 12) {
                                Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
                                intent.putExtra("intent_extra_user_id", mOtherUserId);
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

                    mHandler.postDelayed(mRunnable, 300L);
                    break;
                case R.id.page_chat_message_function_btn:
                    // Only when the function grid is hidden is the newest photo looked up. The
                    // lookup runs on a new thread because it reads storage, and it is skipped
                    // without external storage permission. The result returns through
                    // mUpdateUIHandler.
                    if (m_gvFunction.getVisibility() == View.GONE)
                    {
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                String photoPath = "";
                                if(PermissionUtil.isExternalStoragePermitted()) {
                                    photoPath = ImageUtil.getLastPhotoByPath(getActivity());
                                }
                                // 5: 显示最近照片
                                mUpdateUIHandler.sendMessage(mUpdateUIHandler.obtainMessage(MSG_SHOW_RECENRLY_PHOTO, photoPath));
                            }
                        }).start();
                    }
                    // 点击了功能按钮
                    showBottomPanel(PANEL_ID_FUNCTION);
                    // Panels are shown with a delay, so the scroll to the bottom is also delayed
                    // to run after the list has shrunk.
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
                    showBottomPanel(PANEL_ID_HIDE_ALL);
                    break;
                // The face button toggles: the first tap opens the face panel and shows the
                // keyboard icon, the next reopens the keyboard and shows the face icon.
                case R.id.page_chat_message_face_btn:
                    // 点击了表情按钮
                    if (showFaceButtonNotKeyboard) {
                        showFaceButtonNotKeyboard = false;
                        m_btnFace.setBackgroundResource(R.drawable.keyboard);
                        showBottomPanel(PANEL_ID_FACE);
                        mHandler.postDelayed(mBottomRunnable, 300L);
                    } else {
                        showFaceButtonNotKeyboard = true;
                        m_btnFace.setBackgroundResource(R.drawable.face);
                        showBottomPanel(PANEL_ID_KEYBOARD);
                        mHandler.postDelayed(mBottomRunnable, 300L);
                    }
                    break;
                case R.id.page_chat_message_send_btn:
                    // 发消息
                    String str = m_etMessage.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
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
                        mAdapter.addData(chatMessage);
                        toBottomPosition();
                        m_etMessage.setText(null);
                        postMessage(chatMessage);
                    }
                    break;
                // Each menu button checks the list size before indexing it. Kind 2 opens a light
                // app after stopping audio; entries with children open a submenu dialog, and
                // entries without children are sent to the server through MenuPushTask.
                case R.id.menu_btn1:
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

    final View.OnTouchListener mEtMessageOnTouchListener = new View.OnTouchListener()
    {
        private boolean pressed = false;

        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    break;
                // Lifting a finger on the text box hides both panels. Returning false lets the
                // text box still handle focus and cursor placement.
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
            // Popup rows: 0 returns to the full list, 1 opens the notice list, 2 opens red packet
            // range settings. Each is skipped when the list is already in that mode, or, for 2,
            // when the notice list is shown.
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
                        // The group type sent to the range screen is 2 for message type 3 and 1
                        // otherwise, the same rule startCheckRedPacketTask uses.
                        if (mMessageType == 3) {
                            currGroupType = 2;
                        } else {
                            currGroupType = 1;
                        }
                        refPacketGroupintent.putExtra("groupType",currGroupType);
                        // The base object is forwarded as a SessionBrief when it is one and as a
                        // Group otherwise.
                        if (mObject instanceof SessionBrief) {
                            refPacketGroupintent.putExtra("common_intent_extra_base_object", (SessionBrief) mObject);
                        } else {
                            refPacketGroupintent.putExtra("common_intent_extra_base_object", (Group) mObject);
                        }
                        startActivity(refPacketGroupintent);
                    }
                    break;
            }
            // The popup closes after every row click, including ignored ones.
            mListPop.dismiss();
        }
    };

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance gets a new conversation. The setup is repeated in nearly the same
		// order as on first start, and the adapter is given the new mData at the end. Any
		// exception is logged and leaves the remaining steps undone.
		super.onNewIntent(intent);
		try {
			handlerParam(intent);
			setSendingMessageErrorState();
			mTitleBar
					.setCenterButtonText(mTitleReal.isEmpty() ? "无昵称" : mTitleReal
							+ getGroupMemberCount());
			initStepType();
			setRightButtonIcon();
			getMenuList();
			initMenu();
			resetView();
			removeCountTip();
			mAdapter.setData(mData);
			mAdapter.updateChange();
		} catch (Exception e) {
			LogManager.getInstance().e(TAG, e.getMessage());
		}
	}

	/**
	 * Menus come only with type 4 chats whose contact has user kind 11 or 12. In every other case
	 * mMenuList keeps whatever value it had before.
	 */
	private void getMenuList() {
		if (mMessageType == 4) {
			Contact contact = ChatDatabaseManager.getInstance(this)
					.readOneContact(mOtherUserId);
			if (contact == null) {
				return;
			}
			if (contact.getUserkind() == 11
					|| contact.getUserkind() == 12) {
				mMenuList = contact.getMenuList();
			}
		}
	}

	/**
	 * With no menus the menu toggle is hidden. With menus the menu bar replaces the edit bar and
	 * shows up to three buttons titled from the first entries; more than three shows only the
	 * first three. Buttons whose entry has no children lose their drawable and padding.
	 */
	private void initMenu() {
		if (null == mMenuList || mMenuList.isEmpty()) {
			m_btnMenu.setVisibility(View.GONE);
		} else {
			m_btnMenu.setVisibility(View.VISIBLE);
			if (getMenuCount() > 3) {// 大于3个 菜单按钮
				m_vEditItem.setVisibility(View.GONE);
				m_vMenuItem.setVisibility(View.VISIBLE);
				m_btnMenu1.setVisibility(View.VISIBLE);
				m_btnMenu2.setVisibility(View.VISIBLE);
				m_btnMenu3.setVisibility(View.VISIBLE);
				m_btnMenu1.setText(mMenuList.get(0).getTitle());
				m_btnMenu2.setText(mMenuList.get(1).getTitle());
				m_btnMenu3.setText(mMenuList.get(2).getTitle());
				if (mMenuList.get(0).getChildren() == null) {
					hideMenuButtonDrawable(m_btnMenu1);
				}
				if (mMenuList.get(1).getChildren() == null) {
					hideMenuButtonDrawable(m_btnMenu2);
				}
				if (mMenuList.get(2).getChildren() == null) {
					hideMenuButtonDrawable(m_btnMenu3);
				}

			} else {// 不超过3个 菜单按钮
				switch (getMenuCount()) {
				case 0:
					m_vEditItem.setVisibility(View.VISIBLE);
					m_vMenuItem.setVisibility(View.GONE);
					break;
				case 1:
					m_vEditItem.setVisibility(View.GONE);
					m_vMenuItem.setVisibility(View.VISIBLE);
					m_btnMenu1.setVisibility(View.VISIBLE);
					m_btnMenu2.setVisibility(View.GONE);
					m_btnMenu3.setVisibility(View.GONE);
					m_btnMenu1.setText(mMenuList.get(0).getTitle());
					if (mMenuList.get(0).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu1);
					}
					break;
				case 2:
					m_vEditItem.setVisibility(View.GONE);
					m_vMenuItem.setVisibility(View.VISIBLE);
					m_btnMenu1.setVisibility(View.VISIBLE);
					m_btnMenu2.setVisibility(View.VISIBLE);
					m_btnMenu3.setVisibility(View.GONE);
					m_btnMenu1.setText(mMenuList.get(0).getTitle());
					m_btnMenu2.setText(mMenuList.get(1).getTitle());
					if (mMenuList.get(0).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu1);
					}
					if (mMenuList.get(1).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu2);
					}
					break;
				case 3:
					m_vEditItem.setVisibility(View.GONE);
					m_vMenuItem.setVisibility(View.VISIBLE);
					m_btnMenu1.setVisibility(View.VISIBLE);
					m_btnMenu2.setVisibility(View.VISIBLE);
					m_btnMenu3.setVisibility(View.VISIBLE);
					m_btnMenu1.setText(mMenuList.get(0).getTitle());
					m_btnMenu2.setText(mMenuList.get(1).getTitle());
					m_btnMenu3.setText(mMenuList.get(2).getTitle());
					if (mMenuList.get(0).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu1);
					}
					if (mMenuList.get(1).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu2);
					}
					if (mMenuList.get(2).getChildren() == null) {
						hideMenuButtonDrawable(m_btnMenu3);
					}
					break;
				}
			}
		}

	}

	// 未在发送队列中的"发送中"消息标记为发送失败
	private void setSendingMessageErrorState() {
		// A message still marked sending (status 0) that ChatTimeTaskQueue no longer tracks is
		// marked failed (-1). initOptDialogView then offers resend for it.
		for (int i = 0; i < mData.size(); i++) {
			if (mData == null) {
				break;
			} else if (mData.get(i).getStatus() == 0
					&& !ChatTimeTaskQueue.getInstance()
							.isChatInList(mData.get(i).getMsgId())) {
				mData.get(i).setStatus(-1);
			}
		}
	}


	private void hideMenuButtonDrawable(Button button) {
		// Removes the icon that marks a menu entry with children, and the padding that made room
		// for it.
		button.setCompoundDrawables(null, null, null, null);// 去掉按钮图标
		button.setPadding(0, 0, 0, 0);
	}

	private int getMenuCount() {
		return null == mMenuList ? 0 : mMenuList.size();
	}

	/**
	 * Draft lookup by kind: 1 to 3 read the talk group's draft, 4 and 11 to 13 the contact's
	 * draft. Any other kind or a missing record gives null.
	 */
	private String getDraft(SessionBrief sessionBrief) {
		switch (sessionBrief.getUserKind()) {
		case 1:
		case 2:
		case 3:
			TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
					.readOneTalkGroup(sessionBrief.getTargetId());
			return null != talkGroup ? talkGroup.getDraft() : null;
		case 4:
		case 11:
		case 12:
		case 13:
			Contact contact = ChatDatabaseManager.getInstance(this)
					.readOneContact(sessionBrief.getTargetId());
			return null != contact ? contact.getDraft() : null;
		default:
			return null;
		}
	}

	/**
	 * Same kind rules as the SessionBrief overload, but the talk group comes from the message's
	 * group and the contact from its poster.
	 */
	private String getDraft(ChatMessage chatMessage) {
		switch (chatMessage.getUserKind()) {
		case 1:
		case 2:
		case 3:
			TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
					.readOneTalkGroup(chatMessage.getTogroup());
			return null != talkGroup ? talkGroup.getDraft() : null;
		case 4:
		case 11:
		case 12:
		case 13:
			Contact contact = ChatDatabaseManager.getInstance(this)
					.readOneContact(chatMessage.getPoster());
			return null != contact ? contact.getDraft() : null;
		default:
			return null;
		}
	}

	/**
	 * Each branch sets the chat type, the target id, mMessageType, the title, the draft and the
	 * first page of mData for one kind of launch object. A null intent leaves them all unchanged.
	 * checkChatType at the end finishes the screen when no type could be set.
	 */
	private void handlerParam(Intent intent) throws Exception {
		if (intent != null) {
			mObject = intent
					.getSerializableExtra("common_intent_extra_base_object");
			Serializable data = (Serializable) mObject;
			if (data instanceof SessionBrief) {
				SessionBrief sb = (SessionBrief) data;
				// SessionBrief kinds 1 to 3 open a group chat and kind 4 a one-to-one chat. Any
				// other kind leaves the target fields unchanged. With the isFromPacketRange extra
				// the red packet config query starts at once.
				switch (sb.getUserKind()) {
				case 1:
					mTalkGroupId = sb.getTargetId();
					mCurrentType = ChatType.GROUP;
					mMessageType = 1;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(QueryGroupId());
					}
					break;
				case 2:
					mTalkGroupId = sb.getTargetId();
					mCurrentType = ChatType.GROUP;
					mMessageType = 2;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(QueryGroupId());
					}
					break;
				case 3:
					mTalkGroupId = sb.getTargetId();
					mCurrentType = ChatType.GROUP;
					mMessageType = 3;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(QueryGroupId());
					}
					break;
				case 4:
					mOtherUserId = sb.getTargetId();
					mCurrentType = ChatType.USER;
					mMessageType = 4;
					if (intent.getBooleanExtra(
							"isFromPacketRange", false)) {
						startCheckRedPacketTask(mOtherUserId);
					}
					break;
				}
				mDraft = getDraft(sb);
				mTitleReal = NameUtil.getRemarkNameBeforeRealAndNick(
						getActivity(), sb.getTargetId(), sb.getTargetName());
				// Every first page is reversed after the read, here and in each branch below, so
				// all launch paths leave mData in the same order.
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				// For groups this aligns mMessageType with the kind stored in the database and
				// rewrites the session row when the two differ.
				updateSessionbrif();
			} else if (data instanceof ChatMessage) {
				ChatMessage cm = (ChatMessage) data;
				// A message with a recipient user opens the chat with its poster. A message with a
				// group opens that group. The broadcast below asks for the notification to be
				// removed.
				if (-1 != cm.getTouser()) {
					mOtherUserId = cm.getPoster();
					mCurrentType = ChatType.USER;
					mTitleReal = getUserTargetName(cm);
				} else if (-1 != cm.getTogroup()) {
					mTalkGroupId = cm.getTogroup();
					mCurrentType = ChatType.GROUP;
					mTitleReal = getGroupTargetName(cm);
				}
				mMessageType = cm.getUserKind();
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				mDraft = getDraft(cm);
				// 去除通知栏的消息
				Intent clearIntent = new Intent("com.telratra.intent.clear_notification");
				sendBroadcast(clearIntent);
			} else if (data instanceof Contact) {
				Contact contact = (Contact) data;
				if (intent.getBooleanExtra("isFromPacketRange",
						false)) {
					startCheckRedPacketTask(mOtherUserId);
				}
				// The stored contact replaces the passed one when it exists, so title and draft
				// come from the local record. Kind 12 uses the public name form.
				Contact existContact = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
				if (existContact != null) {
					contact = existContact;
				}
				if (-1 != contact.getUserId()) {
					mOtherUserId = contact.getUserId();
					mCurrentType = ChatType.USER;
				}
				mMessageType = 4;
				if (contact.getUserkind() == 12) {
					mTitleReal = contact.getPrioriNameWithPublic();
				} else {
					mTitleReal = contact.getPriorinameWithRealAndNick();
				}
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				mDraft = contact.getDraft();
			} else if (data instanceof Group) {
				Group group = (Group) data;
				if (intent.getBooleanExtra("isFromPacketRange",
						false)) {
					startCheckRedPacketTask(QueryGroupId());
				}
				// 从数据库里查找，没有则写入
				Group existGroup = ChatDatabaseManager.getInstance(this).readOneGroup(group.getGroupId());
				if (existGroup != null) {
					group = existGroup;
				}
				if (existGroup == null) {
					ChatDatabaseManager.getInstance(getActivity()).writeOneGroup(group);
					ChatDatabaseManager.getInstance(getActivity()).writeOneTalkGroup(Group.toTalkGroup(group));
				}
				if (-1 != group.getGroupId()) {
					mTalkGroupId = group.getTalkGroupId();
					mCurrentType = ChatType.GROUP;
				}
				mTitleReal = group.getGroupName();
				mMessageType = group.getUserKind();
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				TalkGroup talkGroup = ChatDatabaseManager
						.getInstance(getActivity()).readOneTalkGroup(
								mTalkGroupId);
				mDraft = null != talkGroup ? talkGroup.getDraft() : "";
			} else if (data instanceof TalkGroup) {
				TalkGroup temp = (TalkGroup) data;
				if (intent.getBooleanExtra("isFromPacketRange",
						false)) {
					mMessageType = 3;
					startCheckRedPacketTask(temp.getTalkGroupId());
				}
				TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
						.readOneTalkGroup(temp.getTalkGroupId());
				// The stored talk group is preferred, and the passed one is used when none is
				// stored. These chats are always message type 3.
				TalkGroup existTalkGroup = null != talkGroup ? talkGroup : temp;
				if (-1 != existTalkGroup.getTalkGroupId()) {
					mTalkGroupId = existTalkGroup.getTalkGroupId();
					mCurrentType = ChatType.GROUP;
				}
				mMessageType = 3;
				mTitleReal = existTalkGroup.getTalkGroupName();
				mData = getDataFromIntentParam(mCurrentType);
				Collections.reverse(mData);
				mDraft = existTalkGroup.getDraft();
			} else if (data instanceof SearchResult) {
				// Result ids are parsed with Integer.valueOf. A non-numeric id throws, and the
				// callers' catch blocks log it. The page is loaded around the hit's chat time
				// instead of from the newest message.
				SearchResult searchResult = (SearchResult) data;
				switch (searchResult.getUserKind()) {
				case 1:
					TalkGroup talkGroup = ChatDatabaseManager.getInstance(this)
							.readOneTalkGroup(
									Integer.valueOf(searchResult.getResultId()));
					if (null != talkGroup) {
						mTalkGroupId = talkGroup.getTalkGroupId();
						mDraft = talkGroup.getDraft();
					}
					mMessageType = 1;
					mCurrentType = ChatType.GROUP;
					mTitleReal = searchResult.getResultName();
					break;
				case 2:
					TalkGroup talkGroup1 = ChatDatabaseManager.getInstance(this)
							.readOneTalkGroup(
									Integer.valueOf(searchResult.getResultId()));
					if (null != talkGroup1) {
						mTalkGroupId = talkGroup1.getTalkGroupId();
						mDraft = talkGroup1.getDraft();
					}
					mMessageType = 2;
					mCurrentType = ChatType.GROUP;
					mTitleReal = searchResult.getResultName();
					break;
				case 3:
					mTalkGroupId = Integer.valueOf(searchResult.getResultId());
					mMessageType = 3;
					mCurrentType = ChatType.GROUP;
					TalkGroup talkGroup2 = ChatDatabaseManager.getInstance(
							getActivity()).readOneTalkGroup(mTalkGroupId);
					mDraft = null != talkGroup2 ? talkGroup2.getDraft() : "";
					mTitleReal = searchResult.getResultName();
					break;
				case 4:
				case 11:
				case 12:
				case 13:
					mOtherUserId = Integer.valueOf(searchResult.getResultId());
					mMessageType = 4;
					mCurrentType = ChatType.USER;
					Contact contact = ChatDatabaseManager.getInstance(
							getActivity()).readOneContact(mOtherUserId);
					if (null != contact) {
						mDraft = contact.getDraft();
						mTitleReal = contact.getPriorinameWithRealAndNick();
					}
					break;
				}
				mData = getMiddleDataFromIntentParam(mCurrentType,
						searchResult.getChatTime());
				mFromSearch = true;
				// Finds the row whose time equals the hit's time so resetView can select it.
				for (int i = 0; mData != null && i < mData.size(); i++) {
					if (searchResult.getChatTime() == mData.get(i).getTime()) {
						mSection = i;
						break;
					}
				}
			} else {
				// With no known object the chat is opened from plain extras: a group id, which is
				// applied only if present, and an optional name. The list starts empty and the
				// type is 3.
				int groupId = intent
						.getIntExtra("intent_extra_group_id", -1);
				String groupName = intent
						.getStringExtra("intent_extra_group_name");
				if (-1 != groupId) {
					mTalkGroupId = groupId;
					mCurrentType = ChatType.GROUP;
				}
				if (!TextUtils.isEmpty(groupName)) {
					mTitleReal = groupName;
				}
				mData = new ArrayList<ChatMessage>();
				mMessageType = 3;
			}

		}
		checkChatType(mCurrentType);
	}

	/**
	 * Clears the unread counter of this chat's session row, keyed by the target id and
	 * mMessageType. An unset chat type finishes the screen instead.
	 */
	private void removeCountTip() {
		if (checkChatType(mCurrentType)) {
			return;
		}

		switch (mCurrentType) {
		case USER:
			ChatDatabaseManager.getInstance(getActivity())
					.cleanUnreadCountForSessionBrief(mOtherUserId,
							mMessageType);
			break;
		case GROUP:
			ChatDatabaseManager.getInstance(getActivity())
					.cleanUnreadCountForSessionBrief(mTalkGroupId, mMessageType);
			break;
		}
	}

	/**
	 * Reads the most recent 20 messages of the current chat. DEFAULT returns null.
	 */
	private List<ChatMessage> getDataFromIntentParam(ChatType currentType) {
		List<ChatMessage> data = null;
		switch (currentType) {
		case DEFAULT:
			break;
		case USER:
			data = ChatDatabaseManager
					.getInstance(this)
					.readChatMessagesBetweenUser(
							User.getCurrentUser().getUserId(), mOtherUserId,
							20L);
			break;
		case GROUP:
			data = ChatDatabaseManager.getInstance(this)
					.readChatMessagesForTalkGroup(mTalkGroupId,
							20L);
			break;
		default:
			break;

		}
		return data;
	}

	/**
	 * Reads 20 messages around the given time for a search hit. DEFAULT returns null.
	 */
	private List<ChatMessage> getMiddleDataFromIntentParam(ChatType currentType,
			long time) {
		List<ChatMessage> data = null;
		switch (currentType) {
		case DEFAULT:
			break;
		case USER:
			data = ChatDatabaseManager
					.getInstance(this)
					.readChatMessagesBetweenUserMiddleTime(
							User.getCurrentUser().getUserId(), mOtherUserId, time,
							20L);
			break;
		case GROUP:
			data = ChatDatabaseManager.getInstance(this)
					.readChatMessagesForTalkGroupMiddleTime(mTalkGroupId, time,
							20L);
			break;
		default:
			break;

		}
		return data;
	}


    @Override
    public void initView() {
        setContentView(R.layout.activity_chat);
        // The three receivers registered here are unregistered in onDestroy. The registration
        // happens before any view lookup.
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

        // Scrolls to the last row once the first layout has run.
        mHandler.postDelayed(mBottomRunnable, 300);
    }

    @Override
    public void setViewStatus() {
        /*
         * 获取感应器管理对象
		 */
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        /*
		 * 获取距离感应器
		 */
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Rows of the title popup, whose order matches the cases in mPopListOnItemClickListener.
        mListArray = Arrays.asList(getResources().getStringArray(R.array.change_item_list));

        mListType = ListType.NORMAL;
        // The title popup exists only for message types 1 and 2.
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
        // The member count is appended only to a non-empty title. A discussion group named "A"
        // with five members shows "A(5人)", and an empty name shows the no-nickname text alone.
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
        // The adapter gets the same mData object, which is why later in-place edits only need
        // updateChange.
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
        // The function grid is cut by chat type: user chats show every title, groups keep
        // positions 0 to 4 and other chats positions 0 to 3.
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

        // resetView needs the adapter and pager set up above. startMenuTask then asks the server
        // for menus for type 4 chats.
        resetView();
        startMenuTask();
    }

    private void resetView() {
        // 如果是从搜索页面过来的，直接定位到
        if (mFromSearch)
            m_lvChat.setSelection(mSection);
        else
            toBottomPosition();
        m_lvChat.setOnTouchListener(mOnTouchListener);
        // Restores the saved draft and sets the send and function buttons to match it.
        m_etMessage.setText(mDraft);
        setSendButtonStatus(!m_etMessage.getText().toString().isEmpty());
        initFacePager();
        mFaceViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mCircleIndicator.setSpacing(35f);
        mCircleIndicator.setRadius(Util.dip2px(getApplicationContext(), 5.0f));
        // Reads the face pager's page count, so initFacePager must run first.
        mCircleIndicator.setCircleCount(mFaceViewPager.getAdapter().getCount());
        // Register the download status callback
        mDownloader = new FileDownloader(this);
        mDownloader.setCallback(this);
        mDownloader.registerReceiver();

        // The voice switch is offered only in type 4 chats.
        if (mMessageType != 4) {
            m_btnSwith.setVisibility(View.GONE);
        } else {
            m_btnSwith.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Throttles sends by DateUtil.getNowTime(). The first call stores the time and passes. With
     * the last accepted send at 10000, a call at 10200 is refused (200 < 300) and leaves the
     * stored time, while a call at 10350 passes and stores 10350.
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
     * Sticky event delivered on the main thread, so an avatar change made before this screen
     * existed still redraws the list.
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
     * ACTION_DOWN names a new file from the user id and the current milliseconds (user 42 at 5000
     * ms gives "425000.spx") and starts recording if idle. A recorder thread is created only when
     * none exists; onRecorderStop clears it. A DOWN while already recording stops instead. MOVE
     * updates the cancel hint, and UP stops and sends only inside the send zone. Returning true
     * keeps the button receiving the gesture.
     */
    private boolean handleAudioTouch(View v, MotionEvent event) {
        boolean isHover = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String name = User.getCurrentUser().getUserId() + System.currentTimeMillis() + ".spx";
                mFileName = DIR_PATH + name;
                if (mStatus == 0) {
                    mStatus = 1;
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
                m_vPopAudio.setVisibility(View.VISIBLE);
                m_btnAudio.setBackgroundResource(R.drawable.audio_press_bg);
                m_btnAudio.setText("松开 结束");
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指上滑，取消发送
                isHover = isHover(v, event);
                mIsVisible = isHover;
                if (isHover) {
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
                // An UP without an active recording is not consumed.
                if (mStatus == 0)
                    return false;
                mStatus = 0;
                stopUpdateAudioVolume();
                if (mRecorder != null) {
                    if (mRecorder.isRecording()) {
                        mRecorder.setRecording(false);
                    }
                }
                // The position at lift decides the outcome: inside the zone the file is uploaded,
                // outside it the recording is dropped. The popup and button are reset either way.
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
     * The send zone runs from 100 dp above the button's top to its bottom edge, in screen
     * coordinates. For a button at top 1500 px, 120 px tall, at 3x density the zone is 1200 to
     * 1620 px, so a finger at 1100 px counts as cancel.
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
     * Called by handleMessage when the 60-second limit is reached. It sends without checking the
     * finger position and resets the recording UI as an UP would.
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
     * Each start* helper below creates its task once and reuses it, so only one request per task
     * type is tracked. The previous message or id is replaced before each doQuery.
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

    /**
     * UploadImageTask cancels its previous upload when doQuery runs again, so a new image replaces
     * one still in flight on this instance.
     */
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
        // Recordings of one second or less are refused. mSecond must be 2 or more.
        if (mSecond <= 1) {
            showWarnToast("语音至少要1秒哦~");
            return;
        }
        // The message is added to the list at once. The upload is handed to this activity's
        // Handler.Callback as what MESSAGE_POST_UPLOAD_AUDIO after 500ms.
        Message msg = new Message();
        if (verifyFriendWithToast()) {
            ChatMessage info = createAudioMessage("", path, mSecond);
            if (info != null) {
                mAdapter.addData(info);
                toBottomPosition();
                msg.obj = info;
                msg.what = MESSAGE_POST_UPLOAD_AUDIO;
                mHandler.sendMessageDelayed(msg, AUDIO_POST_DELAYED);
            }
        }
    }

    /**
     * This posts an existing message for upload with the same what MESSAGE_POST_UPLOAD_AUDIO and 500ms delay. A null
     * message is ignored.
     */
    private void startUploadAudioTask(ChatMessage msg) {
        // Resends a voice message through the same delayed handler path. handleMessage uploads
        // again only when the message has no URL.
        if (msg != null) {
            Message send = new Message();
            send.obj = msg;
            send.what = MESSAGE_POST_UPLOAD_AUDIO;
            mHandler.sendMessageDelayed(send, AUDIO_POST_DELAYED);
        }
    }

    private void startMenuPushTask(int entry) {
        if (mMenuPushTask == null)
            mMenuPushTask = new MenuPushTask();
        mMenuPushTask.setMenuId(entry);
        mMenuPushTask.doQuery();
    }

    /**
     * 根据不同的聊天类型，返回不同的组id
     *
     * @return
     */
    private int QueryGroupId() {
        // 初始化分组id
        int groupId = 0;

        // Resolves the id the red packet screens need. The kind comes from the stored Group, else
        // the stored TalkGroup, else mMessageType. Kinds 1 and 2 use the stored group's id, then
        // the id of mObject if it is a Group. Kind 3 uses the talk group's id, then mObject's if
        // it is a TalkGroup. Anything else leaves 0.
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

        if (userKind == 1 || userKind == 2) {
            if (group != null) {
                groupId = group.getGroupId();
            } else { // 如果没有这个user数据，放到默认组0中
                if (groupObj != null) {
                    groupId = groupObj.getGroupId();
                }
            }
        } else if (userKind == 3) {
            if (talkGroup != null) {
                groupId = talkGroup.getTalkGroupId();
            } else { // 如果没有这个user数据，放到默认组0中
                if (talkGroupObj != null) {
                    groupId = talkGroupObj.getTalkGroupId();
                }
            }
        }

        return groupId;
    }

    private boolean isCanSendText(String msg) {
        // Length is counted by StringUtil.returnCharNum_2 and must stay below 1200. The keyboard
        // action checks plain String.length instead.
        return StringUtil.returnCharNum_2(msg) < 1200;
    }

    /**
     * After storage permission, closes both panels and swaps the text box with the hold-to-talk
     * button. Entering voice mode hides the keyboard, and leaving it focuses the box and raises
     * the keyboard after 50 ms.
     */
    private void saveAudioLocation() {

        PrePermissionDialog.showStorageDialogFromChat(new PermissionUtil.PermissionResult() {
            @Override
            public void onGrant(String result) {
                hideFacePager();
                hideFunctionPanel();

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
     * Builds a light app launch from a submenu list, or from mMenuList when the list is null. The
     * second putExtra with the same key replaces the String content, so the intent finally carries
     * the ThinApp with the link rewritten by UrlUtils.changeToken.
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
        intent.putExtra("intent_extra_lightapp_obj", object);

        GotoHelper.gotoActivity(getActivity(), intent);
    }

    private void pageToLightApp(int position) {
        pageToLightApp(null, position);
    }

    /**
     * Only logs which input-bar control has focus and whether the soft keyboard is active.
     */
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
     * Each case sets the face toggle and icon, then shows one panel and hides the others and the
     * keyboard. KEYBOARD focuses the text box and raises the keyboard after 50 ms. Every case ends
     * by redrawing with transcript mode off, restored by mRunnable after 300 ms.
     */
    private void showBottomPanel(int type) {
        LogManager.getInstance().e(TAG,"panelId:"+type);
        switch (type) {
        case PANEL_ID_KEYBOARD:
            requestFocus();
            Util.popSoftInput(getActivity(), 50);
            hideFacePager();
            hideFunctionPanel();
            showFaceButtonNotKeyboard = true;
            m_btnFace.setBackgroundResource(R.drawable.face);
            break;
        case PANEL_ID_FUNCTION:
            showFaceButtonNotKeyboard = true;
            m_btnFace.setBackgroundResource(R.drawable.face);
            showFunctionPanel();
            hideFacePager();
            Util.hideSoftInput(getActivity(), getActivity(), 0);

            break;
        case PANEL_ID_FACE:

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

        m_lvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mAdapter.updateChange();
        mHandler.postDelayed(mRunnable, LIST_MODE_CHANGED_DELAYED);
    }


    /**
     * The popup is built once and reused. It drops down from the title bar, shifted by the two
     * dimension offsets.
     */
    private void showListPopup(View v) {
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.popup_window_x_offset);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.popup_window_y_offset);
        if (mListPop == null) {
            mListPop = makeListPopupWindow(this);
        }
        mListPop.showAsDropDown(mTitleBar, (mTitleBar.getLeft() - paddingTop), paddingRight);
    }

    /**
     * Focusable and outside-touchable with a background drawable, so a tap outside or the back key
     * closes it.
     */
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
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        return menuWindow;
    }
    
    /**
     * The adapter is created once and given mListArray on each call. Row clicks go to
     * mPopListOnItemClickListener.
     */
    private void initPopList(ListView mListPop) {
        if (mPopListAdapter == null) {
            mPopListAdapter = new PopListAdapter(this);
        }
        mPopListAdapter.setData(mListArray);
        mListPop.setAdapter(mPopListAdapter);
        mListPop.setOnItemClickListener(mPopListOnItemClickListener);
    }

    /**
     * Replaces mData with every message of types 529 and 530 in this chat, read per type and
     * merged. The list is sorted, the bottom bar hidden and mListType set to NOTICE, which later
     * refreshes and incoming messages respect.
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

    /**
     * Reloads the latest 20 messages, reversed like the first page, and shows the normal list with
     * the bottom bar. When index is not -1 and equals the reloaded count, nothing is replaced.
     * onPageResume passes mData.size(), so a resume with 20 rows and 20 stored keeps the current
     * list, while 21 stored replaces it.
     */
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
        if (data != null) {
            Collections.reverse(data);
        } else {
            data = new ArrayList<ChatMessage>();
        }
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
     * Opens the home page for the group kind, with the same kind resolution as QueryGroupId.
     * Stored records win over mObject; kinds 1 and 2 return without a Group, and kind 3 without a
     * TalkGroup. Audio stops before leaving.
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
        startActivityForResult(intent, REQUEST_CODE_FOR_GROUP);
    }

    /**
     * Offers the newest photo as a one-tap send. A tap builds an image message from the path, adds
     * it and uploads it after the friend check, then closes the popup. The popup sits at the
     * bottom right, 3 dp in and 323 dp up.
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
        popupWindow.showAtLocation(m_btnFunction, Gravity.BOTTOM | Gravity.RIGHT, Util.dip2px(ChatActivity.this, 3),
            Util.dip2px(ChatActivity.this, 323));

    }



    /**
     * Hiding is sent with no delay and showing after 200 ms, so a show/hide pair ends in the state
     * of the call made last. The flag feeds showNewMsgTips.
     */
    private void hideFunctionPanel() {
        mUpdateUIHandler.sendEmptyMessageDelayed(MSG_HIDE_FUNCTION, 0);
        isHiddenPanal = true;
    }

    private void showFunctionPanel() {
        isHiddenPanal = false;
        mUpdateUIHandler.sendEmptyMessageDelayed(MSG_SHOW_FUNCTION, 200);
        toBottomPosition();
    }

    /**
     * The face panel hides after 50 ms and shows after 200 ms, so when one panel replaces another
     * the old one is gone before the new one appears.
     */
    private void hideFacePager() {
        mUpdateUIHandler.sendEmptyMessageDelayed(MSG_HIDE_FACE, 50);
    }

    private void popFacePager() {
        mUpdateUIHandler.sendEmptyMessageDelayed(MSG_SHOW_FACE, 200);
    }
    /**
     * Shows exactly one of send and function. The text watcher and resetView keep it in step with
     * the text box.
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
     * and no MESSAGE_POST_RECEIVE_CODE message is posted back, so this screen's list is not updated. The checkChatType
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
                // Forwarding picks the type from its own target. A normal send uses the chat's own
                // type and passes a null talk group.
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

                // The database write runs after the send whatever its result, so the stored status
                // is whatever the send call left on the message.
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
                // Message MESSAGE_POST_RECEIVE_CODE goes to mHandler, which was built with this activity as its
                // callback, so the follow-up runs in handleMessage rather than on the worker
                // thread.
                if (!isTgSending) {
                    final Message msg = new Message();
                    msg.what = MESSAGE_POST_RECEIVE_CODE;
                    msg.obj = message;
                    mHandler.sendMessage(msg);
                }
            }
        });
        t.start();

    }

    /**
     * Selecting the adapter count puts the list at its last row. The new-message icon is no longer
     * needed there and is hidden.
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
     * Id of the other user or the talk group, matching mCurrentType. DEFAULT gives 0.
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
     * Accepted only while no kind is fixed or when the message's kind matches mMessageType, which
     * the first accepted message fixes. Each accepted message is written to the database, even
     * when it belongs to another user. It is shown only when its poster is the user on screen.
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

    /**
     * When the panel flag is set and the adapter's mPosition is more than two rows from the end,
     * the new-message icon appears instead of scrolling. With 50 rows, mPosition 40 (42 < 50)
     * shows the icon; mPosition 48 (50 >= 50) scrolls to the bottom.
     */
    public void showNewMsgTips(){
        new_messageTv.setVisibility(View.GONE);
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
     * Database writes run on a pool so the caller's thread does not wait for them. The pool is
     * created on first use.
     */
    public void statWriteUserMsgTask(ChatMessage message){
        if(writeUserMsgThreadPool==null){
            writeUserMsgThreadPool = Executors.newFixedThreadPool(3);
        }
        writeUserMsgThreadPool.execute(new WriteUserMsgToDBTask(this,message));

    }

    /**
     * Same kind gate as HandlerUserChatMessage. The avatar for the session row comes from the
     * Group for kinds 1 and 2 and from the TalkGroup for kind 3, else it stays empty. In NOTICE
     * mode only types 529 and 530 are added, but mIsShow is returned for any message to this
     * group.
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

    /**
     * Writes one incoming group message and its session row off the main thread. The context is
     * held weakly so a queued task does not keep a closed screen alive.
     */
    private class WriteGroupMsgToDBTask implements Runnable {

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
     * Static pool of five threads shared by all instances for group message writes, created on
     * first use.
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
        // Group chats always pass. A one-to-one chat passes only when the other user is still a
        // local contact, and a toast explains a refusal.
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
        // Like verifyFriendWithToast but silent, and it also passes for message types 1 to 3 even
        // in a USER chat.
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
        if (checkChatType(mCurrentType)) {
            return null;
        }

        // Builds a type 1 message from me with status 0, position 0, my small avatar and the chat
        // title. The caller gets the value returned by saveMessageFromMeToOther or
        // saveMessageForTalkGroup, and the session row is rewritten from it.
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
     * Same flow as createTextMessage but type 2, and the URL is the local file path until an
     * upload task replaces it with the server reply.
     */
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
        // A null chat type shows a failure toast, logs mObject and finishes. true tells the caller
        // to stop.
        boolean isError = type == null;
        if (isError) {
            showWarnToast(R.string.common_fail_msg);
            LogManager.getInstance().e(TAG, mObject.toString());
            finish();
        }
        return isError;
    }

    /**
     * Type 4 message with an empty URL, filled in after upload. The local file path is also
     * written to the database by message id, so playback can find the file later.
     */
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

    /**
     * Runs on the main thread for what codes posted by workers and recorder callbacks. An unknown
     * what returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            /**录音倒计时*/
            case MESSAGE_POST_UPDATE_AUDIO_TIME:
                // Countdown tick. At mSecond 50 the label shows 9 and 10 seconds remain (<= 11),
                // so the countdown replaces the icons. At mSecond 60 nothing remains, and the
                // recording is sent.
                m_tvCountdown.setText(String.valueOf((AUDIO_MAX_LENGTH - mSecond - 1)));
                if (AUDIO_MAX_LENGTH - mSecond == 0) {
                    sendAudio();
                    mIsCountDown = false;
                } else if (AUDIO_MAX_LENGTH - mSecond <= AUDIO_LIMIT_LENGTH) {
                    mIsCountDown = true;
                    if (mIsVisible) {
                        m_tvCountdown.setVisibility(View.VISIBLE);
                    }
                    m_ivAudio.setVisibility(View.GONE);
                    m_ivAudioCancel.setVisibility(View.GONE);
                } else {
                    mIsCountDown = false;
                }
                return true;
            case MESSAGE_POST_RECEIVE_CODE:
                mAdapter.updateChange();
                return true;
            /***
             * 音频未上传时先上传, 否则直接发送
             */
            case MESSAGE_POST_UPLOAD_AUDIO:
                // Skips messages without an audio file. A message with no URL is uploaded first,
                // and UploadAudioTask posts it afterwards; one that already has a URL goes
                // straight to postMessage.
                if (null == msg.obj) {
                    return false;
                }
                ChatMessage chatMessage = (ChatMessage) msg.obj;
                if (TextUtils.isEmpty(chatMessage.getAudioFile())) {
                    LogManager.getInstance().w(TAG, "音频文件已丢失");
                    return false;
                }
                if (TextUtils.isEmpty(chatMessage.getUrl())) {
                    if (null == mUploadAudioTask) {
                        mUploadAudioTask = new UploadAudioTask();
                    }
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
     * Joins message times with "|" in list order, for example 100, 200 and 300 give "100|200|300".
     * UploadMoreImageTask sends it as the tag, and the reply's m_tag values are matched against
     * each time.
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
        // Menus are fetched only for type 4 chats. MenuTask stores them and rebuilds the menu bar.
        if (mMessageType == 4) {
            if (mMenuTask == null) {
                mMenuTask = new MenuTask();
            }
            mMenuTask.doQuery();
        }
    }

    /**
     * The id and group type are stored on the shared task before the query. Group type is 2 for
     * message type 3 and 1 otherwise.
     */
    private void startCheckRedPacketTask(int groupId) {
        if (sendRedPacket == null) {
            sendRedPacket = new GetRedPacketConfig();
        }
        sendRedPacket.groupId = groupId;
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

    /**
     * Dialog for a sender who is not verified. Its positive button opens AuthActivity.
     */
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

    /**
     * Dialog shown when the transfer is refused for any reason other than code 1. It has only a
     * cancel button.
     */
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
        // A new dialog is built on each call and stored in mMenuDialog, with the width set to the
        // screen width less 40 px.
        mMenuDialog = new Dialog(this, R.style.MenuDialog);
        initMenuDialogView(data);
        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = mMenuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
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
        // Kind 2 entries open a light app, entries with children open a nested dialog, and leaf
        // entries go to MenuPushTask.
        menuList_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (data.get(position).getKind() == 2) {
                    mAdapter.clearAnimPos();
                    stopAudio();
                    pageToLightApp(data, position);
                } else {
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
        // Builds the long-press dialog for one message. Dismissing it by any means clears the
        // adapter's long-click state.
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
        if (msg.getType() == 2 || msg.getType() == 4) {
            copy_ll.setVisibility(View.GONE);
        } else if (msg.getType() == 12) {
            copy_ll.setVisibility(View.GONE);
        }
        if (msg.getType() == 1 || msg.getType() == 2) {
            repost_ll.setVisibility(View.VISIBLE);
        } else {
            repost_ll.setVisibility(View.GONE);
        }

        if (msg.getStatus() == -1) {
            resendMsg_ll.setVisibility(View.VISIBLE);
        } else {
            resendMsg_ll.setVisibility(View.GONE);
        }
        onOptDialogItemClickListener(msg, position, copy_ll, resendMsg_ll, repost_ll, del_ll);

        // My own messages show my user name, then my nickname, then the no-nickname text. Other
        // posters show their contact name, and the layout's default title stays when there is no
        // contact.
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
                // Copy works only for text and types 529 and 530. Delete removes the row, repost
                // remembers the message and opens the contact chooser with request code 8208, and
                // resend goes to onMultimediaResendMessage. The dialog closes after every choice.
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
                        mRepostMsg = msg;
                        startActivityForResult(intent, 8208);
                        break;
                    }
                    case R.id.dialog_resend_ll: {
                        onMultimediaResendMessage(msg, position);
                        break;
                    }

                }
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
        // Text is sent again as is. An image whose URL still ends in a local image extension is
        // uploaded again after storage permission. An image with a server URL is only resent, and
        // voice goes back through the delayed upload path.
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
        // Status 0 is shown first. The send is posted to mHandler, so it runs on the main thread
        // after the current event, and the result is written with writeOneChatMessageForUser or
        // writeOneChatMessageForTalkGroup.
        if (checkChatType(mCurrentType)) {
            return;
        }
        msg.setStatus(0);
        mAdapter.updateChange();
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

    private void removeChatMessageRow(ChatMessage cm, int position) {

        // The database row and session summary are removed by message kind. The row is then
        // removed from mData by object. Deleting a voice message also stops playback.
        switch (mMessageType) {
            case 1:
            case 2:
            case 3:
                ChatDatabaseManager.getInstance(getActivity())
                        .removeChatMessageRowAndUpdateSessionForTalkGroup(cm);
                break;
            case 4:
                ChatDatabaseManager.getInstance(getActivity())
                        .removeChatMessageRowAndUpdateSessionBetweenUser(cm,
                                mOtherUserId);
                break;
            case 11:
            case 12:
            case 13:
                ChatDatabaseManager.getInstance(getActivity())
                        .removeChatMessageRowAndUpdateSessionBetweenUser(cm,
                                mOtherUserId);
                break;
            default:
                break;
        }

        mData.remove(cm);

        if (cm.getType() == 4) {

            mAdapter.clearAnimPos();

            // 如果正在播放语音， 则停止
            stopAudio();
        }

        mAdapter.updateChange();
    }

    private void writeOneRepostSessionBriefForUser(ChatMessage cm) {

        String avatarUrl = "";

        // 如果是自己发的消息, 那么使用接收方联系人的头像
        if (cm.getPoster() == User.getCurrentUser().getUserId()) {
            Contact contact = ChatDatabaseManager.getInstance(getActivity())
                    .readOneContact(cm.getTouser());

            avatarUrl = contact.getSmallAvatarUrl();

        } else {
            // 否则为对方的头像
            avatarUrl = cm.getAvatarUrl();
        }

        SessionBrief sb = new SessionBrief(cm.getTouser(),
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);

        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForUser(sb);
    }

    /**
     * Session row for a forwarded group message, keyed by the message's group. The avatar is that
     * talk group's, or empty.
     */
    private void writeOneRepostSessionBriefForTalkGroup(ChatMessage cm) {

        TalkGroup tg = ChatDatabaseManager.getInstance(getActivity())
                .readOneTalkGroup(cm.getTogroup());

        String avatarUrl = "";

        if (tg != null) {
            avatarUrl = tg.getAvatarUrl();
        }

        SessionBrief sb = new SessionBrief(cm.getTogroup(),
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);
        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForTalkGroup(sb);
    }

    private void writeOneSessionBriefForUser(ChatMessage cm) {

        String avatarUrl = "";

        // 如果是自己发的消息, 那么使用接收方联系人的头像
        if (cm.getPoster() == User.getCurrentUser().getUserId()) {
            Contact contact = ChatDatabaseManager.getInstance(getActivity())
                    .readOneContact(cm.getTouser());

            if (contact == null) {
                LogManager.getInstance().e(TAG,
                        " writeOneSessionBriefForUser is null");
                return;
            }

            avatarUrl = contact.getSmallAvatarUrl();

        } else {
            // 否则为对方的头像
            avatarUrl = cm.getAvatarUrl();
        }

        SessionBrief sb = new SessionBrief(mOtherUserId,
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);

        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForUser(sb);
    }

    /**
     * Session row for this group chat, keyed by mTalkGroupId, with the stored talk group's avatar
     * or an empty one.
     */
    private void writeOneSessionBriefForTalkGroup(ChatMessage cm) {
        TalkGroup tg = ChatDatabaseManager.getInstance(getActivity())
                .readOneTalkGroup(mTalkGroupId);

        String avatarUrl = "";

        if (tg != null) {
            avatarUrl = tg.getAvatarUrl();
        }

        SessionBrief sb = new SessionBrief(mTalkGroupId,
                cm.getTargetName(), cm.getUserKind(), avatarUrl,
                cm.getPoster(), cm.getText(), cm.getTime(),
                cm.getType(), cm.getStatus(), 0);
        ChatDatabaseManager.getInstance(this)
                .writeOneSessionBriefForTalkGroup(sb);
    }

    @Override
    public TalkGroup getTalkGroup() {

        // Falls back to a new TalkGroup holding only this chat's id and title when nothing is
        // stored.
        TalkGroup tg = ChatDatabaseManager.getInstance(this).readOneTalkGroup(
                mTalkGroupId);

        if (tg == null) {
            tg = new TalkGroup();

            tg.setTalkGroupId(mTalkGroupId);
            tg.setTalkGroupName(mTitleReal);
        }

        return tg;
    }

    public TalkGroup getTalkGroup(int talkGroupId) {

        // Reads the talk group with the given id. A new TalkGroup is returned when none is stored.
        TalkGroup tg = ChatDatabaseManager.getInstance(this).readOneTalkGroup(
                talkGroupId);

        if (tg == null) {
            tg = new TalkGroup();

            tg.setTalkGroupId(mTalkGroupId);
        }

        return tg;
    }



    private void doAlbumLogic() {

        // Storage permission comes first. A refusal shows the permission text as a toast.
        PrePermissionDialog.showStorageDialog(new PermissionUtil.PermissionResult() {

            @Override
            public void onGrant(String permission) {
                doAlbum();
            }

            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }
        });
    }

    private void doAlbum() {
        // Playback and its animation stop before the picker covers the screen.
        mAdapter.clearAnimPos();

        // 如果正在播放语音， 则停止
        stopAudio();

        // Up to 6 images only, with the picker held in portrait. The result comes back under
        // requestCode REQUEST_CODE_FOR_ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                // 图片选择的最多数量
                .maxSelectable(6)
                // 只显示图片类型
                .showSingleMediaType(true)
                // 列表中显示的图片大小
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(
                                R.dimen.grid_expected_size))
                // 设置屏幕方向
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1.0f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);
    }

    private void doCameraLogic() {

        // Camera permission first, then storage, before the camera opens.
        PrePermissionDialog.showCameraDialogFromChat(new PermissionUtil.PermissionResult() {

            @Override
            public void onGrant(String permission) {
                requestStorageAfterCamera();
            }

            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }
        });
    }

    private void requestStorageAfterCamera() {

        PrePermissionDialog.showStorageDialog(new PermissionUtil.PermissionResult() {

            @Override
            public void onGrant(String permission) {
                doCamera();
            }

            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }
        });
    }

    private void doCamera() {
        // The previous temp photo is deleted first so an earlier shot cannot be sent by mistake.
        // From Android N a content URI from FileProvider is required, since file URIs may not be
        // shared with other apps, and the authority must match the app's declared provider. Any
        // exception ends in the no-SD-card toast.
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                FileUtil.removeFile(BitmapUtil.getTempPhotoPath()
                        + File.separator + "yiban_camera.jpg");
                File file = new File(BitmapUtil.getTempPhotoPath()
                        + File.separator + "yiban_camera.jpg");
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this,
                            "com.telratra.app.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                // The camera writes the photo to EXTRA_OUTPUT, and the returned Intent need not
                // carry its path. The path is stored here under "temp_image_memory_uri" and read
                // back by the requestCode REQUEST_CODE_FOR_CAMERA branch of onActivityResult, so both places must use
                // the same key.
                CacheCenter.getInstance(this).put(
                        "temp_image_memory_uri",
                        file.getAbsolutePath());
                // 如果正在播放语音， 则停止
                mAdapter.clearAnimPos();
                stopAudio();

                startActivityForResult(intent,
                        REQUEST_CODE_FOR_CAMERA);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    private void doLocation() {

        // With GPS off the user is sent to enable it, and the picker is not opened.
        if (YibanApplication.isOPenGps(this)) {

            mAdapter.clearAnimPos();

            // 如果正在播放语音， 则停止
            stopAudio();

            startActivityForResult(new Intent(getActivity(),
                    MyLBSLocationActivity.class),
                    REQUEST_CODE_FOR_LOCATION);
        } else {
            openGPS(this);
        }
    }

    private void doNameCard() {

        Intent intent = new Intent(getActivity(),
                ForwardChooseContactActivity.class);
        // The chooser gets this page's tag so it knows which page asked for the name card. Its
        // result comes back under REQUEST_CODE_FOR_NAMECARD.
        intent.putExtra("common_intent_extra_from_page", getActivityTag());
        startActivityForResult(intent, REQUEST_CODE_FOR_NAMECARD);
    }

    private void doTransfer() {

        Intent intent = new Intent(getActivity(),
                InternetAssetsTransferActivity.class);
        // The transfer screen needs the other user's id. Its result comes back under REQUEST_CODE_FOR_TRANSFER.
        intent.putExtra("otherUserId", mOtherUserId);
        startActivityForResult(intent, REQUEST_CODE_FOR_TRANSFER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The function panel closes on every result. The blocks below are independent checks on
        // request and result codes. Result 0x5555 with RESULT_OK closes this chat.
        hideFunctionPanel();
        if (requestCode == 0x5555 && resultCode == Activity.RESULT_OK){
            finish();
        }
        // 转账
        if (requestCode == REQUEST_CODE_FOR_TRANSFER && resultCode == Activity.RESULT_OK) {
            // A confirmed transfer comes back as a BillMsg and becomes a type 15 message, shown
            // and posted.
            Bundle b = data.getExtras();
            BillMsg bill_msg = (BillMsg) b
                    .getSerializable("intent_extra_chat_transfer_message");
            ChatMessage transfer_msg = createTransferMessage(bill_msg);
            mAdapter.addData(transfer_msg);
            toBottomPosition();
            mAdapter.updateChange();
            postMessage(transfer_msg);
        }

        // 发红包
        if ((requestCode == REQUEST_CODE_FOR_REDPACKET || requestCode == REQUEST_CODE_FOR_GROUPREDPACKET) && resultCode == Activity.RESULT_OK) {
            // A sent red packet marks the screen as reached from a red packet flow, so
            // onBackPressed later sends the "com.telratra.app" broadcast. The message is built
            // with isOpen 0.
            isFromPacketRange = true;
            Bundle redpacket_bundle = data.getExtras();
            RedPacket redpacket_data = (RedPacket) redpacket_bundle
                    .getSerializable("intent_extra_redpacket_obj");
            LogManager.getInstance().d(TAG, redpacket_data.getMessage());
            ChatMessage redpacket_msg = createRedPacketMessage(redpacket_data,0);
            mAdapter.addData(redpacket_msg);
            toBottomPosition();
            mAdapter.updateChange();
            postMessage(redpacket_msg);
        }

        // A red packet screen (REQUEST_CODE_FOR_REDPACKET or REQUEST_CODE_FOR_GROUPREDPACKET) that returns anything other than RESULT_OK closes
        // this chat.
        if (requestCode == REQUEST_CODE_FOR_REDPACKET && resultCode != Activity.RESULT_OK) {
            finish();
        }

        if (requestCode == REQUEST_CODE_FOR_GROUPREDPACKET
                && resultCode != Activity.RESULT_OK) {
            finish();
        }

        // 拍照
        if (requestCode == REQUEST_CODE_FOR_CAMERA
                && resultCode == Activity.RESULT_OK) {
            // mImageFrom records the source of the image: FROM_CAMERA for the camera, FROM_ALBUM for the album.
            mImageFrom = FROM_CAMERA;

            // The path stored by doCamera is read back from CacheCenter under the same key. An
            // empty value sends nothing.
            String url = CacheCenter.getInstance(this)
                    .getAsString("temp_image_memory_uri");

            LogManager.getInstance().d(TAG, url);

            if (!TextUtils.isEmpty(url) && verifyFriendWithToast()) {
                ChatMessage cm;
                cm = createImageMessage(url);
                mAdapter.addData(cm);
                startUploadTask(cm);

                // The scroll waits one second for the new image row to lay out.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toBottomPosition();
                    }
                }, 1000);
            }
        }

        // 相册
        if (requestCode == REQUEST_CODE_FOR_ALBUM
                && resultCode == Activity.RESULT_OK) {
            mImageFrom = FROM_ALBUM;
            if (data != null) {
                // Paths from the picker replace tempList. Each becomes a PhotoBean with only its
                // URL set.
                List<String> paths = Matisse.obtainPathResult(data);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                tempList.clear();
                for (String path : paths) {
                    PhotoBean bean = new PhotoBean();
                    bean.setUrl(path);
                    tempList.add(bean);
                }
            }

            if (tempList == null || tempList.size() == 0)
                return;

            // 多张图片批量上传, 单张图片单独上传
            if (tempList.size() != 1) {

                ArrayList<ChatMessage> cms = new ArrayList<ChatMessage>();

                for (PhotoBean bean : tempList) {
                    String filePath = bean.getUrl();
                    if (!TextUtils.isEmpty(filePath)
                            && isBitmapVerify(filePath)
                            && verifyFriendWithToast()) {
                        ChatMessage cm = createImageMessage(filePath);
                        cm.setIsOriginal(bean.getIsOriginal() ? 1 : 0);
                        mAdapter.addData(cm);
                        cms.add(cm);

                        LogManager.getInstance().d(TAG, bean.getUrl());
                    }
                }

                startUploadMoreTask(cms);

            } else {
                PhotoBean bean = tempList.get(0);

                String filePath = bean.getUrl();

                if (!TextUtils.isEmpty(filePath)
                        && isBitmapVerify(filePath)
                        && verifyFriendWithToast()) {
                    ChatMessage cm = createImageMessage(filePath);
                    cm.setIsOriginal(bean.getIsOriginal() ? 1 : 0);
                    mAdapter.addData(cm);
                    startUploadTask(cm);
                    LogManager.getInstance().d(TAG, bean.getUrl());
                }
            }

            // Scrolls once the new image rows are in the list.
            toBottomPosition();
        }

        // 位置返回
        if (requestCode == REQUEST_CODE_FOR_LOCATION
                && resultCode == Activity.RESULT_OK) {
            // The picker returns a PoiItemEntity under "intent_extra_data_location". It is sent as
            // a location message after the friend check.
            if (data != null) {
                Bundle b = data.getExtras();
                Serializable s = b
                        .getSerializable("intent_extra_data_location");
                if (s != null) {

                    PoiItemEntity ple = (PoiItemEntity) s;

                    if (verifyFriendWithToast()) {
                        ChatMessage cm = createLocationMessage(ple);
                        mAdapter.addData(cm);
                        toBottomPosition();
                        postMessage(cm);
                    }
                }
            }
        }

        // 点击解散后返回
        if (requestCode == REQUEST_CODE_FOR_GROUP
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean exit = data.getBooleanExtra(
                        "intent_action_exit_activity", false);

                Bundle b = data.getExtras();
                // A returned TalkGroup refreshes the title. The exit flag then finishes the
                // screen.
                TalkGroup tg = (TalkGroup) b
                        .getSerializable("intent_extra_talk_group_obj");
                if (tg != null) {

                    // refresh groupname text
                    mTitleReal = tg.getTalkGroupName();
                    String title = mTitleReal.isEmpty() ? "无昵称" : mTitleReal
                            + getGroupMemberCount();
                    mTitleBar.setCenterButtonText(title);
                }

                // The title is updated before the exit check. Message MESSAGE_POST_RECEIVE_CODE is sent to the handler
                // whether or not the activity is finishing.
                if (exit) {
                    // 解散后返回
                    finish();
                }

                // 更新群资料
                mHandler.sendEmptyMessage(MESSAGE_POST_RECEIVE_CODE);
            }
        }

        // 转发消息返回的处理
        if (requestCode == 8208
                && resultCode == Activity.RESULT_OK) {

            // Forwarding builds a new message from me with mRepostMsg's text, URL and type,
            // addressed by the chosen object's class. It is saved, a session row is written for
            // the target and it is posted with isTgSending true, so this screen's list is not
            // updated.
            Object obj = null;

            if (data != null && data.getExtras() != null) {
                obj = data.getExtras().get(
                        "intent_extra_repost_object");
            }

            ChatMessage cm = new ChatMessage();

            if (obj != null) {
                // 如果转发对象是session brief
                if (obj instanceof SessionBrief) {

                    SessionBrief sb = (SessionBrief) obj;
                    cm.setPoster(User.getCurrentUser().getUserId());

                    cm.setUserKind(sb.getUserKind());

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(sb.getTargetName());

                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTouser(-1);
                    cm.setTogroup(-1);

                    // Session briefs of kinds 1 to 3 go to the group path, with a TalkGroup looked
                    // up for the target. Kind 4 goes to the user path. Other kinds are not
                    // forwarded.
                    switch (sb.getUserKind()) {
                        // 群聊的Type
                        case 1:
                        case 2:
                        case 3:

                            cm.setTogroup(sb.getTargetId());
                            cm = saveMessageForTalkGroup(cm);
                            writeOneRepostSessionBriefForTalkGroup(cm);
                            // 发送消息
                            ChatType ct = ChatType.GROUP;
                            // 转发此群
                            TalkGroup tg = getTalkGroup(sb.getTargetId());
                            postMessage(cm, true, ct, tg);
                            break;
                        case 4:
                            cm.setTouser(sb.getTargetId());
                            cm = saveMessageFromMeToOther(cm);
                            writeOneSessionBriefForUser(cm);
                            postMessage(cm, true, ChatType.USER, null);
                            break;
                        default:
                            break;
                    }
                }

                // 如果是联系人
                else if (obj instanceof Contact) {

                    Contact tc = (Contact) obj;

                    cm.setMsgId("");
                    cm.setPoster(User.getCurrentUser().getUserId());

                    cm.setUserKind(4);

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(tc.getPrioriNameWithNick());

                    cm.setTouser(tc.getUserId());
                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTogroup(-1);

                    cm = saveMessageFromMeToOther(cm);

                    writeOneRepostSessionBriefForUser(cm);

                    postMessage(cm, true, ChatType.USER, null);
                }

                // 如果转发对象是群
                else if (obj instanceof Group) {
                    // A Group target is addressed by its talk group id and converted with
                    // Group.toTalkGroup for sending.
                    Group tg = (Group) obj;

                    cm.setMsgId("");
                    cm.setPoster(User.getCurrentUser().getUserId());

                    cm.setUserKind(tg.getUserKind());

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(tg.getGroupName());

                    cm.setTogroup(tg.getTalkGroupId());

                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTouser(-1);

                    cm = saveMessageForTalkGroup(cm);

                    writeOneRepostSessionBriefForTalkGroup(cm);

                    // 发送消息
                    ChatType ct = ChatType.GROUP;
                    // 转发此群

                    TalkGroup tg2 = Group.toTalkGroup(tg);
                    postMessage(cm, true, ct, tg2);
                }

                // 如果转发对象是群
                else if (obj instanceof TalkGroup) {
                    // A TalkGroup target is sent as kind 3 and passed on as is.
                    TalkGroup tg = (TalkGroup) obj;

                    cm.setMsgId("");
                    cm.setPoster(User.getCurrentUser().getUserId());

                    cm.setUserKind(3);

                    cm.setTime(System.currentTimeMillis());

                    cm.setPosition(0);

                    cm.setStatus(0);

                    String avatarUrl = User.getCurrentUser().getSmallAvatar();

                    cm.setAvatarUrl(avatarUrl);

                    cm.setTargetName(tg.getTalkGroupName());

                    cm.setTogroup(tg.getTalkGroupId());

                    cm.setText(mRepostMsg.getText());
                    cm.setUrl(mRepostMsg.getUrl());
                    cm.setType(mRepostMsg.getType());

                    cm.setTouser(-1);

                    cm = saveMessageForTalkGroup(cm);

                    writeOneRepostSessionBriefForTalkGroup(cm);

                    // 发送消息
                    ChatType ct = ChatType.GROUP;
                    // 转发此群

                    postMessage(cm, true, ct, tg);
                }
            }
        }

        // 名片
        if (requestCode == REQUEST_CODE_FOR_NAMECARD
                && resultCode == Activity.RESULT_OK) {
            // The chosen contact becomes a name card message after the friend check, and is shown
            // and posted.
            if (data != null && verifyFriendWithToast()) {

                Contact c = (Contact) data
                        .getSerializableExtra("intent_extra_name_card");

                ChatMessage cm = createNameCardMessage(c);
                mAdapter.addData(cm);
                toBottomPosition();
                postMessage(cm);
            }
        }
    }

    /**
     * Type 15 transfer message, always addressed to mOtherUserId, with status 1 from the start.
     * Money, remark and bill id go into a JSON string. A JSON failure is swallowed and leaves the
     * bill unset.
     */
    private ChatMessage createTransferMessage(BillMsg bill_msg) {

        if (checkChatType(mCurrentType))
            return null;
        ChatMessage cm = new ChatMessage(mMessageType);
        cm.setPoster(User.getCurrentUser().getUserId());
        cm.setTouser(mOtherUserId);
        cm.setTime(System.currentTimeMillis());
        cm.setType(15);
        cm.setPosition(0);
        cm.setStatus(1);
        cm.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        cm.setUserKind(mMessageType);
        cm.setTargetName(mTitleReal);
        cm.setText("网薪转账");
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("money", bill_msg.getMoney());
            json.put("remark", bill_msg.getRemark());
            json.put("bill_id", bill_msg.getBill_id());
            cm.setBill(json.toString());
        } catch (Exception e) {

        }

        cm = saveMessageFromMeToOther(cm);

        writeOneSessionBriefForUser(cm);
        return cm;
    }

    /**
     * Create redpacket message.
     */
    public ChatMessage createRedPacketMessage(RedPacket redpacket_data, int isOpen) {

        if (checkChatType(mCurrentType))
            return null;

        ChatMessage cm = new ChatMessage(mMessageType);
        cm.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                cm.setTouser(mOtherUserId);
                break;
            case GROUP:
                cm.setTogroup(mTalkGroupId);
                break;
            default:
                break;
        }
        cm.setTime(System.currentTimeMillis());
        cm.setType(16);
        cm.setPosition(0);
        cm.setStatus(1);
        cm.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        cm.setUserKind(mMessageType);
        cm.setTargetName(mTitleReal);
        if ("2".equals(redpacket_data.getType() + "")) {
            cm.setText("拼手气红包");
        } else if ("3".equals(redpacket_data.getType() + "")) {
            cm.setText("答题红包");
        } else{
            cm.setText("答题红包");
        }
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("id", redpacket_data.getId() + "");
            json.put("type", redpacket_data.getType() + "");
            json.put("money", redpacket_data.getAmount() + "");
            json.put("remark", "");
            json.put("question", redpacket_data.getMessage());
            json.put("hasOpen", isOpen + "");
            cm.setRedpacket(json.toString());
        } catch (Exception e) {

        }

        switch (mCurrentType) {
            case USER:
                cm = saveMessageFromMeToOther(cm);
                writeOneSessionBriefForUser(cm);

                break;
            case GROUP:

                cm = saveMessageForTalkGroup(cm);
                writeOneSessionBriefForTalkGroup(cm);
                break;
            default:
                break;
        }

        return cm;
    }

    /**
     * Callback given to each new SpeexPlayer by playAudio. On stop it clears the playing animation
     * and redraws without jumping.
     */
    class PlayerCallbackDelegate implements SpeexPlayer.SpeexPlayerCallback {

        @Override
        public void onPlayerError(SpeexPlayer player, SpeexException e) {
            LogManager.getInstance().e(TAG, "SpeexPlayer:" + e.getState() + ", " + e.toString());
        }

        @Override
        public void onplayerStop(SpeexPlayer player) {
            mAdapter.clearAnimPos();
            updateWithListMode();
        }

        @Override
        public void onPlayerStart(SpeexPlayer player) {

        }
    }

    /**
     * Type 17 message with status 1. The JSON stores the question prefixed with "Q:" and the
     * answer with "A:".
     */
    private ChatMessage createQuestionAnswer(String question, String answer) {

        if (checkChatType(mCurrentType))
            return null;
        ChatMessage msg = new ChatMessage(mMessageType);
        msg.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                msg.setTouser(mOtherUserId);
                break;
            case GROUP:
                msg.setTogroup(mTalkGroupId);
                break;
            case DEFAULT:
                break;
            default:
                break;
        }
        msg.setTime(System.currentTimeMillis());
        msg.setType(17);
        // 0是自身
        msg.setPosition(0);
        // 0 正在发送 1 接收成功 -1 接收失败
        msg.setStatus(1);

        msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        msg.setUserKind(mMessageType);
        msg.setTargetName(mTitleReal);
        msg.setText("[红包问答]");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("question", "Q:" + question);
            jsonObject.put("answer", "A:" + answer);
            msg.setQuestionAnswer(jsonObject.toString());
        } catch (Exception e) {
        }

        switch (mCurrentType) {
            case USER:
                msg = saveMessageFromMeToOther(msg);
                writeOneSessionBriefForUser(msg);
                break;
            case GROUP:
                msg = saveMessageForTalkGroup(msg);
                writeOneSessionBriefForTalkGroup(msg);
                break;
            case DEFAULT:

                break;
            default:
                break;

        }
        return msg;
    }

    /**
     * Type 14 card. Contact kind 11 maps to 4, 12 to 5 and 13 to 6, written as a string. Any other
     * kind writes 0 and sets no text. Kind 13 shows the user name, or the nickname when the user
     * name is empty.
     */
    private ChatMessage createNameCardMessage(Contact contact) {

        if (checkChatType(mCurrentType))
            return null;
        ChatMessage msg = new ChatMessage(mMessageType);
        msg.setPoster(User.getCurrentUser().getUserId());
        switch (mCurrentType) {
            case USER:
                msg.setTouser(mOtherUserId);
                break;
            case GROUP:
                msg.setTogroup(mTalkGroupId);
                break;
            case DEFAULT:
                break;
            default:
                break;
        }
        msg.setTime(System.currentTimeMillis());
        msg.setType(14);
        int userKind = 0;
        // 0是自身
        msg.setPosition(0);
        // 0 正在发送 1 接收成功 -1 接收失败
        msg.setStatus(0);

        msg.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
        msg.setUserKind(mMessageType);
        msg.setTargetName(mTitleReal);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", contact.getNickName());
            jsonObject.put("truename", contact.getUserName());
            jsonObject.put("image", contact.getSmallAvatarUrl());
            jsonObject.put("userid", String.valueOf(contact.getUserId()));
            switch (contact.getUserkind()) {
                case 11:
                    userKind = 4;
                    msg.setText("[推荐了" + contact.getNickName() + "]");
                    break;
                case 12:
                    userKind = 5;
                    msg.setText("[推荐了" + contact.getUserName() + "]");
                    break;
                case 13:
                    userKind = 6;
                    msg.setText("[推荐了" +
                            (TextUtils.isEmpty(contact.getUserName()) ? contact.getNickName() : contact.getUserName()) + "]");
                    break;
                default:
                    break;
            }
            jsonObject.put("userkind", String.valueOf(userKind));
            msg.setMulti(jsonObject.toString());
        } catch (Exception e) {
        }

        switch (mCurrentType) {
            case USER:
                msg = saveMessageFromMeToOther(msg);
                writeOneSessionBriefForUser(msg);
                break;
            case GROUP:
                msg = saveMessageForTalkGroup(msg);
                writeOneSessionBriefForTalkGroup(msg);
                break;
            case DEFAULT:

                break;
            default:
                break;

        }
        return msg;
    }

    private boolean isBitmapVerify(String path) {
        // A path counts as a picture only if it decodes to a bitmap. The bitmap is recycled at
        // once because only the check is needed.
        Bitmap bm = BitmapUtil.loadImageForPath(getActivity(), path);
        // 判断图片是否正确

        boolean isPicture = bm != null;

        if (isPicture) {
            bm.recycle();
        }
        return isPicture;
    }

    /**
     * 处理群主操作 群成员 的chat 消息状态 处理
     *
     * @param sysMsg
     */
    @Override
    public boolean HandlerTalkGroupOperateMemberChatMessage(SystemRequest sysMsg) {
        // A groupKick by someone else in a type 1 or 2 chat finishes the screen when no session
        // row is left for the group, and otherwise only shows a toast. Other actions for this talk
        // group append a system row and return true.
        boolean result = false;
        if (sysMsg.getAction().equals("groupKick")) {// 提出
            if (sysMsg.getHostid() != User.getCurrentUser().getUserId() &&
                    (mMessageType == 2 || mMessageType == 1)) {
                SessionBrief brief = ChatDatabaseManager.getInstance(this).readOneSessionBrief(mTalkGroupId, getTalkGroup().getUserKind());
                if (brief == null) {
                    showWarnToast("您已退出群");
                    finish();
                } else {// 自己没有在group中
                    showWarnToast("您已被移出该群");
                }
            }
        } else {
            if (sysMsg.getTalkgroupid() == mTalkGroupId) {
                mData.add(sysMsg.toChatMessage(this));
                mAdapter.updateChange();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The draft is saved only when isSoftInputUp returns false. The red packet broadcast is
        // sent before the activity closes.
        if (!isSoftInputUp()) {
            saveDraft();
            removeCountTip();

        }
        // When the screen was opened from a red packet range, a "com.telratra.app" broadcast is sent
        // before the activity closes.
        if (isFromPacketRange) {
            Intent intent = new Intent();
            intent.setAction("com.telratra.app");
            sendBroadcast(intent);
        }
        super.onBackPressed();
    }

    private boolean isSoftInputUp() {
        // True when the window's soft input mode is SOFT_INPUT_STATE_UNSPECIFIED.
        return getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    private void saveDraft() {
        // Skipped when verifyFriend fails. An empty box clears the stored draft, and either
        // removes the session row when the chat has no messages or rebuilds it from the first
        // stored message. A non-empty box stores the draft and writes a session row whose preview
        // is the draft, time now, type 1 and status 1.
        if (!verifyFriend())
            return;
        String draftStr = m_etMessage.getText().toString();
        if (draftStr == null || draftStr.isEmpty()) {
            switch (mMessageType) {
                case 1:
                case 2:
                case 3:
                    List<ChatMessage> chatMessages = ChatDatabaseManager.getInstance(this).readChatMessagesForTalkGroup(mTalkGroupId, 20L);
                    if (chatMessages.isEmpty()) {
                        ChatDatabaseManager.getInstance(this).updateOneTalkGroupByDraft(mTalkGroupId, draftStr);
                        ChatDatabaseManager.getInstance(this).removeSessionBriefRow(mTalkGroupId, mMessageType);
                    } else {
                        ChatDatabaseManager.getInstance(this).updateOneTalkGroupByDraft(mTalkGroupId, draftStr);
                        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(new SessionBrief(mTalkGroupId, mTitleReal, mMessageType, getTalkGroup().getAvatarUrl(), chatMessages.get(0).getPoster(), chatMessages.get(0).getText(), chatMessages.get(0).getTime(), chatMessages.get(0).getType(), chatMessages.get(0).getStatus(), 0));
                    }
                    break;
                case 4:
                    List<ChatMessage> chatMessagesUser = ChatDatabaseManager.getInstance(this).readChatMessagesBetweenUser(User.getCurrentUser().getUserId(), mOtherUserId, 20L);
                    if (chatMessagesUser.isEmpty()) {
                        ChatDatabaseManager.getInstance(this).updateOneContactByDraft(mOtherUserId, draftStr);
                        ChatDatabaseManager.getInstance(this).removeSessionBriefRow(mOtherUserId, mMessageType);
                    } else {
                        Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(mOtherUserId);
                        ChatDatabaseManager.getInstance(this).updateOneContactByDraft(mOtherUserId, draftStr);
                        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForUser(new SessionBrief(mOtherUserId, mTitleReal, mMessageType, contact.getSmallAvatarUrl(), chatMessagesUser.get(0).getPoster(), chatMessagesUser.get(0).getText(), chatMessagesUser.get(0).getTime(), chatMessagesUser.get(0).getType(), chatMessagesUser.get(0).getStatus(), 0));
                    }
                    break;
                default:
                    break;

            }
        } else {
            switch (mMessageType) {
                case 1:
                case 2:
                case 3:
                    if (ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId) != null) {
                        ChatDatabaseManager.getInstance(this).updateOneTalkGroupByDraft(mTalkGroupId, draftStr);
                    }
                    ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(new SessionBrief(mTalkGroupId, mTitleReal, mMessageType, getTalkGroup().getAvatarUrl(), User.getCurrentUser().getUserId(), draftStr, System.currentTimeMillis(), 1, 1, 0));
                    break;
                case 4:
                    Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(mOtherUserId);
                    ChatDatabaseManager.getInstance(this).updateOneContactByDraft(mOtherUserId, draftStr);
                    ChatDatabaseManager.getInstance(this).writeOneSessionBriefForUser(new SessionBrief(mOtherUserId, mTitleReal, mMessageType, contact.getSmallAvatarUrl(), User.getCurrentUser().getUserId(), draftStr, System.currentTimeMillis(), 1, 1, 0));
                    break;
                default:
                    break;

            }
        }


    }

    @Override
    public boolean getMessageFromself(ChatMessage chatMessage) {
        boolean status = false;
        for (ChatMessage msg : mData) {
            // Every entry in mData with the same msgId, compared ignoring case, takes the new
            // status. The message is then passed to mHandler as what MESSAGE_POST_RECEIVE_CODE, and the method always
            // returns false.
            if (msg.getMsgId().equalsIgnoreCase(chatMessage.getMsgId())) {
                msg.setStatus(chatMessage.getStatus());
            }
        }
        // A server note carried on the status update is shown as a toast.
        if(!TextUtils.isEmpty(chatMessage.getMsg())) {
            showToast(chatMessage.getMsg());
        }
        Message handlerMessage = new Message();
        handlerMessage.what = MESSAGE_POST_RECEIVE_CODE;
        handlerMessage.obj = chatMessage;
        mHandler.sendMessage(handlerMessage);
        return status;

    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from initView and resetView, and stops any playing voice before
        // the activity goes.
        unregisterMessageReceiver();
        unregisterHomeKeyReceiver();
        unregisterSystemRequestReceiver();
        mDownloader.unregisterReceiver();
        if (mSplayer != null) {
            mSplayer.stop();
        }
        super.onDestroy();
    }

    /**
     * Registers the receiver for the "chatactivity" action. onDestroy unregisters it.
     */
    public void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("chatactivity");
        getActivity().registerReceiver(receiver, filter);
    }

    public void unregisterMessageReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    public void registerSystemRequestReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_get_system_request");
        getActivity().registerReceiver(mSysReceiver, filter);
    }

    public void unregisterSystemRequestReceiver() {
        getActivity().unregisterReceiver(mSysReceiver);
    }

    /**
     * In NORMAL mode both loaders run, and the second resets mListType to NORMAL and restores the
     * bottom bar, so the final state is the full list. In NOTICE mode the notice list is rebuilt.
     */
    private void refreshData() {
        if (mListType == ListType.NORMAL) {
            showAllNoticeList();
            showAllMessageList(-1);
        }
        if (mListType == ListType.NOTICE) {
            showAllNoticeList();
        }
    }


    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS to catch the home and recent-apps keys.
     */
    public void registerHomeKeyReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(mHomeKeyEventReceiver, filter);
    }

    public void unregisterHomeKeyReceiver() {
        getActivity().unregisterReceiver(mHomeKeyEventReceiver);

    }

    private String getUserTargetName(ChatMessage message) {
        // The contact's display name when one is stored. Otherwise the message's poster name.
        Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(mOtherUserId);
        if (contact == null) {
            return message.getPosterName();
        }
        contact.getUserkind();
        return contact.getPriorinameWithRealAndNick();
    }

    private String getGroupTargetName(ChatMessage message) {
        // The group name by kind, from the Group for 1 and 2 or the TalkGroup for 3. It falls back
        // to the message's target name when empty. A null message gives "".
        if (message == null) {
            return "";
        }
        String groupName = "";
        ChatDatabaseManager dbManager = ChatDatabaseManager
                .getInstance(this);
        switch (message.getUserKind()) {
            case 1:
            case 2:
                Group group = dbManager.readOneGroupFromTalkGroup(message.getTogroup());
                if (group != null) {
                    groupName = group.getGroupName();
                }
                break;
            case 3:
                TalkGroup talkGroup = dbManager.readOneTalkGroup(message.getTogroup());
                if (talkGroup != null) {
                    groupName = talkGroup.getTalkGroupName();
                }
                break;
            default:
                break;

        }
        if (TextUtils.isEmpty(groupName)) {
            groupName = message.getTargetName();
        }
        return groupName;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // The proximity sensor is registered here and unregistered in onPagePause. The first
        // resume only sets actInit. Later ones reload the list unless the stored count equals
        // mData's size.
        bindService(this);
        mIsShow = true;
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (actInit) {
            if (mData != null) {
                showAllMessageList(mData.size());
            }
        } else {
            actInit = true;
        }
        // The title is refreshed from the database on each resume. One-to-one chats also get every
        // function back in the grid.
        if (mCurrentType == ChatType.GROUP) {
            Group group = ChatDatabaseManager.getInstance(this).readOneGroupFromTalkGroup(mTalkGroupId);

            if (group != null) {
                mTitleReal = group.getGroupName();
                mTitleBar.setCenterButtonText(!TextUtils.isEmpty(mTitleReal) ? mTitleReal + getGroupMemberCount() : "无昵称");
            }
        } else if (mCurrentType == ChatType.USER) {
            Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(mOtherUserId);
            if (contact != null) {
                mTitleReal = contact.getPriorinameWithRealAndNick();
                mTitleBar.setCenterButtonText(!TextUtils.isEmpty(mTitleReal) ? mTitleReal + getGroupMemberCount() : "无昵称");
                String[] titles = mFunctionAdapter.mTitles;
                mFunctionAdapter.setData(Arrays.asList(titles));
                m_gvFunction.setAdapter(mFunctionAdapter);
            }
        }
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        mIsShow = false;
        // Leaving the page restores normal audio mode, which the proximity sensor may have
        // switched to in-call.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mSensorManager.unregisterListener(this, mSensor);
    }

    public int getMessageType() {
        return mMessageType;
    }

    // 切换听筒和扬声器
    private void setSpeakerphoneOn(boolean on) {
        // Off routes sound to the earpiece and puts audio into in-call mode, with the volume keys
        // on the voice call stream.
        if (on) {
            mAudioManager.setSpeakerphoneOn(true);
        } else {
            mAudioManager.setSpeakerphoneOn(false);// 关闭扬声器
            mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
                    AudioManager.ROUTE_ALL);
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A proximity reading equal to the sensor's maximum range means nothing is near, so audio
        // plays normally. Any closer reading switches to in-call mode.
        if (event.values[0] == mSensor.getMaximumRange()) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);

        }
    }

    @Override
    public void onRecorderStart(SpeexRecorder recorder) {
        // Starts the second counter for the new recording.
        mSecond = 0;
    }

    @Override
    public void onRecorderStop(SpeexRecorder recorder) {
        // Clearing the recorder lets the next ACTION_DOWN start a new recorder thread.
        mRecorder = null;
    }

    @Override
    public void onRecorderError(SpeexRecorder recorder, SpeexException e) {
        LogManager.getInstance().e(TAG, "SpeexRecorder:" + e.getState() + ", " + e.toString());
        // Error state -3 turns off sending for this recorder until a new one is created.
        if (e.getState() == -3) {
            mPowerOfRecordAudio = false;
        }
    }

    @Override
    public void onRecorderInterval(SpeexRecorder recorder, int second) {
        mSecond = second;
        // Only stores the elapsed seconds here and posts message MESSAGE_POST_UPDATE_AUDIO_TIME. The UI update runs in
        // handleMessage on mHandler rather than inside the recorder callback.
        mHandler.sendEmptyMessage(MESSAGE_POST_UPDATE_AUDIO_TIME);
    }

    @Override
    public void onplayerStop(SpeexPlayer splayer) {
        mAdapter.clearAnimPos();
        updateWithListMode();

    }

    @Override
    public void onPlayerError(SpeexPlayer splayer, SpeexException e) {
        LogManager.getInstance().e(TAG, "SpeexPlayer:" + e.getState() + ", " + e.toString());
    }

    /**
     * Plays a voice message. No path, or a path whose file is gone, starts a download instead. Any
     * previous player is stopped, so only one plays. The message is marked read in memory and in
     * the database.
     */
    public void playAudio(ChatMessage msgObject, int position) {
        mAdapter.updateChange();
        String filePath = msgObject.getAudioFile();
        LogManager.getInstance().d(TAG, "" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            downloadFile(msgObject);
        } else {
            File file = new File(filePath);
            // 文件存在播放
            if (file.exists()) {
                try {
                    if (mSplayer != null) {
                        mSplayer.stop();
                    }
                    mSplayer = new SpeexPlayer(filePath);
                    mSplayer.setCallback(new PlayerCallbackDelegate());
                    mSplayer.startPlay();
                    msgObject.setRead(true);
                    updateUnreadState(msgObject);
                    updateWithListMode();
                } catch (Exception e) {
                    LogManager.getInstance().e(TAG, e.getMessage());
                }
            } else {
                downloadFile(msgObject);
            }
        }
    }

    /**
     * Stops the current player, if any, and redraws without jumping. Errors are only logged.
     */
    public void stopAudio() {
        try {
            if (mSplayer != null) {
                mSplayer.stop();
                updateWithListMode();
            }
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.getMessage());
        }
    }

    /**
     * Saves the read flag by message id so the unread marker stays off after a restart.
     */
    private void updateUnreadState(ChatMessage msgObject) {
        ChatDatabaseManager.getInstance(this).updateOneChatMessageByIsread(msgObject.getMsgId(), msgObject.isRead());
    }

    /**
     * Stores the red packet value against the message id after redrawing.
     */
    private void updateRpInfo(ChatMessage msgObject, String rp) {
        if (mAdapter != null) {
            mAdapter.updateChange();
        }
        ChatDatabaseManager.getInstance(this).updateOneChatMessageByRpInfo(msgObject.getMsgId(), rp);
    }


    /**
     * Clears the playing animation and downloads into DIR_PATH under a name made from the poster
     * id and the current milliseconds. success() then records the path.
     */
    private void downloadFile(ChatMessage msgObject) {
        mAdapter.clearAnimPos();
        updateWithListMode();
        String fileName = msgObject.getPoster() + System.currentTimeMillis() + ".spx";
        mDownloader.downloadFile(msgObject, DIR_PATH, fileName);
    }

    @Override
    public void onRecorderAmplitude(SpeexRecorder recorder, double amplitude) {
        LogManager.getInstance().d("amplitude", String.valueOf(amplitude));
        // Truncated to int for the volume runnable.
        mAudioVolumeUpdateCounter.set((int) amplitude);
    }

    @Override
    protected void onStop() {
        // A pending recording is stopped when the screen is no longer visible.
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                mRecorder.setRecording(false);
            }
        }
        super.onStop();
    }

    /**
     * Download callback. It stores the local path on the message and in the database by message
     * id.
     */
    @Override
    public void success(String filePath, ChatMessage message) {
        message.setAudioFile(filePath);
        ChatDatabaseManager.getInstance(this).updateOneChatMessageByAudioFile(message.getMsgId(), filePath);
    }

    /**
     * Redraws with transcript mode off so the list stays put, then restores ALWAYS_SCROLL after
     * 300 ms.
     */
    public void updateWithListMode() {
        m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mAdapter.updateChange();
        mHandler.postDelayed(mRunnable, LIST_MODE_CHANGED_DELAYED);
    }

    private void startUpdateAudioVolume() {
        // The first redraw comes after 400 ms, and the runnable reposts itself while recording.
        mUpdateAudioVolumeUIHandler.postDelayed(mUpdateAudioVolumeUIRunnable, UPDATE_PERIOD_OF_AUDIO_VOLUME);
    }

    private void stopUpdateAudioVolume() {
        mUpdateAudioVolumeUIHandler.removeCallbacks(mUpdateAudioVolumeUIRunnable);
    }

    /**
     * Only discussion groups (type 3) with a positive stored count get a suffix, for example
     * "(5人)" for 5 members. Everything else gets "".
     */
    private String getGroupMemberCount() {
        String result = "";
        if (getMessageType() == 3) {

            TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
            if (talkGroup != null && talkGroup.getMemberCount() > 0) {
                result = "(" + talkGroup.getMemberCount() + "人)";
            }
        }
        return result;
    }

    /**
     * For group chats, takes the kind stored with the Group, else with the TalkGroup. When it
     * differs from mMessageType, mMessageType adopts it unless it is 0, and a SessionBrief launch
     * object is deleted and written back with the new kind.
     */
    private void updateSessionbrif() {
        if(this.mCurrentType == ChatType.USER){
            return;
        }
        Group group = ChatDatabaseManager.getInstance(this).readOneGroupFromTalkGroup(mTalkGroupId);
        TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
        int usertype = 0;
        if(group!=null){
            usertype = group.getUserKind();
        }else if(talkGroup!=null){
            usertype = talkGroup.getUserKind();
        }
        
        if(mMessageType != usertype){
            this.mMessageType = usertype==0?mMessageType:usertype;
            if(mObject instanceof SessionBrief){
            	SessionBrief oldBrief = (SessionBrief)mObject;
            	ChatDatabaseManager.getInstance(this).removeSessionBriefRow(oldBrief);
            	SessionBrief newBrief = oldBrief;
            	newBrief.setUserKind(this.mMessageType);
        		ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(newBrief);
            }
        }
    }


    /**
     * Amplitude bands: below 10 gives 0, below 25 gives 1, below 40 gives 2, below 55 gives 3,
     * below 70 gives 4, anything higher 5. For example 60 gives 4.
     */
    private int getVolumeLevelByAmplitude(int amplitude) {
        if (amplitude < 10)
            return 0;
        else if (amplitude < 25)
            return 1;
        else if (amplitude < 40)
            return 2;
        else if (amplitude < 55)
            return 3;
        else if (amplitude < 70)
            return 4;
        else
            return 5;
    }

	@Override
	public void failed(String toast, ChatMessage chatMsg) {
	}

	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
	
	@Override
	public void onPlayerStart(SpeexPlayer player) {
	}

	/**
	 * Asks the server whether money may be sent to mOtherUserId. canTransfer opens the transfer
	 * screen; otherwise code 1 shows the dialog for the sender's own verification, and any other
	 * code the dialog about the other user.
	 */
	class TransferAuthorityTask extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;
        protected boolean canTransfer = false;
        protected int resultCode = -1;
        protected String reasonMessage = "";

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_GetTransfer_Authority(mOtherUserId);
            LogManager.getInstance().d("xwz", "url = "+url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
                return;
            }
            LogManager.getInstance().d("xwz", "jsonObj = "+jsonObj.toString());
            try{
                // opt* readers return defaults for missing keys, so a reply without "canTransfer"
                // counts as refused.
                canTransfer = jsonObj.optBoolean("canTransfer");
                reasonMessage = jsonObj.optString("message");
                resultCode = jsonObj.optInt("code");
            }catch(Exception e){
             
            }
            
            if(canTransfer){//可以转帐
                doTransfer();
            }else{//不能转帐
                if(resultCode==1){//自己没认证
                    showMeNotVerifiedDialog(reasonMessage);
                }else{//对方没认证
                    showOtherNotVerifiedDialog(reasonMessage);
                }
            }
            
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
        }
        
    }
	
	/**
	 * Asks for red packet settings and opens the matching send screen. doQuery sends type 3 for
	 * one-to-one chats (message type 4), 2 for discussion groups and 1 otherwise. groupId and
	 * groupType are set by startCheckRedPacketTask.
	 */
	class GetRedPacketConfig extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;
        private int groupId;
        private int groupType;

        @Override
        public void doQuery() {
            int type = 1;
            if(mMessageType == 4){
                type = 3;
            }else{
                if(mMessageType == 3){
                    type = 2;
                }
            }
            String url = APIActions.ApiApp_GetRedPacketConfig(groupId,type);
            LogManager.getInstance().d(TAG, "url = "+url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }
        
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
                return;
            }
            RedPacket redpacket = RedPacket.parseRedPacketJsonObj(jsonObj);
            redpacket.setToUserId(mOtherUserId);
            redpacket.setGroupType(groupType);
            // Type 4 opens the single red packet screen with request code REQUEST_CODE_FOR_REDPACKET. Every other type
            // sets the group id and opens the group screen with REQUEST_CODE_FOR_GROUPREDPACKET, so the two results can be
            // told apart.
            if(mMessageType == 4){
                Intent nettentSalary = new Intent(getActivity(),
                        NetsalaryRedPacketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_extra_redpacket_obj", redpacket);
                nettentSalary.putExtras(bundle);
                startActivityForResult(nettentSalary, REQUEST_CODE_FOR_REDPACKET);
            }else{
                redpacket.setGroupId(groupId);
                Intent group = new Intent(getActivity(),
                        NetsalaryGroupRedPacketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_extra_redpacket_obj", redpacket);
                group.putExtras(bundle);
                startActivityForResult(group, REQUEST_CODE_FOR_GROUPREDPACKET);
            }
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
            showWarnToast(errorDes);
        }
        
    }
	
	/**
	 * Asks the server about the relation with mOtherUserId. When "isFriend" is 1 the contact is
	 * written locally with its setting-visible flag, so verifyFriend and verifyFriendWithToast
	 * pass afterwards.
	 */
	class RelationTask extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_UserRelation(mOtherUserId);
            LogManager.getInstance().d("xwz", "url = "+url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj!=null){
                LogManager.getInstance().d("xwz", "jsonObj = "+jsonObj.toString());
                JSONObject userObj = jsonObj.optJSONObject("user");
                if(userObj!=null){
                    int isFriend = userObj.optInt("isFriend");//是否是好友, 1是好友
                    if(isFriend==1){
                        Contact contact = Contact.getRelactionContactFromJsonObj(userObj);
                        if(contact!=null){
                        	ChatDatabaseManager.getInstance(getActivity()).writeOneContact(contact);
                        	ChatDatabaseManager.getInstance(getActivity()).updateOneContactBySettingVisible(contact.getUserId(), contact.isSettingVisible());
                        }
                    }
                }
                
            }
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
           
        }
        
    }
	
	
	/**
	 * Fetches menus for mOtherUserId. The raw "list" JSON is stored on the contact, when one
	 * exists, and parsed into mMenuList. A missing list clears the menus, and initMenu rebuilds
	 * the bar either way.
	 */
	class MenuTask extends BaseRequestCallBack{
		
		protected HttpGetTask mTask;
		
		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_UserMenu(mOtherUserId);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}
		
		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			if(jsonObj!=null){
				LogManager.getInstance().d(TAG, jsonObj.toString());
				
				JSONArray listArr = jsonObj.optJSONArray("list");
				Contact contact = ChatDatabaseManager.getInstance(getActivity()).readOneContact(mOtherUserId);
				if(contact!=null){
					ChatDatabaseManager.getInstance(getActivity()).updateOneContactByMenuDefine(mOtherUserId, listArr==null?null:listArr.toString());
				}
				if(listArr!=null){
					mMenuList = Menu.getMenuListFromJsonString(listArr.toString());
				}else{
					mMenuList = null;
				}
				initMenu();
			}
		}
		
		@Override
		public void onError(int type, String errorDes) {
			super.onError(type, errorDes);
			LogManager.getInstance().e(TAG, errorDes);
		}
		
	}
	
	
	
	
	/**
	 * Uploads one voice file. setChatMessage must run first, since it reads the file's bytes. The
	 * server reply supplies the URL and length, and the message is then posted. A null reply shows
	 * a failure toast; an error marks the message failed and redraws.
	 */
	class UploadAudioTask extends BaseRequestCallBack{

        protected ChatMessage mMessage;
        protected String mPath;
        protected List<byte[]> mArray;
        protected com.telratra.framework.net.task.UploadAudioTask mTask;

        /**
         * The list is cleared before adding, so it always holds exactly one file.
         */
        private void setAudioArray(byte[] byteArray){
        	if(mArray==null){
        		mArray = new ArrayList<byte[]>();
        	}
			mArray . clear();
        	mArray.add(byteArray);
        }
        
        private void setAudioPath(String audioPath){
        	this.mPath = audioPath;
        	setAudioArray(FileUtil.readByteFromFile(mPath));
        }
        
        public void setChatMessage(ChatMessage chatMessage){
            this.mMessage = chatMessage;
            setAudioPath(chatMessage.getAudioFile());
        }
        
        @Override
        public void doQuery() {
            // The upload URL carries the recorded length, and the reply's "time" then replaces it
            // on the message.
            String url = APIActions.ApiApp_MessageAudioUpload(mMessage.getAudioLength());
            mTask = new com.telratra.framework.net.task.UploadAudioTask(getActivity(), url, mArray, null, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
            	showWarnToast("发送失败");
                return;
            }
            LogManager.getInstance().d(TAG, jsonObj.toString());
            String audio = jsonObj.optString("audio");
            int audiolength = jsonObj.optInt("time");
            mMessage.setUrl(audio);
            mMessage.setAudioLength(audiolength);
            postMessage(mMessage);
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
            LogManager.getInstance().d(TAG, errorDes);
            mMessage.setStatus(-1);
            mAdapter.updateChange();
        }
        
    }
	
	

	class UploadImageTask extends BaseRequestCallBack {

		protected ChatMessage mMessage;
		protected UploadTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			List<byte[]> byteArray = new ArrayList<byte[]>();
			// Image sources FROM_CAMERA and 0 go through the camera path. If that path throws, the same
			// message is loaded again as an album path. Source FROM_ALBUM loads only as an album path.
			// Any other value uploads an empty list.
			if (mImageFrom == FROM_CAMERA || mImageFrom == 0) {
				try {
					addCameraImageArray(byteArray);
				} catch (Exception e) {
					addAlbumImageArray(byteArray);
				}
			} else if (mImageFrom == FROM_ALBUM) {
				addAlbumImageArray(byteArray);
			}
			// The original-image flag comes from the first entry of tempList, or "0" when it is
			// empty.
			String params = APIActions.ApiApp_MessageImageUpload((tempList!=null&&tempList.size()!=0)&&(tempList.get(0).getIsOriginal())?"1":"0");
			mTask = new UploadTask(getActivity(), params, byteArray, this);
			mTask.execute();
		}
		
		/**
		 * Decodes the image from its URI, rotates it by the orientation read from the real file
		 * path and saves the rotated copy. A non-original upload sends a resized copy of the
		 * decoded bitmap, and an original upload sends the file's own bytes. Both bitmaps are
		 * recycled after.
		 */
		private void addCameraImageArray(List<byte[]> byteArray){
			byte[] bytes;
            Uri uri = Uri.parse(mMessage.getUrl());
            Bitmap bitmap = BitmapUtil.loadImage(getActivity(), uri);
            int degree = BitmapUtil.readImgDegree(BitmapUtil.getRealPath(uri, getActivity()));
            Bitmap rotaingBitmap = BitmapUtil.rotaingImgView(degree, bitmap);
            FileUtil.saveImage(getActivity(), rotaingBitmap);
            LogManager.getInstance().d(TAG, "bitmap width : " + rotaingBitmap.getWidth());
            LogManager.getInstance().d(TAG, "bitmap height : " + rotaingBitmap.getHeight());
            
            if(mMessage.getisOriginal()!= 1){
            	bitmap = BitmapUtil.getResizeBitmap(bitmap, 1.0f);
                bytes = BitmapUtil.convertBitmapToByte(bitmap, mMessage.getUrl());
            }else{
            	bytes = ImageUtil.Bitmap2Bytes2(mMessage.getUrl());
            }
            
            if (bytes != null) {
                byteArray.add(bytes);
            }
            bitmap.recycle();
            rotaingBitmap.recycle();
		}

		/**
		 * Decodes from a file path and rotates by its orientation. A non-original upload
		 * compresses the rotated bitmap, and an original upload sends the file's own bytes.
		 */
		private void addAlbumImageArray(List<byte[]> byteArray){
			byte[] bytes;
			Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(),
			mMessage.getUrl());
			Bitmap rotaingBitmap = BitmapUtil.rotaingImgView(
			BitmapUtil.readImgDegree(mMessage.getUrl()), bitmap);
			FileUtil.saveImage(getActivity(), rotaingBitmap);
			LogManager.getInstance().d(TAG,
			"bitmap width : " + rotaingBitmap.getWidth());
			LogManager.getInstance().d(TAG,
			"bitmap height : " + rotaingBitmap.getHeight());
			LogManager.getInstance().d(TAG,
			"mMessage.getUrl(): " + mMessage.getUrl());
			if(mMessage.getisOriginal()!= 1){
				bytes = BitmapUtil.convertBitmapToByte(
				rotaingBitmap, mMessage.getUrl());
			}else{
				bytes =  ImageUtil.Bitmap2Bytes2(mMessage.getUrl());
			}
			if (bytes != null) {
			byteArray.add(bytes);
			}
			rotaingBitmap.recycle();
		}
		
		public void setChatMessage(ChatMessage chatMessage) {
		this.mMessage = chatMessage;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			if (jsonObj != null) {
				LogManager.getInstance().d(TAG, jsonObj.toString());
				// The whole reply JSON is stored as the message URL before sending.
				String url = jsonObj.toString();
				mMessage.setUrl(url);
				postMessage(mMessage);
			}
		}

		@Override
		public void onError(int type, String errorDes) {
			super.onError(type, errorDes);
			LogManager.getInstance().d(TAG, errorDes);
			mMessage.setStatus(-1);
			mAdapter.updateChange();
		}

	}
	
	/**
	 * Uploads several album images in one request. The recipient, target name and kind come from
	 * the first message, and each image is tagged by its message time through getMTag. Each "list"
	 * entry whose m_tag equals a message's time sets that message's URL to the entry's JSON and
	 * posts it.
	 */
	class UploadMoreImageTask extends BaseRequestCallBack{

        ArrayList<ChatMessage> cmList;
        protected UploadMultiTask mTask;

        @Override
        public void doQuery() {
            if(mTask!=null){
                mTask.cancel();
            }
            List<byte[]> byteArray = new ArrayList<byte[]>();
            for (ChatMessage cm : cmList) {
                    addAlbumImageArray(byteArray,cm);
            }
            // The recipient is the first message's group in group chats and its user otherwise.
            int toId = 0; 
            ChatMessage cm = cmList.get(0);
            if(mCurrentType==ChatType.GROUP){
            	toId = cm.getTogroup();
            }else{
            	toId = cm.getTouser();
            }
            String talkId = cm.getTargetName();
            int type = cm.getUserKind();
            String messageType = mCurrentType == ChatType.GROUP?"1":"0";
            String params = APIActions.ApiApp_MessageMoreImageUpload(getMTag(cmList),toId+"",talkId,type+"",messageType,tempList.get(0).getIsOriginal()?"1":"0");
            mTask = new UploadMultiTask(getActivity(), params, byteArray, this);
            mTask.execute();
        }
        /**
         * Decodes, rotates and saves each image, but both branches upload the file's own bytes, so
         * isOriginal does not change the payload.
         */
        private void addAlbumImageArray(List<byte[]> byteArray,ChatMessage cm) {
            
            byte[] bytes;
            Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(),
                    cm.getUrl());
            Bitmap rotaingBitmap = BitmapUtil.rotaingImgView(
                    BitmapUtil.readImgDegree(cm.getUrl()), bitmap);
            FileUtil.saveImage(getActivity(), rotaingBitmap);
            LogManager.getInstance().e(TAG,
                    "bitmap width : " + rotaingBitmap.getWidth());
            LogManager.getInstance().e(TAG,
                    "bitmap height : " + rotaingBitmap.getHeight());
            if (cm.getisOriginal() != 1) {
                bytes = ImageUtil.Bitmap2Bytes2(
                        cm.getUrl());
            } else {
                bytes = ImageUtil.Bitmap2Bytes2(
                        cm.getUrl());
			}
			if (bytes != null) {
			    byteArray.add(bytes);
			}
			rotaingBitmap.recycle();
        }
        public void setChatMessage(ArrayList<ChatMessage> chatMessage){
			this.cmList = chatMessage;
		}
        
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if(jsonObj==null){
                return;
            }
            LogManager.getInstance().e(TAG, jsonObj.toString());
            try {
				JSONArray jsonArray = jsonObj.optJSONArray("list");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						String m_tag = object.getString("m_tag");
						// Messages are matched by comparing the time as a string with m_tag, the
						// same value getMTag put into the request.
						for (int j = 0; j < cmList.size(); j++) {
							if (String.valueOf(cmList.get(j).getTime()).equals(m_tag)) {
								cmList.get(j).setUrl(object.toString());
								postMessage(cmList.get(j));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(int type, String errorDes) {
            super.onError(type, errorDes);
            LogManager.getInstance().e(TAG, errorDes);
            // A failed request marks every image in the batch as failed (-1).
            for (ChatMessage cm : cmList) {
                cm.setStatus(-1);
            }
            mAdapter.updateChange();
        }
        
    }
	
	/**
	 * Writes one incoming one-to-one message and its session row off the main thread. The row uses
	 * kind 4 with the poster as both target and sender.
	 */
	private class WriteUserMsgToDBTask implements Runnable {
        private final WeakReference<Context> context;
        private ChatMessage chatMsg;
        
        public WriteUserMsgToDBTask(Context context,ChatMessage chatMsg) {
            this.context = new WeakReference<Context>(context);
            this.chatMsg = chatMsg;
        }

        @Override
        public void run() {
        	// The contact is looked up by the posting user. When none is found, the nickname and
        	// avatar fall back to empty strings.
        	Contact c=ChatDatabaseManager.getInstance(getActivity()).readOneContact(chatMsg.getPoster());
            ChatDatabaseManager.getInstance(context.get()).writeOneChatMessageFromOtherToMe(
                    chatMsg);
            SessionBrief sessionBrief = new SessionBrief(chatMsg.getPoster(), c==null?"":c.getNickName(),
                    4,c==null?"":c.getSmallAvatarUrl(), chatMsg.getPoster(), chatMsg.getText(),
                    chatMsg.getTime(), chatMsg.getType(), chatMsg.getStatus(), 0);
            ChatDatabaseManager.getInstance(context.get()).writeOneSessionBriefForUser(
                    sessionBrief);
        }
    }
}
