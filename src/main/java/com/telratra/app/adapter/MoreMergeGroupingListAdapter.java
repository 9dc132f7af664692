/*
 * Binds a list of Group entries to rows that show each group's name and avatar. The adapter keeps
 * this list in its own field, not in the base adapter's data. Rows are recycled through a
 * ViewHolder stored as the view's tag. setData replaces the list and addData appends to it, but
 * neither refreshes the list, so callers follow them with updateChange.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.MoreMergeGroupListActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 易伴个性化群(合并前)
 */
public class MoreMergeGroupingListAdapter extends BaseImageAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing list, which may be null: getCount then reports 0, and addData creates a new list on
     * first use.
     */
    private List<Group> groupList;
    public MoreMergeGroupingListAdapter(Context context, MoreMergeGroupListActivity activity, List<Group> groupList) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.groupList = groupList;
    }

    /**
     * Inflates a row only when no recycled view is given, and otherwise reuses the holder kept in
     * the view's tag. Either way it rewrites the name and avatar for the current position, so a
     * recycled row shows no data from its previous group.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_merge_gouping_item, null);
            //更多合并前易伴个性化组头像
            holder.iv_more_mergegroup_icon = (ImageView) convertView.findViewById(R.id.iv_more_mergegroup_icon);
            //更多合并前易伴个性化组名称
            holder.tv_more_showname = (TextView) convertView.findViewById(R.id.tv_more_showname);

            convertView.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Needs a non-null groupList and a position below its size, which holds while getCount
        // bounds the positions the list asks for.
        holder.tv_more_showname.setText(groupList.get(position).getGroupName());
        //显示头像
        GlideHelper.displayImageFromUrl(mContext, groupList.get(position).getAvatarUrl(),holder.iv_more_mergegroup_icon, Integer.valueOf(R.drawable.avatar_def));

        return convertView;
    }

    class ViewHolder {
        //更多合并前易伴个性化组头像
        ImageView iv_more_mergegroup_icon;
        //更多合并前易伴个性化组名称
        TextView tv_more_showname ;
    }


    @Override
    public int getCount() {
        if(null != groupList && groupList.size() >= 0) {
            return groupList.size();
        }
        return 0;
    }

    @Override
    public void setData(List mData) {
        this.groupList = mData;
    }

    @Override
    public void addData(Object item) {
        if(groupList == null) {
            groupList = new ArrayList<Group>();
        }

        groupList.add((Group)item);
    }

    @Override
    public void updateChange() {
        notifyDataSetChanged();
    }

}
