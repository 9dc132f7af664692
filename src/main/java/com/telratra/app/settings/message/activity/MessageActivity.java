package com.telratra.app.settings.message.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.MessageHeaderBean;
import com.telratra.app.databinding.ActivityMessageBinding;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.MessageBean;
import com.telratra.app.settings.message.bean.UnReadCountsBean;
import com.telratra.app.settings.message.callback.IMessageResultListener;
import com.telratra.app.settings.message.event.RefreshChatEvent;
import com.telratra.app.settings.message.request.MessageRequest;
import com.telratra.app.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message centre shows four header entries with unread dots and a chat list. The chat list is
 * pulled from the server page by page and cached in the local chat database.
 */
@Route(path = RouterString.MessageActivity)
public class MessageActivity extends CommonActivity implements IMessageResultListener {

    private ActivityMessageBinding mBinding;

    private MessageRequest mRequest;

    private final List<MessageHeaderBean> messageHeaders = new ArrayList<>();
    private final List<ChatItemBean> chatListBeans = new ArrayList<>();
    private final Handler mHandler = new Handler();
    /**
     * Page size. A page with exactly this many items is taken to mean more may follow.
     */
    private final static int LIMIT_COUNT = 30;
    private ChatDatabaseManager manager;
    private final Map<Integer, Integer> mTypeMap = new HashMap<>();

