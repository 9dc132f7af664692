/*
 * Shows the files of the local file folder in an expandable list grouped by category, and lets the
 * user switch between a browse mode and a delete mode. setViewStatus reads the folder, falling
 * back to "/sdcard/" when GlobalSetting gives no path. It wraps each File in a LocalFileInfo,
 * sorts the files newest first, builds one parent group per FileCategory from a string array and
 * one child list per category, and hands both to MyLocalFileListAdapter. The adapter reports taps
 * back through mOnLocalFileOperationListener: browse mode opens a file, and delete mode adds or
 * removes it in a static selection map that the title bar counts. initView must run before
 * setViewStatus, since the latter uses the title bar and list that initView looks up.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.telratra.app.R;
import com.telratra.app.adapter.MyLocalFileListAdapter;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.LocalFileCategoryDetail;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BaseMyLocalFileListActivity extends BaseActivity {

    /**
     * Passed to PhotoActivity as its activity type extra when a picture is opened.
     */
    public static final int ACTIVITY_TYPE = 7;
    /**
     * Request code for the search screen; onActivityResult does not check it and restores the
     * title bar for any result.
     */
    public static final int REQUEST_CODE  = 0x01;

    /**
     * Selected files keyed by file name, so two files with the same name share one entry and a
     * later put replaces the earlier one. Being static, the map is shared by every instance of
     * this activity and its subclasses, which is why each mode switch and each deletion clears it.
     */
    private static HashMap<String, LocalFileInfo> selectedLocalFiles = new HashMap<String, LocalFileInfo>();

    protected CustomTitleBar                      mTitleBar;

    protected ExpandableListView                  mExpandableListView;

    protected MyLocalFileListAdapter              mMyLocalFileListAdapter;

    protected String[]                            mFileList;
    protected String[]                            mCategoryName;
    /**
     * Read once when the activity object is built; setViewStatus replaces a null value with
     * "/sdcard/". Deletion resolves file names against this folder.
     */
    protected String                              DIR_STRING = GlobalSetting.getInstance().getLocalFilePath();

    protected Dialog                              mDialog;

    /**
     * Every file found in the folder, kept sorted newest first; deletion removes entries here and
     * the child lists are rebuilt from it.
     */
    protected List<LocalFileInfo>                 mAllLocalFiles = new ArrayList<LocalFileInfo>();
    protected List<LocalFileCategoryDetail>       mParentList = new ArrayList<LocalFileCategoryDetail>();
    /**
     * Five lists in WORD, EXCEL, PPT, PICTURE, OTHERS order, rebuilt from mAllLocalFiles after
     * each deletion.
     */
    protected List<List<LocalFileInfo>>           mChildList = new ArrayList<List<LocalFileInfo>>();

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_base_my_local_file_list);
        mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
        mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView1);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Category names are loaded here so that getParentList below has them.
        mCategoryName = getResources().getStringArray(R.array.constant_my_local_file_category);

        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setLeftBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setLeftBtnOnClickListener(mOnClickListener);
        mTitleBar.setRightBtnIcon(R.drawable.local_file_edit);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(mOnClickListener);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setCenterTitle(getString(R.string.my_local_file_title));
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                BaseMyLocalFileListActivity.this.onBackPressed();
            }
        });

        // Fallback folder for when the global setting holds no path.
        if (DIR_STRING == null) {
            DIR_STRING = "/sdcard/";
        }
        // 获取所有本地文件
        mAllLocalFiles = getAllLocalFiles(FileUtil.getFileList(DIR_STRING));
        // Sorting before grouping keeps each category's list newest first, because getChildList
        // keeps the input order.
        Collections.sort(mAllLocalFiles, new FileComparator());
        mParentList = getParentList(mCategoryName);
        mChildList = getChildList(mAllLocalFiles);

        mMyLocalFileListAdapter = new MyLocalFileListAdapter(this, mParentList, mChildList);
        mMyLocalFileListAdapter.setOnLocalFileOperationListener(mOnLocalFileOperationListener);
        mExpandableListView.setAdapter(mMyLocalFileListAdapter);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDivider(null);
        mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
    }

    private void handlerParam(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // 2: 删除状态
        if (MyLocalFileListAdapter.LOCAL_FILE_OPERATION_DELETE == mMyLocalFileListAdapter.getLocalFileOperationState()) {
            setLocalFileOperationStateShow();
        } else {
            setResult(RESULT_OK);
            finish();
            super.onBackPressed();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The title bar is hidden when the search screen is launched, so it is shown again
        // whenever any result comes back.
        mTitleBar.setVisibility(View.VISIBLE);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Orders files by creation time, descending: with times 200 and 100, compare returns -1, so
     * the 200 file comes first. Equal times return 0, and Collections.sort, being stable, keeps
     * such files in their current order.
     */
    public class FileComparator implements Comparator<LocalFileInfo> {
        @Override
        public int compare(LocalFileInfo localfileInfo1, LocalFileInfo localfileInfo2) {
            if (localfileInfo1.getCreateTime() > localfileInfo2.getCreateTime()) {
                return -1;
            }
            if (localfileInfo1.getCreateTime() < localfileInfo2.getCreateTime()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Handles the title-bar buttons: one id opens the search screen after storage permission is
     * granted, and the other toggles between browse and delete.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.widget_custom_titlebar_right_alpha_btn:
                    // Storage permission is requested first. Only when it is granted is the search
                    // screen started with the full file list; a denial shows a warning with the
                    // permission name.
                    PermissionUtil.requestExternalStoragePermission(BaseMyLocalFileListActivity.this,
                            0, new AbstractBaseFragmentActivity.PermissionResult() {

                                @Override
                                public void onGrant(String permission) {
                                    mTitleBar.setVisibility(View.INVISIBLE);

                                    Intent intent = new Intent(BaseMyLocalFileListActivity.this,
                                            MyLocalFileListSearchActivity.class);
                                    // The whole current list, newest first, goes to the search
                                    // screen under this key.
                                    intent.putExtra("intent_extra_local_file_info_list",
                                            (Serializable)mAllLocalFiles);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }

                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }
                            });

                    break;
                case R.id.widget_custom_titlebar_right_gamma_btn:
                    // 如果当前是显示状态(1), 则设置为删除状态; 如果是删除状态(2), 则执行删除
                    if (MyLocalFileListAdapter.LOCAL_FILE_OPERATION_SHOW == mMyLocalFileListAdapter
                            .getLocalFileOperationState()) {
                        setLocalFileOperationStateDelete();
                    } else if (MyLocalFileListAdapter.LOCAL_FILE_OPERATION_DELETE == mMyLocalFileListAdapter
                            .getLocalFileOperationState()) {
                        onDeleteOperation();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns to browse mode: restores the normal title and icons, unmarks every selected file so
     * the adapter no longer draws it as checked, empties the shared selection and refreshes the
     * list.
     */
    private void setLocalFileOperationStateShow() {
        mTitleBar.setCenterTitle(getString(R.string.my_local_file_title));
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setRightBtnIcon(R.drawable.local_file_edit);
        for (LocalFileInfo item : selectedLocalFiles.values()) {
            item.setSelected(false);
        }
        selectedLocalFiles.clear();
        if (null != mMyLocalFileListAdapter) {
            // 设置状态, 并且数据发生变化的时候,需要刷新数据
            mMyLocalFileListAdapter.setLocalFileOperationStateShow();
            mMyLocalFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enters delete mode with an empty selection: the title shows a count of 0, the left button is
     * hidden and the right button becomes the delete icon. Earlier selections are unmarked and
     * cleared so the count starts from zero.
     */
    private void setLocalFileOperationStateDelete() {
        mTitleBar.setCenterTitle(getString(R.string.my_local_file_title_delete, 0));
        mTitleBar.displayLeftBtn(false);
        mTitleBar.setRightBtnIcon(R.drawable.local_file_delete);
        for (LocalFileInfo item : selectedLocalFiles.values()) {
            item.setSelected(false);
        }
        selectedLocalFiles.clear();
        if (null != mMyLocalFileListAdapter) {
            // 设置状态, 并且数据发生变化的时候,需要刷新数据
            mMyLocalFileListAdapter.setLocalFileOperationStateDelete();
            mMyLocalFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes each selected file from disk and from mAllLocalFiles, then regroups the remaining
     * files and stays in delete mode. Files already missing on disk are still removed from the
     * list. List removal uses LocalFileInfo.equals, so an entry is dropped only if it equals the
     * selected object. With an empty selection only a warning is shown.
     */
    private void deleteLocalFiles() {
        if (null != selectedLocalFiles && 0 != selectedLocalFiles.size()) {
            for (LocalFileInfo item : selectedLocalFiles.values()) {
                File file = new File(DIR_STRING, item.getFileName());
                if (file.exists()) {
                    file.delete();
                }

                mAllLocalFiles.remove(item);
            }

            showToast(R.string.my_local_file_deleted_successed_tip);
            // 重新分类并更新adapter的数据,保持删除状态,然后通知数据发生改变;
            // selectedLocalFiles是静态资源,需要清空;然后更新头部,因为此时没有选择任何文件,因此是0
            mChildList = getChildList(mAllLocalFiles);
            if (mMyLocalFileListAdapter != null) {
                mMyLocalFileListAdapter.setChildList(mChildList);
                mMyLocalFileListAdapter.setLocalFileOperationStateDelete();
                mMyLocalFileListAdapter.notifyDataSetChanged();
            }
            selectedLocalFiles.clear();
            mTitleBar.setCenterTitle(getString(R.string.my_local_file_title_delete, 0));
        } else {
            showWarnToast("No files deleted");
        }
    }

    /**
     * Checks the selection size before asking. No selection gives a warning, and more than 20
     * gives a too-many warning with no dialog: 21 files are refused, 20 are allowed. Otherwise a
     * confirmation dialog shows the count. Only the OK button reaches deleteLocalFiles, after
     * closing the dialog; Cancel only closes it.
     */
    private void onDeleteOperation() {
        if (null != selectedLocalFiles && 0 != selectedLocalFiles.size()) {
            if (selectedLocalFiles.size() > 20) {
                showWarnToast(getString(R.string.my_local_file_delete_too_much_file_tip));
            } else {
                final CreateDialog deleteDialog = new CreateDialog(this);
                deleteDialog.setMessage(getResources().getString(
                        R.string.my_local_file_delete_tip, selectedLocalFiles.size()));
                deleteDialog.setPositiveText(getResources().getString(R.string.common_ok));
                deleteDialog.setPositiveButton(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.destoryDialog();
                        deleteLocalFiles();
                    }
                });
                deleteDialog.setNegativeButton(
                        getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteDialog.destoryDialog();
                            }
                        });
                // The dialog is built only after its text and buttons are set, then shown.
                deleteDialog.initDialog();
                deleteDialog.showDialog();
            }
        } else {
            showWarnToast(getString(R.string.my_local_file_delete_no_file_tip));
        }
    }
    
    final MyLocalFileListAdapter.OnLocalFileOperationListener mOnLocalFileOperationListener = new MyLocalFileListAdapter.OnLocalFileOperationListener() {

        @Override
        public void onShowContent(LocalFileInfo item) {
            // Pictures open in PhotoActivity with an absolute path built from the global local
            // file path and the file name; every other category opens AttachmentDetailActivity
            // with the LocalFileInfo itself.
            if (FileCategory.PICTURE == item.getCategory()) {
                Intent intent = new Intent(BaseMyLocalFileListActivity.this, PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                intent.putExtra(
                        "intent_extra_album_photo_uri",
                        new File(GlobalSetting.getInstance().getLocalFilePath(),
                                item.getFileName()).getAbsolutePath());
                startActivity(intent);
            } else {
                Intent intent = new Intent(BaseMyLocalFileListActivity.this, AttachmentDetailActivity.class);
                intent.putExtra("intent_extra_attachment_state", BaseAttachmentDetailActivity.ATTACHMENT_STATE_OPEN_BY_OTHER_APP);
                
                intent.putExtra("intent_extra_local_file_info_obj", item);
                startActivity(intent);
            }
        }

        /**
         * @param localFileInfo
         * @param isSelect
         *            设置本地文件的选择状态, 并且在中间部分的显示title显示选择个数
         */
        @Override
        public void onSelect(LocalFileInfo localFileInfo, boolean isSelect) {
            LogManager.getInstance().e(TAG,
                    "onSelect localFileInfo:" + localFileInfo.getFileName());
            // A check adds the file under its name and an uncheck removes that name; the title
            // then shows the map size. For example, selecting a and b, then unchecking a, shows 1.
            if (isSelect) {
                selectedLocalFiles.put(localFileInfo.getFileName(), localFileInfo);
            } else {
                selectedLocalFiles.remove(localFileInfo.getFileName());
            }
            mTitleBar
                    .setCenterTitle(getString(R.string.my_local_file_title_delete, selectedLocalFiles == null ? 0
                            : selectedLocalFiles.size()));
        }
    };

    /**
     * Returning false leaves the click unhandled, so the list still expands or collapses the group
     * itself.
     */
    final ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return false;
        }
    };
    
    /**
     * Collapses every group except the one just expanded, so at most one category stays open.
     */
    final ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            for (int i = 0; i < mMyLocalFileListAdapter.getGroupCount(); i++) {
                if (groupPosition != i) {
                    mExpandableListView.collapseGroup(i);
                }
            }
        }
    };

    /**
     * Builds one LocalFileInfo per File in folder order; a null or empty array gives an empty
     * list.
     */
    protected List<LocalFileInfo> getAllLocalFiles(File[] localFiles) {
        List<LocalFileInfo> allLocalFiles = new ArrayList<LocalFileInfo>();
        if (null != localFiles && 0 != localFiles.length) {
            for(File localFile : localFiles) {
                allLocalFiles.add(LocalFileInfo.getLocalFileInfoFromFile(localFile));
            }
        } 
        return allLocalFiles;
    }

    /**
     * Pairs each FileCategory, in declaration order, with the name at the same index of
     * categoryNames. If the array is null or shorter than the number of categories, no groups are
     * built at all; extra names are ignored.
     */
    protected List<LocalFileCategoryDetail> getParentList(String[] categoryNames) {
        List<LocalFileCategoryDetail> parentList = new ArrayList<LocalFileCategoryDetail>();
        if (null != categoryNames && categoryNames.length >= FileCategory.values().length) {
            for (int i = 0; i < FileCategory.values().length; i++) {
                parentList.add(new LocalFileCategoryDetail(FileCategory.values()[i],
                        categoryNames[i]));
            }
        }
        return parentList;
    }

    /**
     * Splits files into five lists by their stored category, keeping input order inside each list.
     * The outer list always has five entries in WORD, EXCEL, PPT, PICTURE, OTHERS order, even for
     * null input, so it lines up with the parent groups only when FileCategory declares those five
     * in that order. A category outside these five matches no case, and the file is left out.
     */
    protected List<List<LocalFileInfo>> getChildList(List<LocalFileInfo> localFiles) {
        List<List<LocalFileInfo>> childList = new ArrayList<List<LocalFileInfo>>();
        List<LocalFileInfo> wordFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> excelFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> pptFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> pictureFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> otherFiles = new ArrayList<LocalFileInfo>();
        
        if (null != localFiles) {
            for (LocalFileInfo file : localFiles) {
                switch (file.getCategory()) {
                    case WORD:
                        wordFiles.add(file);
                        break;
                    case EXCEL:
                        excelFiles.add(file);
                        break;
                    case PPT:
                        pptFiles.add(file);
                        break;
                    case PICTURE:
                        pictureFiles.add(file);
                        break;
                    case OTHERS:
                        otherFiles.add(file);
                        break;
                    default:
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
     * Classifies by file suffix instead of stored category. Each category's suffix field is a
     * comma-separated list, tested in the order WORD, EXCEL, PPT, PICTURE; the first match wins,
     * and anything else goes to OTHERS.
     */
    private List<List<LocalFileInfo>> getChildList0() {
        List<List<LocalFileInfo>> childList = new ArrayList<List<LocalFileInfo>>();
        List<LocalFileInfo> wordFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> excelFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> pptFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> pictureFiles = new ArrayList<LocalFileInfo>();
        List<LocalFileInfo> otherFiles = new ArrayList<LocalFileInfo>();

        File[] localFiles = FileUtil.getFileList(DIR_STRING);
        for (File localFile : localFiles) {
            if (FileUtil.matchFileType(localFile, FileCategory.WORD.suffix.split(","))) {
                wordFiles.add(LocalFileInfo.getLocalFileInfoFromFile(localFile, FileCategory.WORD));
            } else if (FileUtil.matchFileType(localFile, FileCategory.EXCEL.suffix.split(","))) {
                excelFiles
                        .add(LocalFileInfo.getLocalFileInfoFromFile(localFile, FileCategory.EXCEL));
            } else if (FileUtil.matchFileType(localFile, FileCategory.PPT.suffix.split(","))) {
                pptFiles.add(LocalFileInfo.getLocalFileInfoFromFile(localFile, FileCategory.PPT));
            } else if (FileUtil.matchFileType(localFile, FileCategory.PICTURE.suffix.split(","))) {
                pictureFiles.add(LocalFileInfo.getLocalFileInfoFromFile(localFile,
                        FileCategory.PICTURE));
            } else {
                otherFiles.add(LocalFileInfo.getLocalFileInfoFromFile(localFile,
                        FileCategory.OTHERS));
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
     * Lists only the files whose suffix belongs to the given category, skipping any file for which
     * no LocalFileInfo is made.
     */
    private List<LocalFileInfo> getOneChildList(FileCategory category) {
        List<LocalFileInfo> oneChildList = new ArrayList<LocalFileInfo>();
        File[] localFiles = FileUtil.getFileList(DIR_STRING, category.suffix.split(","));
        for (File localFile : localFiles) {
            LocalFileInfo localFileInfo = LocalFileInfo.getLocalFileInfoFromFile(localFile,
                    category);
            if (null != localFileInfo) {
                oneChildList.add(localFileInfo);
            }
        }
        return oneChildList;
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards; touches outside it do not
     * close it.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Expects showDialog to have run first, since that is where mDialog is created.
     */
    protected void hideDialog() {
        mDialog.dismiss();
    }
}
