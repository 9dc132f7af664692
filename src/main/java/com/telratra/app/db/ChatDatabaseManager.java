package com.telratra.app.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.settings.message.bean.ChatItemBean;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Process-wide facade over ChatListHandler. Every call is forwarded; most are synchronized on this
 * manager as well as on the handler.
 */
public class ChatDatabaseManager {

    private static String TAG = ChatDatabaseManager.class.getSimpleName();
    private static ChatDatabaseManager _instance = null;
    private ChatListHandler mChatListHandler;

    private ChatDatabaseManager(Context context) {
        mChatListHandler = ChatListHandler.getInstance(context);
    }

    /**
     * The context argument is ignored and the application context is used instead. The check is
     * not synchronized, so two first calls racing could each build an instance.
     */
    public static ChatDatabaseManager getInstance(Context context) {
        if (_instance == null) {
            context = YibanApplication.getContext();
            _instance = new ChatDatabaseManager(context);
        }
        return _instance;
    }

    /**
     * Order matters. The handlers first drop their own helper references. Any remaining ORMLite
     * reference count is then drained so the helper is closed. The singleton is cleared last, so
     * the next getInstance reopens everything.
     */
    public synchronized static void release() {
        ChatListHandler.release();
        UuidHandler.release();
        NoticeHandler.release();
        ensureReleaseComplete();
        _instance = null;
    }

    /**
     * 通过反射读取 OpenHelperManager 内部的引用计数，逐次释放直到归零
     */
    private static void ensureReleaseComplete() {
        // Reads the static field, so the object passed to getInt is ignored. If the field is
        // absent or inaccessible, the exception is only printed and no further releases happen.
        Field instanceCount;
        Integer count = 0;
        try {
            instanceCount = OpenHelperManager.class.getDeclaredField("instanceCount");
            instanceCount.setAccessible(true);
            count = instanceCount.getInt(OpenHelperManager.class);
            Log.d(TAG, "ensureReleaseComplete: count = " + count);
            // Each releaseHelper lowers the count by one. For example, a count of 3 gives three
            // calls, and the helper is closed when the count reaches 0.
            while (count > 0) {
                OpenHelperManager.releaseHelper();
                count--;
                Log.d(TAG, "ensureReleaseComplete: releaseHelper 执行");
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void releaseDatabaseHelper(Context context) {
        YibanDatabaseHelper helper = null;
        if (null != context) {
            try {
                // getHelper followed by releaseHelper leaves the reference count where it was. The
                // helper is then detached from the manager and closed directly.
                helper = OpenHelperManager.getHelper(context,
                        YibanDatabaseHelper.class);
                OpenHelperManager.releaseHelper();
                OpenHelperManager.setHelper(null);
                if (helper != null) {
                    helper.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "releaseDatabaseHelper: 初始化ormlite数据库失败", e.getCause());
            }
        }
    }

    public ChatListHandler getChatListHandler() {
        return mChatListHandler;
    }

    public synchronized void writeOneChatItem(ChatItemBean chatItemBean) {
        mChatListHandler.writeOneChatItem(chatItemBean);
    }

    public synchronized ChatItemBean readOneChatItem(ChatItemBean chatItemBean) {
        return mChatListHandler.readOneChatItem(chatItemBean);
    }

    public synchronized ChatItemBean readOneChatItem(int id) {
        return mChatListHandler.readOneChatItem(id);
    }

    public synchronized ChatItemBean readOneChatItemMaxLastId() {
        return mChatListHandler.readOneChatItemMaxLastId();

    }

    public synchronized List<ChatItemBean> readAllChatListByRoomId(String chatRoomId) {
        return mChatListHandler.readAllChatListByRoomId(chatRoomId);
    }

    public synchronized List<ChatItemBean> readAllChatListByRoomId(ChatItemBean chatItemBean) {
        return mChatListHandler.readAllChatListByRoomId(chatItemBean);
    }

    public synchronized List<ChatItemBean> readAllChatList() {
        return mChatListHandler.readAllChatList();
    }

    public synchronized void removeOneChatItem(ChatItemBean chatItemBean) {
        mChatListHandler.removeOneChatItem(chatItemBean);
    }

    public synchronized void removeOneChatItem(int id) {
        mChatListHandler.removeOneChatItem(id);
    }

    /**
     * Not synchronized here. The handler serialises it on its own lock.
     */
    public void doCleanAll() {
        mChatListHandler.doCleanAll();
    }

    public synchronized List<ChatItemBean> readAllChatListDistinctRoomId() {
        return mChatListHandler.readAllChatListDistinctRoomId();
    }

    public synchronized void setReadByRoomId(ChatItemBean chatItemBean) {
        mChatListHandler.setReadByRoomId(chatItemBean);
    }

    public synchronized void setReadByRoomId(String chatRoomId) {
        mChatListHandler.setReadByRoomId(chatRoomId);
    }

    public synchronized List<ChatItemBean> readChatListByRoomId(String chatRoomId, int paper) {
        return mChatListHandler.readChatListByRoomId(chatRoomId, paper);
    }

    public synchronized List<ChatItemBean> readChatListByRoomId(ChatItemBean chatItemBean, int paper) {
        return mChatListHandler.readChatListByRoomId(chatItemBean, paper);
    }

    public synchronized ChatItemBean readOneChatByUserId(int userId) {
        return mChatListHandler.readOneChatByUserId(userId);
    }
}
