/*
 * Shows the files of a local directory grouped by file category in an expandable list, as a search
 * screen with a text box, cancel and back buttons. initIntentParam reads keywords and a file list
 * from the launching intent, initView inflates the layout and finds the views, and setViewStatus
 * lists the directory, builds the category groups and their children, wires the adapter and
 * listeners, then shows all files. setViewStatus uses the views found in initView, so initView has
 * to run first. Search results arrive through mSearchCallback and go through
 * updateResultsDataChanged, which regroups them into the adapter and expands the groups. Tapping a
 * file opens a photo viewer for pictures and an attachment detail screen for anything else.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.MyLocalFileListAdapter;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.LocalFileCategoryDetail;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.search.LocalFileInfoSearchEngine;
import com.telratra.app.search.support.LocalFileInfoSearchCallBack;
import com.telratra.app.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseMyFileListSearchActivity extends BaseActivity {
    /* 文件目录 */
    protected String DIR_STRING = GlobalSetting.getInstance().getLocalFilePath();
    protected String[] mFileList;
    /* 文件列表 */
    protected List<LocalFileInfo> mAllLocalFiles = new ArrayList<LocalFileInfo>();
    protected LocalFileInfoSearchEngine mEngine;
    protected List<LocalFileCategoryDetail> mParentList = new ArrayList<LocalFileCategoryDetail>();
    /**
     * One list per group, built by getChildList in a fixed order: word, Excel, PPT, picture,
     * others.
     */
    protected List<List<LocalFileInfo>> mChildList = new ArrayList<List<LocalFileInfo>>();
    protected List<LocalFileInfo> mResults = new ArrayList<LocalFileInfo>();
    protected String mKeywords;
    protected String[] mCategoryName;
    protected Button m_btnCancel;
    protected EditText m_etSearch;
    protected FrameLayout m_llSearchResult;
    protected LinearLayout m_llBelowSearchResult;
    protected TextView m_tvNull;
    protected ImageButton m_ibBackBtn;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ExpandableListView mExpandableListView;
    protected Dialog mDialog;
    protected MyLocalFileListAdapter mMyLocalFileListAdapter;
    /**
     * Cancel clears the search text, back closes the screen, and a tap on the result area or the
     * area below it closes the screen only while the search box is empty.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.page_search_cancel_btn:
                    m_etSearch.setText(null);
                    break;
                case R.id.page_search_back_ib:
                    finish();
                    break;
                case R.id.page_search_result_layout:
                case R.id.page_below_search_result_layout:
                    if (TextUtils.isEmpty(m_etSearch.getText()))
                        finish();
                    break;
            }
        }
    };

    /**
     * Pictures open PhotoActivity with a file path, while every other category opens
     * AttachmentDetailActivity with the file info object itself.
     */
    final MyLocalFileListAdapter.OnLocalFileOperationListener mOnLocalFileOperationListener = new MyLocalFileListAdapter.OnLocalFileOperationListener() {
        @Override
        public void onShowContent(LocalFileInfo fileInfo) {
            if (fileInfo.getCategory() == FileCategory.PICTURE) {
                Intent intent = new Intent(BaseMyFileListSearchActivity.this,
                        PhotoActivity.class);
                intent.putExtra(
                        "intent_extra_album_photo_activity_type",
                        7);
                // The photo screen gets an absolute path made by joining the configured local file
                // directory with the file name.
                intent.putExtra(
                        "intent_extra_album_photo_uri",
                        new File(GlobalSetting.getInstance().getLocalFilePath(),
                                fileInfo.getFileName()).getAbsolutePath());
                startActivity(intent);
            } else {
                Intent intent = new Intent(BaseMyFileListSearchActivity.this,
                        AttachmentDetailActivity.class);
                intent.putExtra(
                        "intent_extra_attachment_state",
                        3);
                intent.putExtra("intent_extra_local_file_info_obj",
                        fileInfo);
                startActivity(intent);
            }
        }

        @Override
        public void onSelect(LocalFileInfo fileInfo, boolean isSelect) {

        }
    };
    /**
     * Returning false leaves the list's default expand and collapse handling in place for group
     * taps.
     */
    final ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                    int arg2, long arg3) {
            return false;
        }
    };

    /**
     * The base class handles the intent first, then this screen reads its own extras.
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    /**
     * 获取参数
     */
    private void handlerParam(Intent intent) {
        // A null intent leaves the field defaults as they are.
        if (intent == null)
            return;
        mKeywords = intent.getStringExtra("intent_extra_keywords");
        // Unchecked cast of whatever serializable value is stored under this key; a missing extra
        // makes getSerializableExtra return null.
        mAllLocalFiles = (List<LocalFileInfo>) intent.getSerializableExtra(
                "intent_extra_local_file_info_list");
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_base_my_local_file_search_list);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and is
        // only as tall as its content.
        getWindow().setLayout(-1, -2);
        m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
        m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        m_llSearchResult = (FrameLayout) findViewById(R.id.page_search_result_layout);
        m_llBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
        m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
    }

    /**
     * 设置view状态
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // This array needs at least as many entries as FileCategory has values, otherwise
        // getParentList returns no groups.
        mCategoryName = getResources().getStringArray(R.array.constant_my_local_file_category);
        if (DIR_STRING == null)
            DIR_STRING = "/sdcard/";

        m_btnCancel.setOnClickListener(mOnClickListener);
        m_ibBackBtn.setOnClickListener(mOnClickListener);
        m_llSearchResult.setOnClickListener(mOnClickListener);
        m_llBelowSearchResult.setOnClickListener(mOnClickListener);
        m_tvNull.setOnClickListener(mOnClickListener);
        // The list of files is rebuilt from the directory, and then the groups and the per-group
        // children are derived from it.
        mAllLocalFiles = getAllLocalFiles(FileUtil.getFileList(DIR_STRING));
        mParentList = getParentList(mCategoryName);
        mChildList = getChildList(mAllLocalFiles);
        mMyLocalFileListAdapter = new MyLocalFileListAdapter(this, mParentList, mChildList);
        mMyLocalFileListAdapter.setOnLocalFileOperationListener(mOnLocalFileOperationListener);
        mExpandableListView.setAdapter(mMyLocalFileListAdapter);
        mExpandableListView.setGroupIndicator(null);// 不显示组指示器
        mExpandableListView.setDivider(null);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);

        // Before any search runs, every listed file is shown, grouped and expanded.
        updateResultsDataChanged(mAllLocalFiles);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns each File into a LocalFileInfo in array order; a null or empty array gives an empty
     * list rather than null.
     */
    protected List<LocalFileInfo> getAllLocalFiles(File[] files) {
        List<LocalFileInfo> allLocalFileList = new ArrayList<LocalFileInfo>();
        if ((files == null) || (files.length == 0))
            return allLocalFileList;
        for (File file : files) {
            allLocalFileList.add(LocalFileInfo.getLocalFileInfoFromFile(file));
        }
        return allLocalFileList;
    }

    /**
     * Pairs FileCategory value i with categoryNames[i] by position, so the array order must match
     * the enum order; names past the enum's length are ignored.
     */
    protected List<LocalFileCategoryDetail> getParentList(String[] categoryNames) {
        List<LocalFileCategoryDetail> parentList = new ArrayList<>();
        if (categoryNames == null || categoryNames.length < FileCategory.values().length) {
            return parentList;
        }

        for (int i = 0; i < FileCategory.values().length; i++) {
            parentList.add(new LocalFileCategoryDetail(
                    FileCategory.values()[i], categoryNames[i]));
        }

        return parentList;
    }

    /**
     * Sorts files into five buckets, keeping their input order within each bucket. Example: [a.doc
     * WORD, b.png PICTURE, c.doc WORD] gives [[a, c], [], [], [b], []]. A null input still yields
     * five empty lists, and a category outside these five cases is left out.
     */
    protected List<List<LocalFileInfo>> getChildList(
            List<LocalFileInfo> localFileInfoList) {
        List<List<LocalFileInfo>> childList = new ArrayList<>();

        List<LocalFileInfo> wordFiles = new ArrayList<>();
        List<LocalFileInfo> excelFiles = new ArrayList<>();
        List<LocalFileInfo> pptFiles = new ArrayList<>();
        List<LocalFileInfo> pictureFiles = new ArrayList<>();
        List<LocalFileInfo> otherFiles = new ArrayList<>();

        if (localFileInfoList != null) {
            for (LocalFileInfo fileInfo : localFileInfoList) {
                switch (fileInfo.getCategory()) {
                    case WORD:
                        wordFiles.add(fileInfo);
                        break;
                    case EXCEL:
                        excelFiles.add(fileInfo);
                        break;
                    case PPT:
                        pptFiles.add(fileInfo);
                        break;
                    case PICTURE:
                        pictureFiles.add(fileInfo);
                        break;
                    case OTHERS:
                        otherFiles.add(fileInfo);
                        break;
                }
            }
        }

        childList.add(wordFiles);
        childList.add(excelFiles);
        childList.add(pptFiles);
        childList.add(pictureFiles);
        childList.add(otherFiles);

        return childList;
    }

    /**
     * The dialog is created once and reused on later calls; touches outside it do not cancel it.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    protected void hideDialog() {
        mDialog.dismiss();
    }

    /**
     * An ACTION_DOWN outside the window is consumed here, so the base Activity handling, which can
     * close the window on an outside touch, never sees it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断触摸点是否在窗口范围之外
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Each result list from the search engine replaces the children currently shown.
     */
    final LocalFileInfoSearchCallBack mSearchCallback = new LocalFileInfoSearchCallBack() {

        public void onResultLocalFileInfo(List<LocalFileInfo> mResultLocalFileList) {
            updateResultsDataChanged(mResultLocalFileList);
        }
    };

    /**
     * A null list is ignored and the current children are kept.
     */
    protected void updateResultsDataChanged(List<LocalFileInfo> mLocalFileList) {
        if (mLocalFileList == null)
            return;
        // The groups themselves stay the same; only their children are regrouped from the new list
        // and handed to the adapter.
        mChildList = getChildList(mLocalFileList);
        if (mMyLocalFileListAdapter != null) {
            mMyLocalFileListAdapter.setChildList(mChildList);
            mMyLocalFileListAdapter.notifyDataSetChanged();
        }
        // Every group is expanded so the results show without any tapping.
        for (int i = 0; i < mMyLocalFileListAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Expanding one group collapses all the others, so at most one group stays open.
     */
    final ExpandableListView.OnGroupExpandListener mOnGroupExpandListener =
            new ExpandableListView.OnGroupExpandListener() {
                public void onGroupExpand(int groupPosition) {
                    for (int i = 0; i < mMyLocalFileListAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            };
}
