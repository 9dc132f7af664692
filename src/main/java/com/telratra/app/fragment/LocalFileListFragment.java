/*
 * Lists the files of one local directory in an expandable list grouped by file category, and lets
 * the user select and delete them. setViewStatus scans the directory, builds the parent groups
 * from a string array resource and the per-category child lists, and hands both to the adapter;
 * resetData repeats the scan later. The hosting activity's title bar drives a two-state flow: its
 * right button first puts the adapter into delete mode, then asks to confirm deleting the checked
 * files, and back leaves delete mode before it leaves the page. Checked files are collected by
 * file name in a static map that is cleared whenever the mode changes or a delete completes.
 */
package com.telratra.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telratra.app.R;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.activity.BaseAttachmentDetailActivity;
import com.telratra.app.activity.CloudDiskActivity;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.adapter.MyLocalFileListAdapter;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.LocalFileCategoryDetail;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays and manages the local files, grouped by file category.
 */
public class LocalFileListFragment extends BaseFragment {
	/**
	 * Sent to PhotoActivity as the activity type extra when a picture is previewed.
	 */
	public static final int ACTIVITY_TYPE = 7;
	protected CustomTitleBar mTitleBar;
	protected ExpandableListView mExpandableListView;
	protected MyLocalFileListAdapter mMyLocalFileListAdapter;
	protected String [] mFileList;
	
	/**
	 * Read once when the fragment is constructed; setViewStatus replaces a null value with a
	 * fallback before the first scan.
	 */
	protected String DIR_STRING = GlobalSetting.getInstance().getLocalFilePath();
	protected List<LocalFileInfo> mAllLocalFiles = new ArrayList<LocalFileInfo>();
	protected List<LocalFileCategoryDetail> mParentList = new ArrayList<LocalFileCategoryDetail>();// Grouping the parent
	/**
	 * Index i of this list holds the files for the group at index i of mParentList, so both lists
	 * must stay the same length and order.
	 */
	protected List<List<LocalFileInfo>> mChildList = new ArrayList<List<LocalFileInfo>>();// Child lists, one per parent group
	
	/** Grouping the parent name */
	protected String [] mCategoryName;
	
