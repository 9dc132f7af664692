/*
 * Shows the user's contacts as an alphabetically grouped list under a fixed header row of shortcut
 * entries, with a letter index bar that jumps the list. A background thread reads contacts from
 * the local database, or on pull-down writes freshly fetched ones into it, then sorts them by
 * pinyin and builds a letter-to-position map. When it finishes, it posts a message to handler, and
 * handleMessage passes the list to onRefreshViewListener, which updates the adapter and footer
 * count. Broadcasts and onResume start the same reload, and the adapter re-derives each row's
 * section letter from the shared currentStr, previewStr and nextStr fields.
 */
package com.telratra.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.ApplyJoinGroupListActivity;
import com.telratra.app.activity.FriendApplyListMergeActivity;
import com.telratra.app.activity.GroupFriendListActivity;
import com.telratra.app.activity.GroupMergeActivity;
import com.telratra.app.activity.PublicAcctountListActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.entity.User;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.PinyinComparator;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ContactsFragment extends BaseFragment implements Handler.Callback {
	public final static int LOAD_DATA_FINISH = 1;// 加载数据成功
	public final static int LOAD_DATA_FOR_NET = 2;// 从网络加载

	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static ContactsFragment _instance;

	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that builds the
	 * fragment; messages posted from the loader thread are handled there in handleMessage.
	 */
	private Handler handler = new Handler(this);
	private LinearLayout mTotalLayout;
	private TextView totalCountTv;
	private MyLetterListView mSelect_inde;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	public ContentAdapter friendAdapter;
	private InputMethodManager inputMethodManager;// 获取输入法管理器
	private TextView overlayArea;
	private WindowManager windowManager;
	private OverlayThread overlayThread;
	/**
	 * Maps an upper-case initial to the index of the first contact with that initial in the most
	 * recently sorted list; it is rebuilt on each sortData call.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * List read from the database by reSetData(false); it is shown on LOAD_DATA_FINISH.
	 */
	public List<Contact> contactList = null;
	/**
	 * List parsed from the network response; reSetData(true) writes it to the database and it is
	 * shown on LOAD_DATA_FOR_NET.
	 */
	public List<Contact> ctList;
	/**
	 * Scratch initials written by both sortData on the loader thread and getView on the UI thread;
	 * they hold no meaning between calls.
	 */
	public String currentStr;
	public String previewStr;
	public String nextStr;
	/**
	 * Lookup from the user id as a string to its Contact; rows read their name and avatar through
	 * it. Entries are only added here, so a later put with the same id replaces the earlier
	 * contact and ids from older loads remain.
	 */
	public Dictionary<String, Contact> dic_items = new Hashtable<String, Contact>();
	private Dictionary<String, String> sort_item2 = new Hashtable<String, String>();
	private UserFriendsListTask friendsTask;// 获取好友列表
	/**
	 * 当前是否处于加在好友
	 */
	private boolean isLoadData = false;
	private List<Contact> localList;

	/**
	 * Returns the same instance on every call once the first one is created.
	 */
	public static ContactsFragment getInstance() {
		if (_instance == null) {
			_instance = new ContactsFragment();
		}
		return _instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.contacts_page, container,
				false);
		// Kept for initOverlay, which adds the letter overlay as its own window, and for
		// onDestroy, which removes it.
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		return mContentView;
	}

	@Override
	public void initView() {
		// VIEW初始化
		ctList = new ArrayList<Contact>();
		// Runnable posted through handler to hide the overlay; it runs on the handler's thread.
		overlayThread = new OverlayThread();
		mSelect_inde = (MyLetterListView) mContentView
				.findViewById(R.id.myselect_index);
		mSelect_inde
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mPullRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.pull_refresh_list);
		RelativeLayout nullLayout = (RelativeLayout) mContentView
				.findViewById(R.id.to_friend_layout);
		FrameLayout nofriend_fl = (FrameLayout) mContentView
				.findViewById(R.id.nofriendtext);
		TextView user_tv = (TextView) mContentView
				.findViewById(R.id.no_user_text);
		// Footer showing the contact total; it is attached to the list in setViewStatus and its
		// text is set in onRefreshViewListener.
		mTotalLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.contact_footer, null);
		totalCountTv = (TextView) mTotalLayout
				.findViewById(R.id.contact_total_count);
		// Must come after mSelect_inde is found, because initOverlay hands the overlay view to it.
		initOverlay();
	}

	@Override
	public void setViewStatus() {
		// VIEW数据填充
		registerMessageReceiver();
		// Loads from the database asynchronously; its result is shown later by handleMessage,
		// after the adapter below is in place.
		reSetData(false);

		actualListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setShowIndicator(false);
		friendAdapter = new ContentAdapter(getActivity(),
				android.R.layout.simple_list_item_1);
		friendAdapter.setmList(ctList);
		actualListView.setAdapter(friendAdapter);
		mPullRefreshListView.setOnRefreshListener(reFreshListener);
		// The footer is added to the refreshable ListView, after the adapter's own rows.
		mPullRefreshListView.getRefreshableView().addFooterView(mTotalLayout);
		// Lets the letter bar drive this ListView; LetterListViewListener does the actual jump.
		mSelect_inde.setListView(actualListView);

		// A positive pending friend-request count forces a redraw so the header row re-reads its
		// badge counts.
		int friendRequestNum = YibanApplication.getInstance()
				.getFriendRequestPreferences()
				.getInt("new_friend_request_num", 0);
		if (friendRequestNum > 0) {
			friendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs the load on a new thread and reports back through handler; isWrite true persists ctList
	 * and then shows it, while false reloads contactList from the database.
	 */
	private void reSetData(final boolean isWrite) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isWrite) {
					// The table is emptied first so contacts dropped on the server do not survive;
					// each contact is then written together with its visibility flag and its
					// member form.
					ChatDatabaseManager.getInstance(getActivity())
							.cleanAllContact();
					for (Contact contact : ctList) {
						ChatDatabaseManager.getInstance(getActivity())
								.writeOneContact(contact);
						ChatDatabaseManager
								.getInstance(getActivity())
								.updateOneContactBySettingVisible(
										contact.getUserId(),
										contact.isSettingVisible());
						ChatDatabaseManager.getInstance(getActivity())
								.writeOneMember(contact.toMember());
					}

					// Sorting happens after the writes, so it reorders ctList in place before the
					// UI receives the same list object.
					sortData(ctList);
					handler.sendEmptyMessage(LOAD_DATA_FOR_NET);
				} else {
					// The result may be null or empty, in which case sorting is skipped.
					contactList = ChatDatabaseManager.getInstance(getActivity())
							.readAllContactForFields();
					if (contactList != null
							&& (contactList == null || contactList.size() > 0)) {
						sortData(contactList);
						LogManager.getInstance().d(
								TAG, "加载数据库数据");
						// Both branches post LOAD_DATA_FINISH; handleMessage only refreshes the
						// list when contactList is not null.
						handler.sendEmptyMessage(LOAD_DATA_FINISH);
					} else {
						handler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				}
			}
		}).start();
	}

	/**
	 * Fills dic_items for the given list, sorts the list in place with PinyinComparator, then
	 * records in alphaIndexer the first index of each pinyin initial. Because sorting is in place,
	 * these indices match the list the adapter later shows.
	 */
	private void sortData(List<Contact> contactList) {
		// A fresh map each call, so letters from a previous load do not linger.
		alphaIndexer = new HashMap<String, Integer>();
		String[] datas = null;
		datas = new String[contactList.size()];

		if (contactList != null && contactList.size() > 0) {
			// Each contact is indexed by its id before sorting, since the loops below look names
			// up through dic_items.
			for (int i = 0; i < contactList.size(); i++) {
				if (!TextUtils.isEmpty("" + contactList.get(i).getUserId())) {
					dic_items
							.put("" + contactList.get(i).getUserId(),
									contactList.get(i));
				}
			}

			// Groups contacts whose names share a pinyin initial into adjacent runs, which the
			// boundary check below depends on.
			Collections.sort(contactList, new PinyinComparator());
			for (int i = 0; i < contactList.size(); i++) {
				// When the pinyin name is empty, currentStr is not updated and keeps the previous
				// item's initial.
				if (!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(
						"" + contactList.get(i).getUserId())
						.getPriorinameWithRealAndNick().trim()))) {
					currentStr = PingYinUtil
							.getPingYin(
									dic_items.get(
											"" + contactList.get(i).getUserId())
											.getPriorinameWithRealAndNick())
							.trim().substring(0, 1)
							.toUpperCase(Locale.getDefault());
				}

				// The first item has no predecessor, so its previewStr is "" and it always starts
				// a section.
				if (i - 1 >= 0) {
					if (!TextUtils
							.isEmpty(PingYinUtil.getPingYin(dic_items.get(""
									+ contactList.get(i - 1).getUserId())
									.getPriorinameWithRealAndNick()))) {
						previewStr = PingYinUtil
								.getPingYin(
										dic_items
												.get(""
														+ contactList
																.get(i - 1)
																.getUserId())
												.getPriorinameWithRealAndNick())
								.substring(0, 1)
								.toUpperCase(Locale.getDefault());
					} else {
						previewStr = "";
					}
				} else {
					previewStr = "";
				}

				// A section starts where an initial differs from the one before it. For sorted
				// initials A, A, B, index 0 records A→0, index 1 is skipped, and index 2 records
				// B→2.
				if (!previewStr.equals(currentStr)) {
					String oneChar = "";
					if (!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items
							.get("" + contactList.get(i).getUserId())
							.getPriorinameWithRealAndNick()))) {
						oneChar = PingYinUtil
								.getPingYin(
										dic_items.get(
												"" + contactList.get(i)
														.getUserId())
												.getPriorinameWithRealAndNick())
								.substring(0, 1)
								.toUpperCase(Locale.getDefault());
					}
					if (!TextUtils.isEmpty(oneChar)) {
						try {
							alphaIndexer.put(oneChar, i);
							datas[i] = oneChar;
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Reloads contacts from the database on the init-finished broadcast and on SystemRequest
	 * actions that change the friend list. For group notifications it redraws the list so the
	 * header badge can update.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// This action carries no SystemRequest, so the null check below ends handling for it
			// after the reload.
			if (intent.getAction().equals("intent_action_finish_init_data")) {
				LogManager.getInstance().d(TAG, "接收到数据加载完成广播");
				reSetData(false);
			}

			// The request travels as a serialized extra; without it there is nothing else to act
			// on.
			SystemRequest request = (SystemRequest) intent
					.getSerializableExtra("common_intent_extra_base_object");
			if (request == null) {
				return;
			}

			// Blacklisting or removing a friend changes who is listed, so the list is reread from
			// the database.
			if (request.getAction() != null
					&& ("addBlackList".equals(request.getAction()) || request
							.getAction().equals("removeFriend"))) {
				reSetData(false);
			}
			// Friend or group info changes and new friends all reread the list; any other action
			// falls through to the group notification branch.
			if (request.getAction().equals("FInfoChange")
					|| request.getAction().equals("GInfoChange")) {
				// 好友信息修改
				reSetData(false);
			} else if (request.getAction()
					.equals("addFriend")) {
				// 添加为好友
				reSetData(false);
			} else if (request.noti_type.equals("group")) {
				// A redraw is needed only when a pending group request count is stored, since the
				// header badge reads that count.
				if (request.getAction().equals("request")) {
					int newGroupRequestNum = ((YibanApplication) YibanApplication
							.getContext())
							.getUserPreferences()
							.getInt("new_group_request_num", 0);
					if (newGroupRequestNum > 0) {
						friendAdapter.notifyDataSetChanged();
					}
				}
				// An accepted group request also redraws the list; a refusal does nothing.
				if (request.getAction().equals("accept")) {
					// 群申请通过
					friendAdapter.notifyDataSetChanged();
				} else if (request.getAction().equals(
						"refused")) {
				}
			}
		}
	};

	/**
	 * Listens for system-request and init-finished broadcasts; it must be paired with
	 * unregisterMessageReceiver.
	 */
	public void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("intent_action_get_system_request");
		filter.addAction("intent_action_finish_init_data");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Called from onDestroy; it relies on registerMessageReceiver having run in setViewStatus.
	 */
	public void unregisterMessageReceiver() {
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void refreshFragment() {
		super.refreshFragment();
		// The adapter exists only after setViewStatus, so earlier calls do nothing.
		if (friendAdapter != null) {
			friendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen rereads the database, so changes made elsewhere appear.
		reSetData(false);
		refreshFragment();
	}

	/**
	 * Receives the sorted list from handleMessage, swaps it into the adapter and sets the footer
	 * count.
	 */
	public RefreshViewListener onRefreshViewListener = new RefreshViewListener() {
		@Override
		public void onRefresh(List<Contact> list) {
			int friendRequestNum = YibanApplication.getInstance()
					.getFriendRequestPreferences()
					.getInt("new_friend_request_num", 0);
			// 好友列表的数据加在
			if (friendAdapter != null) {
				System.out.println("onRefreshViewListener list size="
						+ list.size());

				if (list != null) {
					friendAdapter.setmList(list);
					// The count covers contacts only, not the header row that getCount adds.
					totalCountTv.setText(list.size() + "位联系人");
					friendAdapter.notifyDataSetChanged();
				}
				// Also redraws when friend requests are pending, so the header badge stays
				// current.
				if (friendRequestNum > 0) {
					friendAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public interface RefreshViewListener {
		void onRefresh(List<Contact> list);
	}

	// 刷新事件
	final PullToRefreshBase.OnRefreshListener2<ListView> reFreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Only pull-down fetches from the network; pull-up does nothing.
			initContract();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	/**
	 * 从网络加载好友列表
	 * 
	 */
	private void initContract() {
		LogManager.getInstance().d(TAG, "isLoadData = " + isLoadData);
		// Ignores pulls while a request is running; doQuery sets isLoadData and onResult and
		// onError clear it.
		if (isLoadData) {
			return;
		}
		// One task object is reused, and each doQuery starts a new HTTP request.
		if (friendsTask == null) {
			friendsTask = new UserFriendsListTask();
		}
		friendsTask.doQuery();
	}

	/**
	 * Scrolls the list to the first contact of the touched letter. Letters with no contacts are
	 * ignored.
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// The sorted index is shifted by 2 before selecting; the adapter alone already
				// puts contact i at row i + 1 because of its header row at position 0.
				actualListView.setSelection(position + 2);
				// Hides the overlay 1.5 s after the touch; OverlayThread removes its own pending
				// posts when it runs, so repeated touches do not queue extra hides.
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Runs on handler's thread, so it may touch the view.
			overlayArea.setVisibility(View.GONE);
			handler.removeCallbacks(overlayThread);
		}
	}

	/**
	 * Builds the floating letter overlay as a separate application window that takes no touches or
	 * focus, so the list beneath stays usable.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		overlayArea = (TextView) inflater.inflate(R.layout.list_position, null);
		// It starts invisible and stays so until the letter view shows it.
		overlayArea.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// Added once per initView; onDestroy removes it from the same WindowManager.
		windowManager.addView(overlayArea, lp);
		mSelect_inde.setTextView(overlayArea);
	}

	/**
	 * Row 0 is a fixed header of shortcut entries, and row n (n ≥ 1) shows mList.get(n - 1). Names
	 * and avatars are read through dic_items by user id.
	 */
	public class ContentAdapter extends ArrayAdapter<Contact> {

		final int itemType = 0;
		final int itemTypeCheckBox = 1;
		private LayoutInflater mflater;
		/**
		 * The list shown, set by setmList; it may be null, in which case only the header row is
		 * shown.
		 */
		private List<Contact> mList;

		public ContentAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mflater = LayoutInflater.from(context);
		}

		public void setmList(List<Contact> mList) {
			this.mList = mList;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// getItemViewType and getViewTypeCount make the list recycle header and contact rows
			// separately, so the holder type always matches convertView.
			int viewType = getItemViewType(position);
			// Inflates a row and caches its child views in a ViewHolder tag; recycled rows reuse
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				if (viewType == itemType) {
					convertView = mflater.inflate(
							R.layout.list_contacts_headview, parent, false);

					holder.l_newfriends = (LinearLayout) convertView
							.findViewById(R.id.l_newfriends);
					holder.l_newgroups = (LinearLayout) convertView
							.findViewById(R.id.l_newgroups);
					holder.view4 = (View) convertView.findViewById(R.id.v_04);
					holder.l_newgroups.setOnClickListener(new onItemClick(
							holder, position));
					holder.l_newgroups
							.setBackgroundResource(R.drawable.menu_select_bg);
					holder.txt_groupchat = (TextView) convertView
							.findViewById(R.id.text_new_groupchat);
					holder.l_newfriends.setOnClickListener(new onItemClick(
							holder, position));
					holder.l_newfriends
							.setBackgroundResource(R.drawable.menu_select_bg);
					holder.l_public_account = (LinearLayout) convertView
							.findViewById(R.id.l_public_account);
					holder.l_public_account.setOnClickListener(new onItemClick(
							holder, position));
					holder.l_public_account
							.setBackgroundResource(R.drawable.menu_select_bg);
					holder.l_groupchat = (LinearLayout) convertView
							.findViewById(R.id.l_groupchat);
					holder.l_groupchat.setOnClickListener(new onItemClick(
							holder, position));
					holder.l_groupchat
							.setBackgroundResource(R.drawable.menu_select_bg);
					holder.l_grouping = (LinearLayout) convertView
							.findViewById(R.id.l_grouping);
					// The grouping entry and its divider appear only for a current user whose
					// isPublic returns true.
					if (User.getCurrentUser().isPublic()) {
						holder.l_grouping.setVisibility(View.VISIBLE);
						holder.view4.setVisibility(View.VISIBLE);
						holder.l_grouping.setOnClickListener(new onItemClick(
								holder, position));
						holder.l_grouping
								.setBackgroundResource(R.drawable.menu_select_bg);
					} else {
						holder.l_grouping.setVisibility(View.GONE);
						holder.view4.setVisibility(View.GONE);
					}

				} else {
					convertView = mflater.inflate(
							R.layout.list_contacts_friend, parent, false);
					holder.ivAvatar = (ImageView) convertView
							.findViewById(R.id.contactitem_avatar_iv);
					holder.ivTag = (ImageView) convertView
							.findViewById(R.id.contactitem_tag_iv);
					holder.tvNick = (TextView) convertView
							.findViewById(R.id.contactitem_nick);
					holder.alpha = (TextView) convertView
							.findViewById(R.id.alpha);
					holder.view2 = (View) convertView.findViewById(R.id.view2);
					holder.view3 = (View) convertView.findViewById(R.id.view3);
					holder.isCheck = (ImageView) convertView
							.findViewById(R.id.img_isCheck);

					holder.contactitem_layout = (RelativeLayout) convertView
							.findViewById(R.id.contactitem_layout);
					holder.l_friend_item = (LinearLayout) convertView
							.findViewById(R.id.l_friend_item);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (viewType == itemType) {
				int newFriendRequestNum = YibanApplication.getInstance()
						.getUserPreferences()
						.getInt("new_friend_request_num", 0);
				int newGroupMessageNum = YibanApplication.getInstance()
						.getUserPreferences()
						.getInt("new_group_message_num", 0);
				int newGroupRequestNum = YibanApplication.getInstance()
						.getUserPreferences()
						.getInt("new_group_request_num", 0);
				// The badge shows when the sum of three stored counts is positive; for example, 2
				// + 0 + 1 = 3 shows it and 0 + 0 + 0 hides it.
				int num = newFriendRequestNum + newGroupMessageNum
						+ newGroupRequestNum;
				if (num > 0) {
					holder.txt_groupchat.setVisibility(View.VISIBLE);
				} else {
					holder.txt_groupchat.setVisibility(View.GONE);
				}

			} else if (viewType == itemTypeCheckBox) {
				// Without a list, the contact row is returned unfilled.
				if (mList == null) {
					return convertView;
				}
				// The avatar URL comes from the dic_items entry for this row's contact id, with
				// avatar_def as the placeholder.
				GlideHelper
						.displayFriendAvatarFromUrl(
								mContext,
								dic_items
										.get(""
												+ mList.get(position - 1)
														.getUserId())
										.getSmallAvatarUrl().trim(),
								holder.ivAvatar, R.drawable.avatar_def);
				// showChatTag reads the contact from the database for every bound row.
				showChatTag(holder.ivTag, mList.get(position - 1).getUserId());
				holder.contactitem_layout.setVisibility(View.VISIBLE);
				holder.contactitem_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The header offset is subtracted again here, because position is
								// captured when the row is bound.
								int currentPosition = position - 1;
								int userId = mList.get(currentPosition)
										.getUserId();
								RequestUserInfoUtil.toHomePage(getActivity(),
										userId);
							}
						});
				holder.contactitem_layout
						.setBackgroundResource(R.drawable.menu_select_bg);
				holder.contactitem_layout.setVisibility(View.VISIBLE);
				holder.view3.setVisibility(View.VISIBLE);

				// Rows whose display name is empty are hidden rather than removed, so positions
				// stay aligned with mList.
				if (!TextUtils.isEmpty(dic_items
						.get(""
								+ mList.get(
										position - 1).getUserId())
						.getPriorinameWithRealAndNick())) {
					holder.tvNick
							.setText(dic_items
									.get(""
											+ mList.get(
													position - 1).getUserId())
									.getPriorinameWithRealAndNick());
				} else {
					holder.contactitem_layout.setVisibility(View.GONE);
				}
				// Reset first so that a contact with an empty pinyin name gets "" instead of a
				// stale initial.
				currentStr = "";
				if (!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""
						+ mList.get(position - 1).getUserId())
						.getPriorinameWithRealAndNick()).trim())) {
					currentStr = PingYinUtil
							.getPingYin(
									dic_items.get(
											""
													+ mList.get(position - 1)
															.getUserId())
											.getPriorinameWithRealAndNick())
							.trim().substring(0, 1)
							.toUpperCase(Locale.getDefault());
				}
				// The previous contact is at position - 2; row 1 has none, so previewStr is "".
				if (position - 2 >= 0) {
					if (!TextUtils
							.isEmpty(PingYinUtil.getPingYin(dic_items.get(""
									+ mList.get(position - 2).getUserId())
									.getPriorinameWithRealAndNick()).trim())) {
						previewStr = PingYinUtil
								.getPingYin(
										dic_items
												.get(""
														+ mList.get(
																position - 2)
																.getUserId())
												.getPriorinameWithRealAndNick())
								.trim().substring(0, 1)
								.toUpperCase(Locale.getDefault());
					} else {
						previewStr = "";
					}
				} else {
					previewStr = "";
				}

				// The next contact is at index position; past the end, nextStr is "".
				if (position < mList.size()) {
					if (!TextUtils
							.isEmpty(PingYinUtil.getPingYin(dic_items.get(""
									+ mList.get(position).getUserId())
									.getPriorinameWithRealAndNick()).trim())) {
						nextStr = PingYinUtil
								.getPingYin(
										dic_items.get(
												""
														+ mList.get(position)
																.getUserId())
												.getPriorinameWithRealAndNick())
								.trim().substring(0, 1)
								.toUpperCase(Locale.getDefault());
					} else {
						nextStr = "";
					}
				} else {
					nextStr = "";
				}

				// An empty currentStr also passes this test, since contains("") is true. A row
				// shows its letter when it differs from the previous initial, and hides divider
				// view3 when the next row starts a new letter. For initials A, B, B, row 2 shows
				// "B" and keeps view3.
				if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentStr)) {
					if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentStr)) {
						if (!previewStr.equals(currentStr)) {

							holder.alpha.setVisibility(View.VISIBLE);
							holder.alpha.setText(currentStr);
						} else {
							holder.alpha.setVisibility(View.GONE);
						}

						if (!currentStr.equals(nextStr)) {
							holder.view3.setVisibility(View.GONE);
						} else {
							holder.view3.setVisibility(View.VISIBLE);
						}
					}
				} else {
					holder.alpha.setVisibility(View.GONE);
					// Initials outside A–Z show no letter, except the first contact row, which
					// shows "#".
					if (position == 1) {// 第一个

						holder.alpha.setText("#");
						holder.alpha.setVisibility(View.VISIBLE);
					}
					// A non-letter run ends its divider where the next contact begins a letter
					// section.
					if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(nextStr)) {
						if (!currentStr.equals(nextStr)) {
							holder.view3.setVisibility(View.GONE);
						}
					}
				}
			}
			return convertView;
		}

		@Override
		/**
		 * 返回显示的总条数
		 */
		public int getCount() {
			// One more than the list size for the header row; a null or empty list gives 1, the
			// header alone.
			if (mList != null && mList.size() > 0) {
				return mList.size() + 1;
			} else {
				return 1;
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Only row 0 is the header.
			if (position == 0) {
				return itemType;
			} else {
				return itemTypeCheckBox;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values returned by getItemViewType.
			return 2;
		}

		class ViewHolder {
			ImageView ivAvatar, ivTag;
			TextView tvNick;
			TextView alpha;
			TextView txt_groupchat;
			ImageView isCheck;
			View view2;
			View view3;
			View view4;
			LinearLayout l_groupchat;
			LinearLayout l_grouping;
			LinearLayout l_newfriends;
			LinearLayout l_newgroups;
			LinearLayout l_public_account;
			LinearLayout l_friend_item;
			RelativeLayout contactitem_layout;
		}

		/**
		 * Handles taps on the header shortcuts by view id; the constructor arguments are not
		 * stored.
		 */
		private class onItemClick implements View.OnClickListener {

			public onItemClick(ViewHolder holder, int position) {
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.l_newfriends:// 新朋友

					// Opening the new-friends list zeroes its stored count first, so the header
					// badge drops on the next redraw.
					YibanApplication.getInstance().getUserPreferences().edit()
							.putInt("new_friend_request_num", 0).apply();
					Intent vipIntent = new Intent(getActivity(),
							FriendApplyListMergeActivity.class);
					vipIntent.putExtra(
							"intent_extra_vip_list_type", 2);
					startActivity(vipIntent);
					break;
				case R.id.l_public_account:// 公众账号
					// Opens the public account list with list type 1 and records a click event.
					Intent publicAccount = new Intent(getActivity(),
							PublicAcctountListActivity.class);
					publicAccount.putExtra(
							"intent_extra_vip_list_type", 1);
					startActivity(publicAccount);
					UMengShare.clickEvent(getActivity(),
							"yb_contact_institutions");
					break;
				// Opens the merged group screen and records a click event.
				case R.id.l_groupchat:// 群聊天
					Intent gmIntent = new Intent(getActivity(),
							GroupMergeActivity.class);
					startActivity(gmIntent);
					UMengShare.clickEvent(getActivity(),
							"yb_contact_group");
					break;
				// Reachable only when l_grouping was made visible for a public user.
				case R.id.l_grouping:// 分组
					Intent groupIntent = new Intent(getActivity(),
							GroupFriendListActivity.class);
					startActivity(groupIntent);
					UMengShare.clickEvent(getActivity(),
							"yb_contact_groupMember");
					break;
				case R.id.l_newgroups:// 群组通知
					Intent notify = new Intent(getActivity(),
							ApplyJoinGroupListActivity.class);
					startActivity(notify);
					break;
				default:
					break;
				}

			}

		}
	}

	@Override
	public void onDestroy() {
		// Undoes the receiver registration and the overlay window added in initView.
		unregisterMessageReceiver();
		if (windowManager != null) {
			// windowManager is set in onCreateView.
			windowManager.removeView(overlayArea);
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on handler's thread after a reload and shows whichever list that load produced; it
		// also ends any pull-to-refresh spinner.
		switch (msg.what) {
		case LOAD_DATA_FINISH:// 从数据库加载数据

			if (contactList != null) {
				onRefreshViewListener.onRefresh(contactList);
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
			break;
		case LOAD_DATA_FOR_NET:// 从网络加载数据

			if (ctList != null) {
				onRefreshViewListener.onRefresh(ctList);
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/**
	 * 获取好友列表
	 */
	class UserFriendsListTask extends BaseRequestCallBack {
		/**
		 * Each doQuery replaces it with a new HttpGetTask.
		 */
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			LogManager.getInstance().d(TAG, "开始加载数据");
			// Set before the request starts so initContract ignores further pulls until a result
			// or an error arrives.
			isLoadData = true;
			String url = APIActions.ApiApp_UserFriendsList();
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse resp) {

			return super.onSuggestMsg(resp);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", "jsonObj" + jsonObj);
			try {
				// A non-empty result replaces ctList and is persisted, sorted and shown through
				// reSetData(true); an empty or null result only shows a toast.
				ctList = Contact.paresJosnToContact(jsonObj);
				if (ctList != null && ctList.size() > 0) {
					reSetData(true);
				} else if (ctList == null || ctList.size() <= 0) {
					showWarnToast("无联系人");
				}
				// Placed after the parse, inside the try block.
				isLoadData = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The spinner is stopped here, whether or not anything was parsed.
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int code, String errStr) {
			super.onError(code, errStr);
			LogManager.getInstance().e(TAG, errStr + "");
			// Clears the guard so the user can pull again after a failure.
			isLoadData = false;
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			showWarnToast(errStr);
			// An error code of 106 logs the user out of the application.
			if (code == 106) {
				YibanApplication.getInstance().logout();
			}
		}

	}

	/**
	 * Kinds 12 and 11 show the icon_org and icon_pub badges. Any other kind hides the badge with
	 * INVISIBLE, which keeps its layout space.
	 */
	private void showChatTag(ImageView ivTag, int userId) {
		int tagKind = getUserKind(userId);
		switch (tagKind) {
		case 12:
			ivTag.setImageResource(R.drawable.icon_org);
			ivTag.setVisibility(View.VISIBLE);
			break;
		case 11:
			ivTag.setImageResource(R.drawable.icon_pub);
			ivTag.setVisibility(View.VISIBLE);
			break;
		default:
			ivTag.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Reads the contact from the database each call and returns 0 when it is missing or its kind
	 * is anything other than 11 or 12.
	 */
	private int getUserKind(int userId) {

		Contact contact = ChatDatabaseManager.getInstance(mContext).readOneContact(userId);
		if(contact == null){
			return 0;
		}
		if(contact.getUserkind() == 12 || contact.getUserkind() == 11){
			return contact.getUserkind();
		}else{
			return 0;
		}

	}
}
