/*
 * Lists the entries of one cloud-storage folder in a pull-to-refresh list, paging through the
 * server with the page set and adapter inherited from the base fragment. setViewStatus wires the
 * list, reads the folder path from the hosting activity and fires the first FileTask request. A
 * pull-down restarts at the first page and replaces the adapter data, while a pull-up advances a
 * page and appends; analyseResult chooses between the two using mCurrentMode, which is set just
 * before each request. Tapping a folder opens a new list screen for that path and tapping a file
 * opens its detail screen. A long press on a file stores it in mCurrentFile and shows a menu whose
 * entries open the file for download or ask to delete it through RemoveFileTask.
 */
package com.telratra.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.activity.BaseCloudFragment;
import com.telratra.app.activity.GroupCloudFileListActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.CloudFile;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 群组云文件
 */
public class GroupCloudFileListFragment extends BaseCloudFragment {

    /**
     * Holds the entries parsed from the latest first-page response; a successful delete removes
     * the entry from it. It stays null until the first such response arrives.
     */
    private List<CloudFile> mFileList;

    /**
     * Folder path taken from GroupCloudFileListActivity and sent unchanged with every page
     * request; it stays null when another activity hosts the fragment.
     */
    private String mPath;

    private PullToRefreshListView mListView;

    /**
     * One callback object is reused for every page request, and its path is reset before each
     * query.
     */
    private FileTask mFileTask;

    /**
     * File picked by the last long press; both menu actions and RemoveFileTask read it, so it has
     * to be set before the menu appears.
     */
    private CloudFile mCurrentFile;

    private RemoveFileTask mRemoveFileTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_cloud_file_list, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();

        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.cloud_file_list_view);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // Menu positions come from the order of this string array and must match the switch in
        // onMenuItemClickListener, where 0 opens the file and 1 deletes it.
        initMenuDialog(Arrays.asList(getResources().getStringArray(R.array.cloud_file_menu_list)),onMenuItemClickListener);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setAdapter(mCloudFileAdapter);

        mListView.setOnRefreshListener(onRefreshListener);

        mListView.setOnItemClickListener(onItemClickListener);

        mListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);

        // The path has to be read before the first request, otherwise that request goes out with a
        // null path.
        initPath();

        startFileTask(mPath);
    }


    /**
     * Does nothing when the menu dialog was never built.
     */
    void showDialog() {
        if(mDialog == null) {
            return;
        }
        mDialog.show();
    }

    final PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Mode 0 tells analyseResult to replace the adapter data; it is set before the request
            // because the response reads it only when it arrives.
            mCurrentMode = 0;
            mPageSet.pageFirst();
            startFileTask(mPath);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Mode 1 makes analyseResult append the next page to what is already shown.
            mCurrentMode = 1;
            mPageSet.pageDown();
            startFileTask(mPath);
        }
    };


    final AdapterView.OnItemLongClickListener onItemLongClickListener = new  AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // List positions count the pull-to-refresh header views, so these are subtracted to
            // get the adapter index; with one header, position 3 maps to item 2.
            int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
            mCurrentFile = (CloudFile) mCloudFileAdapter.getItem(i - headerCount);

            // Folders get no menu, yet returning true still consumes the long press so no normal
            // click follows.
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

            CloudFile cloudFile = (CloudFile) mCloudFileAdapter.getItem(i - headerCount);

            // A folder opens another instance of the list screen, passing the folder's path and a
            // download flag as extras.
            if (cloudFile.isDir()) {
                Intent intent = new Intent(getActivity(), GroupCloudFileListActivity.class);
                intent.putExtra("intent_extra_cloud_file_path",cloudFile.getPath());
                intent.putExtra("intent_extra_download",true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                intent.putExtra("intent_extra_local_file_info_obj", cloudFile.toFileInfo());
                intent.putExtra("intent_extra_only_file_down",true);
                intent.putExtra("intent_extra_from",true);
                startActivity(intent);
            }

        }
    };

    final AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The index is the row picked in the menu built from R.array.cloud_file_menu_list.
            switch (i) {
                case 0:
                    Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                    intent.putExtra("intent_extra_local_file_info_obj", mCurrentFile.toFileInfo());
                    intent.putExtra("intent_extra_only_file_down",true);
                    intent.putExtra("intent_extra_download",true);
                    intent.putExtra("intent_extra_from",true);
                    startActivity(intent);

                    break;
                case 1:
                    final CreateDialog quitDialog = new CreateDialog(mContext);
                    quitDialog.setMessage("确定要删除该个文件吗");

                    quitDialog.setPositiveText(getResources().getString(R.string.common_ok));
                    quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The confirmation dialog is dismissed before removal starts, and the
                            // request targets mCurrentFile.
                            quitDialog.destoryDialog();
                            startRemoveFileTask();
                        }
                    });
                    quitDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            quitDialog.destoryDialog();
                        }
                    });
                    quitDialog.initDialog();
                    quitDialog.showDialog();
                    break;
            }

            // The menu closes after any choice, including positions other than 0 and 1.
            mDialog.dismiss();
        }
    };

    private void analyseResult(JSONObject result) {
        switch (mCurrentMode) {
            case 0: {
                mFileList = CloudFile.getCloudFileListFromJsonObj(result);
                mCloudFileAdapter.setData(mFileList);
                mCloudFileAdapter.updateChange();
            }
            break;
            case 1: {
                List<CloudFile> cloudFileList = CloudFile.getCloudFileListFromJsonObj(result);
                mCloudFileAdapter.addData(cloudFileList);
                mCloudFileAdapter.updateChange();
            }
            break;
        }

        // Only a value of 1 means more pages exist; a missing key reads as 0 through optInt, so
        // paging stops.
        boolean next = false;
        if (result.optInt("havenext") == 1) {
            next = true;
        }

        mPageSet.setHaveNext(next);
    }

    class FileTask extends BaseRequestCallBack {
        HttpGetTask mTask;
        String path;

        @Override
        public void doQuery() {
            // Page and count are read at send time, after the refresh listener has moved the page
            // set.
            String url = APIActions.ApiApp_YDFS_DIR(path, mPageSet.getPage(), mPageSet.getCount());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d(TAG, result.toString());

            // The refresh indicator is stopped on both the success and error paths.
            mListView.onRefreshComplete();

            analyseResult(result);

        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            LogManager.getInstance().d(TAG, errMsg);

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

    class RemoveFileTask extends BaseRequestCallBack {
        HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The request uses the path of whichever file was last long-pressed.
            String url = APIActions.ApiApp_YDFS_REMOVE_FILE(mCurrentFile.getPath());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d(TAG, result.toString());
            // Only a status of 1 counts as success; any other value shows nothing.
            int status = result.optInt("status");
            if (status == 1) {
                showToast("删除成功");

                // Drops the deleted entry from mFileList and asks the adapter to redraw.
                mFileList.remove(mCurrentFile);
                mCloudFileAdapter.updateChange();
            }
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            LogManager.getInstance().d(TAG, errMsg);
            showWarnToast(errMsg);
        }
    }

    /**
     * Sets the path on the shared task and then sends the request.
     */
    void startFileTask(String path) {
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

    void initPath() {
        // The path is only read from GroupCloudFileListActivity; under any other host, mPath keeps
        // its previous value.
        if (getActivity() instanceof GroupCloudFileListActivity) {
            mPath = ((GroupCloudFileListActivity)getActivity()).getPath();
        }
    }


    /**
     * Returns 0, while the shared-file list fragment returns 1.
     */
    @Override
    public int getFragmentType() {
        return 0;
    }
}