    /**
     * -1 never matches a real starting id (0 or the database maximum), so the first request always
     * goes out. After that, a repeat of the same lastId is dropped, which ends the paging chain
     * instead of looping.
     */
    private int lastId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_message);
        mRequest = new MessageRequest(this, this);
        init();
    }

    private void init() {
        manager = ChatDatabaseManager.getInstance(getApplicationContext());
        initMessageHeaderView();
        requestMessageHeader();
        // Paging starts from the largest lastId already stored, or from 0 when the database has no
        // chat items.
        ChatItemBean chatItemBean = readOneChatItemMaxLastId();
        requestMessageContent(chatItemBean.getLastId());
        //注册订阅
        EventBusHelper.register(this);
        initTypeMap();
    }

    /**
     * Maps header identification to the type passed to the summary screen, e.g. header 3 opens
     * type 4. Identifications not listed here are ignored on click.
     */
    private void initTypeMap() {
        mTypeMap.clear();
        mTypeMap.put(1, 2);
        mTypeMap.put(2, 3);
        mTypeMap.put(3, 4);
        mTypeMap.put(4, 5);
    }

    private void requestMessageHeader() {
        if (mRequest != null) {
            mRequest.getMessageHeaderList();
        }
    }

    private void requestMessageContent(int lastId) {
        if (mRequest != null) {
            if (lastId == this.lastId) {
                return;
            }
            this.lastId = lastId;
            mRequest.getMessageContentList(LIMIT_COUNT, lastId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChatList(RefreshChatEvent event) {
        readDB();
    }

    private ChatItemBean readOneChatItemMaxLastId() {
        ChatItemBean result = manager.readOneChatItemMaxLastId();
        if (result == null) {
            result = new ChatItemBean();
            result.setLastId(0);
        }
        return result;
    }

    private void initMessageHeaderView() {
        List<MessageHeaderBean> messageHeaders = getMessageHeaders();
        mBinding.mhRecyclerView.setData(messageHeaders, new OnItemClickListener<MessageHeaderBean>() {
            @Override
            public void onItemClick(View v, int position, MessageHeaderBean bean) {
                Integer type = mTypeMap.get(bean.getIdentification());
                if (type != null) {
                    MessageSummaryActivity.goMessageSummaryActivity(MessageActivity.this, type, bean.getTitle());
                    bean.setHasNotice(false);
                    mBinding.mhRecyclerView.refreshView(position);
                }
            }
        });
        mBinding.mcRecyclerView.setData(chatListBeans, new OnItemClickListener<ChatItemBean>() {
            @Override
            public void onItemClick(View v, int position, ChatItemBean bean) {
                //点击后重置为已读
                try {
                    // The item is marked read only in memory. It is not written to the database
                    // here. Any exception is only printed, so the list stays usable.
                    bean.setStatus(1);
                    MessageChatActivity.goMessageChatActivity(MessageActivity.this, bean);
                    mBinding.mcRecyclerView.refreshView(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The order matters. showGetMessageListSuccess sets dots by index: 0 comment, 1 like, 2
     * reward, 3 ybmsg.
     */
    private List<MessageHeaderBean> getMessageHeaders() {
        messageHeaders.clear();
        messageHeaders.add(new MessageHeaderBean(R.mipmap.comment_icon, "评论", false, 1));
        messageHeaders.add(new MessageHeaderBean(R.mipmap.like_icon, "赞", false, 2));
        messageHeaders.add(new MessageHeaderBean(R.mipmap.reward_icon, "网薪", false, 3));
        messageHeaders.add(new MessageHeaderBean(R.mipmap.message_icon, "系统消息", false, 4));
        return messageHeaders;
    }

    @Override
    public void showGetMessageListSuccess(MessageBean bean) {
        UnReadCountsBean unReadCountsBean = bean.getUnReadCounts();
        // With no counts, every header keeps its current dot.
        if (unReadCountsBean == null) {
            return;
        }
        messageHeaders.get(0).setHasNotice(unReadCountsBean.getComment() > 0);
        messageHeaders.get(1).setHasNotice(unReadCountsBean.getLike() > 0);
        messageHeaders.get(2).setHasNotice(unReadCountsBean.getReward() > 0);
        messageHeaders.get(3).setHasNotice(unReadCountsBean.getYbmsg() > 0);

        mBinding.mhRecyclerView.refreshView();

    }

    @Override
    public void showGetMessageContentListSuccess(List<ChatItemBean> chatItemBeans) {
        // The database write runs on the thread pool, so a readDB right after this may not see
        // these items yet.
        writeDB(chatItemBeans);
        chatListBeans.addAll(chatItemBeans);
        //满一页时继续拉取下一页
        if (chatItemBeans.size() == LIMIT_COUNT) {
            requestMessageContent(chatListBeans.get(chatListBeans.size() - 1).getLastId());
        } else {
            //已经拉取了所有聊天列表 进行数据的优化
            groupChatList();
            mBinding.mcRecyclerView.refreshView();
            // If the database returns any rows, they replace the grouped list that was just shown.
            readDB();
        }

    }

    /**
     * 同一房间只保留创建时间最近的一条聊天
     */
    private void groupChatList() {
        // Keeps one item per chatRoomId, the one with the largest createTime. On a tie, the first
        // one seen stays. The result follows HashMap order, not time order.
        Map<String, ChatItemBean> map = new HashMap<>();

        for (ChatItemBean chatItemBean : chatListBeans) {
            String chatRoomId = chatItemBean.getChatRoomId();
            if (map.containsKey(chatRoomId)) {
                ChatItemBean old = map.get(chatRoomId);
                if (old == null) {
                    map.put(chatRoomId, chatItemBean);
                } else if (old.getCreateTime() < chatItemBean.getCreateTime()) {
                    map.put(chatRoomId, chatItemBean);
                }
            } else {
                map.put(chatRoomId, chatItemBean);
            }
        }
        chatListBeans.clear();
        chatListBeans.addAll(map.values());

    }

    @Override
    public void showGetMessageContentListFromDB() {
        readDB();
    }


    /**
     * synchronized only covers handing the task to the pool. The writes themselves run later,
     * outside this lock.
     */
    private synchronized void writeDB(final List<ChatItemBean> chatItemBeans) {
        ThreadPoolUtil.getInstance().execute(() -> {
            for (ChatItemBean item : chatItemBeans) {
                manager.writeOneChatItem(item);
            }
        });
    }

    private void readDB() {
        List<ChatItemBean> chatItemBeans = manager.readAllChatListDistinctRoomId();
        // A null or empty result leaves the current list and view as they are.
        if (chatItemBeans != null && chatItemBeans.size() > 0) {
            chatListBeans.clear();
            chatListBeans.addAll(chatItemBeans);
            mBinding.mcRecyclerView.refreshView();
        }
    }


    /**
     * If the header counts fail to load, the list is still filled from the cached chats.
     */
    @Override
    public void showGetMessageListFailure(int code, String msg) {
        readDB();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending Handler posts. The subscription is also removed, so no RefreshChatEvent
        // reaches this activity after it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //注销订阅
        EventBusHelper.unregister(this);
    }
}
