/*
 * Tracks sent chat messages that are waiting for a server receipt. addList stamps the send start
 * time and appends the message. removeChatMessageWithId drops a message whose id matches an
 * arriving receipt. The timed check passes each message whose equalsTime test returns true to the
 * YBMessageErro callback and removes it. All three share list_cm under one ReentrantLock, and the
 * removals replace the list with a filtered copy.
 */
package com.telratra.app.websocket;

import com.telratra.app.db.entity.ChatMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * message filter
 */
public class ChatMessageQueue {
    /**
     * Created lazily; later getInstance calls ignore their argument and return the first instance
     * with its original callback.
     */
    private static ChatMessageQueue cmq = null;
    private List<ChatMessage> list_cm = new ArrayList<ChatMessage>();
    private YBMessageErro ybme;
    private Lock lock = new ReentrantLock();

    private ChatMessageQueue() {

    }

    private ChatMessageQueue(YBMessageErro erro) {
        this();
        ybme = erro;
    }

    public static ChatMessageQueue getInstance(YBMessageErro erro) {
        if (cmq == null) {
            cmq = new ChatMessageQueue(erro);
        }
        return cmq;
    }

    /**
     * 根据时间解析消息发送是否成功
     */
    private void equalsChatMessageWithtime() {
        lock.lock();
        try {
            // Removing from a copy while iterating the original avoids
            // ConcurrentModificationException.
            List<ChatMessage> templist = new ArrayList<ChatMessage>();
            templist.addAll(list_cm);
            for (ChatMessage cm : list_cm) {
                if (cm.equalsTime(new Date().getTime())) {
                    templist.remove(cm); // 消息发送失败
                    if (ybme != null) {
                        // The callback runs while the lock is held, so other threads calling into
                        // the queue wait until it returns.
                        ybme.MessageErro(cm);
                    }
                }
            }
            list_cm = templist;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 根据回执消息判断消息发送是否成功
     */
    public boolean removeChatMessageWithId(ChatMessage msg) {
        lock.lock();
        try {
            List<ChatMessage> templist = new ArrayList<ChatMessage>();
            if (list_cm != null) {
                templist.addAll(list_cm);
            }

            // Only the first message with a matching id is removed and reported as true; with no
            // match, list_cm is left as it was.
            for (ChatMessage cm : list_cm) {
                if (cm == null) {
                    continue;
                }

                if (cm.getMsgId().equals(msg.getMsgId())) {
                    templist.remove(cm);
                    list_cm = templist;
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 添加信息到队列
     */
    public void addList(ChatMessage cm) {
        if (cm == null) {
            return;
        }
        // The start time is stamped before taking the lock, so time spent waiting for the lock
        // counts toward the send time.
        cm.setSendTimeStart();
        lock.lock();
        try {
            list_cm.add(cm);
        } finally {
            lock.unlock();
        }
    }

    /**
     * TimerTask wrapper that runs the timed failure check each time a timer fires it.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            equalsChatMessageWithtime();
        }

    }

    /**
     * Returns the list object itself; each removal swaps in a new list, so a reference held from
     * earlier stops reflecting the queue.
     */
    public List<ChatMessage> getList_cm() {
        return list_cm;
    }

    public void setList_cm(List<ChatMessage> list_cm) {
        this.list_cm = list_cm;
    }
}
