/*
 * Drives a two-level expandable list of local files, where each group is a file category and each
 * child is a file. mChildList is indexed in step with mGroupList. A mode field switches child rows
 * between two behaviours. In show mode, tapping a row or its show button asks the listener to open
 * the file. In delete mode, a toggle on each row marks the file selected and reports each change
 * to the listener. A non-empty keyword is highlighted in file names. The setters for the lists,
 * keyword and mode do not refresh, so callers need notifyDataSetChanged afterwards for visible
 * rows to update.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.LocalFileCategoryDetail;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLocalFileListAdapter extends BaseExpandableListAdapter {

    // 定义本地文件操作类型
    public static final int LOCAL_FILE_OPERATION_SHOW = 1;
    /**
     * The two modes for mLocalFileOperationState. Any other value hides both the show button and
     * the selection toggle.
     */
    public static final int LOCAL_FILE_OPERATION_DELETE = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    private String mKeyword = "";    // 查询关键字
    /**
     * These starting empty lists are replaced by the constructor's arguments, which may be null;
     * the counts then report 0.
     */
    private List<LocalFileCategoryDetail> mGroupList = new ArrayList<LocalFileCategoryDetail>();   // 组信息
    /**
     * Entry i holds the files of group i, so this list must be at least as long as mGroupList and
     * in the same order.
     */
    private List<List<LocalFileInfo>> mChildList = new ArrayList<List<LocalFileInfo>>();    // 组中文件信息
    private int mLocalFileOperationState = LOCAL_FILE_OPERATION_SHOW;   // 本地文件操作状态：显示或删除
    private OnLocalFileOperationListener mOnLocalFileOperationListener;

    /**
     * Stores the given lists without copying, so later changes the caller makes to them appear on
     * the next refresh.
     */
    public MyLocalFileListAdapter(Context context, List<LocalFileCategoryDetail> groupList, List<List<LocalFileInfo>> childList) {
        this.mContext = context;
        this.mGroupList = groupList;
        this.mChildList = childList;
        mInflater = LayoutInflater.from(context);
    }

    // 设置查询关键字
    public void setKeyword(String keyword) {
        // Stored as given. A null or empty keyword turns highlighting off in setChildViewState.
        mKeyword = keyword;
    }

    /**
     * 获取组信息
     *
     * @return
     */
    public List<LocalFileCategoryDetail> getGroupList() {
        return mGroupList;
    }

    // 设置组
    public void setGroupList(List<LocalFileCategoryDetail> groupList) {
        mGroupList = groupList;
    }

    /**
     * 获取组中文件信息
     *
     * @return
     */
    public List<List<LocalFileInfo>> getChildList() {
        return mChildList;
    }

    // 设置组中文件
    public void setChildList(List<List<LocalFileInfo>> childList) {
        mChildList = childList;
    }

    /**
     * 获取本地文件操作状态
     *
     * @return
     */
    public int getLocalFileOperationState() {
        return mLocalFileOperationState;
    }

    /**
     * 设置本地文件操作状态
     *
     * @param localFileOperationState
     */
    public void setLocalFileOperationState(int localFileOperationState) {
        // Accepts any int. Values other than the two constants fall into the branch that hides
        // both controls.
        mLocalFileOperationState = localFileOperationState;
    }

    /**
     * 设置本地文件操作状态为显示
     */
    public void setLocalFileOperationStateShow() {
        mLocalFileOperationState = LOCAL_FILE_OPERATION_SHOW;
    }

    /**
     * 设置本地文件操作状态为删除
     */
    public void setLocalFileOperationStateDelete() {
        mLocalFileOperationState = LOCAL_FILE_OPERATION_DELETE;
    }

    /**
     * 获取本地文件操作监听器
     *
     * @return
     */
    public OnLocalFileOperationListener getOnLocalFileOperationListener() {
        return mOnLocalFileOperationListener;
    }

    /**
     * 设置本地文件操作监听器
     *
     * @param onLocalFileOperationListener
     */
    public void setOnLocalFileOperationListener(OnLocalFileOperationListener onLocalFileOperationListener) {
        mOnLocalFileOperationListener = onLocalFileOperationListener;
    }

    @Override
    public int getGroupCount() {
        if (mGroupList == null) {
            return 0;
        }

        return mGroupList.size();
    }

    @Override
    public LocalFileCategoryDetail getGroup(int groupPosition) {
        if (mGroupList == null) {
            return null;
        }

        // Not range-checked here. The list asks only for positions below getGroupCount.
        return mGroupList.get(groupPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Hides the top divider only for the first category. It then stores the expanded flag on the
     * category object and draws the name and arrow from it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        LocalFileCategoryDetail localFileCategoryDetail = getGroup(groupPosition);
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_my_local_file_list_category, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mCategoryPartingLine = view.findViewById(R.id.category_parting_line);
            groupViewHolder.mCategoryName = (TextView) view.findViewById(R.id.category_name);
            groupViewHolder.mCategoryArrow = (ImageView)view.findViewById(R.id.category_arrow);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder)view.getTag();
        }

        if (groupPosition == 0) {
            // 如果当前是第一项，则不显示分隔线
            groupViewHolder.mCategoryPartingLine.setVisibility(View.GONE);
        } else {
            groupViewHolder.mCategoryPartingLine.setVisibility(View.VISIBLE);
        }

        // 注意该设置一定要在后面调用setGroupViewState
        localFileCategoryDetail.setExpanded(isExpanded);
        // Must come after setExpanded, because setGroupViewState reads the arrow state back from
        // the category rather than from isExpanded.
        setGroupViewState(groupViewHolder, localFileCategoryDetail);

        return view;
    }

    private void setGroupViewState(GroupViewHolder holder, LocalFileCategoryDetail localFileCategoryDetail) {
        holder.mCategoryName.setText(localFileCategoryDetail.getDetailName());
        if (localFileCategoryDetail.isExpanded()) {
            holder.mCategoryArrow.setImageResource(R.drawable.arrow_expanded);
        } else {
            holder.mCategoryArrow.setImageResource(R.drawable.arrow_collapsed);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mChildList == null) {
            return 0;
        }

        // Needs a child list entry for every group position; a shorter mChildList throws
        // IndexOutOfBoundsException here.
        return mChildList.get(groupPosition).size();
    }

    @Override
    public LocalFileInfo getChild(int groupPosition, int childPosition) {
        if (mChildList == null) {
            return null;
        }

        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Recycles the child row through its holder and leaves all per-file binding to
     * setChildViewState, which also rebinds every listener.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        LocalFileInfo localFileInfo = getChild(groupPosition, childPosition);
        ChildViewHolder childViewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_my_local_file_list, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.mFileBodyLaylout = (RelativeLayout)view.findViewById(R.id.file_body);
            childViewHolder.mFileImage = (ImageView)view.findViewById(R.id.file_category_image);
            childViewHolder.mFileName = (TextView)view.findViewById(R.id.file_name);
            childViewHolder.mFileSize = (TextView)view.findViewById(R.id.file_size);
            childViewHolder.mFileCreateTime = (TextView)view.findViewById(R.id.file_create_time);
            childViewHolder.mFileShow = (Button)view.findViewById(R.id.file_show);
            childViewHolder.mFileSelected = (ImageView)view.findViewById(R.id.file_selected);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder)view.getTag();
        }

        setChildViewState(childViewHolder, localFileInfo);
        return view;
    }

    /**
     * Sets the icon, name, size, date and mode controls. A category outside the five listed cases
     * leaves the icon as it was, so a recycled row keeps its old icon.
     */
    private void setChildViewState(final ChildViewHolder viewHolder, final LocalFileInfo localFileInfo) {
        // 设置文件类型图片
        switch (localFileInfo.getCategory()) {
            case WORD:
                viewHolder.mFileImage.setImageResource(R.drawable.icon_word);
                break;
            case EXCEL:
                viewHolder.mFileImage.setImageResource(R.drawable.icon_excle);
                break;
            case PPT:
                viewHolder.mFileImage.setImageResource(R.drawable.icon_ppt);
                break;
            case PICTURE:
                viewHolder.mFileImage.setImageResource(R.drawable.icon_image);
                break;
            case OTHERS:
                viewHolder.mFileImage.setImageResource(R.drawable.icon_other);
                break;
            default:
                break;
        }

        // 设置文件名称
        viewHolder.mFileName.setText(localFileInfo.getFileName());
        // 高亮文件名关键字
        if (!TextUtils.isEmpty(mKeyword)) {
            // Skipped for an empty keyword. The name is set just before this, so the highlight
            // applies to the current file's name.
            FilterUtil.formatFuzzyTextView(mKeyword, viewHolder.mFileName, mContext.getResources().getColor(R.color.hight_light));
        }
        // 设置文件大小
        viewHolder.mFileSize.setText(FileUtil.getSize(localFileInfo.getSize()));
        // 设置文件创建时间
        viewHolder.mFileCreateTime.setText(DateUtil.getYearMonthDayByStartYear1970(localFileInfo.getCreateTime()));

        // In delete mode the toggle image is drawn from the file's own selected flag, so a
        // recycled row shows the state of the file it now holds.
        if (mLocalFileOperationState == LOCAL_FILE_OPERATION_SHOW) { // 如果当前本地文件操作状态为显示
            // 设置图标按钮为显示
            viewHolder.mFileShow.setVisibility(View.VISIBLE);
            // 设置文件选择状态布局不可见
            viewHolder.mFileSelected.setVisibility(View.GONE);
        } else if (mLocalFileOperationState == LOCAL_FILE_OPERATION_DELETE) {    // 如果当前本地文件操作状态为删除
            // 设置图标按钮不可见
            viewHolder.mFileShow.setVisibility(View.GONE);
            // 设置文件选择状态布局可见
            viewHolder.mFileSelected.setVisibility(View.VISIBLE);

            if (localFileInfo.isSelected()) {
                viewHolder.mFileSelected.setBackgroundResource(R.drawable.local_file_selected);
            } else {
                viewHolder.mFileSelected.setBackgroundResource(R.drawable.local_file_not_selected);
            }
        } else {
            // 设置图标按钮不可见
            viewHolder.mFileShow.setVisibility(View.GONE);
            // 设置文件选择状态布局不可见
            viewHolder.mFileSelected.setVisibility(View.GONE);
        }

        // 文件点击响应
        viewHolder.mFileBodyLaylout.setOnClickListener(new View.OnClickListener() {
            // Checks the mode when clicked, so once the adapter switches to delete mode a row
            // bound in show mode stops opening files, even before a redraw.
            @Override
            public void onClick(View v) {
                // 如果当前本地文件操作状态为删除则不响应
                if (mLocalFileOperationState == LOCAL_FILE_OPERATION_SHOW) { // 如果当前本地文件操作状态为显示
                    if (mOnLocalFileOperationListener != null) {
                        mOnLocalFileOperationListener.onShowContent(localFileInfo);
                    }
                }
            }
        });

        // 图标按钮点击响应
        viewHolder.mFileShow.setOnClickListener(new View.OnClickListener() {
            // Has no mode check of its own; it relies on the button being visible only in show
            // mode.
            @Override
            public void onClick(View v) {
                if (mOnLocalFileOperationListener != null) {
                    mOnLocalFileOperationListener.onShowContent(localFileInfo);
                }
            }
        });

        // 文件选择点击响应
        viewHolder.mFileSelected.setOnClickListener(new View.OnClickListener() {
            // Flips the file's selected flag and changes this row's image directly instead of
            // refreshing the list, then reports the new state. For example, tapping a selected
            // file unselects it and calls onSelect with false.
            @Override
            public void onClick(View v) {
                if (localFileInfo.isSelected()) {
                    localFileInfo.setSelected(false);
                    viewHolder.mFileSelected.setBackgroundResource(R.drawable.local_file_not_selected);
                } else {
                    localFileInfo.setSelected(true);
                    viewHolder.mFileSelected.setBackgroundResource(R.drawable.local_file_selected);
                }

                if (mOnLocalFileOperationListener != null) {
                    mOnLocalFileOperationListener.onSelect(localFileInfo, localFileInfo.isSelected());
                }
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true for every child lets the list deliver child click events.
        return true;
    }

    private class GroupViewHolder {
        private View mCategoryPartingLine;   // 类型父项的上分割线
        private TextView mCategoryName;    // 类型父项的名称
        private ImageView mCategoryArrow;    // 类型父项的箭头
    }

    private class ChildViewHolder {
        private RelativeLayout mFileBodyLaylout;  // 文件List布局
        private ImageView mFileImage;   // 文件图片
        private TextView mFileName; // 文件名称
        private TextView mFileSize;   // 文件大小
        private TextView mFileCreateTime;   // 文件创建时间
        private Button mFileShow;   // 图标按钮
        private ImageView mFileSelected;    // 文件选择状态布局
    }

    /**
     * Callbacks to the hosting screen: onShowContent when a file should be opened, and onSelect
     * after every toggle, carrying the file's new selected state.
     */
    public interface OnLocalFileOperationListener {
        // 内容预览或打开
        public void onShowContent(LocalFileInfo localFileInfo);
        // 选择改变监听器，选择true,取消选择false
        public void onSelect(LocalFileInfo localFileInfo, boolean isSelect);
    }
}
