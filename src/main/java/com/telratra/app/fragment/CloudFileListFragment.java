/*
 * Shows one cloud folder's files in a pull-to-refresh list and lets the user open, download or
 * delete them. Pulling down or up sets mCurrentMode and moves mPageSet, then FileTask requests
 * that page for mPath. analyseResult either replaces or appends the adapter data and updates the
 * footer from the server's "havenext" flag. A long press on a file stores it in mCurrentFile and
 * opens the menu dialog, whose entries either open the file for download or confirm and run
 * RemoveFileTask on that same file.
 */
package com.telratra.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.activity.BaseCloudFragment;
import com.telratra.app.activity.SubCloudFileListActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.CloudFile;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CloudFileListFragment extends BaseCloudFragment {


    private PullToRefreshListView mListView;
    private String mPath;
    private FileTask mFileTask;
    private RemoveFileTask mRemoveFileTask;

    /**
     * Set only by the long-press listener; the menu and RemoveFileTask both read it, so they act
     * on the last file long-pressed.
     */
    private CloudFile mCurrentFile;

    /**
     * Assigned only on a replacing (mode 0) load; a successful delete removes the file from this
     * list before the adapter is refreshed.
     */
    private List<CloudFile> mFileList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        mContentView = inflater.inflate(R.layout.fragment_cloud_file_list, container,false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();

        // Depends on mContentView, so this must run after onCreateView has inflated the layout.
        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.cloud_file_list_view);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        String[] temp = getResources().getStringArray(R.array.cloud_file_menu_list);
        // The order of the string array must match the positions handled in
        // onMenuItemClickListener: 0 opens for download, 1 deletes.
        initMenuDialog(Arrays.asList(temp), onMenuItemClickListener);

        // BOTH turns on pull-down (reload) and pull-up (next page) together.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mCloudFileAdapter);

        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // The long-click listener goes on the inner ListView that getRefreshableView returns.
        mListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);

        // folder path comes from the hosting activity, if it is a sub folder screen
        initPath();

        // initPath runs first so the first request carries the sub-folder path; on other hosts
        // mPath stays null.
        startFileTask(mPath);
    }

    final PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Mode 0 tells analyseResult to replace the list rather than append.
            mCurrentMode = 0;
            mPageSet.pageFirst();
            startFileTask(mPath);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            mCurrentMode = 1;
            // The page is advanced before the request is sent, which is why FileTask.onError steps
            // it back on a failed load.
            mPageSet.pageDown();
            startFileTask(mPath);
        }
    };

    final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {

           // The inner ListView counts header views in position, so they are subtracted to get the
           // adapter index; with one header, position 1 maps to item 0.
           mCurrentFile = (CloudFile) mCloudFileAdapter.getItem(position - mListView.getRefreshableView().getHeaderViewsCount());
            // Folders get no menu, yet returning true still consumes the long press so no click
            // follows it.
            if (!mCurrentFile.isDir()) {
                showDialog();

            }
            return true;
        }
    };

    final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CloudFile cloudFile = (CloudFile) mCloudFileAdapter.getItem(position - mListView.getRefreshableView().getHeaderViewsCount());
            // Folders open a new sub-list screen with their path; files open the detail screen
            // directly.
            if (cloudFile.isDir()) {
                Intent intent = new Intent(getActivity(), SubCloudFileListActivity.class);
                intent.putExtra("intent_extra_cloud_file_path", cloudFile.getPath());
                intent.putExtra("intent_extra_download", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                intent.putExtra("intent_extra_local_file_info_obj", cloudFile.toFileInfo());
                intent.putExtra("intent_extra_only_file_down", true);
                intent.putExtra("intent_extra_from", true);
                startActivity(intent);
            }
        }
    };

    final AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                    intent.putExtra("intent_extra_local_file_info_obj", mCurrentFile.toFileInfo());
                    intent.putExtra("intent_extra_only_file_down", true);
                    intent.putExtra("intent_extra_download", true);
                    intent.putExtra("intent_extra_from", true);
                    startActivity(intent);
                    break;
                case 1:
                    final CreateDialog quitDialog = new CreateDialog(mContext);
                    quitDialog.setMessage("确定要删除该个文件吗");
                    quitDialog.setPositiveText(getResources().getString(R.string.common_ok));
                    quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm dialog is closed first, then the delete runs against
                            // whatever mCurrentFile holds at that moment.
                            quitDialog.destoryDialog();
                            startRemoveFileTask();
                        }
                    });
                    quitDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quitDialog.destoryDialog();
                        }
                    });
                    quitDialog.initDialog();
                    quitDialog.showDialog();
                    break;
                default:
                    break;



            }
            // The menu is dismissed for every position, including ones without a case.
            mDialog.dismiss();
        }
    };






    void showDialog() {
        // mDialog is built by initMenuDialog in setViewStatus, so a long press before that does
        // nothing.
        if (mDialog == null) return;

        mDialog.show();
    }


    public void setFooterLabel(boolean hasMore) {
        // A result can arrive after the fragment has left its activity; getString needs an
        // attached fragment, so the footer is then left alone.
        if (getActivity() != null) {
            // The (false, true) arguments select only the footer (pull-up) labels.
            ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);

            mListView.setFooterLayoutHeaderImageViewVisibility(hasMore);

            if (hasMore) {
                endLabels.setPullLabel(getString(R.string.common_load_hava_more2));
                endLabels.setRefreshingLabel(getString(R.string.loading));
            } else {
                endLabels.setPullLabel(getString(R.string.common_load_no_more));
                endLabels.setRefreshingLabel(getString(R.string.common_load_no_more));
                // The release label is set only here, so after a "no more" page it keeps that text
                // even when later results have more.
                endLabels.setReleaseLabel(getString(R.string.common_load_no_more));
            }
        }
    }




    private void analyseResult(JSONObject rs) {
        // Mode 0 replaces the data and mode 1 appends it; any other mode skips the list but still
        // updates the paging flag below.
        switch (mCurrentMode) {
            case 0: {
                mFileList = CloudFile.getCloudFileListFromJsonObj(rs);
                mCloudFileAdapter.setData(mFileList);
                mCloudFileAdapter.updateChange();
            }
            break;
            case 1: {
                List<CloudFile> newFileList = CloudFile.getCloudFileListFromJsonObj(rs);
                mCloudFileAdapter.addData(newFileList);
                mCloudFileAdapter.updateChange();
            }
            break;
        }
        // optInt yields 0 when the key is missing, so only an explicit 1 means more pages; 1 gives
        // true, and 0 or absent gives false.
        int havenext = rs.optInt("havenext");
        boolean hasMore = (havenext == 1);
        mPageSet.setHaveNext(hasMore);
        setFooterLabel(hasMore);
    }


    void startFileTask(String path) {
        // One FileTask is created lazily and reused, with its path reset on every call.
        if (mFileTask == null) {
            mFileTask = new FileTask();
        }
        mFileTask.setPath(path);
        mFileTask.doQuery();
    }

    void startRemoveFileTask() {
        if (mRemoveFileTask == null) {
            mRemoveFileTask = new RemoveFileTask();
        }
        mRemoveFileTask.doQuery();
    }

    class RemoveFileTask extends BaseRequestCallBack {

        HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The URL is built from mCurrentFile when the query starts, not when the menu was
            // opened.
            String url = APIActions.ApiApp_YDFS_REMOVE_FILE(mCurrentFile.getPath());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject rs) {
            super.onResult(rs);
            LogManager.getInstance().d(TAG, rs.toString());
            int status = rs.optInt("status");
            // Only status 1 counts as success; any other status is only logged, and the list is
            // left unchanged.
            if(status == 1) {
                showToast("删除成功");
                mFileList.remove(mCurrentFile);
                mCloudFileAdapter.updateChange();
            }
        }

        @Override
        public void onError( int code,  String msg) {
            super.onError(code, msg);
            LogManager.getInstance().d(TAG, msg);
            showWarnToast(msg);
        }

    }


    class FileTask extends BaseRequestCallBack {

        HttpGetTask mTask;
        String path;

        @Override
        public void doQuery() {
            // Page and count are read from mPageSet when the query runs, so the refresh handlers
            // must move the page before calling startFileTask.
            String url = APIActions.ApiApp_YDFS_DIR(path, mPageSet.getPage(), mPageSet.getCount());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject rs) {
            super.onResult(rs);
            LogManager.getInstance().d(TAG, rs.toString());
            // The refresh spinner is stopped before parsing, so it ends even if the result holds
            // no files.
            mListView.onRefreshComplete();
            analyseResult(rs);

        }

        @Override
        public void onError( int code,  String message) {
            super.onError(code, message);
            LogManager.getInstance().d(TAG, message);
            // The spinner is stopped on failure too, or the list would stay stuck in its
            // refreshing state.
            mListView.onRefreshComplete();
            // A failed pull-up steps the page back, so the next pull-up asks for it again.
            if (mCurrentMode == MODE_LOAD) {
                mPageSet.setPage(mPageSet.getPage() - 1);
            }
        }

        void setPath(String path) {
            this.path = path;
        }

    }

    void initPath() {
        // Only a sub-folder host supplies a path; on any other host mPath keeps its earlier value.
        if (getActivity() instanceof SubCloudFileListActivity) {
            mPath = ((SubCloudFileListActivity) getActivity()).getPath();
        }
    }

    @Override
    public int getFragmentType() {
        return 0;
    }

}
