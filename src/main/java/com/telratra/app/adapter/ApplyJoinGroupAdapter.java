/*
 * Shows group join requests, one GroupMessage per row. Each row has the applicant's name, the
 * target group after a fixed prefix, the request time, and an avatar. The row background depends
 * on getStatus(): 2 selects the agreed background, while 1 and 3 select the waiting background.
 * Only the first constructor context is handed to the base adapter.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.helper.GlideHelper;

/**
 * 申请入群列表适配器
 */
public class ApplyJoinGroupAdapter extends BaseImageAdapter {

    private int updateStatus;


    public ApplyJoinGroupAdapter(Context context, Context context1) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_apply_group_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txt_friendname = convertView.findViewById(R.id.txt_friendname);
            viewHolder.txt_apply_class = convertView.findViewById(R.id.txt_apply_class);
            viewHolder.txt_jointime = convertView.findViewById(R.id.txt_jointime);
            viewHolder.txt_argeen = convertView.findViewById(R.id.txt_argeen);
            viewHolder.r_press_apply_friends = convertView.findViewById(R.id.r_press_apply_friends);
            // The press area is hidden once at inflation and never shown again by this adapter, so
            // recycled rows keep it hidden.
            viewHolder.r_press_apply_friends.setVisibility(View.GONE);
            viewHolder.r_apply_friend_body = convertView.findViewById(R.id.r_apply_friend_body);
            viewHolder.txt_ignore = convertView.findViewById(R.id.txt_ignore);
            viewHolder.mImageViewIcon = convertView.findViewById(R.id.img_user_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The result of getItem is cast to GroupMessage, so the data may hold only that type.
        final GroupMessage item = (GroupMessage) getItem(position);
        // Concatenating with an empty string makes the value a String, so a null name appears as
        // the text "null" rather than throwing.
        viewHolder.txt_friendname.setText(item.getUser_name() + "");
        viewHolder.txt_apply_class.setText("申请加入 > " + item.getGroup_name());
        viewHolder.txt_jointime.setText(item.getCreateTime());

        // Both loads target the same icon view: the group image first, then pic_s. Each passes
        // avatar_def as its placeholder.
        GlideHelper.displayImageFromUrl(mContext, item.getGroup_img(), viewHolder.mImageViewIcon, R.drawable.avatar_def);
        GlideHelper.displayImageFromUrl(mContext, item.getPic_s(), viewHolder.mImageViewIcon, R.drawable.avatar_def);

        // Any status other than 1, 2 or 3 sets no background, so the row keeps the background from
        // its last bind.
        if (item.getStatus() == 2) {//同意后
            viewHolder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_agree);
        } else if (item.getStatus() == 3 || item.getStatus() == 1) {
            viewHolder.r_apply_friend_body.setBackgroundResource(R.drawable.apply_friend_waitting);
        }

        return convertView;
    }

    final View.OnClickListener mOnClick = new View.OnClickListener() {

        public void onClick(View v) {
        }
    };

    private static class ViewHolder {
        RelativeLayout r_press_apply_friends;
        TextView txt_friendname;
        TextView txt_apply_class;
        TextView txt_jointime;
        TextView txt_argeen;
        RelativeLayout r_apply_friend_body;
        TextView txt_ignore;
        ImageView mImageViewIcon;
    }
}
