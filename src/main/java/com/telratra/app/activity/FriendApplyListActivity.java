/*
 * Shows incoming friend requests and group join requests in two tabbed pull-to-refresh lists, and
 * keeps the unread badges in step with counters held in user preferences. initView binds the views
 * and clears the friend counter. setViewStatus then registers the broadcast receiver, builds both
 * adapters and loads the first friend page. A tab click swaps the visible list and fetches that
 * tab's rows only while it has none. Friend results pass through handlerResultForFriend, which
 * replaces or appends rows depending on mCurrentMode and advances the mPageSet cursor and haveNext
 * flag that both lists share; group results replace the group list whole.
 */
package com.telratra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.FindApplyAdapter;
import com.telratra.app.adapter.JoinGroupApplyAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 申请好友列表
 */
public class FriendApplyListActivity extends BaseActivity {

    public static final int TYPE_PUBLIC = 1;
    public static final int TYPE_ORGANIZATION = 2;
    /**
     * Decides how handlerResultForFriend treats a friend page: MODE_REFRESH replaces the rows,
     * MODE_LOAD appends them.
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD = 1;
    /**
     * Rows last parsed for each tab; after a load-more, friendData holds only the latest page, not
     * every row shown.
     */
    private List<Contact> friendData = null;
    private List<GroupMessage> groupData = null;

    private TextView txt_new_friends, txt_new_groups;
    private View v_new_friends, v_new_new_groups;
    private TextView txt_newmessage_status;//没有新信息标示
    private PullToRefreshListView groupListView;
    private PullToRefreshListView friendListView;
    /**
     * Both lists' last-item listeners set this, but only the friend result handler reads it.
     */
    private int mCurrentMode;
    private PageSet mPageSet;
    /**
     * Set from the server's havenext field after each friend page; both lists' listeners read this
     * one flag.
     */
    private boolean haveNext = false;
    private GetApplyGroupTask mGTask;
    private GetApplyAddFriendTask mFTask;
    private JoinGroupApplyAdapter mGAdapter;
    private FindApplyAdapter mFAdapter;

    private CustomTitleBar mTitleBar;
    private TextView text_new_friend_icon;
    private TextView text_new_group_icon;

    /**
     * Fires on the system-request broadcast and redraws both badges from the stored counters; an
     * intent without a SystemRequest extra is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            SystemRequest sr = (SystemRequest) intent.getSerializableExtra("common_intent_extra_base_object");
            if (sr == null) {
                return;
            }
            LogManager.getInstance().d("", "FriendApplyListActivity  sr=" + sr);
            reFreshFriendView();
            reFreshGroupView();
        }
    };

    /**
     * Called from setViewStatus and paired with unregisterMessageReceiver in onDestroy; the action
     * string must match the one the sender broadcasts.
     */
    public void registerMessageReceiver() {
        getActivity().registerReceiver(receiver, new IntentFilter("intent_action_get_system_request"));
    }

    public void unregisterMessageReceiver() {
        getActivity().unregisterReceiver(receiver);
    }


    @Override
    public void initIntentParam(Intent intent) {
        if (null != intent) {
            intent.getStringExtra("intent_extra_search_username");
        }
    }


