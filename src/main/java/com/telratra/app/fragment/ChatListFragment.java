package com.telratra.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.GroupNewMsgListActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.activity.NotificationActivity;
import com.telratra.app.activity.RecommendPromptActivity;
import com.telratra.app.activity.YiBanMessageActivity;
import com.telratra.app.adapter.NearListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.widget.CustomImageView;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private ListView m_lvChatList;
    private TextView txt_noresult;
    private ChatDatabaseManager mChatManager;
    private NearListAdapter mAdapter;
    private List<SessionBrief> mData;
    private LayoutInflater mInflater;
    private LinearLayout headItemLayout0, headItemLayout1, headItemLayout3;
    private CustomImageView headIv0, headIv1, headIv3;
    private TextView headTimeTv0, headTimeTv1, headTimeTv3;
    private TextView headNameTv0, headNameTv1, headContentTv1, headNameTv3, headContentTv3;
    private Dialog mMenuDialog;
    private final static int MY_PUBLIC_GROUP_NEW_MSG = 0x101;
    private final static int PUBLIC_GROUP_NEW_MSG = 0x202;
    private final static int ORGANIZA_GROUP_NEW_MSG = 0x303;
    // 我的公共群
    private List<SessionBrief> myPublicGroupList;
    // 公共群
    private List<SessionBrief> publicGroupList;
    // 机构群
    private List<SessionBrief> organizaGroupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChatManager = ChatDatabaseManager.getInstance(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        mContentView = inflater.inflate(R.layout.fragment_nearlist, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        m_lvChatList = (ListView) mContentView.findViewById(R.id.fragment_nearlist_lv);
        m_lvChatList.addHeaderView(getHeadView(), null, true);
        txt_noresult = (TextView) mContentView.findViewById(R.id.txt_noresult);
        txt_noresult.setVisibility(View.GONE);
    }

    private void showNothing() {
        if (headItemLayout1.getVisibility() == View.VISIBLE || headItemLayout3.getVisibility() == View.VISIBLE) {
            txt_noresult.setVisibility(View.GONE);
            m_lvChatList.setVisibility(View.VISIBLE);
        } else {
            if (mData == null || mData.size() <= 0) {
                txt_noresult.setVisibility(View.VISIBLE);
                m_lvChatList.setVisibility(View.GONE);
            } else {
                txt_noresult.setVisibility(View.GONE);
                m_lvChatList.setVisibility(View.VISIBLE);
            }
        }
    }

    public View getHeadView() {
        View headView = mInflater.inflate(R.layout.fragment_nearlist_head, null);
        headItemLayout0 = headView.findViewById(R.id.head_item_layout0);
        headItemLayout1 = headView.findViewById(R.id.head_item_layout1);
        headItemLayout3 = headView.findViewById(R.id.head_item_layout3);
        headIv0 = headView.findViewById(R.id.widget_custom_image_view0);
        headIv1 = headView.findViewById(R.id.widget_custom_image_view1);
        headIv3 = headView.findViewById(R.id.widget_custom_image_view3);
        headTimeTv0 = headView.findViewById(R.id.msg_item_time_tv0);
        headTimeTv1 = headView.findViewById(R.id.msg_item_time_tv1);
        headTimeTv3 = headView.findViewById(R.id.msg_item_time_tv3);
        headNameTv0 = headView.findViewById(R.id.msg_item_name_tv0);
        headNameTv1 = headView.findViewById(R.id.msg_item_name_tv1);
        headNameTv3 = headView.findViewById(R.id.msg_item_name_tv3);
        headContentTv1 = headView.findViewById(R.id.msg_item_content_tv1);
        headContentTv3 = headView.findViewById(R.id.msg_item_content_tv3);
        headItemLayout1.setOnClickListener(this);
        headItemLayout1.setBackgroundResource(R.drawable.menu_select_bg);
        headItemLayout3.setOnClickListener(this);
        headItemLayout3.setBackgroundResource(R.drawable.menu_select_bg);
        headItemLayout1.setOnLongClickListener(this);
        headItemLayout3.setOnLongClickListener(this);
        headItemLayout0.setOnClickListener(this);
        headItemLayout0.setBackgroundResource(R.drawable.menu_select_bg);
        return headView;
    }

    public void getSelectDate() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        List<SessionBrief> sessionBriefs = new ArrayList<>();
        // 获取1001级
        myPublicGroupList = mChatManager.readAllSessionBriefByLevel(1001);
        // 获取2001级
        publicGroupList = mChatManager.readAllSessionBriefByLevel(2001);
        // 合并1001级和2001级
        myPublicGroupList.addAll(publicGroupList);
        // 获取3001级
        organizaGroupList = mChatManager.readAllSessionBriefByLevel(3001);
        // 获取4001级
        List<SessionBrief> singleBriefs = mChatManager.readAllSessionBriefByLevel(4001);
        if (singleBriefs != null) {
            sessionBriefs.addAll(singleBriefs);
        }
        //获取5001级(我的机构)
        List<SessionBrief> myorgBriefs = mChatManager.readAllSessionBriefByLevel(5001);
        sortOrgSchool(myorgBriefs);
        if (myorgBriefs != null) {
            sessionBriefs.addAll(myorgBriefs);
        }
        // 排序
        Collections.sort(sessionBriefs, new Comparator<SessionBrief>() {
            @Override
            public int compare(SessionBrief lhs, SessionBrief rhs) {
                // 我的机构始终置顶
                OrgSchool orgSchool = User.getCurrentUser().getOrgSchool();
                if (orgSchool != null && lhs.getTargetId() == orgSchool.getOrganizationId() && rhs.getTargetId() == orgSchool.getOrganizationId()) {
                    // 都是我的机构,不排序
                    return 0;
                } else if (orgSchool != null && lhs.getTargetId() == orgSchool.getOrganizationId()) {
                    // 左边是我的机构,左边在前
                    return -1;
                } else if (orgSchool != null && rhs.getTargetId() == orgSchool.getOrganizationId()) {
                    // 右边是我的机构,右边在前
                    return 1;
                } else {
                    // 都不是我的机构,按时间排序
                    return lhs.getTime() > rhs.getTime() ? -1 : (lhs.getTime() < rhs.getTime() ? 1 : 0);
                }
            }

        });
        if (sessionBriefs.size() > 0) {
            mData.clear();
            mData.addAll(sessionBriefs);
        }
        setHeadView();
        showNothing();
    }

    public void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_finish_init_data");
        registerAppReceiver(receiver, filter);
    }

    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, filter);
        }
    }

    public void unregisterMessageReceiver() {
        mContext.unregisterReceiver(receiver);
    }

    public void registerYiBanMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_yiban_message_data");
        registerAppReceiver(yibanReceiver, filter);
    }

    public void unregisterYiBanMessageReceiver() {
        mContext.unregisterReceiver(yibanReceiver);
    }

    public void registerQuitGroupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_quit_group");
        registerAppReceiver(quitGroupBroadcastReceiver, filter);
    }

    public void unregisterQuitGroupReceiver() {
        mContext.unregisterReceiver(quitGroupBroadcastReceiver);
    }

    private BroadcastReceiver yibanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_action_yiban_message_data")) {
                LogManager.getInstance().d(TAG, "接收到易班消息置0广播");
                for (int i = 0; i < mData.size(); i++) {
                    SessionBrief sessionBrief = mData.get(i);
                    // 易班消息会话的发送者为-1000
                    if (mData.get(i).getPosterId() == -1000) {
                        mChatManager.cleanUnreadCountForSessionBrief(sessionBrief.getTargetId(), sessionBrief.getUserKind());
                        sessionBrief.setUnreadCount(0);
                        mAdapter.updateChange();
                        YibanApplication.getInstance().getUserPreferences().edit().putInt("new_yiban_message_num", 0).apply();
                        YibanApplication.getInstance().getUserPreferences().edit().putInt("new_yiban_menu_message_num", 0).apply();
                        ((HomeActivity) getActivity()).showMenuTipCount();
                        ((HomeActivity) getActivity()).showChatTipCount(isHomeChatTip());
                        break;
                    }
                }
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.getInstance().e(TAG, "BROADCAST FRESH");
            if (intent.getAction().equals("intent_action_finish_init_data")) {
                LogManager.getInstance().e(TAG, "接收到数据加载完成广播");
                refreshFragment();
            }
        }
    };
    // 退出群组
    private BroadcastReceiver quitGroupBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_action_quit_group")) {
                int groupId = intent.getIntExtra("intent_extra_quit_group", -1);
                Iterator<SessionBrief> it = mData.iterator();
                while (it.hasNext()) {
                    SessionBrief sessionBrief = it.next();
                    if (sessionBrief.getUserKind() == 3) {
                        if (sessionBrief.getTargetId() == groupId) {
                            it.remove();
                            mAdapter.updateChange();
                            ChatDatabaseManager.getInstance(getActivity()).removeAllChatMessageForTalkGroup(groupId);
                            break;
                        }
                    }
                }
            }
        }
    };


    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            position = position - m_lvChatList.getHeaderViewsCount();
            if (position >= 0 && position < mData.size()) {
                //不再显示简易帮助
                YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_recommend_prompt", false).apply();

                if (mData.get(position).getPosterId() != -1000) {
                    if (mData.get(position).getType() == 4626) {
                        Intent chatIntent = new Intent(getActivity(), RecommendPromptActivity.class);
                        startActivity(chatIntent);
                    } else {
                        Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                        chatIntent.putExtra("common_intent_extra_base_object", mData.get(position));
                        startActivity(chatIntent);
                    }
                } else {
                    SessionBrief sessionBrief = mData.get(position);
                    mChatManager.cleanUnreadCountForSessionBrief(sessionBrief.getTargetId(), sessionBrief.getUserKind());
                    sessionBrief.setUnreadCount(0);
                    mAdapter.updateChange();

                    YibanApplication.getInstance().getUserPreferences().edit().putInt("new_yiban_message_num", 0).apply();
                    Intent chatIntent = new Intent(getActivity(), YiBanMessageActivity.class);
                    startActivity(chatIntent);
                }
            }
        }
    };
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 头布局不需要处理长按
            if (i <= m_lvChatList.getHeaderViewsCount() - 1) {
                return false;
            }
            i = i - m_lvChatList.getHeaderViewsCount();
            // 我的机构不能删除
            SessionBrief sessionBrief = mData.get(i);
            OrgSchool orgSchool = User.getCurrentUser().getOrgSchool();
            if (orgSchool != null && sessionBrief.getTargetId() == orgSchool.getOrganizationId()) {
                showWarnToast(getResources().getString(R.string.delete_operation_error));
                return true;
            }
            // 简易帮助提示不弹出菜单
            if (sessionBrief.getType() == 4626) {
                return true;
            }
            showMenuDialog(i,0);
            return true;
        }
    };

    private void sortOrgSchool(List<SessionBrief> myorgBriefs) {
        // 我的机构始终置顶
        OrgSchool orgSchool = User.getCurrentUser().getOrgSchool();
        int orgId = orgSchool == null ? 0 : orgSchool.getOrganizationId();
        if (orgId == 0) {
            // 未加入机构直接返回
            return;
        }
        // 判断当前机构信息是否存在,不存在则新建
        int orgIndex = -1;
        for (int n = 0; n < myorgBriefs.size(); n++) {
            SessionBrief sb = myorgBriefs.get(n);
            if (sb.getTargetId() == orgId) {
                orgIndex = n;
                break;
            }
        }
        if (orgIndex == -1) {
            // 用户没有和机构的会话,新建
            Contact contact = ChatDatabaseManager.getInstance(mContext).readOneContact(orgId);
            SessionBrief sessionBrief = new SessionBrief();
            if (contact == null) {
                sessionBrief.setTargetName(orgSchool == null ? "" : orgSchool.getPublicName());
            } else {
                sessionBrief.setTargetName(contact.getPrioriNameWithPublic());
            }
            sessionBrief.setUserKind(4);
            sessionBrief.setSortLevel(32769);
            sessionBrief.setTargetId(orgId);
            sessionBrief.setMsgContent(getResources().getString(R.string.org_defualt_content, orgSchool.getPublicName()));
            sessionBrief.setTime(System.currentTimeMillis());
            // session 表中新建一条信息
            ChatDatabaseManager.getInstance(mContext).writeOneSessionBriefForUser(sessionBrief);
            // 聊天记录表中新建一条信息
            // 先检查是否有默认消息
            ChatMessage defualtMsg = ChatDatabaseManager.getInstance(mContext).readOneChatMessageBySpecialType(1);
            if (defualtMsg == null) {
                // 没有默认消息,新建一条
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setUserKind(4);
                chatMessage.setText(getResources().getString(R.string.org_defualt_content, orgSchool.getPublicName()));
                chatMessage.setType(1);
                chatMessage.setPoster(orgId);
                chatMessage.setTouser(User.getCurrentUser().getUserId());
                chatMessage.setPosition(1);
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setStatus(1);
                // 标记是默认消息
                chatMessage.setSpecialType(1);
                // 插入DB
                ChatDatabaseManager.getInstance(mContext).writeOneChatMessageForUser(chatMessage);

                // 加入list
                myorgBriefs.add(sessionBrief);
            } else {
                // 已经有默认消息
                defualtMsg.setText(getResources().getString(R.string.org_defualt_content, orgSchool.getPublicName()));
                defualtMsg.setPoster(orgId);
                ChatDatabaseManager.getInstance(mContext).updateOneChatMessageBySpecialType(defualtMsg.getMsgId(), defualtMsg.getText(), defualtMsg.getPoster());
            }
        }
    }

    private void setHeadView() {
        // 公共群
        if (myPublicGroupList != null && myPublicGroupList.size() > 0) {
            // 排序
            Collections.sort(myPublicGroupList);
            Collections.reverse(myPublicGroupList);
            // 获取未读条数
            int unreadCount = 0;
            for (int i = 0; i < myPublicGroupList.size(); i++) {
                unreadCount += myPublicGroupList.get(i).getUnreadCount();
            }
            SessionBrief sessionBrief = myPublicGroupList.get(0);
            headIv1.getAvatarView().setImageResource(R.drawable.newic_public_grouping);
            if (unreadCount != 0) {
                headIv1.setTipEnable(true);
            } else {
                headIv1.setTipEnable(false);
            }
            headNameTv1.setText("公共群");
            headTimeTv1.setText(DateUtil.getTimeFormatDateText(new Date(System.currentTimeMillis()), sessionBrief.getTime()));
            headContentTv1.setText(getNameAndContent(sessionBrief));
            headItemLayout1.setVisibility(View.VISIBLE);
        } else {
            headItemLayout1.setVisibility(View.GONE);
        }
        // 系统通知
        boolean isNewSystemNotifi = SpHelper.getBoolean("app_new_notification");
        headIv0.getAvatarView().setImageResource(R.drawable.newic_notification);
        headIv0.setTipEnable(isNewSystemNotifi);
        // 机构群
        if (organizaGroupList != null && organizaGroupList.size() > 0) {
            // 排序
            Collections.sort(organizaGroupList);
            Collections.reverse(organizaGroupList);
            // 获取未读条数
            int unreadCount = 0;
            for (int i = 0; i < organizaGroupList.size(); i++) {
                unreadCount += organizaGroupList.get(i).getUnreadCount();
            }
            SessionBrief sessionBrief = organizaGroupList.get(0);
            headIv3.getAvatarView().setImageResource(R.drawable.newic_org_grouping);
            if (unreadCount != 0) {
                headIv3.setTipEnable(true);
            } else {
                headIv3.setTipEnable(false);
            }
            headNameTv3.setText("机构群");
            headTimeTv3.setText(DateUtil.getTimeFormatDateText(new Date(System.currentTimeMillis()), sessionBrief.getTime()));
            headContentTv3.setText(getNameAndContent(sessionBrief));
            headItemLayout3.setVisibility(View.VISIBLE);
        } else {
            headItemLayout3.setVisibility(View.GONE);
        }

    }

    // 会话列表中显示的发送者和内容
    private String getNameAndContent(SessionBrief sessionBrief) {
        String answer = "";
        // 判断是否是自己发送的消息 或者机构群
        if (sessionBrief.getPosterId() != User.getCurrentUser().getUserId() && sessionBrief.getUserKind() != 4) {
            // 判断备注名
            String name = NameUtil.getRemarkNameBeforeRealName(getContext(), sessionBrief.getPosterId(), sessionBrief.getPosterName());
            if (name != null && !"".equals(name)) {
                answer += name + ":";
            }
        }
        if (sessionBrief.getType() == 2) {
            // 图片
            answer += "[图片]";
        } else if (sessionBrief.getType() == 37008) {
            answer += sessionBrief.getMsgContent();
        } else if (sessionBrief.getType() == 769 || sessionBrief.getType() == 770
                || (sessionBrief.getType() == 13 && getStatePrefix(sessionBrief).isEmpty())) {
            // 分享,以及没有草稿或发送失败状态的类型13
            if (getRichTextContent(sessionBrief).isEmpty()) {
                answer += "[分享]";
            } else {
                answer += getRichTextContent(sessionBrief);
            }
        } else if (sessionBrief.getType() == 529 || sessionBrief.getType() == 530) {
            // 通知
            answer += "[通知]";
        } else if (sessionBrief.getType() == 11) {
            // 自动回复
            if (getRichTextContent(sessionBrief).isEmpty()) {
                answer += "[自动回复]";
            } else {
                answer += getRichTextContent(sessionBrief);
            }
        } else if (sessionBrief.getType() == 12) {
            // 位置
            answer += "[位置]";
        } else if (sessionBrief.getType() == 13) {
            // 有草稿或发送失败时只显示状态
            answer = getStatePrefix(sessionBrief);
        } else if (getStatePrefix(sessionBrief).isEmpty()) {
            answer += sessionBrief.getMsgContent();
        } else {
            answer = getStatePrefix(sessionBrief) + answer + sessionBrief.getMsgContent();
        }
        return answer;
    }

    private String getRichTextContent(SessionBrief sessionBrief) {
        String answer = "";
        try {
            List<ChatMessage> chatMessages = null;
            switch (sessionBrief.getUserKind()) {
                case 4:
                    chatMessages = ChatDatabaseManager.getInstance(mContext).readChatMessagesBetweenUser(User.getCurrentUser().getUserId(), sessionBrief.getTargetId());
                    break;
                case 1:
                case 2:
                case 3:
                    chatMessages = ChatDatabaseManager.getInstance(mContext).readChatMessagesForTalkGroup(sessionBrief.getTargetId());
                    break;
            }
            ChatMessage chatMessage = null;
            if (chatMessages != null && !chatMessages.isEmpty()) {
                chatMessage = chatMessages.get(chatMessages.size() - 1);
            } else {
                return answer;
            }
            // 取最后一条消息的标题
            JSONObject jsonObject = null;
            switch (sessionBrief.getType()) {
                case 769:
                case 770:
                    final JSONArray jArray = new JSONArray(chatMessage.getThinAppShareContent());
                    jsonObject = jArray.optJSONObject(0);
                    answer = jsonObject.optString("title");
                    break;
                case 13:
                    answer = chatMessage.getMultiMsg().getTitle();
                    break;
                case 11:
                    final JSONArray tArray = new JSONArray(chatMessage.getMenuResponseContent());
                    jsonObject = tArray.optJSONObject(0);
                    answer = jsonObject.optString("title");
                    break;
            }
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, e.getMessage());
        }
        return answer;
    }

    private String getDraft(SessionBrief brief) {
        String draft = null;
        switch (brief.getUserKind()) {
            case 1:
            case 2:
            case 3:
                TalkGroup group = ChatDatabaseManager.getInstance(mContext).readOneTalkGroup(brief.getTargetId());
                if (group != null) {
                    draft = group.getDraft();
                }
                break;
            case 4:
            case 11:
            case 12:
            case 13:
                Contact contact = ChatDatabaseManager.getInstance(mContext).readOneContact(brief.getTargetId());
                if (contact != null) {
                    draft = contact.getDraft();
                }
                break;
        }
        return draft;
    }

    // 判断发送状态
    private String getStatePrefix(SessionBrief sessionBrief) {
        String prefix = "";
        if (sessionBrief.getStatus() == -1) {
            prefix = "[发送失败]";
        }
        if (getDraft(sessionBrief) != null && !getDraft(sessionBrief).isEmpty()) {
            prefix = "[草稿]";
        }
        return prefix;
    }


    @Override
    public void setViewStatus() {
        boolean isFirst = YibanApplication.getInstance().getUserPreferences().getBoolean("k_recommend_prompt", true);
        final ChatDatabaseManager instance = ChatDatabaseManager.getInstance(getActivity());
        if (isFirst) {
            YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_recommend_prompt", false).apply();
            // 往会话数据库中插入简易帮助提示
            SessionBrief sessionBrief = new SessionBrief();
            sessionBrief.setUserKind(4);
            sessionBrief.setTargetId(-4369);
            sessionBrief.setMsgContent(getResources().getString(R.string.little_easy_help));
            sessionBrief.setTime(System.currentTimeMillis());
            sessionBrief.setType(4626);
            instance.writeOneSessionBriefForUser(sessionBrief);
            instance.increaseUnreadCountForSessionBrief(-4369, 4, 1);
        }
        if (YibanApplication.getInstance().getUserPreferences().getBoolean("k_recommend_update", false)) {
            YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_recommend_prompt", true).apply();
        }
        mAdapter = new NearListAdapter(getActivity());
        mAdapter.setData(mData);
        m_lvChatList.setAdapter(mAdapter);
        m_lvChatList.setOnItemLongClickListener(mOnItemLongClickListener);
        m_lvChatList.setOnItemClickListener(mOnItemClickListener);
        registerMessageReceiver();
        registerYiBanMessageReceiver();
        registerQuitGroupReceiver();

    }

    public boolean isHomeChatTip() {
        for (SessionBrief session : mData) {
            if (session.getPosterId() == -1000) {
                if (session.getUnreadCount() > 0) {
                    return true;
                }
            } else {
                if (session.getType() == 4626) {
                    continue;
                }
                if (session.getUnreadCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void refreshFragment() {
        LogManager.getInstance().e(TAG, "refreshFragment");
        if (getActivity() == null) {
            return;
        }
        txt_noresult.setVisibility(View.GONE);
        getSelectDate();
        mAdapter.setData(mData);
        mAdapter.updateChange();
        hasNewNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFragment();
    }

    @Override
    public void onDestroy() {
        unregisterMessageReceiver();
        unregisterYiBanMessageReceiver();
        unregisterQuitGroupReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.head_item_layout0:
                // 系统消息
                SpHelper.putBoolean("app_new_notification", false);
                headIv0.setTipEnable(false);
                startActivity(new Intent(mContext, NotificationActivity.class));
                break;
            case R.id.head_item_layout1:
                // 公共群
                intent = new Intent(mContext, GroupNewMsgListActivity.class);
                intent.putExtra("common_intent_extra_base_object_alllevel", 6001);
                startActivity(intent);
                break;
            case R.id.head_item_layout3:
                // 机构群
                intent = new Intent(mContext, GroupNewMsgListActivity.class);
                intent.putExtra("common_intent_extra_base_object_level", 3001);
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示dialog提示框
     *
     * @param position
     * @param headFlag 是否是头部选项卡
     */
    private void showMenuDialog(int position, int headFlag) {
        mMenuDialog = new Dialog(mContext, R.style.MenuDialog);
        initDialogView(position, headFlag);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = mMenuDialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 40;
        mMenuDialog.getWindow().setAttributes(lp);
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    /**
     * 初始化dialog提示框view
     *
     * @param position
     * @param headFlag 是否是头部选项卡
     */
    private void initDialogView(int position, int headFlag) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_opt_list, null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_title_tv);
        contentView.findViewById(R.id.dialog_copy_ll).setVisibility(View.GONE);
        contentView.findViewById(R.id.dialog_resend_ll).setVisibility(View.GONE);
        contentView.findViewById(R.id.dialog_repost_ll).setVisibility(View.GONE);
        // 删除
        View deleteLayout = contentView.findViewById(R.id.dialog_del_ll);
        onDialogItemClickListener(position, headFlag, deleteLayout);
        mMenuDialog.setContentView(contentView);
    }

    /**
     * 为dialog提示框view添加点击事件，并做出逻辑处理
     *
     * @param v
     * @param position
     * @param headFlag 是否是头部选项卡
     */
    private void onDialogItemClickListener(final int position, final int headFlag, View v) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.dialog_del_ll){
                    removeSessinfoMessageRow(position, headFlag);
                }
                mMenuDialog.dismiss();
            }

        });
    }

    /**
     * 移除数据库中的sessioninfo表中的消息
     *
     * @param position
     * @param headFlag 是否是头部选项卡(比如:公共群)
     */
    private void removeSessinfoMessageRow(final int position, final int headFlag) {
        if (headFlag == 0) {
            ChatDatabaseManager.getInstance(getActivity()).removeSessionBriefRow(mData.get(position));
            switch (mData.get(position).getUserKind()) {
                case 1:
                case 2:
                case 3:
                    ChatDatabaseManager.getInstance(getActivity()).removeAllChatMessageForTalkGroup(mData.get(position).getTargetId());
                    break;
                case 4:
                    ChatDatabaseManager.getInstance(getActivity()).removeAllChatMessageBetweenUser(User.getCurrentUser().getUserId(), mData.get(position).getTargetId());
                    break;
            }
            mData.remove(position);
            // 刷新
            mAdapter.updateChange();
        } else {
            switch (headFlag) {
                case MY_PUBLIC_GROUP_NEW_MSG:
                    headItemLayout1.setVisibility(View.GONE);
                    if (myPublicGroupList != null && myPublicGroupList.size() > 0) {
                        for (int i = 0; i < myPublicGroupList.size(); i++) {
                            ChatDatabaseManager.getInstance(getActivity()).removeSessionBriefRow(myPublicGroupList.get(i));
                            ChatDatabaseManager.getInstance(getActivity()).removeAllChatMessageForTalkGroup(myPublicGroupList.get(i).getTargetId());
                        }
                    }
                    break;
                case PUBLIC_GROUP_NEW_MSG:
                    if (publicGroupList != null && publicGroupList.size() > 0) {
                        for (int i = 0; i < publicGroupList.size(); i++) {
                            ChatDatabaseManager.getInstance(getActivity()).removeSessionBriefRow(publicGroupList.get(i));
                            ChatDatabaseManager.getInstance(getActivity()).removeAllChatMessageForTalkGroup(publicGroupList.get(i).getTargetId());
                        }
                    }
                    break;
                case ORGANIZA_GROUP_NEW_MSG:
                    headItemLayout3.setVisibility(View.GONE);
                    if (organizaGroupList != null && organizaGroupList.size() > 0) {
                        for (int i = 0; i < organizaGroupList.size(); i++) {
                            ChatDatabaseManager.getInstance(getActivity()).removeSessionBriefRow(organizaGroupList.get(i));
                            ChatDatabaseManager.getInstance(getActivity()).removeAllChatMessageForTalkGroup(organizaGroupList.get(i).getTargetId());
                        }
                    }
                    break;
            }

        }
        showNothing();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.head_item_layout1:
                // 公共群
                showMenuDialog(0, MY_PUBLIC_GROUP_NEW_MSG);
                break;
            case R.id.head_item_layout2:
                showMenuDialog(0, PUBLIC_GROUP_NEW_MSG);
                break;
            case R.id.head_item_layout3:
                // 机构群
                showMenuDialog(0, ORGANIZA_GROUP_NEW_MSG);
                break;
        }
        return false;
    }

    public void hasNewNotification() {
        NetWorkHelper.hasNewNotification(APIActions.ApiApp_NewNotification("all"), new NetWorkHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    return;
                }

                boolean data = json.optBoolean("data", false);

                if (data) {
                    SpHelper.putBoolean("app_new_notification", true);
                    headIv0.setTipEnable(true);
                }
            }

            @Override
            public void onFailed(String err) {

            }
        });
    }
}
