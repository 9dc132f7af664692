package com.telratra.app.activity;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.adapter.FunctionAdapter;
import com.telratra.app.adapter.PopListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.entity.Menu;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.utils.FacePageUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.view.RecentlyPhotoPopupWindow;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback, SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {
    private static final String DEFAULT_NAME = "无昵称";
    private static final int REQUEST_CODE_FOR_GROUP = 0x1010;
    private static final int REQUEST_CODE_FOR_CAMERA = 0x0101;
    private static final int REQUEST_CODE_FOR_LOCATION = 0x0303;
    private static final int REQUEST_CODE_FOR_ALBUM = 0x0202;
    private static final int REQUEST_CODE_FOR_REDPACKET = 0x0606;
    private static final int REQUEST_CODE_FOR_GROUPREDPACKET = 0x0607;
    private static final int REQUEST_CODE_FOR_TRANSFER = 0x0505;
    private static final int MESSAGE_POST_UPDATE_AUDIO_AMPLITUDE = 0x0290;
    /**
     * Delay in milliseconds between updates of the recording volume image while recording.
     */
    private static final int UPDATE_PERIOD_OF_AUDIO_VOLUME = 400;  //update period of audio volume
    private static final int MESSAGE_POST_UPDATE_AUDIO_TIME = 0x0190;
    private static final int MESSAGE_POST_UPLOAD_AUDIO = 0x0390;
    private static final int MESSAGE_POST_RECEIVE_CODE = 0x0090;
    private static final int REQUEST_CODE_FOR_NAMECARD = 0x0404;
    private static final int PAGE_COUNT = 20;
    private static final int PANEL_ID_HIDE_ALL = 0;
    private static final int PANEL_ID_KEYBOARD = 1;
    private static final int PANEL_ID_FUNCTION = 2;
    private static final int PANEL_ID_FACE = 3;
    private static final int PANEL_MENU_NUM = 3;
    private static final int AUDIO_LIMIT_LENGTH = 11;
    /**
     * 最长录音时间
     */
    private static final int AUDIO_MAX_LENGTH = 60;
    /**
     * Delay in milliseconds used when posting audio messages to the handler.
     */
    private static final int AUDIO_POST_DELAYED = 500;
    private static final int LIST_MODE_CHANGED_DELAYED = 300;
    /**
     * Values for mStatus. RECORDING blocks the title bar back button.
     */
    private static final int RECORDING = 1;
    private static final int STOPPED = 0;
    private static final int FROM_CAMERA = 0x1010;
    private static final int FROM_ALBUM = 0x2020;
    private static final int CAMERA_REQUEST_CODE = 0x0808;
    /**
     * 录音文件存放目录
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/yiban_audio/";

    private boolean showFaceButtonNotKeyboard = true;
    private List<ChatMessage> mData;
    private ChatListAdapter mAdapter;
    /****************************************
     * 初始化的View
     ***************************************/
    //表情部件
    private ViewPager mFaceViewPager;
    private EmojiEditText m_etMessage;                        //聊天输入框
    private RelativeLayout m_rlFaceLayout;
    private GridView m_gvFunction;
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
    private ImageView m_ivAudio;
    private ImageView m_ivAudioCancel;
    private TextView m_tvAudioTip;
    private LinearLayout m_llStick;
    private CustomTitleBar mTitleBar;
    private FunctionAdapter mFunctionAdapter;

    private ChatType mCurrentType = ChatType.DEFAULT;
    private ListType mListType;
    private SpeexRecorder mRecorder = null;
    private SpeexPlayer mSplayer = null;
    private boolean mPowerOfRecordAudio = true;                //控制录音权限
    /**
     * Created during activity construction, so messages are handled on the main thread by this
     * activity's handleMessage.
     */
    private android.os.Handler mHandler = new Handler(this);
    private boolean mLoadable = true;
    private int mStatus = 0;
    private AtomicInteger mAudioVolumeUpdateCounter = new AtomicInteger(0);
    private FileDownloader mDownloader;
    private PopupWindow mListPop;
    private PopListAdapter mPopListAdapter;
    private String mTitleReal;
    private List<String> mListArray;
    private boolean mFromSearch;                            //搜索跳转
    private boolean mIsShow;
    private boolean mIsVisible;
    private ArrayList<PhotoBean> tempList;
    private String mDraft;
    private RecentlyPhotoPopupWindow popupWindow;
    private ImageView new_messageTv;
    private int mSecond;
    private int mOtherUserId;
    private int mTalkGroupId;
    private Object mObject;
    private int mImageFrom;
    private ChatMessage mRepostMsg;
    private List<Menu> mMenuList;
    private Dialog mMenuDialog;
    private MenuTask mMenuTask;
    private MenuPushTask mMenuPushTask;
    private int mSection;
    private String mFileName;
    private int mMessageType;
    private boolean isFromPacketRange = false;       //是否是更多红包跳转

    private RelationTask mRelationTask;
    private TransferAuthorityTask mTransferAuthorityTask;
    private boolean actInit;
    private Dialog mOptDialog;
    private GetRedPacketConfig sendRedPacket;
    private boolean mIsCountDown;

    private TextView m_tvCountdown;
    private AudioManager mAudioManager;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private static ExecutorService writeUserMsgThreadPool;
    private static ExecutorService writeGroupMsgThreadPool;
    private long sendTimeInterval;
    private UploadImageTask mUploadImageTask;
    private UploadAudioTask mUploadAudioTask;
    private UploadMoreImageTask mUploadMoreImageTask;
    private Button m_btnBannerClose;
    private CircleIndicator mCircleIndicator;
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
            // Back is ignored while a recording is in progress, so the recorder is never left
            // running behind a finished activity.
            if (mStatus == RECORDING) {
                return;
            }
            // The draft is saved before finish() so any text in the input box survives leaving the
            // chat.
            saveDraft();
            removeCountTip();
            finish();
        }
    };
    /**
     * Hides the keyboard and panels when the user touches down on the chat list. It always returns
     * false so the list still scrolls and handles clicks.
     */
    final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private boolean touchDown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN reaches the hide step with touchDown true. touchDown is
                    // reset right after, so later MOVE events in the same gesture do nothing.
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
    /**
     * Runs on every touch of the record button. Nothing is recorded unless external storage is
     * mounted, and the audio folder is created first so the recorder has somewhere to write.
     */
    final View.OnTouchListener mOnAudioTouchListener = new View.OnTouchListener() {
        // Built once, when the listener is created, from the path fixed at class load.
        File dir = new File(ChatActivity.DIR_PATH);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogManager.getInstance().d(TAG, "action" + event.getAction());
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (!dir.exists()) {
                    // mkdir creates only the last folder, which is enough because the external
                    // storage root already exists when it is mounted.
                    dir.mkdir();
                }
                // The return value decides whether this view keeps receiving MOVE and UP events
                // for the same gesture.
                return handleAudioTouch(v, event);
            } else {
                showWarnToast("请确认SD卡是否已经安装");
            }
            return false;
        }
    };
    final AdapterView.OnItemClickListener mOnListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 隐藏软键盘
            Util.hideSoftInput(getActivity(), getActivity(), 0);
            hideFunctionPanel();
        }
    };
    final AdapterView.OnItemClickListener mOnGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 5 must match the order of items in the function grid. If the grid
            // order changes, these cases must change with it.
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
                    // Taps within 2000 ms of the last accepted tap are dropped. mLastTime moves
                    // only on an accepted tap, so repeated fast taps do not push the window
                    // forward. For example, taps at 0, 1500 and 2100 ms run the check at 0 and
                    // 2100.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastTime < 2000) {
                        return;
                    } else {
                        mLastTime = System.currentTimeMillis();
                    }
                    // A one-to-one chat checks against the other user's id. Any other chat type
                    // checks against the group id.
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
            // An empty face id sends nothing.
            if (TextUtils.isEmpty(FaceId)) {
                return;
            }
            // The send-rate check comes before the analytics event, so throttled taps are not
            // counted.
            if (!isCanSendMessage()) {
                showWarnToast(R.string.send_message_frequently);
                return;
            }
            UMengShare.clickEvent(ChatActivity.this, "yb_chat_chat_expression");
            // If the friend check fails, no message is created or added to the list.
            if (!verifyFriendWithToast()) {
                return;
            }
            ChatMessage mTextMessage = createTextMessage(FaceId);
            // The message is added to the list and scrolled into view before it is posted, so it
            // shows at once whatever the send result.
            mAdapter.addData(mTextMessage);
            toBottomPosition();
            postMessage(mTextMessage);
        }
    };

    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the page dots in step with the face page the user swiped to.
            mCircleIndicator.onSwitched(null, index);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 上次点击的时间
     */
    private long mLastTime = 0;
    private boolean isHiddenPanal;

    /**
     * Requests the detail of one chat menu entry. Call setMenuId before doQuery, otherwise the
     * request is built with menu id 0.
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

}
