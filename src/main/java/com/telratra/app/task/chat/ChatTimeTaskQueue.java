/*
 * Holds the shared, lazily created list of chat messages waiting for the repeat task, with one
 * entry per message id. addList, isChatInList, removeChatMessageWithId and clear work under one
 * ReentrantLock, while getList_cm hands out the current list for ChatRepeatTimeTask to scan.
 */
package com.telratra.app.task.chat;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChatTimeTaskQueue {
    protected final String TAG = getClass().getSimpleName();
    private List<ChatTaskMessage> list_cm = new ArrayList<>();
    private static ChatTimeTaskQueue cmq;
    private Lock lock = new ReentrantLock();

    private ChatTimeTaskQueue() {

    }

    public static ChatTimeTaskQueue getInstance() {
        if (cmq == null) {
            cmq = new ChatTimeTaskQueue();
        }
        return cmq;
    }

    // 按消息ID从队列中移除消息，找到则返回true
    public boolean removeChatMessageWithId(ChatMessage chatMessage) {
        lock.lock();
        try {
            // Removal builds a copy and swaps it in instead of editing the list in place, so an
            // iteration already running over the old list, such as the timer's scan, does not see
            // it change.
            List<ChatTaskMessage> list = new ArrayList<>();
            if (list_cm != null)
                list.addAll(list_cm);
            for (ChatTaskMessage cm : list_cm) {
                // Null entries are skipped; the first entry whose id matches is removed and true
                // is returned.
                if (cm == null)
                    continue;
                if (cm.getmChatMessage().getMsgId().equals(chatMessage.getMsgId())) {
                    LogManager.getInstance().d(TAG, "remove ChatMessage=" + cm.getmChatMessage());
                    list.remove(cm);
                    list_cm = list;
                    return true;
                }
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public void addList(ChatTaskMessage newCm) {
        if (newCm == null)
            return;
        lock.lock();
        try {
            // If an entry with the same message id is already queued, the call does nothing, so
            // that entry keeps its original timing.
            for (ChatTaskMessage cm : list_cm) {
                if (cm.getmChatMessage().getMsgId().equals(newCm.getmChatMessage().getMsgId())) {
                    return;
                }
            }
            // setSendTimeStart is called only for a newly queued entry, before the entry becomes
            // visible in the list.
            newCm.getmChatMessage().setSendTimeStart();
            list_cm.add(newCm);
        } finally {
            lock.unlock();
        }
    }

    public boolean isChatInList(String msgId) {
        lock.lock();
        try {
            for (ChatTaskMessage cm : list_cm) {
                if (cm.getmChatMessage().getMsgId().equals(msgId)) {
                    return true;
                }
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public void clear() {
        lock.lock();
        try {
            list_cm.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the live list without taking the lock.
     */
    public List<ChatTaskMessage> getList_cm() {
        return list_cm;
    }

}
