/*
 * Keeps one process-wide WebSocket chat connection and routes incoming server events to the app's
 * message handler. Connecting runs as a chain. createConnection starts a thread that fetches the
 * server address list over HTTP. Handler message 1 then starts a second thread that fetches a
 * session code from the handshake URL, and message 2 opens the socket with that code appended to
 * the ws URL; when no code comes back, the next unused address is tried. Once open, the client
 * registers the user, and each event frame is parsed on its own thread and dispatched by its order
 * field into database writes and callbacks posted to the main thread. The current URLs, the
 * address list and the validate code are fields shared by these threads.
 */
package com.telratra.app.websocket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.Config;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.UnreadMessage;
import com.telratra.app.entity.User;
import com.telratra.app.utils.NetUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own Handler messages: what 1 starts the session-code thread and what 2 opens the
 * socket with the code carried in obj.
 */
public class WebSocketManager implements Handler.Callback {

    /**
     * Replaced with a fresh instance on each connect attempt and set to null by disconnect, so
     * every use checks it for null before calling isConnected.
     */
    private WebSocketConnection mWebSocketConnection = null;

    /**
     * One listener instance is reused for every connection created by webSocketConnect.
     */
    private YBWebSocketConnectionHandler mYBWebSocketConnectionHandler;

    /**
     * socket success
     */
    private String mResponse = "1::";
    /**
     * Message prefix
     */
    private String mMessageHead = "5:::";

    /**
     * Handshake base URL ending in /socket.io/1/; an HTTP GET on it returns the session code.
     * getValidateCode skips the request while it is null.
     */
    private String websocket_url;

    /**
     * Socket base URL ending in /socket.io/1/websocket/; the session code is appended to it to
     * form the connect URL.
     */
    private String websocket_ws;

    /**
     * Static, set through setWLANChange and read only by onClose for logging.
     */
    public static boolean isAvailable = true;

    /**
     * Static; while true createConnection returns without connecting. The constructor resets it to
     * false.
     */
    public static boolean isLogout = false;

    /**
     * Singleton instance, created by getInstance and cleared by DistroyInStance.
     */
    private static WebSocketManager mWebSocketManager;

    private Context mContext;

    private HandleMessage mHandleMessage;

    /**
     * Static user id sent in the offline request; refreshed from the current user each time
     * regChatUser runs.
     */
    private static int userid;

    private final static String TAG = "yiban.socket";

    /******************************************
     * define order
     *******************************************/
    /**
     * 注册聊天用户
     */
    public static final String ORDER_REG = "REG";

    /**
     * MSG
     */
    public static final String ORDER_MSG = "MSG";

    /**
     * OFL
     */
    public static final String ORDER_OFL = "OFL";

    /**
     * DIS
     */
    public static final String ORDER_DIS = "DIS";

    /**
     * 系统消息
     */
    public static final String ORDER_SYS = "SYS";

    /**
     * Runnable for the first connect step, run on a new thread by startWebSocketAddressThread.
     */
    private SocketAddress mSocketAddress;

    /**
     * Runnable for the session-code step; startWebSocketThread runs it on a new thread each time,
     * including retries from resetSocketIp.
     */
    private SocketConnect mSocketConnect;

    /**
     * 获取到的连接地址。
     */
    private List<SocketIp> mSocketIpList;

    /**
     * Static mirror of the last status broadcast by sendBroadcastforSocketStatus: true after
     * onOpen, false after onClose.
     */
    public static boolean isSocketConnected = true;

    /**
     * Main-looper Handler used to deliver parsed messages to mHandleMessage; destroy clears it and
     * each delivery path recreates it when null.
     */
    private Handler mainHandler;

    private WebSocketManager() {
    }

