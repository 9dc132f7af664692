package com.telratra.app.activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.adapter.FunctionAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.speex.recorder.SpeexPlayer;
import com.telratra.app.utils.speex.recorder.SpeexRecorder;
import com.telratra.app.utils.speex.util.SpeexException;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

public class ChatActivity extends BaseChatActivity implements Handler.Callback, SpeexPlayer.SpeexPlayerCallback,
        SpeexRecorder.SpeexRecorderCallback, FileDownloader.DownloadCallback, SensorEventListener {

    private CustomListView m_lvChat;
    private EmojiEditText m_etMessage;
    private GridView m_gvFunction;
    private CustomTitleBar mTitleBar;

    private AudioManager mAudioManager;

    private String mTitleReal;
    private int mTalkGroupId;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private FunctionAdapter mFunctionAdapter;


    private ChatListAdapter mAdapter;
    private List<ChatMessage> mData;

    private ChatType mCurrentType = ChatType.DEFAULT;
    private ListType mListType;
    private boolean isFromPacketRange;
    private boolean mIsShow;


    private int mOtherUserId;

    private int mMessageType;// UserKind
    // 录音
    private SpeexRecorder mRecorder = null;
    private SpeexPlayer mSplayer = null;

    // 录音时间长度
    private int mSecond;
    /**
     * Computed once when the class loads, from the external storage path at that moment.
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/yiban_audio/";
    private boolean mPowerOfRecordAudio = true;
    private Handler mHandler = new Handler(this);
    private FileDownloader mDownloader;// 下载私信里发的语音
    private AtomicInteger mAudioVolumeUpdateCounter = new AtomicInteger(0);
    private BroadcastReceiver receiver;
    private BroadcastReceiver mSysReceiver;

    private boolean actInit;

    final Runnable mRunnable;
    Runnable mUpdateAudioVolumeUIRunnable;
    Handler mUpdateAudioVolumeUIHandler;


    /**
     * Passed to each new SpeexPlayer. On stop it clears the playing animation and refreshes the
     * list, the same as the activity's own callback.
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

    private ChatMessage createQuestionAnswer(String question, String answer) {

        // Returns null, without building or saving anything, when checkChatType(mCurrentType) is
        // true.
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
        // If building the JSON throws, the message is still saved, just without
        // question-and-answer content.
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
            // In DEFAULT mode the message is returned without being saved or given a session
            // brief.
            case DEFAULT:

                break;
            default:
                break;

        }
        return msg;
    }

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
            // Contact kinds 11, 12 and 13 map to card kinds 4, 5 and 6. Any other kind keeps 0 and
            // leaves the message text unset.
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
                    // For kind 13, the nickname is used when the user name is empty.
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
        // The bitmap is decoded only to prove the file is a readable image, then recycled at once.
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
        boolean result = false;
        // A kick is handled only when the host is not the current user and the chat kind is 1 or
        // 2. A missing brief means the user is already out, so the screen closes. Otherwise it
        // only shows a toast.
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
            // Other actions are shown only if they belong to the open talk group. The method
            // returns true only in that case.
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
        // Returns true only when softInputMode is SOFT_INPUT_STATE_UNSPECIFIED. onBackPressed
        // saves the draft only when this is false.
        return getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    private void saveDraft() {
        if (!verifyFriend())
            return;
        String draftStr = m_etMessage.getText().toString();
        // Empty draft: clears the stored draft. If the conversation has no recent messages, its
        // session brief row is removed. Otherwise the brief is rebuilt from element 0 of the last
        // 20 messages, so the list stops showing draft text.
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
            // Non-empty draft: the brief shows the draft itself with the current time, posted by
            // the current user, with type 1 and status 1.
            switch (mMessageType) {
                case 1:
                case 2:
                case 3:
                    // The draft is written to the talk group row only if that row exists, but the
                    // session brief is written either way.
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
            // status. The message is then passed to mHandler as what 144, and the method always
            // returns false.
            if (msg.getMsgId().equalsIgnoreCase(chatMessage.getMsgId())) {
                msg.setStatus(chatMessage.getStatus());
            }
        }
        if(!TextUtils.isEmpty(chatMessage.getMsg())) {
            showToast(chatMessage.getMsg());
        }
        Message handlerMessage = new Message();
        handlerMessage.what = 144;
        handlerMessage.obj = chatMessage;
        mHandler.sendMessage(handlerMessage);
        return status;

    }

    @Override
    protected void onDestroy() {
        // Every receiver registered by this activity is unregistered here, and playback is stopped
        // so no player outlives the screen.
        unregisterMessageReceiver();
        unregisterHomeKeyReceiver();
        unregisterSystemRequestReceiver();
        mDownloader.unregisterReceiver();
        if (mSplayer != null) {
            mSplayer.stop();
        }
        super.onDestroy();
    }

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

    private void refreshData() {
        // NORMAL reloads both notices and messages, passing -1 to showAllMessageList. NOTICE
        // reloads only notices.
        if (mListType == ListType.NORMAL) {
            showAllNoticeList();
            showAllMessageList(-1);
        }
        if (mListType == ListType.NOTICE) {
            showAllNoticeList();
        }
    }

    private BroadcastReceiver mHomeKeyEventReceiver;

    public void registerHomeKeyReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(mHomeKeyEventReceiver, filter);
    }

    public void unregisterHomeKeyReceiver() {
        getActivity().unregisterReceiver(mHomeKeyEventReceiver);

    }

    private String getUserTargetName(ChatMessage message) {
        Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(mOtherUserId);
        // With no stored contact, the sender's name from the message is used.
        if (contact == null) {
            return message.getPosterName();
        }
        contact.getUserkind();
        return contact.getPriorinameWithRealAndNick();
    }

    private String getGroupTargetName(ChatMessage message) {
        // A null message gives an empty name. Kinds 1 and 2 read the group name, kind 3 reads the
        // talk group name, and an empty result falls back to the message's target name.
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
        bindService(this);
        mIsShow = true;
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The first resume only sets actInit, because the list is loaded at startup. Later resumes
        // reload it, asking for as many messages as are already shown.
        if (actInit) {
            if (mData != null) {
                showAllMessageList(mData.size());
            }
        } else {
            actInit = true;
        }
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
                // For a user chat with a known contact, the function grid is refilled from the
                // adapter's titles each time the page resumes.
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
        // Pausing resets the audio mode and stops sensor updates, so in-call mode set by
        // onSensorChanged does not outlast the page.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mSensorManager.unregisterListener(this, mSensor);
    }

    public int getMessageType() {
        return mMessageType;
    }

    // 切换听筒和扬声器
    private void setSpeakerphoneOn(boolean on) {
        if (on) {
            mAudioManager.setSpeakerphoneOn(true);
        } else {
            mAudioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // Turning the speaker off routes sound to the earpiece, points the volume keys at the
            // voice-call stream and enters in-call mode. All three are needed for earpiece
            // playback.
            mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
                    AudioManager.ROUTE_ALL);
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading equal to the sensor's maximum range counts as nothing near, so audio goes back
        // to normal mode. Any other value switches to in-call mode, which sends playback to the
        // earpiece.
        if (event.values[0] == mSensor.getMaximumRange()) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);

        }
    }

    @Override
    public void onRecorderStart(SpeexRecorder recorder) {
        mSecond = 0;
    }

    @Override
    public void onRecorderStop(SpeexRecorder recorder) {
        mRecorder = null;
    }

    @Override
    public void onRecorderError(SpeexRecorder recorder, SpeexException e) {
        LogManager.getInstance().e(TAG, "SpeexRecorder:" + e.getState() + ", " + e.toString());
        // State -3 clears mPowerOfRecordAudio. Nothing in this class sets it back to true.
        if (e.getState() == -3) {
            mPowerOfRecordAudio = false;
        }
    }

    @Override
    public void onRecorderInterval(SpeexRecorder recorder, int second) {
        mSecond = second;
        // Only stores the elapsed seconds here and posts message 400. The UI update runs in
        // handleMessage on mHandler rather than inside the recorder callback.
        mHandler.sendEmptyMessage(400);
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

    public void playAudio(ChatMessage msgObject, int arg2) {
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
                    // Any player that is still running is stopped first, so only one voice clip
                    // plays at a time.
                    if (mSplayer != null) {
                        mSplayer.stop();
                    }
                    mSplayer = new SpeexPlayer(filePath);
                    mSplayer.setCallback(new PlayerCallbackDelegate());
                    mSplayer.startPlay();
                    // The message is marked read and saved only after startPlay returns without
                    // throwing.
                    msgObject.setRead(true);
                    updateUnreadState(msgObject);
                    updateWithListMode();
                } catch (Exception e) {
                    LogManager.getInstance().e(TAG, e.getMessage());
                }
            } else {
                // A path that is recorded but whose file is gone is treated like a missing path,
                // so the clip is downloaded again.
                downloadFile(msgObject);
            }
        }
    }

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

    private void updateUnreadState(ChatMessage msgObject) {
        ChatDatabaseManager.getInstance(this).updateOneChatMessageByIsread(msgObject.getMsgId(), msgObject.isRead());
    }

    private void updateRpInfo(ChatMessage msgObject, String rp) {
        if (mAdapter != null) {
            mAdapter.updateChange();
        }
        ChatDatabaseManager.getInstance(this).updateOneChatMessageByRpInfo(msgObject.getMsgId(), rp);
    }


    private void downloadFile(ChatMessage msgObject) {
        mAdapter.clearAnimPos();
        updateWithListMode();
        // The name is the poster id followed directly by the current milliseconds, with no
        // separator. Poster 42 at 1000 ms gives "421000.spx".
        String fileName = msgObject.getPoster() + System.currentTimeMillis() + ".spx";
        mDownloader.downloadFile(msgObject, DIR_PATH, fileName);
    }

    @Override
    public void onRecorderAmplitude(SpeexRecorder recorder, double amplitude) {
        LogManager.getInstance().d("amplitude", String.valueOf(amplitude));
        // Keeps only the latest amplitude, truncated to an int: 37.8 is stored as 37.
        mAudioVolumeUpdateCounter.set((int) amplitude);
    }

    @Override
    protected void onStop() {
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                // Recording is stopped through the recording flag when the activity is no longer
                // visible.
                mRecorder.setRecording(false);
            }
        }
        super.onStop();
    }

    @Override
    public void success(String filePath, ChatMessage message) {
        // Storing the path both on the message and in the database lets the next playAudio call
        // find the local file instead of downloading again.
        message.setAudioFile(filePath);
        ChatDatabaseManager.getInstance(this).updateOneChatMessageByAudioFile(message.getMsgId(), filePath);
    }

    public void updateWithListMode() {
        // Transcript mode is turned off so that refreshing the adapter does not jump the list to
        // the bottom. mRunnable runs 300 ms later.
        m_lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mAdapter.updateChange();
        mHandler.postDelayed(mRunnable, 300);
    }

    private void startUpdateAudioVolume() {
        // The volume UI runnable first runs 400 ms after recording starts. stopUpdateAudioVolume
        // removes it if it is still pending.
        mUpdateAudioVolumeUIHandler.postDelayed(mUpdateAudioVolumeUIRunnable, 400);
    }

    private void stopUpdateAudioVolume() {
        mUpdateAudioVolumeUIHandler.removeCallbacks(mUpdateAudioVolumeUIRunnable);
    }

    private String getGroupMemberCount() {
        // Only chat kind 3 shows a member count, as in "(12人)". Other kinds, and a count of 0, add
        // nothing to the title.
        String result = "";
        if (getMessageType() == 3) {

            TalkGroup talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(mTalkGroupId);
            if (talkGroup != null && talkGroup.getMemberCount() > 0) {
                result = "(" + talkGroup.getMemberCount() + "人)";
            }
        }
        return result;
    }

}
