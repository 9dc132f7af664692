/*
 * Lists groups with their avatar, name and member count, keeping its own talkList rather than
 * using the base adapter's data. setData replaces the list reference and addData appends to it.
 * Neither one redraws, so callers follow them with updateChange, which calls notifyDataSetChanged.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class MoreGroupListAdapter extends BaseImageAdapter {

    /**
     * May be null until setData or addData supplies a list; getCount then reports zero.
     */
    private List<Group> talkList;
    private LayoutInflater mInflater;

    public MoreGroupListAdapter(Context context, List<Group> objets) {
        super(context);
        // 初始化
        mInflater = LayoutInflater.from(context);
        talkList = objets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vholder = null;
        if (convertView == null) {
            vholder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_groupchat, null);
            vholder.mViewicon = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            vholder.contactitem_desc = (TextView) convertView.findViewById(R.id.contactitem_desc);
            vholder.contactitem_nick = (TextView) convertView.findViewById(R.id.contactitem_nick);
            convertView.setTag(vholder);
        } else {
            vholder = (ViewHolder) convertView.getTag();
        }

        //设置布局
        vholder.contactitem_nick.setText(talkList.get(position).getGroupName());
        // Only a positive count is shown, so 12 becomes 12人. Zero or less removes the label from
        // the layout with GONE.
        if (talkList.get(position).getMemberCount() > 0) {
            vholder.contactitem_desc.setVisibility(View.VISIBLE);
            vholder.contactitem_desc.setText(talkList.get(position).getMemberCount() + "人");
        } else {
            vholder.contactitem_desc.setVisibility(View.GONE);
        }

        // Groups fall back to group_aval_def rather than the member avatar placeholder the other
        // lists use.
        GlideHelper.displayImageFromUrl(mContext,talkList.get(position).getAvatarUrl(), vholder.mViewicon, R.drawable.group_aval_def);

        return convertView;
    }

    class ViewHolder {
        ImageView mViewicon;
        TextView contactitem_desc, contactitem_nick;
    }

    @Override
    public int getCount() {
        if (talkList != null && talkList.size() >= 0) {
            return talkList.size();
        }
        return 0;
    }

    /**
     * 设置新的数据
     */
    @Override
    public void setData(List datas) {
        this.talkList = datas;
    }

    @Override
    public void addData(Object obj) {
        if (talkList == null) {
            // The list is created on the first add, so addData works even if no list was ever
            // passed in.
            talkList = new ArrayList<Group>();
        }
        talkList.add((Group) obj);
    }

    @Override
    public void updateChange() {
        this.notifyDataSetChanged();
    }
}