    /**
     * 私有的构造器用来创建实例 这在单例模式下是很必要的
     */
    private WebSocketManager(boolean isExit, int userId, Context context,
            HandleMessage mHandleMessage) {
        // Builds the two step runnables, the listener and an idle connection; nothing connects
        // until createConnection is called.
        LogManager.getInstance().d(TAG, "WebSocketManager()");
        this.mContext = context;
        this.isLogout = false;
        this.mHandleMessage = mHandleMessage;
        mainHandler = new Handler(Looper.getMainLooper());
        this.userid = userId;
        mSocketAddress = new SocketAddress();
        mSocketConnect = new SocketConnect();
        mYBWebSocketConnectionHandler = new YBWebSocketConnectionHandler();
        mWebSocketConnection = new WebSocketConnection();
    }

    /**
     * 初始化连接线程
     */
    public void createConnection() {
        LogManager.getInstance().d(TAG, "createConnection()");
        // Returns early when a connection is already up or after logout, so repeated calls while
        // connected do not start a second chain.
        if (mWebSocketConnection != null && mWebSocketConnection.isConnected()) {
            LogManager.getInstance().d("yiban.IMService", "已连接，无需重连");
            return;
        } else if (isLogout) {
            LogManager.getInstance().d("yiban.IMService", "退出登录，无需重连");
            return;
        }
        LogManager.getInstance().d("yiban.IMService", "正在连接...");
        // Only starts step one; the rest of the chain continues through handler messages 1 and 2.
        startWebSocketAddressThread();
    }

    /**
     * 获取Websocket地址
     */
    private void startWebSocketAddressThread() {
        LogManager.getInstance().d(TAG, "startWebSocketAddressThread()");
        new Thread(mSocketAddress).start();
    }

    private void startWebSocketThread() {
        Thread w = new Thread(mSocketConnect);
        // A new Thread is made per attempt at maximum priority, so the same runnable can run again
        // on each retry.
        w.setPriority(Thread.MAX_PRIORITY);
        w.start();
    }

    /**
     * 可以把这个例子看作一个单例模式的示例
     *
     * @param isExit
     * @param userId
     * @param context
     */
    public static WebSocketManager getInstance(boolean isExit, int userId, Context context,
            HandleMessage mHandleMessage) {
        // Arguments only take effect on the first call; later calls return the existing instance
        // unchanged, even with a different user or handler.
        if (mWebSocketManager == null) {
            mWebSocketManager = new WebSocketManager(isExit, userId, context, mHandleMessage);
        }
        return mWebSocketManager;
    }

    public static void DistroyInStance() {
        if (mWebSocketManager != null) {
            // The DIS order is sent before destroy, while the connection still exists; if the
            // socket is down sendChatMsg returns false and nothing is sent.
            mWebSocketManager.sendChatMsg("{\"order\":\"DIS\"}");
            mWebSocketManager.destroy();
            mWebSocketManager = null;
        }
    }

    /**
     * 销毁
     */
    private void destroy() {
        // Clears the context and callbacks first; the runnables posted to the main thread check
        // mHandleMessage for null before calling it.
        mContext = null;
        mHandleMessage = null;
        mainHandler = null;
        mSocketAddress = null;
        mSocketConnect = null;
        // Disconnects only if connected; the connection reference is dropped either way.
        if (mWebSocketConnection != null && mWebSocketConnection.isConnected()) {
            mWebSocketConnection.disconnect();
        }
        mYBWebSocketConnectionHandler = null;
        mWebSocketConnection = null;
    }

