/*
 * Lists up to 20 chat sessions read from the local chat database, after dropping those with a
 * negative target id, so the user can pick where to send something. The launching intent picks one
 * of three modes, and the packet-range flag wins over the share flag. In packet-range mode a
 * picked session opens ChatActivity. In share mode a share dialog collects a message. Otherwise a
 * confirmation dialog is shown. The share and plain modes return the picked session to the caller
 * as the result. The "new chat" row opens ForwardChooseContactActivity, and an OK result from it
 * is passed back through unchanged. A broadcast receiver is registered in setViewStatus and
 * released in onDestroy.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.adapter.RecentContactsAdapter;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsActivity extends BaseActivity {

	protected CustomTitleBar mTitleBar;
	protected LinearLayout mNewChatLayout;
	protected PullToRefreshListView mPullToRefreshListView;
	protected RecentContactsAdapter mRecentContactsAdapter;
	/**
	 * Selects the share-dialog path and the extra share fields sent to the contact picker; it is
	 * ignored when isFromPacketRange is true.
	 */
	private boolean isShareDynamic = false;
	private boolean isFromPacketRange = false;//是否来自于下发红包
	/**
	 * Carried unchanged from the launching intent into the picker intent and the share result.
	 */
	private String shareUrl;
	private ExtractData extractData;
	private PacketRangeBroadcastReceiver mReceiver;

	@Override
	public void beforeInitView() {
		super.beforeInitView();

	}

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		isShareDynamic = intent.getBooleanExtra(
				"intent_extra_share_dynamic", false);
		// Both flags default to false, which gives the plain confirm-and-return mode.
		isFromPacketRange = intent.getBooleanExtra("isFromPacketRange",false);
		shareUrl = intent.getStringExtra("intent_extra_share_url");
		extractData=(ExtractData)intent.getSerializableExtra("intent_extra_share_extractdata");
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_recent_contacts);
		mTitleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		mNewChatLayout = (LinearLayout) findViewById(R.id.recent_contacts_new_chat_layout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
		mTitleBar.setBackBtnIcon();
		mTitleBar
				.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setCenterTitle(getString(R.string.recent_contacts_title));
		mTitleBar.setActivity(this);
		mNewChatLayout.setOnClickListener(mOnClickListener);

		// At most 20 entries are read, and filterError trims this same list in place before the
		// adapter receives it.
		List<SessionBrief> data = ChatDatabaseManager.getInstance(this)
				.readAllSessionBriefByCount(20);
		filterError(data);
		mRecentContactsAdapter = new RecentContactsAdapter(this);
		mRecentContactsAdapter.addData(data);

		mPullToRefreshListView.setAdapter(mRecentContactsAdapter);
		// Pull-to-refresh is disabled, so the list shows only what was loaded here.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);

		//下发红包
		mReceiver = new PacketRangeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telratra.app");
		// With RECEIVER_NOT_EXPORTED the receiver gets only broadcasts from this app; onDestroy
		// unregisters it.
		ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
		unregisterReceiver(mReceiver);
	}

	/**
	 * Collects the indexes of entries whose targetId is below zero, then removes them. For
	 * example, target ids [5, -1, 7, -2] give positions [1, 3]; removing 3 and then 1 leaves [5,
	 * 7]. A null list is left as it is.
	 */
	private void filterError(List<SessionBrief> data){
		if (data == null){
			return;
		}
		List<Integer> removePostions = new ArrayList<Integer>();
		for(int i=0;i<data.size();i++){
			SessionBrief s = data.get(i);
			if (s.getTargetId()<0){
				removePostions.add(i);
			}
		}
		if (removePostions.isEmpty()){
			return;
		}

		// remove by index, from the back so earlier positions stay valid
		for(int i=removePostions.size()-1;i>=0;i--){
			// The int cast makes this call List.remove(int index); an Integer argument would pick
			// remove(Object) and look for a matching element instead.
			data.remove((int) removePostions.get(i));
		}
	}

	final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the new-chat row is handled; clicks from any other view do nothing.
			if (v.getId() == R.id.recent_contacts_new_chat_layout) {
				Intent intent = new Intent(
						RecentContactsActivity.this.getActivity(),
						ForwardChooseContactActivity.class);
				// Packet-range mode starts the picker without expecting a result. Share mode uses
				// request code 8210 and forwards the share extras. Plain mode uses 8208.
				if (isFromPacketRange){
					intent.putExtra("isFromPacketRange",true);
					RecentContactsActivity.this.startActivity(intent);
				} else if (isShareDynamic) {
					intent.putExtra("intent_extra_share_dynamic", true);
					intent.putExtra("intent_extra_share_url", shareUrl);
					intent.putExtra("intent_extra_share_extractdata",extractData);
					RecentContactsActivity.this.startActivityForResult(intent,
							8210);
				} else {
					RecentContactsActivity.this.startActivityForResult(intent,
							8208);
				}

			}

		}
	};

	final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list's position includes header rows, so headers are subtracted to get the
			// adapter index; with one header, position 1 maps to item 0.
			int headerViewsCount = mPullToRefreshListView
					.getRefreshableView().getHeaderViewsCount();
			SessionBrief item = (SessionBrief) mRecentContactsAdapter
					.getItem(position - headerViewsCount);
			if (isFromPacketRange){
				Intent intent = new Intent(RecentContactsActivity.this,ChatActivity.class);
				intent.putExtra("common_intent_extra_base_object",item);
				intent.putExtra("isFromPacketRange",true);
				RecentContactsActivity.this.startActivity(intent);
			} else if (isShareDynamic) {
					showShareDialog(item);
			} else {
					showDialogs(item);
		}

		}
	};

	/**
	 * The share dialog is shown before setViewStatus fills it from extractData. Cancel only
	 * dismisses it. A message longer than 600 characters shows a warning and keeps the dialog
	 * open. Otherwise the message is stored into extractData, and the session, URL and extractData
	 * are returned as the result, which closes the screen.
	 */
	private void showShareDialog(final SessionBrief item) {
		final ShareInfoDialog dialog = new ShareInfoDialog(RecentContactsActivity.this,R.style.shareDialog);
		dialog.show();
		dialog.setViewStatus(extractData);
		dialog.setShareOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String message = dialog.getSendMessage();
				// A null message passes this check and is stored as null.
				if (message != null && message.length() > 600) {
					showWarnToast("留言不能超过600个字符");
				} else {
					extractData.setMessage(message);
					intent.putExtra(
							"intent_extra_repost_object",
							item);
					intent.putExtra("intent_extra_share_url", shareUrl);
					intent.putExtra("intent_extra_share_extractdata",extractData);
					RecentContactsActivity.this.setResult(RESULT_OK,
							intent);
					RecentContactsActivity.this.finish();
					dialog.cancel();
				}
			}
		});
		dialog.setShareCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}


	/**
	 * Asks the user to confirm the target, named by its remark name ahead of its real name.
	 * Confirming returns the session as the result and finishes the screen; cancelling only closes
	 * the dialog.
	 */
	private void showDialogs(final SessionBrief item) {
		final String title = "确定发送给："
				+ NameUtil
				.getRemarkNameBeforeRealName(
						RecentContactsActivity.this,
						item.getTargetId(),
						item.getTargetName());

		final CreateDialog deleteThinAppDialog = new CreateDialog(
				RecentContactsActivity.this);
		deleteThinAppDialog.setMessage(title);
		deleteThinAppDialog.setPositiveText("确定");
		deleteThinAppDialog
				.setPositiveButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteThinAppDialog
								.destoryDialog();
						Intent intent = new Intent();
						intent.putExtra(
								"intent_extra_repost_object",
								item);
						RecentContactsActivity.this.setResult(RESULT_OK,
								intent);
						RecentContactsActivity.this.finish();
					}
				});
		deleteThinAppDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteThinAppDialog
								.destoryDialog();
					}
				});
		// Both buttons are set before initDialog and showDialog are called.
		deleteThinAppDialog.initDialog();
		deleteThinAppDialog.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the picker's OK result straight back to this screen's caller. Other request
		// codes, or a result that is not OK, leave this screen open.
		if ((requestCode == 8208 || requestCode == 8210)
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
