/*
 * Periodically scans the shared ChatTimeTaskQueue and reports each message that is old enough.
 * excute runs on the timer thread and only posts messages; the Handler delivers them to the
 * listener on its own looper's thread.
 */
package com.telratra.app.task.chat;

import android.os.Handler;
import android.os.Message;

import com.telratra.app.task.TimeTask;

public class ChatRepeatTimeTask extends TimeTask {

    private ChatRepeatListener mChatRepeatListener;

    private long removeIntervalTime;
    private long beforeIntervalTime;

    private Handler taskHandler;

    public ChatRepeatTimeTask(long mIntervalTime, long removeIntervalTime, long beforeIntervalTime, ChatRepeatListener listener) {
        super(mIntervalTime);
        this.mChatRepeatListener = listener;
        this.removeIntervalTime = removeIntervalTime;
        this.beforeIntervalTime = beforeIntervalTime;
        // The no-argument Handler binds to the constructing thread's looper, so the task must be
        // created on a thread that has one, such as the main thread.
        taskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj instanceof ChatTaskMessage) {
                    ChatTaskMessage data = (ChatTaskMessage) msg.obj;
                    switch (msg.what) {
                        case 1:
                            mChatRepeatListener.sendMessage(data);
                            break;
                        case 2:
                            mChatRepeatListener.sendMessageError(data);
                            break;
                        default:
                            break;
                    }
                }

            }
        };
    }

    @Override
    public void excute() {
        long currentTime = System.currentTimeMillis();
        for (ChatTaskMessage cm : ChatTimeTaskQueue.getInstance().getList_cm()) {
            long time = currentTime - cm.getmChatMessage().getSendtime();
            // With beforeIntervalTime 5000 and removeIntervalTime 30000, a message sent 3000 ms
            // ago is skipped, one at 12000 ms goes to sendMessage and one at 40000 ms goes to
            // sendMessageError. Entries are not removed here, so they are reported on every run
            // until they are taken out of the queue.
            if (time >= beforeIntervalTime) {
                Message msg = taskHandler.obtainMessage();
                msg.obj = cm;
                if (time < removeIntervalTime) {
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                msg.sendToTarget();
            }
        }
    }

    @Override
    public String getTaskTag() {
        return "ChatRepeatTimeTask";
    }
}
