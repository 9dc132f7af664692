/*
 * Shows three tabbed request lists on one screen: incoming friend requests, the current user's own
 * group join applications, and join requests to groups the user manages (the last tab is hidden
 * for users who are not public). Each tab pairs a pull-to-refresh list with an adapter, a PageSet,
 * a data list, a has-next flag and a reusable callback task. The task's doQuery builds a URL from
 * the page set, and its result handler fills or extends the list. All three handlers share
 * mCurrentMode and the single empty-status TextView. initView must run before setViewStatus, which
 * registers the broadcast receiver that onDestroy unregisters and sends the first friend query.
 */
package com.telratra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.FindApplyAdapter;
import com.telratra.app.adapter.JoinGroupApplyAdapter;
import com.telratra.app.adapter.ManagerApplyJoinGroupAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.CustomTitleBar.ColorType;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendApplyListMergeActivity extends BaseActivity {
	public static final int TYPE_ORGANIZATION = 2;
	public static final int TYPE_PUBLIC = 1;
	/**
	 * Friend requests shown in the friend list; null until the first refresh response, and
	 * replaced by each refresh, which hands the new list to the adapter through setData.
	 */
	private List<Contact> mFriendData = null;
	private PullToRefreshListView friendListView;
	private TextView txt_newmessage_status;
	private FindApplyAdapter mFAdapter;
	private JoinGroupApplyAdapter mGAdapter;
	private ManagerApplyJoinGroupAdapter mDAdapter;
	private GetApplyAddFriendTask mFTask;
	private GetApplyGroupTask mGTask;
	private GetManagerApplyGroupTask mDTask;
	/**
	 * Each flag is read from the response's havenext field, where 1 means more pages; the friend
	 * and dispose handlers also force it false when a page parses empty. The last-item listeners
	 * use it to choose between loading another page and disabling the pull gesture.
	 */
	private boolean friendHaveNext = false;
	private boolean groupHaveNext = false;
	private boolean disposeHaveNext = false;
	private static final int MODE_REFRESH = 0;// 刷新
	private static final int MODE_LOAD = 1;// 加载更多
	/**
	 * One mode field drives the friend, group and dispose result handlers. MODE_REFRESH replaces
	 * a list and MODE_LOAD appends to it. Set it right before each query, because a response is
	 * handled with whatever value the field holds when it arrives.
	 */
	private int mCurrentMode;
	private List<GroupMessage> mGroupData = null;
	private List<GroupMessage> mDisposeData = null;
	/**
	 * Paging state per tab: page and count go into every query URL, and the friend and dispose
	 * handlers store the id of the last loaded item as lastId.
	 */
	private PageSet mFriendPageSet;
	private PageSet mGroupPageSet;
	private PageSet mDisposePageSet;
	private PullToRefreshListView groupListView;
	private TextView text_new_friend_icon;
	private TextView text_new_group_icon;
	private CustomTitleBar mTitleBar;
	private TextView txt_new_friends;
	private TextView txt_new_groups;
	private View v_new_friends;
	private View v_new_new_groups;
	private RelativeLayout l_new_group_dispose_msg;
	private TextView txt_new_groups_dispose;
	private View v_new_new_groups_dispose;
	private TextView text_new_group_dispose_icon;
	private PullToRefreshListView disposeListView;
	/**
	 * Reacts to system-request broadcasts by re-reading the badge counts from preferences; a
	 * broadcast without a SystemRequest extra changes nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SystemRequest sr = (SystemRequest) intent.getSerializableExtra("common_intent_extra_base_object");
			if (sr == null) {
				return;
			}
			LogManager.getInstance().d(TAG, "FriendApplyListActivity  sr=" + sr);
			reFreshFriendView();
			reFreshGroupView();
			// Only a group request can turn the dispose badge on here, and only while its stored
			// count is above zero; this branch never hides it.
			if (sr.noti_type.equals("group") && sr.getAction().equals("request")) {

				if (YibanApplication.getInstance().getUserPreferences().getInt("new_group_request_num", 0) > 0) {
					text_new_group_dispose_icon.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Registered from setViewStatus and unregistered in onDestroy; the two must stay paired, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	public void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter("intent_action_get_system_request");
		getActivity().registerReceiver(receiver, filter);
	}

	public void unregisterMessageReceiver() {
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * The friend badge is only shown or hidden and carries no number.
	 */
	private void reFreshFriendView() {
		if (YibanApplication.getInstance().getUserPreferences().getInt("new_friend_request_num", 0) > 0) {
			text_new_friend_icon.setVisibility(View.VISIBLE);
		} else {
			text_new_friend_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * The group badge shows the stored count as its text, so a count of 3 displays "3"; a count of
	 * zero or a missing key hides it.
	 */
	private void reFreshGroupView() {
		int newGroupMessageNum = YibanApplication.getInstance().getUserPreferences().getInt("new_group_message_num", 0);
		if (newGroupMessageNum > 0) {
			text_new_group_icon.setVisibility(View.VISIBLE);
			text_new_group_icon.setText(newGroupMessageNum + "");
		} else {
			text_new_group_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view, hides all three lists and all badges until data arrives, and creates
	 * the page sets that setViewStatus and the tasks read later.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_merge_model_list);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		text_new_friend_icon = (TextView) findViewById(R.id.text_new_friend_icon);
		text_new_group_icon = (TextView) findViewById(R.id.text_new_group_icon);
		text_new_friend_icon.setVisibility(View.GONE);
		text_new_group_icon.setVisibility(View.GONE);
		friendListView = (PullToRefreshListView) findViewById(R.id.page_public_list_friends);
		friendListView.setVisibility(View.GONE);
		groupListView = (PullToRefreshListView) findViewById(R.id.page_public_list_group);
		groupListView.setVisibility(View.GONE);
		disposeListView = (PullToRefreshListView) findViewById(R.id.page_dispose_list_lv);
		disposeListView.setVisibility(View.GONE);
		txt_newmessage_status = (TextView) findViewById(R.id.txt_newmessage_status);
		txt_new_friends = (TextView) findViewById(R.id.txt_new_friends);
		txt_new_groups = (TextView) findViewById(R.id.txt_new_groups);
		v_new_friends = findViewById(R.id.v_new_friends);
		v_new_new_groups = findViewById(R.id.v_new_new_groups);

		RelativeLayout new_friends_msg = (RelativeLayout) findViewById(R.id.l_new_friends_msg);
		new_friends_msg.setOnClickListener(onClick);
		RelativeLayout new_group_msg = (RelativeLayout) findViewById(R.id.l_new_group_msg);
		new_group_msg.setOnClickListener(onClick);
		l_new_group_dispose_msg = (RelativeLayout) findViewById(R.id.l_new_group_dispose_msg);
		l_new_group_dispose_msg.setOnClickListener(onClick);
		txt_new_groups_dispose = (TextView) findViewById(R.id.txt_new_groups_dispose);
		v_new_new_groups_dispose = findViewById(R.id.v_new_new_groups_dispose);
		text_new_group_dispose_icon = (TextView) findViewById(R.id.text_new_group_dispose_icon);
		text_new_group_dispose_icon.setVisibility(View.GONE);
		mFriendPageSet = new PageSet();
		mGroupPageSet = new PageSet();
		mDisposePageSet = new PageSet();
		mFriendPageSet.setFirst(true);
		// The friend request count is cleared on opening because the friend tab is the one
		// selected first, so reFreshFriendView below reads 0 and hides the friend badge.
		YibanApplication.getInstance().getUserPreferences().edit().putInt("new_friend_request_num", 0).commit();
		text_new_friend_icon.setVisibility(View.GONE);
		reFreshFriendView();
		reFreshGroupView();
		// initDispose must come after the page sets are created above, since it calls setFirst on
		// mFriendPageSet.
		initDispose();
		showFriends();
	}

	/**
	 * Prepares the manage-requests tab: its badge, its visibility, its adapter and its
	 * page-by-page loading. No query is sent here; the first one goes out when the tab is clicked.
	 */
	private void initDispose() {
		if (YibanApplication.getInstance().getUserPreferences().getInt("new_group_request_num", 0) > 0) {
			text_new_group_dispose_icon.setVisibility(View.VISIBLE);
		}
		// The whole tab row is hidden for users whose account is not public, which also makes its
		// click handler unreachable.
		if (!User.getCurrentUser().isPublic()) {
			l_new_group_dispose_msg.setVisibility(View.GONE);
		}
		mDAdapter = new ManagerApplyJoinGroupAdapter(this, getActivity());
		disposeListView.setAdapter(mDAdapter);
		mCurrentMode = MODE_REFRESH;
		mFriendPageSet.setFirst(true);
		disposeListView.setMode(Mode.PULL_FROM_END);
		// Reaching the end of the list loads the next page in LOAD mode while disposeHaveNext is
		// true. Otherwise it shows a last-page toast and switches the list to DISABLED, which
		// stops the pull gesture.
		disposeListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (disposeHaveNext) {
					mDisposePageSet.pageDown();
					if (mDTask == null) {
						mDTask = new GetManagerApplyGroupTask();
					}
					mCurrentMode = MODE_LOAD;
					mDTask.doQuery();
				} else {
					showToast("当前为最后一页");
					disposeListView.setMode(Mode.DISABLED);
				}
			}
		});
	}

	/**
	 * Reuses one task instance, created on first use. Each doQuery builds a new HttpGetTask from
	 * the current page set, so the caller must set the page and mCurrentMode before calling.
	 */
	private void startListTask() {
		if (mDTask == null) {
			mDTask = new GetManagerApplyGroupTask();
		}
		mDTask.doQuery();
	}

	/**
	 * Fetches join requests for the user's groups one page at a time and hands each result to
	 * handlerResultForDispose.
	 */
	class GetManagerApplyGroupTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_GetGroupsAccept(mDisposePageSet.getPage() + "", mDisposePageSet.getCount() + "");
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject resultObject) {
			super.onResult(resultObject);
			handlerResultForDispose(resultObject);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			// Errors are only logged and toasted; page set, flags and mode stay as they are. After
			// a failed LOAD the page set has therefore already moved forward by one page.
			super.onError(errorCode, errorMessage);
			LogManager.getInstance().e(TAG, errorMessage + "");
			showWarnToast(errorMessage);
		}
	}

	/**
	 * Tab highlighting gives the selected tab bold text and a visible underline. The other two get
	 * normal text and an INVISIBLE underline, which keeps its space in the layout. Only styles
	 * change here; the click handler sets list visibility.
	 */
	private void showFriends() {
		txt_new_friends.setTextAppearance(this, R.style.txtBoldStyle);
		txt_new_groups.setTextAppearance(this, R.style.txtNormalStyle);
		v_new_friends.setVisibility(View.VISIBLE);
		v_new_new_groups.setVisibility(View.INVISIBLE);
		txt_new_groups_dispose.setTextAppearance(this, R.style.txtNormalStyle);
		v_new_new_groups_dispose.setVisibility(View.INVISIBLE);
	}

	private void showGroups() {
		txt_new_friends.setTextAppearance(this, R.style.txtNormalStyle);
		txt_new_groups.setTextAppearance(this, R.style.txtBoldStyle);
		v_new_friends.setVisibility(View.INVISIBLE);
		v_new_new_groups.setVisibility(View.VISIBLE);
		txt_new_groups_dispose.setTextAppearance(this, R.style.txtNormalStyle);
		v_new_new_groups_dispose.setVisibility(View.INVISIBLE);
	}

	private void showGroupDispos() {
		txt_new_friends.setTextAppearance(this, R.style.txtNormalStyle);
		txt_new_groups.setTextAppearance(this, R.style.txtNormalStyle);
		v_new_friends.setVisibility(View.INVISIBLE);
		v_new_new_groups.setVisibility(View.INVISIBLE);
		txt_new_groups_dispose.setTextAppearance(this, R.style.txtBoldStyle);
		v_new_new_groups_dispose.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the views and page sets from initView. It wires the title bar, attaches adapters and
	 * last-item listeners to the friend and group lists, and sends the first friend query in
	 * REFRESH mode.
	 */
	@Override
	public void setViewStatus() {
		registerMessageReceiver();
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle(R.string.apply_msg);
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(ColorType.BLUE);
		mFAdapter = new FindApplyAdapter(this, getActivity());
		friendListView.setAdapter(mFAdapter);

		mGAdapter = new JoinGroupApplyAdapter(this, getActivity());
		groupListView.setAdapter(mGAdapter);
		groupListView.setVisibility(View.GONE);
		mCurrentMode = MODE_REFRESH;
		mFriendPageSet.setFirst(true);
		friendListView.setMode(Mode.PULL_FROM_END);
		// Same paging rule as the dispose list: the next page loads in LOAD mode while
		// friendHaveNext is true; otherwise a last-page toast appears and pulling is disabled.
		friendListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				LogManager.getInstance().d("", "LastItemListener  friendHaveNext=" + friendHaveNext);
				if (friendHaveNext) {
					mFriendPageSet.pageDown();
					if (mFTask == null) {
						mFTask = new GetApplyAddFriendTask();
					}
					mCurrentMode = MODE_LOAD;
					mFTask.doQuery();

				} else {
					showToast("当前为最后一页");
					friendListView.setMode(Mode.DISABLED);
				}
			}
		});

		groupListView.setMode(Mode.PULL_FROM_END);
		groupListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				LogManager.getInstance().d(TAG, "LastItemListener  groupHaveNext=" + groupHaveNext);
				if (groupHaveNext) {
					mGroupPageSet.pageDown();
					if (mGTask == null) {
						mGTask = new GetApplyGroupTask();
					}
					mCurrentMode = MODE_LOAD;
					mGTask.doQuery();
				} else {
					showToast("当前为最后一页");
					groupListView.setMode(Mode.DISABLED);
				}
			}
		});

		// The friend list stays hidden until this first response reaches handlerResultForFriend.
		getFriendListTask();
		UMengShare.clickEvent(this, "yb_contact_requestMessage");
	}

	/**
	 * Like startListTask, both list starters reuse one lazily created task, and the caller sets
	 * mCurrentMode first.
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
	 * Fetches the user's own group join applications by page and count.
	 */
	class GetApplyGroupTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_GroupsApplyMyRecordings(mGroupPageSet.getPage() + "", mGroupPageSet.getCount() + "");
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject resultObject) {
			super.onResult(resultObject);
			LogManager.getInstance().d("onResult", resultObject + "");
			// A LOAD response appends its "groups" array to the group list; any other replaces the
			// whole list. An empty or missing array shows the shared empty-status text instead.
			JSONArray messageArray = resultObject.optJSONArray("groups");
			// optInt yields 0 for a missing field, so paging continues only on an explicit 1.
			groupHaveNext = resultObject.optInt("havenext") == 1;
			// A LOAD response that arrives before any group list exists falls through and is
			// handled as a refresh.
			if (mCurrentMode == MODE_LOAD && mGroupData != null) {
				List<GroupMessage> newMsgList = GroupMessage.parseJSONFromApplyGroup(messageArray);
				if (newMsgList != null) {
					mGroupData.addAll(newMsgList);
					mGAdapter.notifyDataSetChanged();
				}
				return;
			}
			mGroupData = GroupMessage.parseJSONFromApplyGroup(messageArray);
			if (mGroupData == null || mGroupData.size() <= 0) {
				groupListView.setVisibility(View.GONE);
				txt_newmessage_status.setVisibility(View.VISIBLE);
				txt_newmessage_status.setText("暂时没有新消息，多加点朋友吧~^_^");
			} else {
				txt_newmessage_status.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
				mGAdapter.setData(mGroupData);
				mGAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			LogManager.getInstance().e(TAG, errorMessage + "");
			showWarnToast(errorMessage);
		}
	}

	/**
	 * Fetches incoming friend requests in descending order, sending the id of the last loaded
	 * request along with page and count.
	 */
	class GetApplyAddFriendTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// lastId is 0 on a fresh start, set by the friend tab click, and otherwise the mid of
			// the last loaded item.
			String url = APIActions.ApiApp_UserFriendsAddList(mFriendPageSet.getPage(), mFriendPageSet.getCount(), mFriendPageSet.getLastId(), "DESC");
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject resultObject) {
			super.onResult(resultObject);
			LogManager.getInstance().d("onResult", resultObject + "");
			handlerResultForFriend(resultObject);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			LogManager.getInstance().e(TAG, errorMessage + "");
			showWarnToast(errorMessage);

		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
	}

	/***
	 * 点击响应函数
	 */
	final OnClickListener onClick = new OnClickListener() {
		// Switches tabs: it shows the chosen list, hides the others and the empty-status text, and
		// clears that tab's stored count and badge. It queries only when the tab has no data yet,
		// so switching back keeps the list already loaded. Before each such query it resets lastId
		// to 0 and sets REFRESH mode.
		@Override
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.l_new_friends_msg:
				txt_newmessage_status.setVisibility(View.GONE);
				friendListView.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
				disposeListView.setVisibility(View.GONE);
				YibanApplication.getInstance().getUserPreferences().edit().putInt("new_friend_request_num", 0).commit();
				showFriends();
				reFreshFriendView();
				// A null or empty list triggers a new fetch, so a tab that came back empty is
				// queried again on every click and shows the empty text again if still empty.
				if (mFriendData == null || mFriendData.size() == 0) {
					mFriendPageSet.setLastId(0);
					mCurrentMode = MODE_REFRESH;
					getFriendListTask();
				}
				break;
			case R.id.l_new_group_dispose_msg:
				disposeListView.setVisibility(View.VISIBLE);
				friendListView.setVisibility(View.GONE);
				groupListView.setVisibility(View.GONE);
				txt_newmessage_status.setVisibility(View.GONE);
				showGroupDispos();
				YibanApplication.getInstance().getUserPreferences().edit().putInt("new_group_request_num", 0).commit();
				text_new_group_dispose_icon.setVisibility(View.GONE);
				if (mDisposeData == null || mDisposeData.size() == 0) {
					mDisposePageSet.setLastId(0);
					mCurrentMode = MODE_REFRESH;
					startListTask();
				}
				break;
			case R.id.l_new_group_msg:
				txt_newmessage_status.setVisibility(View.GONE);
				friendListView.setVisibility(View.GONE);
				disposeListView.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
				// The stored count is cleared before reFreshGroupView below, which then reads 0
				// and hides the group badge.
				YibanApplication.getInstance().getUserPreferences().edit().putInt("new_group_message_num", 0).commit();
				showGroups();
				if (mGroupData == null || mGroupData.size() == 0) {
					mGroupPageSet.setLastId(0);
					mCurrentMode = MODE_REFRESH;
					getGroupListTask();
				}
				reFreshGroupView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in setViewStatus.
		unregisterMessageReceiver();
		super.onDestroy();
	}

	/**
	 * Parses the "messages" array. REFRESH replaces the list or shows the empty text, and LOAD
	 * appends, which needs a list from an earlier refresh. An empty page sets friendHaveNext to
	 * false and returns early, so lastId is not updated and the response's havenext is not read.
	 */
	private void handlerResultForFriend(JSONObject resultObject) {
		JSONArray messageArray = resultObject.optJSONArray("messages");
		switch (mCurrentMode) {
		case MODE_REFRESH:
			mFriendData = Contact.getFriendListFromJsonArray(messageArray);
			if (mFriendData == null || mFriendData.size() <= 0) {
				friendHaveNext = false;
				txt_newmessage_status.setText("暂时没有新消息，多加点朋友吧~^_^");
				txt_newmessage_status.setVisibility(View.VISIBLE);
				friendListView.setVisibility(View.GONE);
				return;
			} else {
				txt_newmessage_status.setVisibility(View.GONE);
				friendListView.setVisibility(View.VISIBLE);
			}
			mFAdapter.setData(mFriendData);
			mFAdapter.notifyDataSetChanged();
			break;
		case MODE_LOAD:
			List<Contact> newMsgList = Contact.getFriendListFromJsonArray(messageArray);
			if (newMsgList == null || newMsgList.size() <= 0) {
				friendHaveNext = false;
				return;
			} else {
				mFriendData.addAll(newMsgList);
				mFAdapter.notifyDataSetChanged();
			}
			break;
		}
		// lastId becomes the last item's mid parsed as an int: if the last request has mid "1052",
		// the next query sends lastId 1052. A mid that is not a number makes parseInt throw
		// NumberFormatException.
		if (mFriendData != null && mFriendData.size() > 0) {
			mFriendPageSet.setLastId(Integer.parseInt(mFriendData.get(mFriendData.size() - 1).getMid()));
		}
		friendHaveNext = resultObject.optInt("havenext") == 1;
		LogManager.getInstance().d(TAG, "handlerResultForFriend friendHaveNext=" + friendHaveNext);
	}

	/**
	 * Same flow as handlerResultForFriend, applied to the "list" array. The differences are that
	 * LOAD starts an empty list when none exists, and lastId is taken directly from the last
	 * item's id.
	 */
	private void handlerResultForDispose(JSONObject resultObject) {
		JSONArray messageArray = resultObject.optJSONArray("list");
		switch (mCurrentMode) {
		case MODE_REFRESH:
			mDisposeData = GroupMessage.parseJSONFromApplyGroup(messageArray);
			if (mDisposeData == null || mDisposeData.size() <= 0) {
				disposeHaveNext = false;
				txt_newmessage_status.setText("暂时没有新消息，多加点群吧~^_^");
				txt_newmessage_status.setVisibility(View.VISIBLE);
				disposeListView.setVisibility(View.GONE);
				return;
			} else {
				txt_newmessage_status.setVisibility(View.GONE);
				disposeListView.setVisibility(View.VISIBLE);
			}
			mDAdapter.setData(mDisposeData);
			mDAdapter.notifyDataSetChanged();
			break;
		case MODE_LOAD:
			List<GroupMessage> newMsgList = GroupMessage.parseJSONFromApplyGroup(messageArray);
			if (newMsgList == null || newMsgList.size() <= 0) {
				disposeHaveNext = false;
				return;
			} else {
				if (mDisposeData == null) {
					mDisposeData = new ArrayList<GroupMessage>();
				}
				mDisposeData.addAll(newMsgList);
				mDAdapter.notifyDataSetChanged();
			}
			break;
		}
		if (mDisposeData != null && mDisposeData.size() > 0) {
			mDisposePageSet.setLastId(mDisposeData.get(mDisposeData.size() - 1).getId());
		}
		disposeHaveNext = resultObject.optInt("havenext") == 1;
	}
}
