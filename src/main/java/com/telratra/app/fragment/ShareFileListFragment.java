/*
 * Lists shared cloud files in a pull-to-refresh list, loading them page by page with GET requests
 * and appending each page to mFileList, which feeds the inherited adapter. setViewStatus wires the
 * listeners and starts the first load, so initView must already have found the views. A pull-down
 * resets paging and clears the list before reloading, while a pull-up moves one page on. Tapping a
 * row opens its detail screen; long-pressing a file opens a menu that opens it for download or
 * sends a POST that dumps it.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.activity.BaseCloudFragment;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.CloudFile;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ShareFileListFragment extends BaseCloudFragment {
	private PullToRefreshListView mListView;
	private List<CloudFile> mFileList = new ArrayList<CloudFile>();
	/**
	 * Set by the last long-press and read by the menu actions and DumpTask, so it must be set
	 * before the menu shows.
	 */
	private CloudFile mCurrentFile;
	// True while a pull-up page is requested and has not yet returned rows, so a failed page is
	// asked for again.
	private boolean mRetryPage;

	private TextView mTextNone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_share_file_list,
				container, false);
		return mContentView;
	}

	@Override
	public void initView() {
		super.initView();
		mListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.share_file_list_view);
		mTextNone=(TextView) mContentView.findViewById(R.id.share_file_none_tv);
	}

	/**
	 * Only the top (pull-down) labels are set; with no attached activity it returns without
	 * setting any.
	 */
	public void setHeaderLabel() {
		Activity a = getActivity();
		if (a == null) {
			return;
		}
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel(getString(R.string.pull_list));// 刚下拉时，显示的提示
		startLabels.setReleaseLabel(getString(R.string.pull_to_refresh));// 下拉到一定距离时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
	}

	/**
	 * With no next page, the pull, release and refreshing labels all read "no more", and the
	 * footer image visibility follows hasNext.
	 */
	public void setFooterLabel(boolean hasNext) {
		Activity a = getActivity();
		if (a == null) {
			return;
		}
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(false,
				true);
		mListView.setFooterLayoutHeaderImageViewVisibility(hasNext);
		if (hasNext) {
			startLabels.setPullLabel(getString(R.string.common_load_hava_more2));
			startLabels.setRefreshingLabel(getString(R.string.loading));
		} else {
			startLabels
					.setPullLabel(getString(R.string.common_load_no_more));
			startLabels.setRefreshingLabel(getString(R.string.common_load_no_more));
			startLabels.setReleaseLabel(getString(R.string.common_load_no_more));
		}

	}

	final PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// The list is cleared before the request so the reply replaces the old rows instead of
			// adding to them.
			mPageSet.pageFirst();
			mRetryPage = false;
			mFileList.clear();
			startFileTask(null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// The page moves on only when the last pull-up got its reply; if that request failed,
			// mRetryPage is still true, so a failed page 3 is asked for again as page 3, not
			// skipped to page 4.
			if (!mRetryPage) {
				mPageSet.pageDown();
			}
			mRetryPage = true;
			startFileTask(null);

		}
	};


	final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions count the pull-to-refresh header views, so these are subtracted to
			// get the adapter index; with one header, position 1 is item 0.
			mCurrentFile = (CloudFile) mCloudFileAdapter.getItem(position
					- mListView.getRefreshableView().getHeaderViewsCount());
			// Only files open the menu, though mCurrentFile is replaced even for a directory.
			if(!mCurrentFile.isDir()){
				showDialog();
			}

			return true;
		}
	};
	final AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty adapter has no row to map to, so the tap is ignored.
			if(mCloudFileAdapter.getCount()<=0){
				return;
			}
			CloudFile cloudFile=(CloudFile) mCloudFileAdapter.getItem(position
					- mListView.getRefreshableView().getHeaderViewsCount());
			Intent intent=new Intent(getActivity(), AttachmentDetailActivity.class);
			intent.putExtra("intent_extra_local_file_info_obj",
					cloudFile.toFileInfo());
			intent.putExtra("intent_extra_from", true);
			startActivity(intent);
		}
	};
	@Override
	public void setViewStatus() {
		super.setViewStatus();

		// The order of share_file_menu_list must match the cases in onMenuItemClickListener: 0
		// opens for download, 1 dumps.
		initMenuDialog(
				Arrays.asList(getResources().getStringArray(
						R.array.share_file_menu_list)), onMenuItemClickListener);

		// BOTH sends pull-down to onPullDownToRefresh and pull-up to onPullUpToRefresh.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		setHeaderLabel();
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.getRefreshableView().setOnItemLongClickListener(
				onItemLongClickListener);
		mListView.setAdapter(mCloudFileAdapter);
		startFileTask(null);

	}

	final AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				Intent intent = new Intent(getActivity(),
						AttachmentDetailActivity.class);
				intent.putExtra("intent_extra_local_file_info_obj",
						mCurrentFile.toFileInfo());
				intent.putExtra("intent_extra_download", true);
				intent.putExtra("intent_extra_from", true);
				startActivity(intent);
				break;
			case 1://转存
				startDumpTask();
				break;

			default:
				break;
			}
			// The dialog closes after any choice, including positions with no case.
			mDialog.dismiss();
		}
	};
	void showDialog() {
		if (mDialog == null) {
			return;
		}
		mDialog.show();
	}

	@Override
	public int getFragmentType() {
		return 1;
	}

	/**
	 * One ShareFileTask is reused for every load; the name is stored before each query and read by
	 * doQuery when building the URL.
	 */
	void startFileTask(String name) {
		if (mShareFileTask == null) {
			mShareFileTask = new ShareFileTask();
		}
		mShareFileTask.setName(name);
		mShareFileTask.doQuery();
	}

	private ShareFileTask mShareFileTask;
	private DumpTask mDumpTask;

	void startDumpTask(){
		if (mDumpTask == null) {
			mDumpTask = new DumpTask();
		}
		mDumpTask.doQuery();
	}
	class DumpTask extends BaseRequestCallBack{
		HttpPostTask mTask;
		@Override
		public void doQuery() {
			String url = APIActions.apiApp_YDFS_DumpFile(
					mCurrentFile.getPath(),
					mCurrentFile.getUser().getUserId());
			mTask = new HttpPostTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject data) {
			super.onResult(data);
			LogManager.getInstance()
					.d(TAG,
							data.toString());
			// Status 1 shows a success toast; any other status is only logged.
			int status=data.optInt("status");
			if(status==1) {
				showToast("转存成功");
			}
		}

		@Override
		public void onError(int stateCode, String message) {
			super.onError(stateCode, message);
			LogManager.getInstance().d(TAG,
					message);
			showWarnToast(message);
		}
	}

	class ShareFileTask extends BaseRequestCallBack {

		HttpGetTask mTask;
		String name;

		@Override
		public void doQuery() {

			// The current page and page size come from mPageSet; name is null for every call in
			// this class.
			String url = APIActions.ApiApp_YDFS_SHARE(
					name, mPageSet.getPage(),
					mPageSet.getCount(), 1);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject data) {
			super.onResult(data);
			LogManager.getInstance().d(TAG, data.toString());
			// mRetryPage is cleared on any reply, so the next pull-up advances a page whatever
			// this page held.
			mListView.onRefreshComplete();
			mRetryPage = false;
			List<CloudFile> list=CloudFile.getCloudFileListFromJsonObj(data);
			// Each reply is appended, so after a pull-down the list holds page one and each
			// pull-up adds one page.
			mFileList.addAll(list);
			mCloudFileAdapter.setData(mFileList);
			mCloudFileAdapter.updateChange();
			// A page with 0 rows sets hasNext false and switches the footer to the no-more labels;
			// any non-empty page keeps paging open.
			boolean hasNext=true;
			if(list.size()>0){
				hasNext=true;
			}else{
				hasNext=false;
			}
			mPageSet.setHaveNext(hasNext);
			setFooterLabel(hasNext);
			// The empty-state text follows all loaded rows, so an empty last page still shows
			// earlier rows.
			if (mFileList == null || mFileList.size() == 0) {
				mTextNone.setVisibility(View.VISIBLE);
			} else {
				mTextNone.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(int stateCode, String message) {
			super.onError(stateCode, message);
			LogManager.getInstance().d(TAG, message);
			// Only the spinner stops; mRetryPage stays set, so a failed pull-up repeats the same
			// page next time.
			mListView.onRefreshComplete();
		}

		void setName(String name) {
			this.name = name;
		}
	}
}
