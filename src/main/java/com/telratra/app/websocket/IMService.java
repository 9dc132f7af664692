package com.telratra.app.websocket;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.activity.YiBanMessageActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.UnreadMessage;
import com.telratra.app.entity.User;
import com.telratra.app.task.ADWatcher;
import com.telratra.app.task.TimeTaskManager;
import com.telratra.app.task.chat.ChatRepeatListener;
import com.telratra.app.task.chat.ChatRepeatTimeTask;
import com.telratra.app.task.chat.ChatTaskMessage;
import com.telratra.app.task.chat.ChatTimeTaskQueue;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.yiban.helper.DeviceHelper;
import com.telratra.app.helper.GlideCacheHelper;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements three callback roles: YBMessageErro through MessageErro, ChatRepeatListener through
 * sendMessage and sendMessageError, and Handler.Callback through handleMessage(Message) for
 * NotificationHandler.
 */
public class IMService extends Service implements YBMessageErro,ChatRepeatListener,Handler.Callback{
	/**
	 * Replaced on every startConnect or restartConnectServiceKilled; while it is null, every send
	 * method returns false and sendMessage does nothing.
	 */
	private WebSocketManager mWebSocketManager;
	/**
	 * Registered in onCreate for NOTIFICATION_ACTION; the null check there keeps one service
	 * instance from registering it twice.
	 */
	private NotificationEventReciver ner;
	public static final String NOTIFICATION_ACTION = "yiban.notificationEvent";
	/**
	 * Static, so it is shared across service instances; showNotification overwrites it with each
	 * message it notifies, and NotificationEventReciver puts the latest one into the ChatActivity
	 * intent (null if nothing has been notified yet).
	 */
	private static ChatMessage notifiedMessage;
	/**
	 * Starts at -1 and is set by startConnect from User.getCurrentUser or by
	 * restartConnectServiceKilled from app preferences; handleChatMessage compares each poster
	 * with it to separate this user's own echoed messages from messages sent by others.
	 */
	private static int userid = -1;
	private static final String ACTION_NEW_YIBAN_MESSAGE = "com.telratra.app.NEW_YIBAN_MESSAGE";
	/**
	 * The single listener consulted while messages are processed; setYBMessageListener replaces
	 * it, and removeYBMessageListener edits only mYBMsgListenerList and leaves this field as it
	 * is.
	 */
	private YBMessageListener mYBMessageListener;
	/**
	 * Guarded by synchronized blocks on the list itself; the same listener object may appear more
	 * than once if it is set repeatedly.
	 */
	private List <YBMessageListener> mYBMsgListenerList = new ArrayList<>();
	private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };
   	private static final Class<?>[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
    private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };
	public static final String TAG = "yiban.IMService";
	private NewYibanMessageEventReciver newYibanMsgEventReciver;
	/**
	 * Compared with the top activity's class name in isForegroundRunning, so it must match
	 * ChatActivity's fully qualified name exactly.
	 */
	public static final String CHAT_ACTIVITY = "com.telratra.app.activity.ChatActivity";
	/**
	 * Created in onCreate with its receiver registered; it downloads voice messages and reports
	 * through downloadcallback.
	 */
	private FileDownloader audioFileDownLoader;
	private IMServiceBinder mIMServiceBinder = new IMServiceBinder();
	/**
	 * Creation time of the last RunnableNotification that ran; starting at 0 lets the first
	 * message pass the 3000 ms test.
	 */
	private long lastNotificationTime = 0;

	/**
	 * Lets clients in the same process call getService and use the service directly; onBind
	 * returns the same instance every time.
	 */
	public class IMServiceBinder extends Binder{
		public IMService getService(){
			return IMService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The first bound client (the home screen or a chat screen) starts the connection.
		startConnect();
		return mIMServiceBinder;
	}

	/**
	 * Uses an explicit start request; each further start reaches onStartCommand with a larger
	 * startId, which is what triggers restartConnectServiceKilled.
	 */
	public static void startIMService(Context mContext){
		Intent intent = new Intent(mContext,IMService.class);
		mContext.startService(intent);
	}

	/**
	 * Scans the running services and returns true on the first one whose class name equals
	 * serviceClass's name, false if none matches.
	 */
	private static boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) YibanApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
	}
	/**
	 * Returns the Service default (false), so a client that binds again gets onBind rather than
	 * onRebind.
	 */
	@Override
    public boolean onUnbind(Intent intent) {
    	return super.onUnbind(intent);
    }
	/**
	 * Registers the notification, new-message and connectivity receivers and the download
	 * receiver, then adds one ChatRepeatTimeTask; onDestroy calls clearTasks so a recreated
	 * service can add a fresh one.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		if(ner == null){
			IntentFilter filter = new IntentFilter(
					NOTIFICATION_ACTION);
			this.ner = new NotificationEventReciver();
	  		registerReceiver(ner, filter);
		}

		if (newYibanMsgEventReciver == null){
			IntentFilter filter = new IntentFilter(ACTION_NEW_YIBAN_MESSAGE);
			newYibanMsgEventReciver = new NewYibanMessageEventReciver();
			registerReceiver(newYibanMsgEventReciver,filter);
		}

		if (audioFileDownLoader == null) {
			audioFileDownLoader = new FileDownloader(this);
			audioFileDownLoader.registerReceiver();
		}
		// Set on every onCreate, even when the downloader already existed, so successful downloads
		// always reach this instance's downloadcallback.
		audioFileDownLoader.setCallback(downloadcallback);
		LogManager.getInstance().d(TAG, "onCreate()");
		initBefore();
		// The task gets this service as its ChatRepeatListener, so its work comes back through
		// sendMessage and sendMessageError; the three durations are 60 s, 5 min and 10 s in
		// milliseconds.
		TimeTaskManager.getInstance().addTask(new ChatRepeatTimeTask(60*1000, 5*60*1000,10*1000,this));
	}


	/**
	 * Created while the service object is constructed on the main thread, so heartbeatRunner's
	 * reposts after its first run execute on the main looper.
	 */
	Handler heartbeathandler = new Handler();

	/**
	 * The connectivity receiver registered here is unregistered in onDestroy only when
	 * WebSocketManager.isLogout is true.
	 */
	public void initBefore() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, iFilter);

	}

	/**
	 * On logout it sends the logout frame, destroys the WebSocketManager singleton and unregisters
	 * receivers; otherwise the socket objects are left alone. In both cases it clears timed tasks,
	 * stops the heartbeat reposts and nulls the receiver fields.
	 */
	@Override
	public void onDestroy() {
		LogManager.getInstance().d(TAG, "IMService--onDestroy()");
		LogManager.getInstance().d(TAG, "onDestroy()");
		LogManager.getInstance().e(TAG, "onDestroy()");
		LogManager.getInstance().d(TAG, "isLogout="+WebSocketManager.isLogout);
		if (WebSocketManager.isLogout) {
			// Runs before DistroyInStance so the logout frame still goes out on the manager held
			// in mWebSocketManager.
			sendUserLogoutMessage();
			WebSocketManager.DistroyInStance();
			unregisterReceiver(mReceiver);
			audioFileDownLoader.unregisterReceiver();
		}else{
			LogManager.getInstance().d(TAG, "else:StartWebSocket");
		}
		
		TimeTaskManager.getInstance().clearTasks();
		// Stops the 20-second repost chain; a run already executing on another thread still
		// finishes.
		heartbeathandler.removeCallbacks(heartbeatRunner);
		newYibanMsgEventReciver = null;
		ner = null;
		audioFileDownLoader = null;
	}
	
	/**
	 * The first start after creation has startId 1 and does nothing beyond logging; later starts
	 * with a non-null intent reconnect using the stored user id. START_REDELIVER_INTENT asks the
	 * system to restart the service after it is killed and to deliver the last intent again, while
	 * the value from super.onStartCommand is discarded.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogManager.getInstance().d(TAG, "onStartCommand()");
		System.out.println("onStartCommand()");
		
		if (startId > 1 && intent != null) {
			if (intent != null) {
				restartConnectServiceKilled();
			}

		}
	
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT;
	}

	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		//最近列表被上滑清理了会运行这个函数
		System.out.println("onTaskRemoved()");
		super.onTaskRemoved(rootIntent);
	}


	/**
	 * Reads the user id from app preferences rather than the in-memory user, writes it into
	 * User.getCurrentUser, then reconnects and restarts the heartbeat.
	 */
	public void restartConnectServiceKilled() {
		System.out.println("restartConnectServiceKilled()");
		LogManager.getInstance().d(TAG, "restartConnectServiceKilled()开始运行！");
		userid = YibanApplication.getInstance().getUseridFromAppPreferenceForService();
		User.getCurrentUser().setUserId(userid);
		LogManager.getInstance().d(TAG, "userid="+userid);
		// Only 0 stops the reconnect, and then the previous mWebSocketManager stays in place; any
		// other value, including a negative one, goes on to WebSocketManager.getInstance.
		if(userid==0)
			return;
		mWebSocketManager = null;
		// Each reconnect passes a new ServiceHandleMessage and this service as the error callback.
		mWebSocketManager = WebSocketManager.getInstance(true, userid,
					this,
					new ServiceHandleMessage());
			connectionlistener();

	}

	/**
	 * Unlike restartConnectServiceKilled, there is no check on the user id here; it runs from
	 * onBind and when a DIS message arrives with a code other than 300.
	 */
	public void startConnect() {
		userid = User.getCurrentUser().getUserId();
		LogManager.getInstance().d(TAG, "userid="+userid);
		
		mWebSocketManager = null;
		mWebSocketManager = WebSocketManager.getInstance(true, userid,
					this, new ServiceHandleMessage());
		
			connectionlistener();
	}

	/**
	 * Does nothing when no connection was ever made; heartbeatRunner keeps its reposts, so its
	 * next pass calls createConnection again.
	 */
	public void disconnect(){
		if (mWebSocketManager!=null){
			mWebSocketManager.disconnect();
		}
	}

	/**
	 * Synchronized on the service so two reconnects cannot interleave the remove and the start.
	 * Pending reposts are dropped first, then heartbeatRunner runs once on a new thread and from
	 * then on reposts itself every 20 s on heartbeathandler.
	 */
	private synchronized void connectionlistener() {
		LogManager.getInstance().d(TAG, "heartbeatRunner:我是socket连接监听器，每20秒检查一下socket状态，启动...");
		if(heartbeathandler!=null&&heartbeatRunner!=null)
		heartbeathandler.removeCallbacks(heartbeatRunner);

		new Thread(heartbeatRunner).start();

	}

	/**
	 * Adds 20 s for each step of increase to a 20 s base: increase 0 gives 20000 ms and increase 2
	 * gives 60000 ms.
	 */
	private long getDelayMillis() {

		return increase * 20000 + 20000;
	}

	public static int increase = 0;
	/**
	 * If createConnection throws, including when mWebSocketManager is null, postDelayed is skipped
	 * and the chain stops until connectionlistener runs again.
	 */
	Runnable heartbeatRunner = new Runnable() {

		@Override
		public void run() {
			try {
				mWebSocketManager.createConnection();
				heartbeathandler.postDelayed(this, 20000L);
				System.out.println("开始发送心跳");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};


	/**
	 * The payload built by sendUserMsg is stored in a ChatTaskMessage so a later resend uses the
	 * same string. Both queue entries are removed by handleChatMessage when the echo with this
	 * user's poster id arrives; the result is whatever sendChatMsg reports.
	 */
	public boolean sendUserChatMessage(final ChatMessage cm) {
		if (mWebSocketManager == null){
			LogManager.getInstance().d(TAG, "mWebSocketManager=" + mWebSocketManager);
			return false;
		}
		ChatMessageQueue.getInstance(this).addList(cm);
		String temp = ChatMessage.sendUserMsg(cm,this.getApplicationContext());
		ChatTimeTaskQueue.getInstance().addList(new ChatTaskMessage(cm,null,temp,ChatTaskMessage.CHAT_MESSAGE_TYPE.USER));
		return mWebSocketManager.sendChatMsg(temp);
	}

	/**
	 * Same flow as sendUserChatMessage, but the payload is built for the talk group and tg is kept
	 * in the task entry.
	 */
	public boolean sendTalkGroupChatMessage(final ChatMessage cm,final TalkGroup tg) {

		if (mWebSocketManager == null)
			return false;
		ChatMessageQueue.getInstance(this).addList(cm);
		String temp = ChatMessage.sendGroupMsg(cm,tg,this.getApplicationContext());
		ChatTimeTaskQueue.getInstance().addList(new ChatTaskMessage(cm,tg,temp, ChatTaskMessage.CHAT_MESSAGE_TYPE.USER));
		return mWebSocketManager.sendChatMsg(temp);
	}

	/**
	 * For types 529, 530 and 531 the reply frame is sent only when non-empty, then a notice reply
	 * built from getNoticeId is always sent, and the method returns that second send's result.
	 * Other types return false on an empty payload.
	 */
	public boolean sendRespondToServer(ChatMessage cm){
		if (mWebSocketManager==null)
			return false;

		if (cm.getType()==529||cm.getType()==530||cm.getType()==531){
			String temp = ChatMessage.sendRespondMsg(cm);
			if (!TextUtils.isEmpty(temp))
				mWebSocketManager.sendChatMsg(temp);
			String respond = ChatMessage.sendRespondNoticeMsg(String.valueOf(cm.getNoticeId()));
			return mWebSocketManager.sendChatMsg(respond);
		}

		String temp = ChatMessage.sendRespondMsg(cm);
		if (TextUtils.isEmpty(temp))
			return false;
		return mWebSocketManager.sendChatMsg(temp);
	}

	/**
	 * Acknowledges one system request; an empty payload from sendRespondMsg returns false without
	 * sending.
	 */
	public boolean sendRespondToServer(SystemRequest sr){
		if (mWebSocketManager == null)
			return false;
		String temp = ChatMessage.sendRespondMsg(sr);
		if (TextUtils.isEmpty(temp))
			return false;
		return mWebSocketManager.sendChatMsg(temp);
	}

	/**
	 * Batch acknowledgement used by handleMessageResponse; an empty payload returns false.
	 */
	public boolean sendRespondToServer(List<Map<String,String>> msgList){
		if (mWebSocketManager == null)
			return false;
		String temp = ChatMessage.sendRespondMsg(msgList);
		if (TextUtils.isEmpty(temp))
			return false;
		return mWebSocketManager.sendChatMsg(temp);
	}

	/**
	 * Called from onDestroy on logout; returns false when there is no connection.
	 */
	public boolean sendUserLogoutMessage() {
		if (mWebSocketManager == null)
			return false;
		String temp = ChatMessage.sendLogoutMsg();
		return mWebSocketManager.sendChatMsg(temp);
	}

	/**
	 * The callback given to WebSocketManager on each connect. It keeps no state of its own and
	 * works through the outer service's fields, database and preferences.
	 */
	class ServiceHandleMessage implements HandleMessage{

		/**
		 * Returns false only when an incoming type 4 message arrives without an SD card; every
		 * other path returns true. The steps run in a fixed order: counters, own-message status,
		 * own-message storage, duplicate check, broadcast, DIS handling, listener, storage with
		 * unread count, then notification.
		 */
		private boolean handleChatMessage(ChatMessage cm){
			// Both counters rise before the duplicate check below, so each delivery counts; a
			// stored 2 becomes 3.
			if (cm.getPoster() == -1000){
				int NewYibanPublicNum = YibanApplication.getInstance().getUserPreferences().getInt("new_yiban_message_num",0);
				NewYibanPublicNum = NewYibanPublicNum + 1;
				YibanApplication.getInstance().getUserPreferences().edit().putInt("new_yiban_message_num", NewYibanPublicNum).apply();

				int newYibanMenuNum = YibanApplication.getInstance().getUserPreferences().getInt("new_yiban_menu_message_num", 0);
				newYibanMenuNum = newYibanMenuNum + 1;
				YibanApplication.getInstance().getUserPreferences().edit().putInt("new_yiban_menu_message_num", newYibanMenuNum).apply();
			}
			// getNoti_type() must not be null here because equals is called on it; share_group
			// messages from this user take the incoming path.
			if (cm.getPoster() == userid && !cm.getNoti_type().equals("share_group")) {
				ChatMessageQueue.getInstance(IMService.this).removeChatMessageWithId(cm);
				ChatTimeTaskQueue.getInstance().removeChatMessageWithId(cm);
				//这里是根据是否为服务器的错误代码判断是否发送成功
				if (cm.getStatus()==100){
					// -1 and position 0 are also what MessageErro sets, while incoming messages
					// get position 1.
					cm.setStatus(-1);
				}else {
					cm.setStatus(1);
					cm.setPosition(0);
				}
			} else {
				cm.setPosition(1);
				if (cm.getType() == 4) {
					// Returning false here drops the message before storage and broadcast,
					// although handleMessage has already acknowledged it.
					if (!GlobalSetting.getInstance().isSDCardAvailable()) {
						return false;
					}
					// Returns the same object with its audio path set before the download
					// completes.
					cm = DownLoadAudioFile(cm);
				}
			}
			// This user's own messages end here: stored as outgoing, passed to getMessageFromself,
			// and never broadcast or notified. An empty msgId skips storage but still returns
			// true.
			if (cm.getPoster() == userid && 
					cm.getType() != 529 &&
					cm.getType() != 530 &&
					cm.getType() != 531 &&
					!cm.getNoti_type().equals("share_group")) {
				if (cm.getPoster() == userid && !TextUtils.isEmpty(cm.getMsgId())) {
					// Kinds 3, 1 and 2 all go to the talk-group tables keyed by togroup; kind 4
					// goes to the one-to-one tables keyed by touser; other kinds are not stored.
					if (3 == cm.getUserKind()){
						ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
						ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
					}else if (1 == cm.getUserKind() || 2 == cm.getUserKind()) {
						ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
						ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
					}else if (4 == cm.getUserKind()) {
						ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageFromMeToOther(cm);
						ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForUser(new SessionBrief(cm.getTouser(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
					}
					if (mYBMessageListener != null){
						mYBMessageListener.getMessageFromself(cm);
					}
				}
				return true;
			}
			// Drops a message already stored under the same server id, so a redelivered message is
			// neither broadcast nor notified again.
			if (ChatDatabaseManager.getInstance(IMService.this).readOneChatMessageByServerMsgId(cm.getMessageIdFromServer()) != null){
				return true;
			}
			// Sent before the DIS check and the listener, so receivers see each new message even
			// when the listener consumes it.
			Intent intent = new Intent("intent_action_get_message");
			intent.putExtra("common_intent_extra_base_object", cm);
			sendBroadcast(intent);
			// getOrder() must not be null. A DIS with code 300 logs the application out; any other
			// code reconnects through startConnect.
			if (cm.getOrder().equals("DIS")){
				if (cm.getCode() == 300){
					LogManager.getInstance().d(TAG, "---------------------DIS");
					YibanApplication.getInstance().logout();
				}else {
					startConnect();
				}
				return true;
			}
			// A listener that returns true has taken the message, and nothing below runs, so it is
			// neither stored here nor notified.
			if (mYBMessageListener != null && mYBMessageListener.getMessage(cm)) {
				return true;
			}
			// Stays true when no matching talk group, group or contact row exists.
			boolean canNotify = true;
			if (3 == cm.getUserKind()){
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
				// Adds one to the unread count of the session keyed by togroup and user kind.
				ChatDatabaseManager.getInstance(IMService.this).increaseUnreadCountForSessionBrief(cm.getTogroup(), cm.getUserKind(), 1);
				TalkGroup talkGroup = ChatDatabaseManager.getInstance(IMService.this).readOneTalkGroup(cm.getTogroup());
				if(talkGroup!=null){
					canNotify = talkGroup.isReceiveNewMessage();
				}
			}else if (1 == cm.getUserKind() || 2 == cm.getUserKind()) {
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
				ChatDatabaseManager.getInstance(IMService.this).increaseUnreadCountForSessionBrief(cm.getTogroup(), cm.getUserKind(), 1);
				Group group = ChatDatabaseManager.getInstance(IMService.this).readOneGroupFromTalkGroup(cm.getTogroup());
				if(group!=null){
					// Notice messages follow the group's receive-notice setting and ordinary ones
					// its receive-new-message setting.
					if(cm.isNotific()){
						canNotify = group.isReceiveNotice();
					}else{
						canNotify = group.isReceiveNewMessage();
					}
				}
			}else if (4 == cm.getUserKind()) {
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageFromOtherToMe(cm);
				// Incoming one-to-one sessions are keyed by the poster, while own messages above
				// are keyed by touser, so both land in the same conversation.
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForUser(new SessionBrief(cm.getPoster(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(),0));
				ChatDatabaseManager.getInstance(IMService.this).increaseUnreadCountForSessionBrief(cm.getPoster(), cm.getUserKind(), 1);
				Contact contact = ChatDatabaseManager.getInstance(IMService.this).readOneContact(cm.getPoster());
				if(contact!=null){
					canNotify = contact.isReceiveNewMessage();
				}
			}
			if (canNotify == true){
				// One thread per message; RunnableNotification decides after its delay whether to
				// show anything.
				new Thread(new RunnableNotification(cm)).start();
			}
			return true;
		}

		@Override
		public boolean handleMessage(ChatMessage cm) {

			if(!TextUtils.isEmpty(cm.getMessageIdFromServer()))
			sendRespondToServer(cm);
			return handleChatMessage(cm);
		}
			/**
			 * Branches first on noti_type and then on action, so the GMember, friend and info
			 * actions below are reached only when noti_type is neither friend nor group. Both
			 * getNoti_type() and getAction() must be non-null. Nearly every handled case ends with
			 * an intent_action_get_system_request broadcast carrying the request.
			 */
			private void handleSystemMessage(SystemRequest sr){
				YibanApplication.getInstance().getFriendRequestPreferences().contains("friend"+sr.hostid);
				if (sr.getNoti_type().equals("friend")){
					// A friend request raises both counters by one (0 becomes 1) and broadcasts
					// the new friend count; other friend actions only broadcast.
					if (sr.getAction().equals("request")){
						int frienRequestNum = YibanApplication.getInstance().getUserPreferences().getInt("new_friend_request_num",0);
						frienRequestNum = frienRequestNum + 1;
						YibanApplication.getInstance().getUserPreferences().edit().putInt("new_friend_request_num",frienRequestNum).apply();
						int newApplyNum = YibanApplication.getInstance().getUserPreferences().getInt("new_apple_menu_request_num",0);
						newApplyNum= newApplyNum + 1;
						YibanApplication.getInstance().getUserPreferences().edit().putInt("new_apple_menu_request_num",newApplyNum).apply();
						Intent intent = new Intent("intent_action_get_system_request");
						intent.putExtra("common_intent_extra_base_object",sr);
						intent.putExtra("new_friend_action",sr.getAction());
						intent.putExtra("new_friend_request_num",frienRequestNum);
						sendBroadcast(intent);
					}else {
						Intent intent = new Intent("intent_action_get_system_request");
						intent.putExtra("common_intent_extra_base_object",sr);
						intent.putExtra("new_friend_action",sr.getAction());
						sendBroadcast(intent);
					}

				}else if (sr.getNoti_type().equals("group")){
					if (sr.getAction().equals("request")){
						int groupRequestNum = YibanApplication.getInstance().getUserPreferences().getInt("new_group_request_num",0);
						groupRequestNum = groupRequestNum + 1;
						YibanApplication.getInstance().getUserPreferences().edit().putInt("new_group_request_num",groupRequestNum).apply();
						int newApplyNum = YibanApplication.getInstance().getUserPreferences().getInt("new_apple_menu_request_num",0);
						newApplyNum= newApplyNum + 1;
						YibanApplication.getInstance().getUserPreferences().edit().putInt("new_apple_menu_request_num",newApplyNum).apply();
						Intent intent = new Intent("intent_action_get_system_request");
						intent.putExtra("common_intent_extra_base_object",sr);
						intent.putExtra("new_friend_action",sr.getAction());
						intent.putExtra("new_friend_request_num",groupRequestNum);
						sendBroadcast(intent);
					}else if (sr.getAction().equals("accept")){
						int groupMsgNum = YibanApplication.getInstance().getUserPreferences().getInt("new_group_message_num",0);
						System.out.println("sr.getHostid()="+sr.getHostid());
						System.out.println("User.getCurrentUser().getUserId()="+User.getCurrentUser().getUserId());
						if (sr.getHostid() != User.getCurrentUser().getUserId()){
							groupMsgNum = groupMsgNum + 1;
						}
						YibanApplication.getInstance().getUserPreferences().edit().putInt("new_group_message_num",groupMsgNum).apply();
						int newApplyNum = YibanApplication.getInstance().getUserPreferences().getInt("new_apple_menu_request_num",0);
						if (sr.getHostid() != User.getCurrentUser().getUserId()){
							newApplyNum = newApplyNum + 1;
						}
						YibanApplication.getInstance().getUserPreferences().edit().putInt("new_apple_menu_request_num", newApplyNum).apply();
						Intent intent = new Intent("intent_action_get_system_request");
						intent.putExtra("common_intent_extra_base_object",sr);
						intent.putExtra("new_friend_request_num",groupMsgNum);
						intent.putExtra("new_friend_action",sr.getAction());
						sendBroadcast(intent);
					}else if (sr.getAction().equals("groupPull") || sr.getAction().equals("groupKick")){
						// User kinds 1 and 2 get both a Group and a TalkGroup row; kind 3 gets
						// only a TalkGroup; a null groupinfo writes nothing but still broadcasts.
						if (sr.getAction().equals("groupPull")){
							if (sr.groupinfo!=null){
								int groupType = sr.groupinfo.userkind;
								if(groupType==1||groupType==2){
									ChatDatabaseManager.getInstance(IMService.this).writeOneGroup(new Group(sr.getGroupinfo().groupid,sr.getGroupinfo().groupname,sr.getGroupinfo().userid,sr.getGroupinfo().getGroupavatar(),sr.getGroupinfo().getUserkind(),sr.getGroupinfo().getTalkid(),true));
									ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(new TalkGroup(sr.getGroupinfo().getTalkid(),sr.getGroupinfo().getGroupname(),sr.getGroupinfo().getUserid(),sr.getGroupinfo().getGroupavatar(),sr.getGroupinfo().getUserkind(),sr.getGroupinfo().getGroupid(),true));
								}else if(groupType==3){
									ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(new TalkGroup(sr.getGroupinfo().getTalkid(),sr.getGroupinfo().getGroupname(),sr.getGroupinfo().getUserid(),sr.getGroupinfo().getGroupavatar(),sr.getGroupinfo().getUserkind(),sr.getGroupinfo().getGroupid(),true));
								}
							}
							
						}else if (sr.getAction().equals("groupKick")){
							if (mYBMessageListener != null)
							mYBMessageListener.HandlerTalkGroupOperateMemberChatMessage(sr);
						}
						Intent intent = new Intent("intent_action_get_system_request");
						intent.putExtra("common_intent_extra_base_object",sr);
						intent.putExtra("new_friend_action",sr.getAction());
						sendBroadcast(intent);
					}
				}else if (sr.getAction().equals("addBlackList")){
					// The poster string is parsed as an int, so a non-numeric value throws out of
					// this handler before the broadcast.
					ChatDatabaseManager.getInstance(IMService.this).removeContactRow(Integer.parseInt(sr.getPoster()));
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_friend_action",sr.getAction());
					sendBroadcast(intent);
				}else if (sr.getAction().equals("GMemberAdd")){
	
				// A Group found by talk group id wins over the TalkGroup; if neither exists, no
				// membership rows are written, but the change message is still saved and
				// broadcast.
				TalkGroup talkgroup = ChatDatabaseManager.getInstance(IMService.this).readOneTalkGroup(sr.getTalkgroupid());
					Group group = ChatDatabaseManager.getInstance(IMService.this).readOneGroupFromTalkGroup(sr.getTalkgroupid());
					if (group != null) {
						// membersList and memberNickslist are read with the same index, so the
						// nick list must be at least as long as the member list; if either is
						// empty, the single member and memberNick fields are used.
						if (sr.membersList.size()>0 && sr.memberNickslist.size()>0){
							for(int i=0;i<sr.membersList.size();i++){
								int tempid = Integer.parseInt(sr.membersList.get(i));
								ChatDatabaseManager.getInstance(IMService.this).writeOneMember(tempid, "", sr.memberNickslist.get(i), ImageUtil.getUserAvatarUrl(tempid, 2));
								ChatDatabaseManager.getInstance(IMService.this).writeOneGroupAndMember(group.getGroupId(), tempid);
							}
						}else{
							ChatDatabaseManager.getInstance(IMService.this).writeOneMember(sr.getMember(), "", sr.getMemberNick(),ImageUtil.getUserAvatarUrl(sr.getMember(), 2));
							ChatDatabaseManager.getInstance(IMService.this).writeOneGroupAndMember(group.getGroupId(), sr.getMember());
						}
						
					} else if (talkgroup != null) {
						if (sr.membersList.size()>0 && sr.memberNickslist.size()>0){
							for(int i=0;i<sr.membersList.size();i++){
								int tempid = Integer.parseInt(sr.membersList.get(i));
								ChatDatabaseManager.getInstance(IMService.this).writeOneMember(tempid, "",sr.memberNickslist.get(i), ImageUtil.getUserAvatarUrl(tempid, 2));
								ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroupAndMember(talkgroup.getTalkGroupId(), tempid);
							}
						}else{
							ChatDatabaseManager.getInstance(IMService.this).writeOneMember(sr.getMember(), "", sr.getMemberNick(), ImageUtil.getUserAvatarUrl(sr.getMember(), 2));
							ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroupAndMember(talkgroup.getTalkGroupId(), sr.getMember());
						}
						
					}
					saveGroupMemberChangeMessage(sr);
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_friend_action",sr.getAction());
					sendBroadcast(intent);

					if (mYBMessageListener != null)
						mYBMessageListener.getMessage(sr);
				}else if (sr.getAction().equals("GCreaterChange")){
					// The new owner id comes from sr.getMember(), written to the Group when one
					// exists and otherwise to the TalkGroup.
					TalkGroup talkgroup = ChatDatabaseManager.getInstance(IMService.this).readOneTalkGroup(sr.getTalkgroupid());
					Group group = ChatDatabaseManager.getInstance(IMService.this).readOneGroupFromTalkGroup(sr.getTalkgroupid());
					if (group != null) {
						group.setOwnerId(sr.getMember());
						ChatDatabaseManager.getInstance(IMService.this).writeOneGroup(group);
					} else if (talkgroup != null) {
						talkgroup.setOwnerId(sr.getMember());
						ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(talkgroup);
					}
					saveGroupMemberChangeMessage(sr);
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_friend_action",sr.getAction());
					sendBroadcast(intent);

					if (mYBMessageListener != null)
						mYBMessageListener.getMessage(sr);
				} else if (sr.getAction().equals("GMemberRemove")) {
					// Removes only the membership row for sr.getMember(); the Member row itself
					// stays.
					TalkGroup talkgroup = ChatDatabaseManager.getInstance(IMService.this).readOneTalkGroup(sr.getTalkgroupid());
					Group group = ChatDatabaseManager.getInstance(IMService.this).readOneGroupFromTalkGroup(sr.getTalkgroupid());
					
						if (group != null) { 
							ChatDatabaseManager.getInstance(IMService.this).removeGroupAndMemberRow(group.getGroupId(), sr.getMember());
						} else if (talkgroup != null) {
							ChatDatabaseManager.getInstance(IMService.this).removeTalkGroupAndMemberRow(talkgroup.getTalkGroupId(), sr.getMember());
						}
					saveGroupMemberChangeMessage(sr);
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_friend_action",sr.getAction());
					sendBroadcast(intent);

					if (mYBMessageListener != null)
						mYBMessageListener.getMessage(sr);
				}else if (sr.getAction().equals("sendSysMessageToGroup")){
					System.out.println("收到了-------sendSysMessageToGroup");
					// The found group or talk group row is written back unchanged; the visible
					// effect is the saved change message and the broadcast.
					TalkGroup talkgroup = ChatDatabaseManager.getInstance(IMService.this).readOneTalkGroup(sr.getTalkgroupid());
					Group group = ChatDatabaseManager.getInstance(IMService.this).readOneGroupFromTalkGroup(sr.getTalkgroupid());
					if (group != null) { 
						ChatDatabaseManager.getInstance(IMService.this).writeOneGroup(group);
					} else if (talkgroup != null) {
						ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(talkgroup);
					}
					saveGroupMemberChangeMessage(sr);
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_friend_action",sr.getAction());
					sendBroadcast(intent);

					if (mYBMessageListener != null)
						mYBMessageListener.getMessage(sr);

				}else if (sr.getAction().equals("removeFriend") ||sr.getAction().equals("addFriend")){
					// removeFriend drops the contact but keeps the user as a Member; addFriend
					// sets from to 1 before writing both rows.
					if (sr.getAction().equals("removeFriend")){
						ChatDatabaseManager.getInstance(IMService.this).removeContactRow(sr.getUserinfo().getUserId());
						ChatDatabaseManager.getInstance(IMService.this).writeOneMember(sr.getUserinfo().toMember());
					}else if (sr.getAction().equals("addFriend")){
						sr.getUserinfo().setFrom(1);
						ChatDatabaseManager.getInstance(IMService.this).writeOneContact(sr.getUserinfo());
						ChatDatabaseManager.getInstance(IMService.this).writeOneMember(sr.getUserinfo().toMember());
					}
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_friend_action",sr.getAction());
					sendBroadcast(intent);
				}else if (sr.getAction().equals("exploreStar") || sr.getAction().equals("exploreComment") || sr.getAction().equals("exploreBury")){
					// explore notifications need no handling here
				}else if (sr.getAction().equals("lightAppNew")){
					// Uses the new_light_app_alert extra instead of new_friend_action, so
					// receivers tell it apart by that key.
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("new_light_app_alert", sr.getAction());
					sendBroadcast(intent);
				}else if(sr.getAction().equals("GInfoChange")){
					// Talk groups (type 3) use the changed name when present and otherwise the
					// request's group name; a missing row is created from these values.
					String groupName = "";
					String groupUrl = "";
					if(sr.getGroupType() == 3){
						TalkGroup talkGroup = ChatDatabaseManager.getInstance(IMService.this).readOneTalkGroup(sr.getTalkgroupid());
						if(TextUtils.isEmpty(sr.getChangedName())){
							groupName = sr.getGroupname();
						}else{
							groupName = sr.getChangedName();
						}
						if(!TextUtils.isEmpty(sr.getChangedImage())){
							groupUrl = sr.getChangedImage();
						}
						
						if(talkGroup == null){
							ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(sr.getTalkgroupid(), groupName, groupUrl);
						}else{
							talkGroup.setTalkGroupName(groupName);
							if(!TextUtils.isEmpty(groupUrl))
								talkGroup.setAvatarUrl(groupUrl);
							ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(talkGroup);
						}
					}else{						
						Group group = ChatDatabaseManager.getInstance(IMService.this).readOneGroupFromTalkGroup(sr.getTalkgroupid());
						// Returning here skips the change message, the session update and the
						// broadcast for a group not stored locally.
						if(group==null){
							return;
						}
						if (!TextUtils.isEmpty(sr.getChangedName())){
							group.setGroupName(sr.getChangedName());
						}
						if(!TextUtils.isEmpty(sr.getChangedImage())){
							group.setAvatarUrl(sr.getChangedImage());
						}
						ChatDatabaseManager.getInstance(IMService.this).writeOneGroup(group);
						// Updates both the Group row and the TalkGroup derived from it so the two
						// tables agree.
						ChatDatabaseManager.getInstance(IMService.this).writeOneTalkGroup(Group.toTalkGroup(group));
					}
					
					saveGroupInfoChangeMessage(sr);
					
					SessionBrief sessionBrief = ChatDatabaseManager.getInstance(IMService.this).readOneSessionBrief(sr.getTalkgroupid(), sr.getGroupType());
					if(sessionBrief != null){
						if(!TextUtils.isEmpty(sr.getChangedName()))
							sessionBrief.setTargetName(sr.getChangedName());
						if(!TextUtils.isEmpty(sr.getChangedImage()))
							sessionBrief.setTargetAvatarUrl(sr.getChangedImage());
					}
					

					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("change_info_action",sr.getAction());
					sendBroadcast(intent);
				}else if(sr.getAction().equals("FInfoChange")){
					// modifierId is parsed as an int; a non-numeric value throws before anything
					// is written or broadcast.
					Contact contact = ChatDatabaseManager.getInstance(IMService.this).readOneContact(Integer.parseInt(sr.getModifierId()));
					if(contact != null){
						if(!TextUtils.isEmpty(sr.getChangedName())){
							contact.setNickName(sr.getChangedName());
						}
						if(!TextUtils.isEmpty(sr.getChangedImage())){
							contact.setSmallAvatarUrl(sr.getChangedImage());	
						}
						ChatDatabaseManager.getInstance(IMService.this).writeOneContact(contact);
						SessionBrief sb = ChatDatabaseManager.getInstance(IMService.this).readOneSessionBrief(sr.getTalkgroupid(), 4);
						if(sb != null){
							if(!TextUtils.isEmpty(sr.getChangedName())){
								sb.setTargetName(contact.getUserName());
							}
							if(!TextUtils.isEmpty(sr.getChangedImage())){
								sb.setTargetAvatarUrl(sr.getChangedImage());
							}
						}
					}
					
					Member member = ChatDatabaseManager.getInstance(IMService.this).readOneMember(Integer.parseInt(sr.getModifierId()));
					if(member != null){
						if(!TextUtils.isEmpty(sr.getChangedName())){
							member.setNickName(sr.getChangedName());
						}
						if(!TextUtils.isEmpty(sr.getChangedImage())){
							member.setSmallAvatarUrl(sr.getChangedImage());
						}
						ChatDatabaseManager.getInstance(IMService.this).writeOneMember(member);
					}
					// Runs after the contact and member avatar fields change, whether or not
					// either row existed.
					GlideCacheHelper.getInstance().clearCache();
					
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					intent.putExtra("change_info_action",sr.getAction());
					sendBroadcast(intent);
				}else if(sr.getAction().equals("YMessage")){
					// A positive talkgroupid stores the message as a group conversation; otherwise
					// it is stored as a one-to-one message. This branch raises no counters and
					// sends no notification.
					if (sr.talkgroupid > 0 ){
						saverpGroupMemberChangeMessage(sr);
					}else{
						ChatMessage cm = sr.toChatRDMessage();
						ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForUser(cm);
					}
					Intent intent = new Intent("intent_action_get_system_request");
					intent.putExtra("common_intent_extra_base_object",sr);
					sendBroadcast(intent);
				}
			}

			/**
			 * Always writes to the talk-group tables, whatever user kind the converted message
			 * carries.
			 */
			private void saveGroupInfoChangeMessage(SystemRequest sr){
				ChatMessage cm = sr.toInfoChatMessage(IMService.this);
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
			}
			
			/**
			 * Stores the change message only for user kinds 1, 2 and 3; other kinds are discarded.
			 */
			private void saveGroupMemberChangeMessage(SystemRequest sr){
				ChatMessage cm = sr.toChatMessage(IMService.this);
				if (3 == cm.getUserKind()){
					ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
					ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
				}else if (1 == cm.getUserKind() || 2 == cm.getUserKind()) {
					ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
					ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
				}
			}

			/**
			 * Same as saveGroupMemberChangeMessage, but builds the message with toChatRDMessage.
			 */
			private void saverpGroupMemberChangeMessage(SystemRequest sr){
				ChatMessage cm = sr.toChatRDMessage();
				if (3 == cm.getUserKind()){
					ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
					ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
				}else if (1 == cm.getUserKind() || 2 == cm.getUserKind()) {
					ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
					ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
				}
			}

			@Override
		public boolean handleMessage(ChatMessage cm, boolean needRespond) {
				if (needRespond){
					if(!TextUtils.isEmpty(cm.getMessageIdFromServer()))
						sendRespondToServer(cm);
					handleChatMessage(cm);
				}else {
					handleChatMessage(cm);
				}
				return true;
		}

		@Override
		public boolean handleMessage(SystemRequest sr, boolean needRespond) {
				if (needRespond){
					handleMessage(sr);
				}else {
					handleSystemMessage(sr);
				}
				return true;
		}

			@Override
			public boolean handleMessageResponse(List<Map<String, String>> msgList) {
				return sendRespondToServer(msgList);
			}

			@Override
		public boolean handleMessage(SystemRequest sr) {
				handleSystemMessage(sr);
			sendRespondToServer(sr);
			return true;
		}

		@Override
		public boolean handleMessage(UnreadMessage unreadMessage) {
			return true;
		}

	}
	/**
	 * Bound to the main looper because the service is constructed there, so the notification is
	 * built on the main thread through this service's handleMessage(Message).
	 */
	Handler NotificationHandler = new Handler(this);
	/**
	 * Runs on its own thread so the 1 s wait does not block the socket callback that started it.
	 */
	class RunnableNotification implements Runnable {
		ChatMessage cm;
		long createdTime = 0;
		public RunnableNotification(ChatMessage cm) {	
			this.cm = cm;
			// Taken when the runnable is created, before its thread starts and before the sleep.
			createdTime = new Date().getTime();
		}
		@Override
		public void run() {	
			try {
				// An interrupt skips both the post and the update of lastNotificationTime.
				Thread.sleep(1000);
				LogManager.getInstance().d(TAG, "Notification("+(((createdTime-lastNotificationTime))>1000)+"):"+cm.getText());
				// The 3000 ms gap is measured between creation times, which are taken before the 1
				// s sleep. lastNotificationTime is overwritten even when this notification is
				// suppressed, so a steady stream keeps suppressing itself. Example: messages
				// created at 0, 2000 and 4000 ms (with none in the 3 s before) give a notification
				// only for the first, because each later gap is 2000 ms.
				if ((createdTime-lastNotificationTime)>3000) {// notify only if the previous notification is more than 3 s older
					Message message = new Message();
					// The ChatMessage travels in obj and is cast back in handleMessage(Message).
					message.obj=cm;
					NotificationHandler.sendMessage(message);
				}
				lastNotificationTime = createdTime;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		ChatMessage cm = (ChatMessage) msg.obj;
		if (!DeviceHelper.isMiui()) {
			if (!isAppForeground(this))
				showNotification(cm);
		}
		return true;
	}
	/**
	 * True only when a process named after the package has IMPORTANCE_FOREGROUND; a null process
	 * list gives false.
	 */
	private static boolean isAppForeground(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		if (tasks==null)
			return false;
		for (ActivityManager.RunningAppProcessInfo task : tasks){
			if (task.processName.equals(context.getPackageName()) && task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}
	/**
	 * Poster -1000 is never notified, and nothing is shown while ChatActivity is on top and the
	 * screen is unlocked. Types 529, 530 and 531 follow main_notify_alert and all others follow
	 * main_msg_alert, both defaulting to true.
	 */
	private void showNotification(ChatMessage cm) {
		if (cm == null)
			return;
		if (cm.getPoster() == -1000 ){
			return;
		}
		Context mCtx = getApplicationContext();
		
			if (isForegroundRunning() && !isScreenLocked(mCtx)) { 
				return;
			}
			// For type 529 isReceiveMessage is false, so the result rests on isNotifyAlert; for
			// any other type isNotifyAlert is false, so it rests on main_msg_alert.
			if (!isNotifyAlert(cm) && !isReceiveMessage(cm)) {
				return;
			}
			Intent intent = new Intent("yiban.notificationEvent");
			notifiedMessage = cm;
		
				Intent intent1 = new Intent(IMService.this, HomeActivity.class);
			intent1.putExtra("common_intent_extra_base_object", cm);
			intent1.putExtra("from_mipush", true);	
		// Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so tapping
		// delivers the latest message to HomeActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager mNM = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder;
			// Re-creating the existing channel on every notification does not change the
			// importance the channel already has.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("static", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
				mNM.createNotificationChannel(channel);
				builder = new NotificationCompat.Builder(mCtx, "static");
			} else builder = new NotificationCompat.Builder(mCtx);

			// Lights are always on; with both preferences at their default true the flags are
			// LIGHTS, SOUND and VIBRATE together.
			int defaults = Notification.DEFAULT_LIGHTS;
			if (isSound())
				defaults |= Notification.DEFAULT_SOUND;
			if (isVibrate())
				defaults |= Notification.DEFAULT_VIBRATE;
			Notification sNot = builder.setTicker(cm.getNotificationContent(mCtx))
					.setDefaults(defaults)
					.setSmallIcon(R.drawable.yiban_icon)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setContentTitle(TextUtils.isEmpty(cm.getNotificationName(mCtx)) ? cm.getTargetName() : cm.getNotificationName(mCtx))
					.setContentText(cm.getMsgTypeByType())
					.setAutoCancel(true)
					.build();
			if (mNM != null && sNot !=null){
				// The fixed id 1 means each notification replaces the previous one, so at most one
				// is shown.
				mNM.notify(1, sNot);
			}

	}
	
	/**
	 * Calls collapsePanels by reflection on the statusbar system service; any failure, such as a
	 * missing method or permission, is caught and only printed.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			LogManager.getInstance().d(TAG,"触发收起通知栏："+NOTIFICATION_ACTION);
			Object statusBarService = context.getSystemService("statusbar");
			statusBarService.getClass().getMethod("collapsePanels").invoke(statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens ChatActivity in a new task with notifiedMessage, after collapsing the status bar and
	 * turning ADWatcher watching off.
	 */
	public class NotificationEventReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			if (NOTIFICATION_ACTION.equals(mIntent.getAction())) {
				collapseStatusBar(IMService.this);
				LogManager.getInstance().d(TAG,"触发广播："+NOTIFICATION_ACTION);
				ADWatcher.getInstance().setIsWatch(false);
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("common_intent_extra_base_object", notifiedMessage);
				startActivity(intent);
			}
		}
	}

	/**
	 * Collapses the status bar, turns ADWatcher watching off and opens YiBanMessageActivity in a
	 * new task.
	 */
	public class NewYibanMessageEventReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_NEW_YIBAN_MESSAGE.equals(intent.getAction())){
				collapseStatusBar(IMService.this);
				ADWatcher.getInstance().setIsWatch(false);
				Intent intent1 = new Intent(context, YiBanMessageActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
			}
		}
	}

	public static boolean isScreenLocked(Context mCtx) {
		KeyguardManager km = (KeyguardManager) mCtx.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isScreenState = km.inKeyguardRestrictedInputMode();// 判断是否为锁屏状态
		System.out.println("isScreenLocked="+isScreenState);
		return isScreenState;
	}

	/**
	 * Looks only at the top task and returns true when its top activity belongs to another
	 * package; an empty task list gives false.
	 */
	public boolean isBackgroundRunning() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if(!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if(!topActivity.getPackageName().equals(getPackageName())) {   
			return true;   
			} 
		} 
		return false;
  	}
	/**
	 * True only when the top task's top activity has exactly the class name in CHAT_ACTIVITY.
	 */
	public boolean isForegroundRunning() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if(!tasks.isEmpty()) {
			String activityName = tasks.get(0).topActivity.getClassName();
			if (CHAT_ACTIVITY.equals(activityName)){
				return true;
			}
		}
		return false;
	}

	/**
	 * For the app's own process it returns false only when importance is exactly
	 * IMPORTANCE_BACKGROUND and true for any other level; a null list or no matching process gives
	 * false.
	 */
	public static boolean isBackground(Context mCtx){
		ActivityManager  activityManager=(ActivityManager)mCtx.getSystemService (Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningAppProcessInfo> appProcesses=activityManager.getRunningAppProcesses();
		if (appProcesses == null){
			return false;
		}
		for  (ActivityManager.RunningAppProcessInfo appProcess:appProcesses){
			if  (appProcess.processName.equals(mCtx.getPackageName())){
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
					System.out.println(String.format("Background App:" ,appProcess.processName));
					return false ;
				} else  {
					System.out.println(String.format("Foreground App:" ,appProcess.processName));
					return true ;
				}
			}
		}
		return false ;
	}


	private ChatMessage DownLoadAudioFile(ChatMessage cm) {
		// getPoster() and currentTimeMillis() are added as numbers before the suffix is appended:
		// poster 42 at 123456 ms gives "123498.spx".
		String filename2 = cm.getPoster() + System.currentTimeMillis() + ".spx";
		audioFileDownLoader.downloadFile(cm, ChatActivity.DIR_PATH, filename2);
		// The path is set, and stored with the message, before the download finishes; the file is
		// there once the success callback runs.
		cm.setAudioFile(ChatActivity.DIR_PATH + filename2);
		return cm;

	}
	/**
	 * On success the stored message found by msgId gets the reported path; failed does nothing, so
	 * the path set in DownLoadAudioFile stays stored.
	 */
	FileDownloader.DownloadCallback downloadcallback = new FileDownloader.DownloadCallback() {

		@Override
		public void success(String str, ChatMessage cm) {
			LogManager.getInstance().d("yiban.audio", "success()str=" + str);
			ChatDatabaseManager.getInstance(IMService.this).updateOneChatMessageByAudioFile(cm.getMsgId(), str);

		}

		@Override
		public void failed(String str, ChatMessage cm) {
		}

	};

	/**
	 * Replaces the active listener and appends it to the list; adding the same listener twice
	 * lists it twice.
	 */
	public void setYBMessageListener(YBMessageListener mYBMessageListener){
		this.mYBMessageListener = mYBMessageListener;
		if (mYBMsgListenerList == null)
			return;
		synchronized (mYBMsgListenerList){
			mYBMsgListenerList.add(mYBMessageListener);
		}
	}
	/**
	 * Removes only the first equal entry, so a listener added twice stays once.
	 */
	public synchronized void removeYBMessageListener(YBMessageListener mYBMessageListener){
		if (mYBMsgListenerList == null)
			return;
		synchronized (mYBMsgListenerList){
			Iterator<YBMessageListener> it = mYBMsgListenerList.iterator();
			while (it.hasNext()){
				YBMessageListener ybml = it.next();
				if (ybml.equals(mYBMessageListener)){
					it.remove();
					break;
				}
			}
		}
	}

		/**
		 * Acts only on CONNECTIVITY_ACTION. A null active network counts as unavailable.
		 */
		private BroadcastReceiver mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogManager.getInstance().d("yiban.IMService","connect:BroadcastReceiver");
				String action = intent.getAction();
				LogManager.getInstance().d("yiban.IMService","action:" + action);
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					LogManager.getInstance().d("yiban.IMService","BroadcastReceiver:网络状态已经改变");
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = connectivityManager.getActiveNetworkInfo();
					if (info != null && info.isAvailable()) {

						LogManager.getInstance().d("yiban.IMService","BroadcastReceiver:网络可用:isAvailable="+WebSocketManager.isAvailable);

						info.getTypeName();

						// Repeated "available" broadcasts while the flag is already true do
						// nothing; only the change from unavailable calls setWLANChange(true).
						if (WebSocketManager.isAvailable) {
						} else {
							WebSocketManager.isAvailable = true;
							LogManager.getInstance().d("yiban.IMService","BroadcastReceiver:(mWebSocketManager  =" + mWebSocketManager);
							if (mWebSocketManager != null) {
								LogManager.getInstance().d("yiban.IMService", "BroadcastReceiver:网络可用:isAvailable=" + WebSocketManager.isAvailable);
								LogManager.getInstance().d("yiban.IMService","BroadcastReceiver:mWebSocketManager.isConnected()="+ mWebSocketManager.isConnected());
								
								mWebSocketManager.isConnected();
								mWebSocketManager.setWLANChange(true);
							}
							WebSocketManager.isAvailable = true;

						}
					} else {
						System.out.println("网络不可用");
						// Marks the network as unavailable so that the next available broadcast
						// runs the branch above.
						WebSocketManager.isAvailable = false;
						if (mWebSocketManager != null)
							mWebSocketManager.setWLANChange(false);
					}
				}

			}
		};

	/**
	 * Marks the message failed (status -1, position 0) and stores it as outgoing for kinds 1 to 4
	 * unless its type is 529, 530 or 531 or its msgId is empty; it always returns true.
	 */
	@Override
	public boolean MessageErro(ChatMessage cm) {
		cm.setStatus(-1);
		cm.setPosition(0);
		if ((cm.getType() != 529 &&
				cm.getType() != 530 &&
				cm.getType() != 531) &&
				(!TextUtils.isEmpty(cm.getMsgId()))) {

			if (3 == cm.getUserKind()){
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
			}else if (1 == cm.getUserKind() || 2 == cm.getUserKind()) {
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageForTalkGroup(cm);
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForTalkGroup(new SessionBrief(cm.getTogroup(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
			}else if (4 == cm.getUserKind()) {
				ChatDatabaseManager.getInstance(IMService.this).writeOneChatMessageFromMeToOther(cm);
				ChatDatabaseManager.getInstance(IMService.this).writeOneSessionBriefForUser(new SessionBrief(cm.getTouser(), cm.getTargetName(), cm.getUserKind(), cm.getTargetAvatarUrl(), cm.getPoster(), cm.getText(), cm.getTime(), cm.getType(), cm.getStatus(), 0));
			}
			if (mYBMessageListener != null){
				mYBMessageListener.getMessageFromself(cm);
			}
		}
		return true;
	}

	private boolean isMessageAlert() {
		return YibanApplication.getInstance().getAppPreferences()
				.getBoolean("main_msg_alert", true);
	}

	/**
	 * Returns the stored group's receive-new-message setting, or false when no group has that id.
	 */
	private boolean isReceiveMessage(int targetId) {
		Group group = ChatDatabaseManager.getInstance(this).readOneGroup(targetId);
		if (group != null)
			return group.isReceiveNewMessage();
		return false;
	}

	/**
	 * Only types 529, 530 and 531 read main_notify_alert (default true); every other type returns
	 * false.
	 */
	private boolean isNotifyAlert(ChatMessage cm) {
		if (cm.getType() == 529 ||  
				cm.getType() == 530 ||
				cm.getType() == 531){
			return YibanApplication.getInstance().getAppPreferences().getBoolean("main_notify_alert", true);
		}
		return false;
	}

	/**
	 * Types 529, 530 and 531 return false; all others read main_msg_alert with default true.
	 */
	private boolean isReceiveMessage(ChatMessage cm) {
		if (cm.getType() == 529 ||
				cm.getType() == 530 ||
				cm.getType() == 531){
			return false;
		}
		return YibanApplication.getInstance().getAppPreferences().getBoolean("main_msg_alert", true);
	}

		/**
		 * Defaults to true when main_sound_alert was never saved.
		 */
		private boolean isSound() {
		return YibanApplication.getInstance().getAppPreferences()
				.getBoolean("main_sound_alert", true);
	}

	/**
	 * Defaults to true when main_vibrate_alert was never saved.
	 */
	private boolean isVibrate() {
		return YibanApplication.getInstance().getAppPreferences()
				.getBoolean("main_vibrate_alert", true);
	}

	/**
	 * ChatRepeatListener callback that resends the exact payload stored in a ChatTaskMessage;
	 * other object types are ignored, and nothing is sent without a connection.
	 */
	@Override
	public void sendMessage(Object object) {
		if (mWebSocketManager == null){
			LogManager.getInstance().d(TAG, "mWebSocketManager restart sendMessage=" + mWebSocketManager);
			return;
		}
		if (object instanceof ChatTaskMessage)
			mWebSocketManager.sendChatMsg(((ChatTaskMessage)object).getSendMsg());
	}

	/**
	 * Removes the entry from ChatTimeTaskQueue only, leaving ChatMessageQueue as it is, then has
	 * MessageErro mark and store the message as failed.
	 */
	@Override
	public void sendMessageError(Object object) {
		if (object instanceof ChatTaskMessage){
			ChatTaskMessage chatTaskMessage = (ChatTaskMessage)object;
			ChatTimeTaskQueue.getInstance().removeChatMessageWithId(chatTaskMessage.getmChatMessage());
			MessageErro(chatTaskMessage.getmChatMessage());
		}
	}


}
