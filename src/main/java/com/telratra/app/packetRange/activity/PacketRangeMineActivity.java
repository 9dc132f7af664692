/*
 * Shows one year's records in two paged tabs, sent and received, in the pull-to-refresh list and
 * adapter that the base activity provides. Each tab's rows come from its own HTTP query and are
 * kept in their own cached list. setViewStatus selects the sent tab and starts the first sent
 * query for the current calendar year. Pulling up at the list end raises the selected tab's page
 * counter and queries again, and each callback appends the rows to that tab's cache and swaps the
 * cache into mPacketRangeData. Picking a year in the title popup resets both tabs and reloads the
 * sent list.
 */
package com.telratra.app.packetRange.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.packetRange.adapter.PacketRangeYearPopAdapter;
import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.packetRange.util.PacketRangeAdapterUtil;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.widget.PacketRangeTab;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包记录
 */
public class PacketRangeMineActivity extends PacketRangeBaseActivity {

	// 年份选择的POP
	private PopupWindow mListPop;

	// 发出的红包
	private PacketRangeTab tabSend;
	/**
	 * Sent-tab rows accumulated across pages; reset only when a new year is picked.
	 */
	private List<PacketRangeBean> sendList = new ArrayList<PacketRangeBean>();
	/**
	 * nextPageUrl from the last sent response; null or the literal text "null" means there is no
	 * further page, which disables pull-up.
	 */
	private String sendNextPage;
	/**
	 * One callback object, created on first use and reused for every sent query.
	 */
	private GetPacketSendConditionTask sendConditionTask;

	// 获得的红包
	private PacketRangeTab tabReceive;
	/**
	 * Received-tab rows, kept the same way as sendList.
	 */
	private List<PacketRangeBean> receiveList = new ArrayList<PacketRangeBean>();
	private String receiveNextPage;
	private GetPacketReceivedConditionTask receivedConditionTask;

	private TextView receiveAmountTextView;
	private TextView sendAmountTextView;

	/**
	 * 1-based page numbers put into the query URLs. A pull-up raises the number before querying
	 * and onError lowers it back, so a failed page 2 leaves the counter at 1 and the next pull
	 * asks for page 2 again.
	 */
	private int curPageSend = 1;
	private int curPageReceive = 1;

	/**
	 * True from doQuery until onResult or onError; tab clicks are ignored while it is set.
	 */
	private boolean isLoading = false;
	// 年份选择，是否变化
	private boolean yearChanged = false;
	/**
	 * Built on the first popup over yearData, which only sent responses refill.
	 */
	private PacketRangeYearPopAdapter yearAdapter;
	private List<String> yearData = new ArrayList<String>();
	/**
	 * Year string passed to both queries; set to the current calendar year in setViewStatus and
	 * replaced by popup picks.
	 */
	private String curYear;

