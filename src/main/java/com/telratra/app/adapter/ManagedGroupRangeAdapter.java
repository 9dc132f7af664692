/*
 * Shows a list of groups with a checkbox on each row and tracks which groups the user has picked.
 * Picks are held in two structures: selectList, in the order they were picked, and layoutMap,
 * keyed by group id. Each group's own check flag is kept in step with them. Whenever a row is
 * rebound, getView restores the checked icon from selectList. Each row's click listener toggles
 * its group and sets the hosting ManagedGroupListActivity's confirm button to show the current
 * count. setData swaps the list without redrawing, so callers follow it with updateChange.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ManagedGroupListActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ManagedGroupRangeAdapter extends BaseImageAdapter {

    private List<Group> mList;
    private LayoutInflater mInflater;
    private ManagedGroupListActivity activity;

    /**
     * 需要保存的当选中数据
     */
    public List<Group> selectList = new ArrayList<Group>();

    /**
     * 已选中的群组，以 groupId 为键
     */
    public HashMap<Integer, Group> layoutMap = new HashMap<Integer, Group>();

    public ManagedGroupRangeAdapter(Context mContext, List<Group> mList) {
        super(mContext);
        this.mList = mList;
        // The context is cast here, so passing anything other than a ManagedGroupListActivity
        // throws ClassCastException. The cast activity is used later to relabel the confirm
        // button.
        activity = (ManagedGroupListActivity) mContext;
        // 初始化
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }


    /**
     * 取消一个已选中的群组
     */
    public boolean removeGroup(Group group) {
        // Membership is judged by layoutMap alone. A group missing from the map is left untouched
        // and false is returned, even if selectList holds an entry with its id.
        if (layoutMap.containsKey(group.getGroupId())) {
            layoutMap.remove(group.getGroupId());
            group.setGroupIsCheck(false);
            // 从集合中删除已经选中的数据
            removeOneData(selectList, group);
            return true;
        }
        return false;
    }

    /**
     * 从集合中删除已经选中的数据
     * 删除第一个含有相同id的群组
     *
     * @param list
     * @param group
     */
    public void removeOneData(List<Group> list, Group group) {
        // Groups are matched by id, not by reference, so a different Group object with the same id
        // still removes the entry. Only the first match is removed; any later duplicates stay.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroupId() == group.getGroupId()) {
                list.remove(i);
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vholder = null;
        View view = null;

        if (convertView == null) {
            vholder = new ViewHolder();
            view = mInflater.inflate(R.layout.select_group_list_item, null);
            vholder.mViewicon = (ImageView) view.findViewById(R.id.contactitem_avatar_iv);
            vholder.txt_content_groupname = (TextView) view.findViewById(R.id.txt_content_groupname);
            vholder.r_groupisselect = (RelativeLayout) view.findViewById(R.id.contactitem_layout);
            vholder.iv_groupisselect = (ImageView) view.findViewById(R.id.iv_groupisselect);
            vholder.txt_content_time = (TextView) view.findViewById(R.id.txt_content_time);
            vholder.txt_content_desc = (TextView) view.findViewById(R.id.txt_content_desc);
            view.setTag(vholder);
        } else {
            vholder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //设置布局
        GlideHelper.displayImageFromUrl(mContext,mList.get(position) .getAvatarUrl(), vholder.mViewicon, R.drawable.avatar_def);
        vholder.txt_content_groupname.setText(mList.get(position).getGroupName());
        // The label joins a fixed prefix with the creation time, which DateUtil formats against
        // the current moment.
        vholder.txt_content_time.setText("最近发布时间    " + DateUtil.getTodayTimeFormatText(new Date(), mList.get(position).getCreateTime()));

        if (TextUtils.isEmpty(mList.get(position).getBrief())) {
            // INVISIBLE rather than GONE keeps the row height the same whether or not a brief
            // exists.
            vholder.txt_content_desc.setVisibility(View.INVISIBLE);
        } else {
            vholder.txt_content_desc.setText(mList.get(position).getBrief());
            vholder.txt_content_desc.setVisibility(View.VISIBLE);
        }

        //设置默认状态
        vholder.iv_groupisselect.setImageResource(R.drawable.group_chat_checkbox_default);

        //恢复已选中的状态
        if (null != selectList && selectList.size() > 0) {
            // A linear scan by id. A match marks the row's icon and its group as checked and
            // re-registers the group in layoutMap, which keeps the map consistent with selectList
            // even when the list was filled from outside.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getGroupId() == mList.get(position).getGroupId()) {
                    vholder.iv_groupisselect.setImageResource(R.drawable.group_chat_checkbox_press);
                    mList.get(position).setGroupIsCheck(true);
                    if (!layoutMap.containsKey(mList.get(position).getGroupId())) {
                        layoutMap.put(mList.get(position).getGroupId(), mList.get(position));
                    }
                }
            }
        }

        // A fresh listener is bound on every call, so the captured position and holder always
        // belong to the row just drawn.
        vholder.r_groupisselect.setOnClickListener(new OnIsCheckClick(position, vholder));
        return view;
    }

    /**
     * 设置新的数据
     */
    @Override
    public void setData(List datas) {
        this.mList = datas;
    }

    @Override
    public void updateChange() {
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout r_groupisselect;
        ImageView mViewicon, iv_groupisselect;
        TextView txt_content_groupname, txt_content_time, txt_content_desc;
    }

    /**
     * 切换群组的选中状态
     */
    private class OnIsCheckClick implements View.OnClickListener {
        private int position;
        private ViewHolder vholder;

        public OnIsCheckClick(int position, ViewHolder vholder) {
            this.position = position;
            this.vholder = vholder;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.contactitem_layout) {
                // The toggle is driven by the group's own flag. An unchecked group is added to
                // both layoutMap and selectList; a checked one is cleared through removeGroup.
                if (!mList.get(position).isGroupIsCheck()) {
                    vholder.iv_groupisselect.setImageResource(R.drawable.group_chat_checkbox_press);
                    mList.get(position).setGroupIsCheck(true);

                    if (!layoutMap.containsKey(mList.get(position).getGroupId())) {
                        layoutMap.put(mList.get(position).getGroupId(), mList.get(position));
                    }

                    selectList.add((mList.get(position)));
                } else {
                    vholder.iv_groupisselect.setImageResource(R.drawable.group_chat_checkbox_default);
                    mList.get(position).setGroupIsCheck(false);
                    removeGroup(mList.get(position));
                }
                // The label is refreshed after every toggle. For example, after picking three
                // groups and clearing one, selectList holds two and the button reads 确认(2).
                if(selectList!=null&&selectList.size()>=0) {
                    activity.getOk_button().setText("确认(" + selectList.size() + ")");
                }else{
                    activity.getOk_button().setText("确认(0)");
                }
            }
        }
    }

}