    /**
     * Shows the stored unread friend-request count as a badge and hides it at zero or below; for
     * example, a stored 3 shows "3".
     */
    private void reFreshFriendView() {
        int friendApplyCount = YibanApplication.getInstance().getUserPreferences().getInt("new_friend_request_num", 0);
        if (friendApplyCount > 0) {
            text_new_friend_icon.setVisibility(View.VISIBLE);
            text_new_friend_icon.setText(friendApplyCount + "");
        } else {
            text_new_friend_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the friend badge, but driven by the new_group_message_num counter.
     */
    private void reFreshGroupView() {
        int groupApplyCount = YibanApplication.getInstance().getUserPreferences().getInt("new_group_message_num", 0);
        if (groupApplyCount > 0) {
            text_new_group_icon.setVisibility(View.VISIBLE);
            text_new_group_icon.setText(groupApplyCount + "");
        } else {
            text_new_group_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with both lists hidden and the friend tab styled as active; only the friend counter
     * is reset here, so the group badge can still show until its tab is opened.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_model_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        text_new_friend_icon = (TextView) findViewById(R.id.text_new_friend_icon);
        text_new_group_icon = (TextView) findViewById(R.id.text_new_group_icon);
        text_new_friend_icon.setVisibility(View.GONE);
        text_new_group_icon.setVisibility(View.GONE);
        friendListView = (PullToRefreshListView) findViewById(R.id.page_public_list_friends);
        friendListView.setVisibility(View.GONE);
        groupListView = (PullToRefreshListView) findViewById(R.id.page_public_list_group);
        groupListView.setVisibility(View.GONE);
        txt_newmessage_status = (TextView) findViewById(R.id.txt_newmessage_status);
        txt_new_friends = (TextView) findViewById(R.id.txt_new_friends);
        txt_new_groups = (TextView) findViewById(R.id.txt_new_groups);
        v_new_friends = findViewById(R.id.v_new_friends);
        v_new_new_groups = findViewById(R.id.v_new_new_groups);

        showFriends();
        /**
         * @Description 好友申请
         */
        ((RelativeLayout) findViewById(R.id.l_new_friends_msg)).setOnClickListener(onClick);
        /**
         * @Description 群申请
         */
        ((RelativeLayout) findViewById(R.id.l_new_group_msg)).setOnClickListener(onClick);

        // mPageSet must exist before setViewStatus calls setFirst on it and before any friend
        // query reads its page, count and lastId.
        mPageSet = new PageSet();
        //清空保存的信息的条数
        YibanApplication.getInstance().getUserPreferences().edit().putInt("new_friend_request_num", 0).commit();
        text_new_friend_icon.setVisibility(View.GONE);
        reFreshFriendView();
        reFreshGroupView();

    }

    /**
     * 显示好友申请
     */
    private void showFriends() {
        txt_new_friends.setTextAppearance(this, R.style.txtBoldStyle);
        txt_new_groups.setTextAppearance(this, R.style.txtNormalStyle);
        v_new_friends.setVisibility(View.VISIBLE);
        v_new_new_groups.setVisibility(View.INVISIBLE);
    }

    /**
     * 点击事件
     */
    final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab click hides the empty-state text, shows its own list, zeroes that tab's
            // stored counter and redraws its badge.
            switch (v.getId()) {
                case R.id.l_new_friends_msg:
                    txt_newmessage_status.setVisibility(View.GONE);
                    friendListView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    //清空保存的信息的条数
                    YibanApplication.getInstance().getUserPreferences().edit().putInt("new_friend_request_num", 0).commit();
                    showFriends();
                    reFreshFriendView();
                    // Both tabs share one mPageSet, so switching tabs resets the cursor. A request
                    // is made only while the tab has no rows, which means switching back shows the
                    // cached rows without refetching and restores the cursor from their last row.
                    mPageSet.setLastId(0);

                    if (friendData == null || friendData.size() == 0) {
                        getFriendListTask();
                    } else {
                        // Example: cached rows whose last mid is "57" set lastId to 57, so the
                        // next load-more continues after that row.
                        mPageSet.setLastId(Integer.parseInt(friendData.get(friendData.size() - 1).getMid()));
                    }

                    break;
                case R.id.l_new_group_msg:
                    txt_newmessage_status.setVisibility(View.GONE);
                    friendListView.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    //清空保存的信息的条数
                    YibanApplication.getInstance().getUserPreferences().edit().putInt("new_group_message_num", 0).commit();
                    showGroups();
                    mPageSet.setLastId(0);

                    // Unlike the friend branch, lastId stays 0 when group rows are cached; the
                    // group request does not read mPageSet.
                    if (groupData == null || groupData.size() == 0) {
                        getGroupListTask();
                    }
                    reFreshGroupView();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 显示群申请
     */
    private void showGroups() {
        txt_new_friends.setTextAppearance(this, R.style.txtNormalStyle);
        txt_new_groups.setTextAppearance(this, R.style.txtBoldStyle);
        v_new_friends.setVisibility(View.INVISIBLE);
        v_new_new_groups.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewStatus() {

        // Runs after initView, which created mPageSet and the list views used below.
        registerMessageReceiver();

        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("新消息");
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        mFAdapter = new FindApplyAdapter(this, getActivity());
        friendListView.setAdapter(mFAdapter);

        mGAdapter = new JoinGroupApplyAdapter(this, getActivity());
        groupListView.setAdapter(mGAdapter);
        groupListView.setVisibility(View.GONE);
        // The first friend response must replace the list rather than append to it.
        mCurrentMode = MODE_REFRESH;

        mPageSet.setFirst(true);
        friendListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Reaching the bottom pages forward only while the server reported more rows; otherwise
        // the list's pull mode is turned off so it stops offering to load.
        friendListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                LogManager.getInstance().d("", "LastItemListener  haveNext=" + haveNext);
                if (haveNext) {
                    mPageSet.pageDown();
                    if (mFTask == null) {
                        mFTask = new GetApplyAddFriendTask();
                    }
                    // Load mode makes the next friend result append instead of replace.
                    mCurrentMode = MODE_LOAD;
                    mFTask.doQuery();
                } else {
                    friendListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Mirrors the friend listener and reads the same haveNext, which only friend results set;
        // the group query passes fixed arguments whatever pageDown changes.
        groupListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                LogManager.getInstance().d("", "LastItemListener  haveNext=" + haveNext);
                if (haveNext) {
                    mPageSet.pageDown();
                    if (mGTask == null) {
                        mGTask = new GetApplyGroupTask();
                    }
                    mCurrentMode = MODE_LOAD;
                    mGTask.doQuery();
                } else {
                    groupListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        // Loads the friend tab first, matching the tab that initView styled as active.
        getFriendListTask();

    }

    /**
     * Creates the task once and reuses it for every later query.
     */
    private void getGroupListTask() {
        if (mGTask == null) {
            mGTask = new GetApplyGroupTask();
        }
        mGTask.doQuery();
    }

    private void getFriendListTask() {
        if (mFTask == null) {
            mFTask = new GetApplyAddFriendTask();
        }
        mFTask.doQuery();
    }


    /**
     * 群申请请求
     */
    class GetApplyGroupTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Fixed arguments are passed, so paging state in mPageSet has no effect on groups.
            String url = APIActions.ApiApp_GroupsApplyMyRecordings("1", "100");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            Log.e("onSuggestMsg", "" + response);
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            Log.e("onResult", "" + json);

            // optJSONArray yields null when the key is absent; a null or empty parse result shows
            // the empty-state text instead of the list.
            JSONArray jsonArray = json.optJSONArray("groups");
            groupData = GroupMessage.parseJSONFromApplyGroup(jsonArray);

            if (groupData != null && groupData.size() > 0) {
                txt_newmessage_status.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
                mGAdapter.setData(groupData);
                mGAdapter.notifyDataSetChanged();

            } else {
                groupListView.setVisibility(View.GONE);
                txt_newmessage_status.setVisibility(View.VISIBLE);
                txt_newmessage_status.setText("暂时没有新消息，多加点朋友吧~^_^");
            }

        }

        @Override
        public void onError(int errorNo, String errorMsg) {
            super.onError(errorNo, errorMsg);
            Log.e(TAG, "" + errorMsg);
            showWarnToast(errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

    }


    /**
     * 好友申请请求
     */
    class GetApplyAddFriendTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Page, count and lastId all come from mPageSet, so a load-more must call pageDown
            // before doQuery; DESC asks for descending order.
            String url = APIActions.ApiApp_UserFriendsAddList(mPageSet
                    .getPage(), mPageSet.getCount(), mPageSet.getLastId(), "DESC");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            Log.e("onSuggestMsg", "" + response);
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            Log.e("onResult", "" + json);
            handlerResultForFriend(json);
        }

        @Override
        public void onError(int errorNo, String errorMsg) {
            super.onError(errorNo, errorMsg);
            Log.e(TAG, "" + errorMsg);
            showWarnToast(errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in setViewStatus so broadcasts no longer reach a
        // destroyed activity.
        unregisterMessageReceiver();
        super.onDestroy();
    }

    /**
     * 好友申请结果处理
     */
    private void handlerResultForFriend(JSONObject json) {

        // In refresh mode an empty result shows the empty-state text and returns early, leaving
        // lastId untouched and haveNext false.
        JSONArray jsonArray = json.optJSONArray("messages");

        switch (mCurrentMode) {
            case MODE_REFRESH:
                friendData = Contact.getFriendListFromJsonArray(jsonArray);
                if (friendData == null || friendData.size() <= 0) {
                    haveNext = false;
                    txt_newmessage_status.setText("暂时没有新消息，多加点朋友吧~^_^");
                    txt_newmessage_status.setVisibility(View.VISIBLE);
                    friendListView.setVisibility(View.GONE);
                    return;
                } else {
                    txt_newmessage_status.setVisibility(View.GONE);
                    friendListView.setVisibility(View.VISIBLE);
                }
                mFAdapter.setData(friendData);
                mFAdapter.notifyDataSetChanged();
                break;
            case MODE_LOAD:
                // In load mode an empty page keeps the existing rows, shows a toast and clears
                // haveNext; it returns before havenext is read, so paging stops.
                List<Contact> loadedPage = Contact.getFriendListFromJsonArray(jsonArray);
                if (loadedPage == null || loadedPage.size() <= 0) {
                    showWarnToast("无结果！");
                    haveNext = false;
                    return;
                }
                // friendData now holds only this page, but its last row is also the list's last
                // row, which is all the lastId step below needs.
                friendData = loadedPage;
                mFAdapter.addData(friendData);
                mFAdapter.notifyDataSetChanged();

                break;
            default:
                break;

        }

        // Example: a page whose last mid is "120" sets lastId to 120 for the next request.
        if (friendData != null && friendData.size() > 0) {
            mPageSet.setLastId(Integer.parseInt(friendData.get(friendData.size() - 1).getMid()));
        }
        // Any nonzero havenext means more pages; a missing key reads as 0 and ends paging.
        int tempHaveNext = json.optInt("havenext");
        haveNext = tempHaveNext == 0 ? false : true;
        LogManager.getInstance().d("", "handlerResult haveNext=" + haveNext);
    }
}
