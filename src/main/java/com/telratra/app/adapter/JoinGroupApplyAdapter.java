/*
 * Binds one request per row with the holder pattern: views are found once when a row is inflated
 * and kept in its tag, so a recycled row only rebinds data. Every shown field, the state
 * background included, is set on each bind, so a recycled row carries nothing over from its
 * previous request.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.utils.DateUtil;

/**
 * The current user's own requests to join groups (GroupMessage rows). They are only shown, so the
 * accept and ignore buttons stay hidden; the background tells the state: 1 waiting, 2 agreed, 3
 * ignored.
 */
public class JoinGroupApplyAdapter extends BaseImageAdapter {

    public JoinGroupApplyAdapter(Context context, Context activity) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_apply_group_item, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.txt_friendname);
            holder.group = (TextView) convertView.findViewById(R.id.txt_apply_class);
            holder.reason = (TextView) convertView.findViewById(R.id.txt_apply_school);
            holder.time = (TextView) convertView.findViewById(R.id.txt_jointime);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_user_icon);
            holder.body = (RelativeLayout) convertView.findViewById(R.id.r_apply_friend_body);
            // The action buttons are hidden once, at inflation, and no bind shows them again.
            convertView.findViewById(R.id.r_press_apply_friends).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Items are cast to GroupMessage, so the list must hold only those.
        GroupMessage apply = (GroupMessage) getItem(position);
        // The group name fills both the name line and the "申请加入 >" line.
        holder.name.setText(apply.getGroup_name());
        holder.group.setText("申请加入 > " + apply.getGroup_name());
        holder.reason.setText(apply.getReason());
        // createTime is in seconds, as ManagerApplyJoinGroupAdapter reads it.
        holder.time.setText(TextUtils.isEmpty(apply.getCreateTime()) ? ""
                : DateUtil.getYearMonthDayAndTimeFormat(null, Long.parseLong(apply.getCreateTime())));
        // avatar_def is passed along as the default image for the group picture.
        GlideHelper.displayImageFromUrl(mContext, apply.getGroup_img(), holder.icon, R.drawable.avatar_def);
        // Statuses 2 and 3 choose their own backgrounds. Any other value, 1 or unknown, shows the
        // waiting one.
        if (apply.getStatus() == 2) {
            holder.body.setBackgroundResource(R.drawable.apply_friend_agree);
        } else if (apply.getStatus() == 3) {
            holder.body.setBackgroundResource(R.drawable.apply_friend_ignore);
        } else {
            holder.body.setBackgroundResource(R.drawable.apply_friend_waitting);
        }
        return convertView;
    }

    private static class Holder {
        TextView name, group, reason, time;
        ImageView icon;
        RelativeLayout body;
    }
}
