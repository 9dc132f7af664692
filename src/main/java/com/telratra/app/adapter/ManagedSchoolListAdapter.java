/*
 * Renders Member items as rows showing each member's small avatar and public name, reusing views
 * through a holder kept in the view's tag.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.GlideHelper;

public class ManagedSchoolListAdapter extends BaseImageAdapter {

    public ManagedSchoolListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is fetched through the base adapter before the view is prepared and is expected
        // to be a Member; any other type fails at this cast.
        Member item = (Member) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_managed_school, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.list_item_managed_school_layout);
            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvShowMemberNum = (TextView) convertView.findViewById(R.id.tvMemberNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // initView runs before setViewState on every bind. Its body is empty, so all per-row
        // content comes from setViewState.
        initView(holder);
        setViewState(holder, item);
        return convertView;
    }

    private void setViewState(ViewHolder holder, Member member) {
        // If the avatar cannot be loaded, GlideHelper is given avatar_def as the fallback image.
        GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(), holder.ivIcon, R.drawable.avatar_def);
        holder.tvName.setText(member.getPublicName());
    }

    private void initView(ViewHolder holder) {
    }

    private static class ViewHolder {
        LinearLayout layout;
        ImageView ivIcon;
        TextView tvName;
        TextView tvShowMemberNum;
        TextView tvJoin;
    }


}