	// ------------------------------------------------------------------------------------------
	// init method
	// ------------------------------------------------------------------------------------------
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_packet_range_mine);
		initTitleBar();
		// mListView is the inherited list field; setViewStatus uses it, so initView must run
		// first.
		mListView = (PullToRefreshListView) findViewById(R.id.packet_range_mine_list_view);
		tabSend = (PacketRangeTab) findViewById(R.id.packet_range_tab_top);
		tabReceive = (PacketRangeTab) findViewById(R.id.packet_range_tab_luck);
		receiveAmountTextView = (TextView) findViewById(R.id.receive_packet_amount);
		sendAmountTextView = (TextView) findViewById(R.id.send_packet_amount);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		curYear = "" + Calendar.getInstance().get(Calendar.YEAR);
		mTitleBar.setCenterTipVisible(true);
		mTitleBar.setCenterButtonText(DateUtil.getYear(new Date()) + "年红包纪录");
		mTitleBar.getCenterTitle().setVisibility(View.INVISIBLE);
		mTitleBar.getCenterView().setOnClickListener(
				mOnCenterButtonClickListener);
		// 初始化listview
		mListView.setMode(Mode.PULL_FROM_END);
		// Sets the labels only for the end (pull-up) loading layout, since only pull-from-end is
		// enabled.
		setLoadMoreText();
		// The adapter is built over the inherited mPacketRangeData, which the callbacks later
		// point at sendList or receiveList.
		bindListView(mListView,
				PacketRangeAdapterUtil.getAdapter(this, mListView,
						mPacketRangeData));
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// Pull-down stays empty because the list mode never allows pulling from the
					// start.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The selected tab decides which page counter is raised and which query
						// runs.
						if (tabSend.getSelectedState()) {
							curPageSend++;
							startGetPacketSendConditionTask(curYear);
						} else {
							curPageReceive++;
							startGetPacketReceivedConditionTask(curYear);
						}
					}
				});

		tabSend.setTText("发出红包");
		tabSend.setViewColor(getResources().getColor(
				R.color.redpackets_redcolor));
		// The sent tab starts selected to match the first query started at the end of this method.
		tabSend.setSSelected(true);
		tabSend.setOnClickListener(tabClickListener);
		tabSend.showSeparateLine();

		tabReceive.setTText("抢到红包");
		tabReceive.setViewColor(getResources().getColor(
				R.color.redpackets_redcolor));
		tabReceive.setSSelected(false);
		tabReceive.setOnClickListener(tabClickListener);
		tabReceive.showSeparateLine();
		startGetPacketSendConditionTask(curYear);
	}

	final View.OnClickListener mOnCenterButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showListPopup(v);
		}
	};

	final AdapterView.OnItemClickListener mPopListOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The flag makes the next tab click refetch instead of reusing the cache; only the
			// received-tab fetch path clears it.
			yearChanged = true;
			curYear = yearData.get(position);
			mTitleBar.setCenterButtonText(curYear + "年红包纪录");
			// Both tabs restart at page 1 with empty caches, so rows for the new year are not
			// appended to the old ones.
			curPageSend = curPageReceive = 1;
			sendList.clear();
			receiveList.clear();
			// Only the sent list is reloaded; its onResult marks the sent tab selected.
			startGetPacketSendConditionTask(curYear);
			mListPop.dismiss();
		}
	};

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.packet_range_tab_top:// 点击发出红包
				// Clicks on the tab already shown, or during a request, do nothing, so an
				// in-flight response cannot land on the other tab.
				if (tabSend.getSelectedState() || isLoading) {
					return;
				}
				// With nothing cached, or after a year change, the sent list is fetched, and the
				// tab highlight is set later in onResult.
				if (sendList.size() == 0 || yearChanged) {
					startGetPacketSendConditionTask(curYear);
				} else {
					// With a cache, the cached rows are shown again and the pull mode is restored
					// from the stored next-page value.
					mPacketRangeData = sendList;
					mAdapter.setDatas(mPacketRangeData);
					mAdapter.notifyDataSetChanged();
					tabSend.setSSelected(true);
					tabReceive.setSSelected(false);
					if (sendNextPage == null || "null".equals(sendNextPage))
						mListView.setMode(Mode.DISABLED);
					else
						mListView.setMode(Mode.PULL_FROM_END);
				}
				break;
			case R.id.packet_range_tab_luck:// 点击抢到红包
				if (tabReceive.getSelectedState() || isLoading)
					return;
				// Same rule as the sent tab, except this path also clears yearChanged before
				// fetching.
				if (receiveList.size() == 0 || yearChanged) {
					yearChanged = false;
					startGetPacketReceivedConditionTask(curYear);
				} else {
					mPacketRangeData = receiveList;
					mAdapter.setDatas(mPacketRangeData);
					mAdapter.notifyDataSetChanged();
					tabReceive.setSSelected(true);
					tabSend.setSSelected(false);
					if (receiveNextPage == null
							|| "null".equals(receiveNextPage))
						mListView.setMode(Mode.DISABLED);
					else
						mListView.setMode(Mode.PULL_FROM_END);
				}
				break;
			default:
				break;
			}
		}
	};

	// ------------------------------------------------------------------------------------------
	// other function method
	// ------------------------------------------------------------------------------------------
	private void showListPopup(View v) {
		// The width dimension is used as a shift to the left of the title bar's left edge, and the
		// height dimension as the vertical offset below it.
		int popWindowWidth = getResources().getDimensionPixelOffset(
				R.dimen.popup_window_x_offset);
		int popWindowHeight = getResources().getDimensionPixelOffset(
				R.dimen.popup_window_y_offset);
		// The popup is built once and reused on later clicks.
		if (mListPop == null) {
			mListPop = makeListPopupWindow(this);
		}
		mListPop.showAsDropDown(mTitleBar, mTitleBar.getLeft() - popWindowWidth, popWindowHeight);
	}

	private PopupWindow makeListPopupWindow(Context context) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listPopupView = inflater.inflate(
				R.layout.view_popup_window_without_head, null);
		ListView listView = (ListView) listPopupView
				.findViewById(R.id.popup_window_listview);
		initPopList(listView);

		int[] location = new int[2];
		int[] location_tip = new int[2];
		mTitleBar.getLocationOnScreen(location);
		mTitleBar.getCenterTip().getLocationOnScreen(location_tip);
		// Width comes from a dimension resource and height wraps the year list.
		PopupWindow popupWindow = new PopupWindow(listPopupView,
				getResources().getDimensionPixelSize(
						R.dimen.dialog_chat_menu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and given a background, so a tap outside the popup closes
		// it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg));
		return popupWindow;
	}

	private void initPopList(ListView listView) {
		if (yearAdapter == null) {
			yearAdapter = new PacketRangeYearPopAdapter(this, yearData);
		}
		listView.setAdapter(yearAdapter);
		listView.setOnItemClickListener(mPopListOnItemClickListener);
	}

	/**
	 * Stores the year on the shared callback before each query; the page comes from curPageSend
	 * when doQuery builds the URL.
	 */
	private void startGetPacketSendConditionTask(String year) {
		if (sendConditionTask == null)
			sendConditionTask = new GetPacketSendConditionTask();
		sendConditionTask.setYear(year);
		sendConditionTask.doQuery();
	}

	private void startGetPacketReceivedConditionTask(String year) {
		if (receivedConditionTask == null)
			receivedConditionTask = new GetPacketReceivedConditionTask();
		receivedConditionTask.setYear(year);
		receivedConditionTask.doQuery();
	}

	/**
	 * getLoadingLayoutProxy(false, true) selects the end layout only, the one shown on pull-up.
	 */
	private void setLoadMoreText() {
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.common_load_hava_more2));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.common_loading));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh));
	}

	/**
	 * 获取我发出的红包
	 */
	private class GetPacketSendConditionTask extends BaseRequestCallBack {
		private String year;

		public void setYear(String year) {
			this.year = year;
		}

		@Override
		public void doQuery() {
			super.doQuery();
			String url = APIActions.ApiApp_GetPacketSendCondition(year,
					curPageSend, 0);
			HttpGetTask getTask = new HttpGetTask(PacketRangeMineActivity.this, url, this);
			getTask.execute();
			// Set after execute so tab clicks are blocked until a callback clears it.
			isLoading = true;
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			// Ends the pull-up spinner whether or not more pages follow.
			mListView.onRefreshComplete();
			isLoading = false;
			// 先获得总金额
			String receivedAmount = result.has("receivedAmount") ? result
					.optString("receivedAmount") : "0";
			// Missing amount keys show as "0". Only the sent response updates both amount labels.
			String packedAmount = result.has("packedAmount") ? result
					.optString("packedAmount") : "0";
			receiveAmountTextView.setText(receivedAmount);
			sendAmountTextView.setText(packedAmount);

			// 获得分页地址
			JSONObject pagination = result.optJSONObject("pagination");
			// A JSON null stored under nextPageUrl comes back from optString as the text "null",
			// which is why the literal "null" is checked as well as null.
			sendNextPage = pagination.has("nextPageUrl") ? pagination
					.optString("nextPageUrl") : null;
			if (sendNextPage == null || "null".equals(sendNextPage)) {
				mListView.setMode(Mode.DISABLED);
			} else {
				mListView.setMode(Mode.PULL_FROM_END);
			}
			// 获取当前支持的所有年份
			JSONArray array = result.optJSONArray("years");
			// The year choices are replaced on each sent response; numeric entries become their
			// decimal strings through concatenation.
			yearData.clear();
			for (int i = 0; i < array.length(); i++) {
				try {
					yearData.add("" + array.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			List<PacketRangeBean> packetsRangeBeanList = PacketRangeBean
					.getPacketRangeData(result, 14);
			// 空状态应该放在第一位
			if ((packetsRangeBeanList == null || packetsRangeBeanList.size() == 0)
					&& sendList.size() == 0) {
				PacketRangeBean theEmptyStatus = new PacketRangeBean();
				theEmptyStatus.rangeType = 10;
				sendList.add(theEmptyStatus);
			}
			if (packetsRangeBeanList != null)
				sendList.addAll(packetsRangeBeanList);

			// Makes sendList the shown data and selects the sent tab, including after a fetch
			// started by a tab click or a year pick.
			mPacketRangeData = sendList;
			mAdapter.setDatas(mPacketRangeData);
			mAdapter.notifyDataSetChanged();

			tabSend.setSSelected(true);
			tabReceive.setSSelected(false);
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
			showWarnToast(errorMsg);
			mListView.onRefreshComplete();
			isLoading = false;
			// Rolls back the page raised by the pull-up; page 1 is never lowered.
			if (curPageSend > 1)
				curPageSend--;
		}
	}

	/**
	 * 获取我接收的红包
	 */
	private class GetPacketReceivedConditionTask extends BaseRequestCallBack {
		private String year;

		public void setYear(String year) {
			this.year = year;
		}

		@Override
		public void doQuery() {
			super.doQuery();
			String url = APIActions.ApiApp_GetPacketReceivedCondition(year,
					curPageReceive, 0);
			HttpGetTask getTask = new HttpGetTask(PacketRangeMineActivity.this, url, this);
			getTask.execute();
			isLoading = true;
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			mListView.onRefreshComplete();
			isLoading = false;
			// 获得分页地址
			JSONObject pagination = result.optJSONObject("pagination");
			// Same next-page rule as the sent query. This response does not touch the amounts or
			// the year list.
			receiveNextPage = pagination.has("nextPageUrl") ? pagination
					.optString("nextPageUrl") : null;
			if (receiveNextPage == null || "null".equals(receiveNextPage))
				mListView.setMode(Mode.DISABLED);
			else
				mListView.setMode(Mode.PULL_FROM_END);

			List<PacketRangeBean> packetsRangeBeanList = PacketRangeBean
					.getPacketRangeData(result, 15);

			// 空状态应该放在第一位
			if ((packetsRangeBeanList == null || packetsRangeBeanList.size() == 0)
					&& receiveList.size() == 0) {
				// Same first-position placeholder rule as the sent list, applied to receiveList.
				PacketRangeBean theEmptyStatus = new PacketRangeBean();
				theEmptyStatus.rangeType = 10;
				receiveList.add(theEmptyStatus);
			}
			if (packetsRangeBeanList != null)
				receiveList.addAll(packetsRangeBeanList);

			// The received tab becomes the one shown, which completes a tab switch started by a
			// click.
			mPacketRangeData = receiveList;
			mAdapter.setDatas(mPacketRangeData);
			mAdapter.notifyDataSetChanged();

			tabSend.setSSelected(false);
			tabReceive.setSSelected(true);
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
			showWarnToast(errorMsg);
			mListView.onRefreshComplete();
			isLoading = false;
			// Undoes the failed pull-up so the same page is requested again on the next pull.
			if (curPageReceive > 1)
				curPageReceive--;
		}
	}
}
