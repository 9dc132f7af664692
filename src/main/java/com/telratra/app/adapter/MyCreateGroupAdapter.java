/*
 * Shows groups as rows with an avatar, a name and a member count. Items are read through getItem
 * from the mData field held by the base adapter. setData and getData both work on that inherited
 * field, so the list set here is the one the base class holds.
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

import java.util.List;

/**
 * 易伴个性化群
 */
public class MyCreateGroupAdapter extends BaseImageAdapter {

    private LayoutInflater mInflater;

    public MyCreateGroupAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setData(List mData) {
        this.mData = mData;
    }

    @Override
    public List getData() {
        return mData;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs every item in mData to be a Group. The count gets the 人 suffix, so 12 is
        // shown as "12人".
        final Group group = (Group) getItem(position);
        ViewHolder holder;
        // Inflates a new row only when there is no view to recycle; otherwise it reads the holder
        // back from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_my_group_item,null);
            holder = new ViewHolder();
            holder.groupHeadIv = (ImageView) convertView.findViewById(R.id.head_iv);
            holder.groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupPeopleNumTv = (TextView) convertView.findViewById(R.id.group_people_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示头像
        GlideHelper.displayImageFromUrl(mContext, group.getAvatarUrl(), holder.groupHeadIv, Integer.valueOf(R.drawable.avatar_def));
        //群组名称
        holder.groupNameTv.setText(group.getGroupName());
        //群组人数
        holder.groupPeopleNumTv.setText(group.getMemberCount()+"人");
        return convertView;
    }

    private static class ViewHolder {
        public ImageView groupHeadIv;
        public TextView groupNameTv;
        public TextView groupPeopleNumTv;
    }

}
