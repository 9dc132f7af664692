/*
 * Shows the files shared in a group as a pull-to-refresh list loaded page by page, with an
 * empty-state label when nothing is there. setViewStatus reads the group from the hosting
 * activity, sets the pull-down labels, wires the listeners and requests the first page. Each
 * successful response is appended to mFileList, which a pull-down clears first, and the whole list
 * is then handed back to the adapter. mPageFailed makes a pull-up that follows a failed request
 * ask again for the same page instead of advancing. Tapping an item opens its detail screen, and a
 * long press on a file offers a menu to open it for download or to send a DumpTask request for it.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.activity.BaseCloudFragment;
import com.telratra.app.activity.GroupCloudFileListActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.CloudFile;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GroupShareFileListFragment extends BaseCloudFragment {

    private PullToRefreshListView mListView;

    /**
     * One callback object is reused for every page request.
     */
    private ShareFileTask mShareFileTask;

    /**
     * File picked by the last long press; the menu actions and DumpTask read it.
     */
    private CloudFile mCurrentFile;

    private DumpTask mDumpTask;

    /**
     * Empty-state label, shown whenever the accumulated list is empty after a successful response.
     */
    private TextView mTextNone;

    /**
     * Set when the last request failed, so the next pull-up requests the same page again.
     */
    private boolean mPageFailed;

    /**
     * Accumulates every page loaded since the last pull-down, and the adapter is given the whole
     * list after each response.
     */
    private List<CloudFile> mFileList = new ArrayList<CloudFile>();

    /**
     * Starts as an empty Group and is replaced by the activity's group; if that replacement is
     * null, ShareFileTask sends nothing.
     */
    private Group mGroup = new Group();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_share_file_list, container, false);

        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();

        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.share_file_list_view);
        mTextNone = (TextView) mContentView.findViewById(R.id.share_file_none_tv);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        initMenuDialog(Arrays.asList(getResources().getStringArray(R.array.share_file_menu_list)), onMenuItemClickListener);

        // The group must be set before startFileTask, because ShareFileTask.doQuery reads mGroup
        // when building the URL.
        initGroup();

        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        setHeaderLabel();

        mListView.setOnRefreshListener(onRefreshListener);

        mListView.setOnItemClickListener(onItemClickListener);

        mListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);

        mListView.setAdapter(mCloudFileAdapter);

        // The first page is requested with a null name argument.
        startFileTask(null);

    }

    void initGroup() {
        if (getActivity() instanceof GroupCloudFileListActivity) {
            mGroup = ((GroupCloudFileListActivity) getActivity()).getGroup();
        }
    }
    void showDialog() {
        if(mDialog == null) {
            return;
        }
        mDialog.show();
    }


    final PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resetting the page and clearing the list makes the next response start a fresh list
            // instead of appending to the old one.
            mPageSet.pageFirst();
            mFileList.clear();
            startFileTask(null);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // For example, if page 2 fails, mPageFailed is true and the next pull-up asks for page
            // 2 again; a success clears the flag so later pulls advance.
            if (!mPageFailed) {
                mPageSet.pageDown();
            }
            startFileTask(null);
        }
    };


    final AdapterView.OnItemLongClickListener onItemLongClickListener = new  AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
            mCurrentFile = (CloudFile) mCloudFileAdapter.getItem(i - headerCount);
            if (!mCurrentFile.isDir()) {
                showDialog();
            }
            return true;
        }
    };

    final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener( ) {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            int headerCount = mListView.getRefreshableView().getHeaderViewsCount();

            // Unlike the long press, a tap opens the detail screen for folders and files alike.
            CloudFile cloudFile = (CloudFile) mCloudFileAdapter.getItem(i - headerCount);

            //到详情
            Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
            intent.putExtra("intent_extra_local_file_info_obj", cloudFile.toFileInfo());
            intent.putExtra("intent_extra_from",true);
            startActivity(intent);

        }
    };

    final AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The index is the row picked in the menu built from R.array.share_file_menu_list.
            switch (i) {
                case 0:
                    //详情
                    Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                    intent.putExtra("intent_extra_local_file_info_obj", mCurrentFile.toFileInfo());
                    intent.putExtra("intent_extra_download",true);
                    intent.putExtra("intent_extra_from",true);
                    startActivity(intent);
                    break;
                case 1:
                    //转存
                    startDumpTask();
                    break;
            }

            // The menu closes after any choice.
            mDialog.dismiss();
        }
    };
    void startFileTask(String name) {
        if (mShareFileTask == null) {
            mShareFileTask = new ShareFileTask();
        }

        mShareFileTask.setName(name);

        mShareFileTask.doQuery();
    }

    class DumpTask extends BaseRequestCallBack {
        HttpPostTask mTask;

        @Override
        public void doQuery() {
            // The request is a POST built from the long-pressed file's path and the user id of
            // that file's user.
            String url = APIActions.apiApp_YDFS_DumpFile(mCurrentFile.getPath(), mCurrentFile.getUser().getUserId());
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d(TAG, result.toString());
            // Only a status of 1 shows the success toast; other values show nothing.
            int status = result.optInt("status");
            if (status == 1) {
                showToast("转存成功");
            }
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            LogManager.getInstance().d(TAG, errMsg);
            showWarnToast(errMsg);
        }
    }


    void startDumpTask() {
        if (mDumpTask == null) {
            mDumpTask = new DumpTask();
        }

        mDumpTask.doQuery();
    }

    /**
     * Only the start (pull-down) labels are set here, and it returns early once the fragment is
     * detached from its activity.
     */
    public void setHeaderLabel() {
        if (getActivity() == null) {
            return;
        }

        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_list));
        startLabels.setReleaseLabel(getString(R.string.pull_to_refresh));
        startLabels.setRefreshingLabel(getString(R.string.loading));
    }

    /**
     * Sets the end (pull-up) labels and footer image visibility; when false, the pull, refreshing
     * and release labels all show the no-more text.
     */
    public void setFooterLabel(boolean can) {
        if (getActivity() == null) {
            return;
        }

        ILoadingLayout endLabel = mListView.getLoadingLayoutProxy(false, true);
        mListView.setFooterLayoutHeaderImageViewVisibility(can);

        if (can) {
            endLabel.setPullLabel(getString(R.string.common_load_hava_more2));
            endLabel.setRefreshingLabel(getString(R.string.loading));
        } else {
            endLabel.setPullLabel(getString(R.string.common_load_no_more));
            endLabel.setRefreshingLabel(getString(R.string.common_load_no_more));
            endLabel.setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    class ShareFileTask extends BaseRequestCallBack {
        HttpGetTask mTask;
        String name;

        @Override
        public void doQuery() {
            // Without a group, no request is sent.
            if (mGroup == null) {
                return;
            }
            // A user kind of 1 or 2 is passed through and any other value becomes 0; for example,
            // kind 5 is sent as "0".
            int kind = 0;
            if (1 == mGroup.getUserKind()) {
                kind = 1;
            } else if (2 == mGroup.getUserKind()) {
                kind = 2;
            }

            // Group id, kind, name, a fixed "1", and the current page and count are all passed as
            // strings.
            String url = APIActions.ApiApp_YDFS_GroupResourceList(String.valueOf(mGroup.getGroupId()), String.valueOf(kind), name, "1", String.valueOf(mPageSet.getPage()), String.valueOf(mPageSet.getCount()));
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d(TAG, result.toString());
            mListView.onRefreshComplete();
            // Clearing the flag lets the next pull-up advance to a new page.
            mPageFailed = false;

            List<CloudFile> list = CloudFile.getCloudFileListFromJsonObj(result);
            // New entries are appended, so pages build up until a pull-down clears the list.
            mFileList.addAll(list);
            mCloudFileAdapter.setData(mFileList);
            mCloudFileAdapter.updateChange();
            boolean havenext;
            // More pages are assumed whenever this page had entries, so only an empty page
            // switches the footer to the no-more labels.
            if (list.size() > 0) {
                havenext = true;
            } else {
                havenext = false;
            }

            mPageSet.setHaveNext(havenext);
            setFooterLabel(havenext);
            if (mFileList == null || mFileList.size() == 0) {
                mTextNone.setVisibility(View.VISIBLE);
            } else {
                mTextNone.setVisibility(View.GONE);
            }

        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            LogManager.getInstance().d(TAG, errMsg);

            // On error the indicator stops and the page is kept for the next pull-up. The list,
            // paging flag and footer labels are left unchanged.
            mListView.onRefreshComplete();
            mPageFailed = true;
        }

        void setName(String name) {
            this.name = name;
        }
    }



    @Override
    public int getFragmentType() {
        return 1;
    }
}