    public boolean sendChatMsg(String messageStr) {
        LogManager.getInstance()
                .d(TAG, "return : " +
                        (mWebSocketConnection != null && mWebSocketConnection.isConnected()) +
                        "--sendChatMsg=" + messageStr);
        // Returns true only for a non-empty string sent on a connected socket; an empty string, no
        // connection or an exception from the send all give false.
        if (StringUtil.isNotEmpty(messageStr)) {
            if (mWebSocketConnection != null && mWebSocketConnection.isConnected()) {
                try {
                    mWebSocketConnection.sendTextMessage(messageStr);
                    LogManager.getInstance().d(TAG, "sendChatMsg : " + messageStr);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * User login to IM SDK
     */
    public boolean regChatUser() {
        LogManager.getInstance().d(TAG, "regChatUser()");
        // Reads the current user at call time, so a re-registration after a DIS code 150 uses
        // whoever is logged in then.
        userid = User.getCurrentUser().getUserId();

        try {
            // Any exception while building or sending the REG message is swallowed and reported as
            // false.
            String chat_master = ChatMessage.sendRegMsg(userid, mContext);
            return sendChatMsg(chat_master);
        } catch (Exception e) {
            return false;
        }
    }

    public void getOfflineMsg() {
        // Requests the offline list; the reply arrives later as an OFL order and goes to
        // handleOFLMessage.
        sendChatMsg(ChatMessage.sendOFLRequest(userid));
    }

    /**
     * Written by the session-code thread and returned by getValidateCode; it keeps its last value
     * when the network is down or no URL is set.
     */
    private String validateCode = null;

    /**
     * 获取登陆code
     */
    private String getValidateCode() {
        if (NetUtil.isNetworkConnected(mContext)) {
            if (websocket_url != null) {
                // Cleared before the request so a failed or empty response yields null rather than
                // an older code.
                validateCode = null;
                String resultStr = HttpClientToolkit.getResponseResultByGet(websocket_url);
                LogManager.getInstance().d(TAG, "resultStr : " + resultStr);
                if (resultStr != null && !resultStr.equals("")) {
                    try {
                        // The code is the text before the first colon, so a response of
                        // abc:60:60:websocket gives abc. Without a colon indexOf is -1, substring
                        // throws, and the catch leaves the code null.
                        int index = resultStr.indexOf(":");
                        validateCode = resultStr.substring(0, index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return validateCode;
    }

    /**
     * 获取websocket地址
     */
    private void getWebSocketAddress() {
        if (NetUtil.isNetworkConnected(mContext)) {
            JSONObject jsonObject = null;
            String httpUrl = "http";
            // Plain http only in debug builds; every other build calls the address API over https.
            if (!Config.DEBUG) {
                httpUrl = "https";
            }
            httpUrl = httpUrl + "://" + GlobalSetting.getInstance().getServerDomain()
                    + "/api/v3/im/server";

            String result = HttpClientToolkit.getResponseResultByGet(httpUrl);
            LogManager.getInstance().d(httpUrl, result);

            if (!TextUtils.isEmpty(result)) {
                Log.d(TAG, "getWebSocketAddress: " + result);
                try {
                    jsonObject = new JSONObject(result);
                    // Two response shapes are accepted: data as one object with host and port, or
                    // data as an array of addresses. The object form sets the URLs directly and
                    // leaves mSocketIpList as it was.
                    if (jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null && data.has("host") && data.has("port")) {
                            boolean secure = data.optBoolean("useSecure");
                            websocket_url =
                                    (secure ? "https://" : "http://") + data.optString("host") + ":"
                                            + data.optInt("port") + "/socket.io/1/";
                            LogManager.getInstance().d(TAG, "websocket_url : " + websocket_url);
                            websocket_ws =
                                    (secure ? "wss://" : "ws://") + data.optString("host") + ":"
                                            + data.optInt("port") + "/socket.io/1/websocket/";
                            LogManager.getInstance().d(TAG, "websocket_ws : " + websocket_ws);
                        }
                    } else {
                        // Synchronized on the manager while the candidate list is built and
                        // published.
                        synchronized (this) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                List<SocketIp> socketips = new ArrayList<WebSocketManager.SocketIp>();
                                for (int i = 0; i < data.length(); i++) {
                                    SocketIp socketIp = new SocketIp();
                                    JSONObject single = data.getJSONObject(i);
                                    socketIp.host = single.optString("host");
                                    socketIp.port = single.optInt("port");
                                    socketIp.useSecure = single.optBoolean("useSecure");
                                    // Every candidate starts unused; setWebSocketUrl marks the
                                    // ones it selects.
                                    socketIp.isUse = false;
                                    socketips.add(socketIp);
                                }
                                if (socketips.size() > 0) {
                                    // The first entry is selected straight away; later entries are
                                    // only tried by resetSocketIp.
                                    setWebSocketUrl(socketips.get(0));
                                }
                                mSocketIpList = socketips;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 设置websocket地址
     */
    public void setWebSocketUrl(SocketIp address) {
        if (address != null) {
            // Marking the address used keeps resetSocketIp from choosing it again, so each address
            // in a fetched list is tried at most once.
            address.isUse = true;
            websocket_url =
                    (address.useSecure ? "https://" : "http://") + address.host + ":"
                            + address.port + "/socket.io/1/";
            LogManager.getInstance().d(TAG, "setWebSocketUrl : " + websocket_url);
            websocket_ws =
                    (address.useSecure ? "wss://" : "ws://") + address.host + ":"
                            + address.port + "/socket.io/1/websocket/";
            LogManager.getInstance().d(TAG, "setWebSocket_Ws : " + websocket_ws);
        }
    }

    /**
     * webscoket连接
     */
    private void webSocketConnect(String url) throws WebSocketException {
        // When already connected it resets IMService.increase to 0 and returns without opening
        // another socket.
        if (mWebSocketConnection != null && mWebSocketConnection.isConnected()) {
            IMService.increase = 0;
            LogManager.getInstance().e("yiban.IMService", "Websocket连接============>已连接，无需重连");
            return;
        } else {
            // A fresh connection object is made per attempt, since disconnect nulls the old one.
            mWebSocketConnection = new WebSocketConnection();
            url = websocket_ws + url;
            try {
                LogManager.getInstance().d(TAG, "webSocketConnect().connect()");
                mWebSocketConnection.connect(url, mYBWebSocketConnectionHandler);
            } catch (Exception e) {
                LogManager.getInstance().d(TAG, "erro : " + e.getMessage());
                // A connect failure drops the new connection object, so the next attempt starts
                // clean.
                disconnect();
            }
        }
    }

    /**
     * Listener for the active connection; its callbacks drive registration, heartbeat replies and
     * event dispatch.
     */
    class YBWebSocketConnectionHandler extends WebSocketConnectionHandler {

        @Override
        public void onOpen() {
            LogManager.getInstance().d(TAG, "onOpen()");
            // Broadcasts the connected status before registering, so receivers learn of the open
            // socket even if registration fails.
            sendBroadcastforSocketStatus(true);
            if (mWebSocketConnection != null && mWebSocketConnection.isConnected()) {
                LogManager.getInstance().d(TAG, "websocket已连接");
                regChatUser();
            }
        }

        @Override
        public void onTextMessage(String payload) {
            LogManager.getInstance().d(TAG, "onTextMessage : " + payload);
            String messageType;
            String messageStr;
            // Splits on at most three colons, so colons inside the JSON stay in the last part:
            // 5:::{...} yields 5, two empty strings and the JSON body.
            String[] t = payload.split(":", 4);
            messageType = t[0];

            // The first part must be numeric, or parseInt throws; types 0, 1, 3, 4 and 6 to 8 are
            // ignored.
            switch (Integer.parseInt(messageType)) {
                case 0:
                    // disconnect
                    break;
                case 1:
                    // connect
                    break;
                case 2:
                    // heartbeat
                    try {
                        if (mWebSocketConnection != null && mWebSocketConnection.isConnected()) {
                            // Echoes each heartbeat back as 2:: only while still connected; a send
                            // failure is just printed.
                            mWebSocketConnection.sendTextMessage("2::");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                    // message, json, ack, error,normal message
                    break;
                case 5:
                    // event
                    messageStr = t[3];
                    handlerpayload(messageStr);
                    break;

            }
        }


        @Override
        public void onRawTextMessage(byte[] payload) {
            LogManager.getInstance().d(TAG, "onRawTextMessage");
        }

        @Override
        public void onBinaryMessage(byte[] payload) {
        }

        @Override
        public void onClose(int code, String reason) {
            LogManager.getInstance().d(TAG, ":reason=code:" + code + ",reason:" + reason);
            LogManager.getInstance().d(TAG, "链接已断开");
            LogManager.getInstance().d(TAG, "onClose()");
            LogManager.getInstance().d(TAG, "isAvailable=" + isAvailable);
            // Marks the socket down and drops the connection; no reconnect is started from here.
            sendBroadcastforSocketStatus(false);
            disconnect();
            if (!isLogout) {
                if (isAvailable) {
                }
            }
        }
    }

    class SocketAddress implements Runnable {
        @Override
        public void run() {
            LogManager.getInstance().d(TAG, "SocketAddress.run()");
            // Fetches addresses on this worker thread, then posts message 1 whether or not the
            // fetch succeeded.
            getWebSocketAddress();
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    class SocketConnect implements Runnable {
        @Override
        public void run() {
            LogManager.getInstance().d(TAG, "SocketConnect.run()");
            validateCode = getValidateCode();
            // With no code and a fetched list, it moves on to the next unused address instead of
            // posting. With no code and no list, it still posts message 2, and handleMessage
            // ignores the empty code.
            if (TextUtils.isEmpty(validateCode) && mSocketIpList != null) {
                resetSocketIp();
                LogManager.getInstance().d(TAG, "SocketConnect.fail");
            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = validateCode;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the manager, so the first getInstance call
     * must come from a thread with a Looper or the Handler constructor throws; both step messages
     * run on that thread.
     */
    final Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                startWebSocketThread();
                break;
            case 2:
                // use to connect
                String code = (String) msg.obj;
                // An empty code means no session, so nothing is opened.
                if (!TextUtils.isEmpty(code)) {
                    try {
                        webSocketConnect(code);
                    } catch (WebSocketException e) {
                        e.printStackTrace();
                        LogManager.getInstance().e(TAG, e.getMessage());
                    }
                }
                break;

        }

        // Returns true for every message, marking each as handled.
        return true;
    }

    private void resetSocketIp() {
        // Scans in list order for the first address not yet used, selects it and starts a new
        // session-code attempt. When every address is used nothing is started, so the retry chain
        // ends there.
        int size = mSocketIpList.size();
        SocketIp socketIp;
        for (int i = 0; i < size; i++) {
            socketIp = mSocketIpList.get(i);
            if (socketIp != null) {
                if (!socketIp.isUse) {
                    setWebSocketUrl(socketIp);
                    startWebSocketThread();
                    break;
                }
            }
        }
        LogManager.getInstance().d("resetSocketIp", "websocket_ws =" + websocket_ws);
    }

    /**
     * Processes one event frame off the listener thread, dispatching on the order field of the
     * JSON inside args.
     */
    private class HandlePayloadThread implements Runnable {
        private String data;

        public HandlePayloadThread(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonObject = getArgsMsgJsonObject(data);
                // Defaults to an empty order, so a frame without one matches no branch and is
                // dropped.
                String order = "";
                if (jsonObject.has("order")) {
                    order = jsonObject.optString("order");
                }
                if (order.equals(ORDER_MSG)) { // 普通聊天信息
                    // Chat messages are parsed from the raw frame text, not from the args object.
                    handleChatMessage(data);
                } else if (order.equals(ORDER_SYS)) { // 系统信息
                    handleSYSMessage(jsonObject);
                } else if (order.equals(ORDER_REG)) { // 注册请求
                    int status = 0;
                    if (jsonObject.has("status")) {
                        status = jsonObject.optInt("status");
                    }
                    // Status 200 confirms registration; a numeric stored K_chat_signature is then
                    // incremented, so 41 becomes 42. A non-numeric stored value makes valueOf
                    // throw, and the outer catch skips the offline request.
                    if (status == 200) {
                        // 自增Socket注册回执
                        String chat_signature =
                                YibanApplication.getInstance().getAppPreferences()
                                        .getString("K_chat_signature", "");
                        if (!TextUtils.isEmpty(chat_signature)) {
                            int num = Integer.valueOf(chat_signature);
                            int n = num + 1;
                            String s = String.valueOf(Integer.valueOf(n));
                            LogManager.getInstance().i("MsgReg=======自增存储=======>", s);
                            YibanApplication.getInstance().getAppPreferences().edit()
                                    .putString("K_chat_signature", s).apply();
                        }
                    }
                    // The offline request is sent after every REG reply, whatever its status.
                    getOfflineMsg();
                } else if (order.equals(ORDER_OFL)) { // 未读列表
                    handleOFLMessage(jsonObject);
                } else if (order.equals(ORDER_DIS)) {// 响应DIS
                    int code = 0;
                    if (jsonObject.has("code")) {
                        code = jsonObject.optInt("code");
                    }
                    // Code 150 stores timeStamp as the new signature, or an empty string when it
                    // is absent, and then registers again; any other code is handled as a chat
                    // message.
                    if (code == 150) {
                        String chat_signature = "";
                        if (jsonObject.has("timeStamp")) {
                            chat_signature = jsonObject.optString("timeStamp");
                        }
                        YibanApplication.getInstance().getAppPreferences().edit()
                                .putString("K_chat_signature", chat_signature).apply();
                        regChatUser();
                    } else {
                        handleChatMessage(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.getInstance().e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 在新线程中处理收到的事件数据
     */
    private void handlerpayload(String data) {
        // Each frame gets its own thread, so frames can be processed concurrently and finish out
        // of arrival order.
        Thread handlePayloadThread = new Thread(new HandlePayloadThread(data));
        handlePayloadThread.start();
    }

    /**
     * Returns the last object in the args array, or null when args is missing or empty; a null
     * result makes the caller throw on has(), and the frame is logged and dropped.
     */
    private JSONObject getArgsMsgJsonObject(String obj) throws JSONException {
        JSONObject jsonObject = new JSONObject(obj);
        JSONObject msgJson = null;
        if (jsonObject.has("args")) {
            JSONArray array = jsonObject.optJSONArray("args");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    msgJson = array.getJSONObject(i);
                }
            }
        }
        return msgJson;
    }

    /**
     * 处理消息(异步)
     */
    public void handleChatMessage(String messageStr) throws JSONException {
        final ChatMessage msg = ChatMessage.paresJsonToChatMessage(messageStr);
        final TalkGroup talkGroup =
                TalkGroup.paresJsonToTalkGroup(messageStr);
        Member member = Member.paresJsonToMember(messageStr);
        if (talkGroup != null) {
            // Kinds 1 and 2 fetch group details from the server when the talk group has no local
            // group and a positive id; kind 3 writes the talk group locally if it is not stored
            // yet; other kinds skip this.
            switch (msg.getUserKind()) {
                case 1:
                case 2:
                    if (ChatDatabaseManager.getInstance(mContext)
                            .readOneGroupFromTalkGroup(talkGroup.getTalkGroupId()) == null) {
                        if (talkGroup.getTalkGroupId() > 0) {
                            startTask(talkGroup.getTalkGroupId());
                        }
                    }
                    break;
                case 3:
                    if (ChatDatabaseManager.getInstance(mContext)
                            .readOneTalkGroup(talkGroup.getTalkGroupId()) == null) {
                        ChatDatabaseManager.getInstance(mContext).writeOneTalkGroup(
                                talkGroup.getTalkGroupId(), talkGroup.getTalkGroupName(),
                                talkGroup.getAvatarUrl());
                    }
                    break;
            }
        }
        storeGroupMember(member);

        // Delivery to mHandleMessage happens on the main thread: posted from worker threads,
        // called directly when already there.
        if (!isInMainThread()) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg != null) {
                        if (mHandleMessage != null) {
                            mHandleMessage.handleMessage(msg);
                        }
                    }
                }
            });
        } else {
            if (msg != null) {
                if (mHandleMessage != null) {
                    mHandleMessage.handleMessage(msg);
                }
            }
        }
    }

    /**
     * 处理消息
     */
    public Map<String, String> handleChatMessage(final JSONObject jsonObject, boolean isFromSocket)
            throws JSONException {
        // Runs the same storage steps as the string overload, built from a parsed object.
        final ChatMessage msg = ChatMessage.paresJsonToChatMessage(jsonObject);
        final TalkGroup talkGroup =
                TalkGroup.getGroupFromJsonObj(jsonObject);
        Member member = Member.getMemberFromJsonObj(jsonObject);

        if (talkGroup != null) {
            switch (msg.getUserKind()) {
                case 1:
                case 2:
                    if (ChatDatabaseManager.getInstance(mContext)
                            .readOneGroupFromTalkGroup(talkGroup.getTalkGroupId()) == null) {
                        if (talkGroup.getTalkGroupId() > 0) {
                            startTask(talkGroup.getTalkGroupId());
                        }
                    }
                    break;
                case 3:
                    if (ChatDatabaseManager.getInstance(mContext)
                            .readOneTalkGroup(talkGroup.getTalkGroupId()) == null) {
                        ChatDatabaseManager.getInstance(mContext).writeOneTalkGroup(
                                talkGroup.getTalkGroupId(), talkGroup.getTalkGroupName(),
                                talkGroup.getAvatarUrl());
                    }
                    break;
            }
        }
        storeGroupMember(member);
        // The branches differ only in which callback overload they call: from the socket the
        // one-argument form, otherwise the form with false plus a returned receipt.
        if (isFromSocket) {
            if (!isInMainThread()) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null && mHandleMessage != null) {
                            mHandleMessage.handleMessage(msg);
                        }
                    }
                });
            } else {
                if (msg != null) {
                    mHandleMessage.handleMessage(msg);
                }
            }
        } else {
            if (!isInMainThread()) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null && mHandleMessage != null) {
                            mHandleMessage.handleMessage(msg, false);
                        }
                    }
                });
            } else {
                if (msg != null) {
                    mHandleMessage.handleMessage(msg, false);
                }
            }
            // The receipt exists only for non-socket calls with a server message id; poster 7 and
            // id m1 give {poster=7, messageIdFromServer=m1}. Every other case returns null.
            if (!TextUtils.isEmpty(msg.getMessageIdFromServer())) {
                Map<String, String> arrivedMessage = new HashMap<String, String>();
                arrivedMessage.put("poster", "" + msg.getPoster());
                arrivedMessage.put("messageIdFromServer", msg.getMessageIdFromServer());
                return arrivedMessage;
            }
        }
        return null;
    }

    /**
     * 保存群成员信息
     */
    private void storeGroupMember(Member member) {
        // A new member is inserted with the user name when one is present; for a known member only
        // a non-empty user name is updated, leaving nick name and avatar unchanged.
        if (member != null) {
            if (ChatDatabaseManager.getInstance(mContext).readOneMember(member.getUserId()) == null) {
                if (StringUtil.isEmpty(member.getUserName())) {
                    ChatDatabaseManager.getInstance(mContext).writeOneMember(member.getUserId(),
                            member.getNickName(), member.getSmallAvatarUrl());
                } else {
                    ChatDatabaseManager.getInstance(mContext).writeOneMember(member.getUserId(),
                            member.getUserName(), member.getNickName(), member.getSmallAvatarUrl());
                }
            } else {
                if (!StringUtil.isEmpty(member.getUserName())) {
                    ChatDatabaseManager.getInstance(mContext).updateOneMemberByUserName(
                            member.getUserId(), member.getUserName());
                }
            }
        }
    }

    /**
     * Wraps the object in a SystemRequest and delivers it on the main thread; any exception while
     * building or delivering is swallowed.
     */
    public void handleSYSMessage(JSONObject jsonObject) {
        try {
            final SystemRequest sr = new SystemRequest(jsonObject);
            LogManager.getInstance().d(TAG, "handleSYSMessage : " + jsonObject.toString());
            if (!isInMainThread()) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sr != null && mHandleMessage != null) {
                            mHandleMessage.handleMessage(sr);
                        }
                    }
                });
            } else {
                mHandleMessage.handleMessage(sr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows the pattern of the JSON chat overload: the callback with false and a poster and
     * server-id receipt when not from the socket, null otherwise and for null input.
     */
    public Map<String, String> handleOFLSYSMessage(String jsonData, boolean isFromSocket) {
        if (jsonData != null) {
            final SystemRequest sr = new SystemRequest(jsonData);
            LogManager.getInstance().d(TAG, "handleOFLSYSMessage : " + jsonData);
            if (isFromSocket) {
                if (!isInMainThread()) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandleMessage != null) {
                                mHandleMessage.handleMessage(sr);
                            }
                        }
                    });
                } else {
                    mHandleMessage.handleMessage(sr);
                }
            } else {
                if (!isInMainThread()) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sr != null && mHandleMessage != null) {
                                mHandleMessage.handleMessage(sr, false);
                            }
                        }
                    });
                } else {
                    mHandleMessage.handleMessage(sr, false);
                }
                if (!TextUtils.isEmpty(sr.getMessageIdFromServer())) {
                    Map<String, String> arrivedMessage = new HashMap<String, String>();
                    arrivedMessage.put("poster", "" + sr.getPoster());
                    arrivedMessage.put("messageIdFromServer", sr.getMessageIdFromServer());
                    return arrivedMessage;
                }
            }
        }

        return null;
    }

    /**
     * True when the calling thread runs the main looper.
     */
    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Passes the list of receipts to handleMessageResponse on the main thread; a null list is
     * dropped.
     */
    public void handleOffLineResponseMessage(final List<Map<String, String>> jsonArray) {
        if (!isInMainThread()) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsonArray != null && mHandleMessage != null) {
                        mHandleMessage.handleMessageResponse(jsonArray);
                    }
                }
            });
        } else {
            if (jsonArray != null) {
                mHandleMessage.handleMessageResponse(jsonArray);
            }
        }
    }

    private void handleOFLMessage(JSONObject jsonObject) {
        // The OFL object is handed to UnreadMessage together with this manager.
        new UnreadMessage(jsonObject, this);
    }

    public boolean isConnected() {
        // False when no connection object exists, as after disconnect or destroy.
        return mWebSocketConnection != null ? mWebSocketConnection.isConnected() : false;
    }

    public void setWLANChange(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Also called from onClose and from failed connects; afterwards isConnected reports false and
     * the next connect builds a new object.
     */
    public void disconnect() {
        if (mWebSocketConnection != null) {
            mWebSocketConnection.disconnect();
            mWebSocketConnection = null;
        }
    }

    /**
     * One candidate server address; isUse records whether setWebSocketUrl has already selected it.
     */
    class SocketIp {
        private String host;
        private int port;
        private boolean useSecure;
        private boolean isUse;
    }

    private void sendBroadcastforSocketStatus(boolean status) {
        // The static flag is set first, then the status goes out as a boolean extra on a
        // broadcast.
        isSocketConnected = status;
        Intent intent = new Intent("intent_action_socket_status");
        intent.putExtra("intent_extra_socket_status", status);
        YibanApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Single reusable group lookup shared by every call to startTask.
     */
    private GroupsDetailTask mGroupTask;

    private void startTask(int groupId) {
        if (mGroupTask == null) {
            mGroupTask = new GroupsDetailTask();
        }
        // The id is stored on the shared task before the query, and onResult reads it from there.
        mGroupTask.setGroupId(groupId);
        mGroupTask.doQuery();
    }

    class GroupsDetailTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;
        int groupId;

        void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        @Override
        public void doQuery() {
            // Calls cancel on the previous request this task started before creating a new one.
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_GetGroupFromTalkId(String.valueOf(groupId));
            mTask = new HttpGetTask(mContext, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // A parsed group is tied to the talk-group id, written as both group and talk group,
            // and announced with an intent_action_get_group broadcast; an unparsable result writes
            // nothing.
            Group group = Group.getGroupFromTalkId(result);
            if (group != null) {
                group.setTalkGroupId(groupId);
                ChatDatabaseManager.getInstance(mContext).writeOneGroup(group);
                ChatDatabaseManager.getInstance(mContext)
                        .writeOneTalkGroup(Group.toTalkGroup(group));
                Intent intent = new Intent("intent_action_get_group");
                mContext.sendBroadcast(intent);
            }

        }

        @Override
        public void onError(int code, String errorMsg) {
            super.onError(code, errorMsg);
            // Errors are only logged; delivery of the message that triggered the lookup never
            // waits for this task.
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }

}
