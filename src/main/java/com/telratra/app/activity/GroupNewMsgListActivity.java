/*
 * Lists chat session summaries read from the local chat database, filtered by a level taken from
 * the intent and shown in reverse of their natural order. Tapping a row clears its unread count
 * and opens ChatActivity. A long press opens a dialog whose only option deletes the session and
 * its messages. Broadcast receivers for messages, group events and system requests reload and
 * re-sort the list through updateUI. All four receivers are unregistered together in
 * onPageDestroy.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.adapter.NearListAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupNewMsgListActivity extends BaseActivity {

	private CustomTitleBar mTitleBar;
	private ListView m_lvChatList;
	private NearListAdapter mAdapter;

	private PacketRangeBroadcastReceiver mPacketReceiver;
	private Dialog mMenuDialog;
	private List<SessionBrief> sessionBriefGroup;
	/**
	 * The level to load, or -1 when the extra is absent.
	 */
	private int level;
	/**
	 * Used only as a flag: any value other than -1 loads levels 1001 and 2001 combined.
	 */
	private int level2;

	@Override
	public void initIntentParam(Intent intent) {
		level = intent.getIntExtra("common_intent_extra_base_object_level", -1);
		level2 = intent.getIntExtra("common_intent_extra_base_object_alllevel",
				-1);
		// Starts as an empty list so that, when neither extra is present, later sorting and
		// binding still have a non-null list.
		sessionBriefGroup = new ArrayList<SessionBrief>();
		reloadData();
		super.initIntentParam(intent);
	}

	/**
	 * level takes priority over level2. For example, level 3001 loads just that level, while level
	 * -1 with level2 5 loads 1001 followed by 2001. If both are -1, the list keeps its previous
	 * contents.
	 */
	private void reloadData() {

		if (level != -1) {
			sessionBriefGroup = ChatDatabaseManager.getInstance(this)
					.readAllSessionBriefByLevel(level);
		} else if (level2 != -1) {
			sessionBriefGroup = ChatDatabaseManager.getInstance(this)
					.readAllSessionBriefByLevel(1001);
			sessionBriefGroup.addAll(ChatDatabaseManager.getInstance(this)
					.readAllSessionBriefByLevel(2001));
		}
	}

	public void initView() {
		setContentView(R.layout.fragment_nearlist);
		mTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		m_lvChatList = (ListView) findViewById(R.id.fragment_nearlist_lv);
		super.initView();

		// Registered as not exported and unregistered in unregisterMessageReceiver together with
		// the other three receivers.
		mPacketReceiver = new PacketRangeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telratra.app");
		ContextCompat.registerReceiver(this, mPacketReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	public void setViewStatus() {
		registerMessageReceiver();

		mTitleBar.setVisibility(View.VISIBLE);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
		mTitleBar.setActivity(GroupNewMsgListActivity.this);

		// The title comes from the first session's level, with 1001 and 2001 sharing one title.
		// Any other level, or an empty list, leaves the title unset.
		if (sessionBriefGroup != null && sessionBriefGroup.size() > 0) {
			switch (sessionBriefGroup.get(0).getSessionBriefLevel()) {
			case 1001:
			case 2001: {
				mTitleBar.setCenterTitle("公共群");
			}
				break;
			case 3001: {
				mTitleBar.setCenterTitle("机构群");
			}
				break;
			}
		}
		mAdapter = new NearListAdapter(getActivity());
		mAdapter.setData(sessionBriefGroup);
		m_lvChatList.setAdapter(mAdapter);
		m_lvChatList.setOnItemLongClickListener(mOnItemLongClickListener);
		m_lvChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Positions index sessionBriefGroup directly, since this plain ListView adds no
			// headers. Clearing the unread count first means the onResume reload shows zero after
			// returning from the chat.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sessionBriefGroup == null || sessionBriefGroup.size() <= 0) {
					return;
				}
				ChatDatabaseManager.getInstance(getActivity())
						.cleanUnreadCountForSessionBrief(
								sessionBriefGroup.get(position)
										.getTargetId(),
								sessionBriefGroup.get(position)
										.getUserKind());
				Intent in = new Intent(getActivity(), ChatActivity.class);
				in.putExtra("common_intent_extra_base_object",
						sessionBriefGroup.get(position));
				startActivity(in);
			}
		});
		super.setViewStatus();
	}

	/**
	 * Reloads from the database on every resume, so changes made in ChatActivity appear here.
	 */
	@Override
	protected void onResume() {
		updateUI();
		super.onResume();
	}

	/**
	 * Sorts by SessionBrief's natural ordering and then reverses it, giving descending order.
	 * mAdapter, created in setViewStatus, must already exist. The notify step is posted to the UI
	 * thread whatever thread the caller is on.
	 */
	private void updateUI() {
		reloadData();
		Collections.sort(sessionBriefGroup);
		Collections.reverse(sessionBriefGroup);
		mAdapter.setData(sessionBriefGroup);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateChange();
			}
		});
	}

	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		// Returning true consumes the long press, so the click listener does not also open the
		// chat.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			showMenuDialog(position);
			return true;
		}
	};

	private void showMenuDialog(int position) {
		mMenuDialog = new Dialog(getActivity(), R.style.MenuDialog);
		initDialogView(position);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = mMenuDialog.getWindow().getAttributes();
		// The dialog is the display width minus 40 pixels; on a 1080-pixel display it is 1040.
		p.width = display.getWidth() - 40;
		mMenuDialog.getWindow().setAttributes(p);
		mMenuDialog.setCanceledOnTouchOutside(false);
		mMenuDialog.show();
	}

	private void initDialogView(final int position) {
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_opt_list, null);
		TextView titleView = (TextView) dialogView
				.findViewById(R.id.dialog_title_tv);

		// Hides copy, resend and repost, leaving delete as the only action.
		dialogView.findViewById(R.id.dialog_copy_ll).setVisibility(View.GONE);
		dialogView.findViewById(R.id.dialog_resend_ll)
				.setVisibility(View.GONE);
		dialogView.findViewById(R.id.dialog_repost_ll)
				.setVisibility(View.GONE);

		View delView = dialogView.findViewById(R.id.dialog_del_ll);
		onDialogItemClickListener(position, delView);

		mMenuDialog.setContentView(dialogView);
	}

	/**
	 * The position is captured at long-press time and used when delete is tapped.
	 */
	private void onDialogItemClickListener(final int position, View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.dialog_del_ll) {
					removeSessionInfoMessageRow(position);
				}
				mMenuDialog.dismiss();
			}
		});
	}

	/**
	 * Deletes the session row and all of its talk-group messages in the database, then removes the
	 * entry from the in-memory list and refreshes without reloading. position must be a valid
	 * index.
	 */
	private void removeSessionInfoMessageRow(int position) {
		if (sessionBriefGroup == null || sessionBriefGroup.size() <= 0) {
			return;
		}
		ChatDatabaseManager.getInstance(getActivity()).removeSessionBriefRow(
				sessionBriefGroup.get(position));
		ChatDatabaseManager.getInstance(getActivity())
				.removeAllChatMessageForTalkGroup(
						sessionBriefGroup.get(position).getTargetId());
		sessionBriefGroup.remove(position);
		mAdapter.updateChange();
	}

	/**
	 * mPacketReceiver is registered separately in initView.
	 */
	public void registerMessageReceiver() {
		registerReceiver(mReceiver, new IntentFilter(
				"intent_action_get_message"));
		registerReceiver(mGroupReceiver, new IntentFilter(
				"intent_action_get_group"));
		registerReceiver(mSysReceiver, new IntentFilter(
				"intent_action_get_system_request"));
	}

	/**
	 * Because there is a single try, an exception from one unregister call skips the calls after
	 * it.
	 */
	public void unregisterMessageReceiver() {
		try {
			unregisterReceiver(mReceiver);
			unregisterReceiver(mGroupReceiver);
			unregisterReceiver(mSysReceiver);
			unregisterReceiver(mPacketReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 系统消息的监听
	private BroadcastReceiver mSysReceiver = new BroadcastReceiver() {
		// Only the listed membership, creator, kick, system-message and info-change orders trigger
		// a reload. The two extras are checked independently, so one intent can reload twice.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "intent_action_get_system_request".equals(intent.getAction())) {
				String order = intent
						.getStringExtra("new_friend_action");
				if (!StringUtil.isEmpty(order)) {
					if (order.equals("GMemberAdd")
							|| order.equals("GMemberRemove")
							|| order.equals("GCreaterChange")
							|| order.equals("groupKick")
							|| order.equals("sendSysMessageToGroup")) {
						updateUI();
					}
				}
				String orderInfo = intent
						.getStringExtra("change_info_action");
				if (!StringUtil.isEmpty(orderInfo)) {
					if (orderInfo.equals("FInfoChange")
							|| orderInfo.equals("GInfoChange")) {
						updateUI();
					}
				}
			}
		}
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Orders equal to "dis", ignoring case, only show the message as a toast; every other
		// order reloads the list.
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatMessage chat = (ChatMessage) intent
					.getSerializableExtra("common_intent_extra_base_object");
			if (chat == null) {
				return;
			}
			if (chat.getOrder().equalsIgnoreCase("dis")) {
				showToast(chat.getMsg());
			} else {
				handlerMessage();
			}
		}
	};
	private BroadcastReceiver mGroupReceiver = new BroadcastReceiver() {
		// Any group broadcast reloads the list unconditionally.
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI();
		}
	};

	void handlerMessage() {
		updateUI();
	}

	public void onPageDestroy() {
		super.onPageDestroy();
		unregisterMessageReceiver();
	}
}