	/**
	 * Static, so one selection map is shared by every instance of this fragment. It is keyed by
	 * file name, which is unique within the single directory being listed.
	 */
	private static HashMap<String, LocalFileInfo> selectedLocalFiles = new HashMap<String, LocalFileInfo>();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is kept in mContentView because initView looks its widgets up there.
        mContentView = inflater.inflate(R.layout.activity_base_my_local_file_list, container, false);
        return mContentView;
    }
	
    public void initView() {
    	super.initView();
    	
        mTitleBar = (CustomTitleBar) mContentView.findViewById(R.id.widget_custom_titlebar);
		mExpandableListView = (ExpandableListView) mContentView.findViewById(R.id.expandableListView1);
    }
    
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		
		mCategoryName = getResources().getStringArray(R.array.constant_my_local_file_category);
		// This layout's own title bar stays hidden; every title change below goes to the hosting
		// activity's bar through getTitleBar.
		mTitleBar.setVisibility(View.GONE);
		getTitleBar().setRightBtnOnClickListener(mOnClickListener);
		
	    getTitleBar().setActivity(getActivity(), new CustomTitleBar.OnTitleBarBackListener() {
				
			@Override
			public void onBtnBackPressed() {
				LocalFileListFragment.this.onBackPressed();
			}
		});

		if(DIR_STRING == null) {
			DIR_STRING = "/sdcard/";
		}
		// The three lists are built in this order because the child list is derived from the
		// scanned files, and it lines up with the parent list only by index.
		mAllLocalFiles = getAllLocalFiles(FileUtil.getFileList(DIR_STRING));
		mParentList = getParentList(mCategoryName);
		mChildList = getChildList(mAllLocalFiles);
			
		/** Initialize the adapter */
		mMyLocalFileListAdapter = new MyLocalFileListAdapter(getActivity(), mParentList, mChildList);
		mMyLocalFileListAdapter.setOnLocalFileOperationListener(mOnLocalFileOperationListener);
		mExpandableListView.setAdapter(mMyLocalFileListAdapter);
		// Removing the indicator and dividers is purely visual and has no effect on click
		// handling.
		mExpandableListView.setGroupIndicator(null); //Removing parent arrow
		mExpandableListView.setDivider(null);
		
		/** Listen to the parent grouping event */
		mExpandableListView.setOnGroupClickListener(mOnGroupClickListener);
	}
    
	/**
	 * Back is consumed while in delete mode, so one press returns to normal browsing and a second
	 * press leaves the page.
	 */
	public void onBackPressed() {
		// In delete state, back returns to the show state; otherwise it leaves the page
		if(mMyLocalFileListAdapter != null && MyLocalFileListAdapter.LOCAL_FILE_OPERATION_DELETE == mMyLocalFileListAdapter.getLocalFileOperationState()) {
			setLocalFileOperationStateShow();
		} else {
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * Unlike onBackPressed, this never leaves the page; outside delete mode it does nothing.
	 */
	public void resetState() {
		if(mMyLocalFileListAdapter != null && MyLocalFileListAdapter.LOCAL_FILE_OPERATION_DELETE == mMyLocalFileListAdapter.getLocalFileOperationState()) {
			setLocalFileOperationStateShow();
		}
	}
    
	/**
	 * Rescans the directory and replaces all three lists. Before the adapter exists, only the
	 * fields change.
	 */
	public void resetData() {
		mAllLocalFiles = getAllLocalFiles(FileUtil.getFileList(DIR_STRING));
		mParentList = getParentList(mCategoryName);
		mChildList = getChildList(mAllLocalFiles);
		
		if(mMyLocalFileListAdapter != null) {
			mMyLocalFileListAdapter.setGroupList(mParentList);
			mMyLocalFileListAdapter.setChildList(mChildList);
			mMyLocalFileListAdapter.notifyDataSetChanged();
		}
	}
    
	/**
	 * Back to the default state
	 */
	private void setLocalFileOperationStateShow() {
		// Restores the normal title and the search and edit icons that delete mode replaced.
		getTitleBar().setCenterTitle(getString(R.string.cloud_disk));
		getTitleBar().setLeftBtnIcon(R.drawable.action_search);
		getTitleBar().setRightBtnIcon(R.drawable.local_file_edit);
		
		/**
		 *1. Close delete pop-up state
		 *2. Emptying model data
		 *3.notifyDataSetChanged
		 */
		for(LocalFileInfo file : selectedLocalFiles.values()) {
			// Flags are cleared before the map is emptied, because after clear() these objects can
			// no longer be reached to uncheck them.
			file.setSelected(false);
		}
		selectedLocalFiles.clear();
		if(mMyLocalFileListAdapter != null) {
			mMyLocalFileListAdapter.setLocalFileOperationStateShow();
			mMyLocalFileListAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * The local file operation state is set to " delete "
	 */
	private void setLocalFileOperationStateDelete() {
		// The title shows a count of checked files, starting at 0; onSelect updates it on each
		// check or uncheck.
		getTitleBar().setCenterTitle(getString(R.string.my_local_file_title_delete, 0));
		getTitleBar().displayLeftBtn(false);
		getTitleBar().setRightBtnIcon(R.drawable.local_file_delete);
		
		// Any selection left from an earlier delete session is discarded so the count starts at
		// zero.
		for(LocalFileInfo file : selectedLocalFiles.values()) {
			file.setSelected(false);
		}
		selectedLocalFiles.clear();
		
		if(mMyLocalFileListAdapter != null) {
			mMyLocalFileListAdapter.setLocalFileOperationStateDelete();
			mMyLocalFileListAdapter.notifyDataSetChanged();
		}
	}
	
	private void deleteLocalFiles() {
		// An empty selection yields a toast and nothing is touched on disk.
		if(selectedLocalFiles == null || selectedLocalFiles.size() == 0) {
			showToast("No files deleted");
			return;
		}
		
		for(LocalFileInfo file : selectedLocalFiles.values()) {
			// Files are located by name under DIR_STRING, so an entry whose file is already gone
			// is still dropped from the list.
			File deleteFile = new File(DIR_STRING, file.getFileName());
			
			if(deleteFile.exists()) {
				deleteFile.delete();
			}
			
			// Removal works because the selected objects are the same instances held in
			// mAllLocalFiles; getChildList copies references, not objects.
			mAllLocalFiles.remove(file);
		}
		showToast(getString(R.string.my_local_file_deleted_successed_tip));
		// Only the child lists are rebuilt, from memory rather than by rescanning; the groups stay
		// as they are and the adapter remains in delete mode.
		mChildList = getChildList(mAllLocalFiles);
		if(mMyLocalFileListAdapter != null) {
			mMyLocalFileListAdapter.setChildList(mChildList);
			mMyLocalFileListAdapter.setLocalFileOperationStateDelete();
			mMyLocalFileListAdapter.notifyDataSetChanged();
		}
		
		selectedLocalFiles.clear();
		// The selection is now empty, so the title count goes back to 0 for the next round.
		getTitleBar().setCenterTitle(getString(R.string.my_local_file_title_delete, 0));
	}
	
	private void onDeleteOperation() {
		if(selectedLocalFiles == null || selectedLocalFiles.size() == 0) {
			showToast(getString(R.string.my_local_file_delete_no_file_tip));
			return;
		}
		// At most 20 files may be deleted at once; 21 or more shows a toast and no dialog opens.
		if(selectedLocalFiles.size() > 20) {
			showToast(getString(R.string.my_local_file_delete_too_much_file_tip));
			return;
		}
		final CreateDialog deleteDialog = new CreateDialog(getActivity());
		deleteDialog.setMessage(getResources().getString(R.string.my_local_file_delete_tip, selectedLocalFiles.size()));
		deleteDialog.setPositiveText(getResources().getString(R.string.common_ok));
		deleteDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before deletion starts, so the confirmation is gone by the
				// time the toast appears.
				deleteDialog.destoryDialog();
				deleteLocalFiles();
			}
		});
		
		deleteDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteDialog.destoryDialog();
			}
		});
		
		deleteDialog.initDialog();
		deleteDialog.showDialog();
	}
	
	final MyLocalFileListAdapter.OnLocalFileOperationListener mOnLocalFileOperationListener = new MyLocalFileListAdapter.OnLocalFileOperationListener() {
		
		@Override
		public void onShowContent(LocalFileInfo localFileInfo) {
			// Pictures open in PhotoActivity by absolute path; every other category passes the
			// LocalFileInfo object itself to the attachment page.
			if(localFileInfo.getCategory() == FileCategory.PICTURE) {
				/** Preview photos */
				Intent intent = new Intent(getActivity(), PhotoActivity.class);
				intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
				intent.putExtra("intent_extra_album_photo_uri", new File(DIR_STRING, localFileInfo.getFileName()).getAbsolutePath());
				startActivity(intent);
			} else {
				/** Open other files in the attachment detail page */
				Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
				intent.putExtra("intent_extra_attachment_state", BaseAttachmentDetailActivity.ATTACHMENT_STATE_OPEN_BY_OTHER_APP);
				intent.putExtra("intent_extra_local_file_info_obj", localFileInfo);
				startActivity(intent);
			}
		}
		
		@Override
		public void onSelect(LocalFileInfo localFileInfo, boolean isChecked) {
			// Selected
			LogManager.getInstance().e(TAG, "onSelect localFileInfo:" + localFileInfo.getFileName());
			
			if(isChecked) {
				// Checking puts the entry under its file name and unchecking removes it, so
				// checking the same file twice still counts once.
				selectedLocalFiles.put(localFileInfo.getFileName(), localFileInfo);
			} else {
				selectedLocalFiles.remove(localFileInfo.getFileName());
			}
			// For example, checking three files and unchecking one sets the title count to 2.
			getTitleBar().setCenterTitle(getString(R.string.my_local_file_title_delete, selectedLocalFiles == null ? 0 : selectedLocalFiles.size()));
		}
	};
	
	/**Click the title bar button callback*/
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The right button has two roles: in show mode it enters delete mode, and in delete
			// mode it asks to delete the current selection. In any other adapter state a tap does
			// nothing.
			if (v.getId() == R.id.widget_custom_titlebar_right_gamma_btn) {
				if(mMyLocalFileListAdapter != null && MyLocalFileListAdapter.LOCAL_FILE_OPERATION_SHOW == mMyLocalFileListAdapter.getLocalFileOperationState()) {
					setLocalFileOperationStateDelete();
				} else if(mMyLocalFileListAdapter != null && MyLocalFileListAdapter.LOCAL_FILE_OPERATION_DELETE == mMyLocalFileListAdapter.getLocalFileOperationState()) {
					onDeleteOperation();
				}
			}
		}
	};
	
	/**
	 * Group clicks are left to the default expand/collapse handling
	 */
	final ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
				
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false lets the list handle the click itself, so the group expands or
			// collapses as usual.
			return false;
		}
	};
	
	/**
	 * Listening group event is expanded, other groups automatically closed
	 */
	final ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses every group except the one just expanded, so at most one group stays open.
			for(int i = 0; i < mMyLocalFileListAdapter.getGroupCount(); i++) {
				if(groupPosition != i) { 
					mExpandableListView.collapseGroup(i);
				}
			}
		}
	};
	
	/**
	 * Local file list data acquisition to be used to display
	 */
	protected List<LocalFileInfo> getAllLocalFiles(File [] files) {
		List<LocalFileInfo> localFiles = new ArrayList<LocalFileInfo>();
		// A null or empty array gives an empty list rather than null, so callers can iterate
		// without checks.
		if(files == null || files.length == 0) {
			return localFiles;
		}
		
		for(File file : files) {
			localFiles.add(LocalFileInfo.getLocalFileInfoFromFile(file));
		}
		
		return localFiles;
	}
	
	/**
	 * Gets the parent group of data
	 */
	protected List<LocalFileCategoryDetail> getParentList(String [] categoryName) {
		List<LocalFileCategoryDetail> parentList = new ArrayList<LocalFileCategoryDetail>();
		// Needs at least one name per FileCategory constant, in declaration order. A shorter array
		// gives an empty list, so no groups appear at all; extra names are ignored.
		if(categoryName == null || categoryName.length < FileCategory.values().length) {
			return parentList;
		}
		for(int i = 0; i < FileCategory.values().length; i++) {
			parentList.add(new LocalFileCategoryDetail(FileCategory.values()[i], categoryName[i]));
		}
		
		return parentList;
	}
	
	/**
	 * Splits the files into one child list per parent group
	 */
	protected List<List<LocalFileInfo>> getChildList(List<LocalFileInfo> localFiles) {
		List<List<LocalFileInfo>> childList = new ArrayList<List<LocalFileInfo>>();
		
		/* Define a list of sub file */
		List<LocalFileInfo> wordChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> excelChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> pptChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> pictureChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> othersChildList = new ArrayList<LocalFileInfo>();
		/* end */
		
		if(localFiles != null) {
			for(LocalFileInfo localFile : localFiles) {
				/** Determine which group the file belongs to */
				switch(localFile.getCategory()) {
				case WORD:
					wordChildList.add(localFile);
					break;
				case EXCEL:
					excelChildList.add(localFile);
					break;
				case PPT:
					pptChildList.add(localFile);
					break;
				case PICTURE:
					pictureChildList.add(localFile);
					break;
				case OTHERS:
					othersChildList.add(localFile);
					break;
				}
			}
		}
		
		// Fixed order: word, excel, ppt, picture, others. It matches the groups only while
		// FileCategory declares these constants in the same order.
		childList.add(wordChildList);
		childList.add(excelChildList);
		childList.add(pptChildList);
		childList.add(pictureChildList);
		childList.add(othersChildList);
			
		return childList;
	}
	
	/**
	 * Gets the child lists by matching the suffixes of the files in the local directory
	 */
	private List<List<LocalFileInfo>> getChildList0() {
		List<List<LocalFileInfo>> childList = new ArrayList<List<LocalFileInfo>>();
		
		/* Define a list of sub file */
		List<LocalFileInfo> wordChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> excelChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> pptChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> pictureChildList = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> othersChildList = new ArrayList<LocalFileInfo>();
		/* end */
		
		for(File file : FileUtil.getFileList(DIR_STRING)) {
			// Each suffix string is a comma-separated list; "a,b" splits into the two entries a
			// and b. The first matching category wins, in the order tested, and anything unmatched
			// goes to others.
			if(FileUtil.matchFileType(file, FileCategory.WORD.suffix.split(","))) {
				wordChildList.add(LocalFileInfo.getLocalFileInfoFromFile(file, FileCategory.WORD));
			} else if(FileUtil.matchFileType(file, FileCategory.EXCEL.suffix.split(","))) {
				excelChildList.add(LocalFileInfo.getLocalFileInfoFromFile(file, FileCategory.EXCEL));
			} else if(FileUtil.matchFileType(file, FileCategory.PPT.suffix.split(","))) {
				pptChildList.add(LocalFileInfo.getLocalFileInfoFromFile(file, FileCategory.PPT));
			} else if(FileUtil.matchFileType(file, FileCategory.PICTURE.suffix.split(","))) {
				pictureChildList.add(LocalFileInfo.getLocalFileInfoFromFile(file, FileCategory.PICTURE));
			} else {
				othersChildList.add(LocalFileInfo.getLocalFileInfoFromFile(file, FileCategory.OTHERS));
			}
		}
		
		childList.add(wordChildList);
		childList.add(excelChildList);
		childList.add(pptChildList);
		childList.add(pictureChildList);
		childList.add(othersChildList);
			
		return childList;
	}
	
	/**
	 * Builds the list for a single category by asking FileUtil for only the files with that
	 * category's suffixes.
	 */
	private List<LocalFileInfo> getOneChildList(FileCategory fileCategory) {
		List<LocalFileInfo> childList = new ArrayList<LocalFileInfo>();
		/** Only files with the category's suffixes */
		File [] files = FileUtil.getFileList(DIR_STRING, fileCategory.suffix.split(","));
		
		for(File file : files) {
			LocalFileInfo tempFileInfo = LocalFileInfo.getLocalFileInfoFromFile(file, fileCategory);
			
			// Entries that cannot be built from a file come back null and are skipped.
			if(tempFileInfo != null) {
				childList.add(tempFileInfo);
			}
		}
		return childList;
	}
    
	protected Dialog mDialog;
	
	/**
	 * The loading dialog is created once on first use and then reused; a touch outside does not
	 * cancel it.
	 */
	protected void showDialog() {
		if(mDialog == null) {
			mDialog = new Dialog(getActivity(), R.style.TranslucentNoTitleDialog);
			mDialog.setContentView(R.layout.dialog_loading_progress);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.show();
	}
	
	protected void hideDialog() {
		// Must come after showDialog, because mDialog is created only there.
		mDialog.dismiss();
	}
	
    protected CustomTitleBar getTitleBar() {
    	// Any other host yields null, and the title bar calls above use the result directly, so
    	// those paths need a CloudDiskActivity host.
    	if(getActivity() instanceof CloudDiskActivity) {
    		return ((CloudDiskActivity)getActivity()).getTitleBar();
    	}
    	return null;
    }
    
    public List<LocalFileInfo> getAllLocalFiles() {
    	// Returns the field itself, so callers see the removals that deleteLocalFiles makes.
    	return mAllLocalFiles;
    }
}
