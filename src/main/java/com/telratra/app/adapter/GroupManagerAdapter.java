/*
 * Shows a list of groups, each row with its avatar, name, a joined label and, when enabled, its
 * member count. Tapping the row or the icon opens the chat screen for a group the user has joined.
 * For any other group it opens a group home page, chosen by whether the member set through
 * setMember is public or not. Taps do nothing until setMember has been called, so callers must
 * supply the member before the list can be used.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.GlideHelper;

public class GroupManagerAdapter extends BaseImageAdapter{
    /**
     * Set through setShowMemberNum; getView reads it on each bind, so changing it takes effect
     * when the list is next redrawn.
     */
    private boolean isShowMemberNum = false;//默认不显示添加了群的人数
    /**
     * Supplied by setMember; onClick uses it both to choose the home page screen and as the source
     * of the owner id extra.
     */
    private Member mMember;

    public GroupManagerAdapter(Context context){
        super(context);
    }


    public boolean isShowMemberNum() {
        return isShowMemberNum;
    }

    public void setShowMemberNum(boolean isShowMemberNum) {
        this.isShowMemberNum = isShowMemberNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // The holder is stored in the view's tag, so a recycled row reuses its looked-up views
            // instead of calling findViewById again.
            convertView = mInflater.inflate(R.layout.list_item_groupmanage,null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.list_item_group_manage_layout);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
            holder.tvShowMemberNum = (TextView) convertView.findViewById(R.id.tvMemberNum);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The items held by the base adapter must be Group objects, or this cast throws.
        Group group = (Group) getItem(position);
        GlideHelper.displayImageFromUrl(mContext, group.getAvatarUrl(), holder.ivIcon,R.drawable.newic_profile_myself_info);
        holder.tvName.setText(group.getGroupName());
        //如果待加入群是用户，则显示加入的标记
        holder.tvJoin.setText(group.isJoin() ? "已加入" : "");
        // New listeners are made on every bind and capture the current group, so a recycled row
        // opens the group it now shows.
        holder.layout.setOnClickListener(new ItemOnclick(group));
        holder.ivIcon.setOnClickListener(new ItemOnclick(group));

        // The member count is the group's count followed by a suffix, e.g. 12 gives "12人".
        if(isShowMemberNum){
            holder.tvShowMemberNum.setVisibility(View.VISIBLE);
            holder.tvShowMemberNum.setText(group.getMemberCount() + "人");
        }
        return convertView;
    }

    private class ItemOnclick implements View.OnClickListener{
        private Group group;
        public ItemOnclick(Group group){
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // Until setMember has run, every tap on a row or icon is ignored.
            if(mMember == null) return;
            if(group.isJoin()){
                Intent intent = new Intent(mContext,ChatActivity.class);
                // The whole Group goes in as an extra, which putExtra only accepts when it is
                // Serializable or Parcelable.
                intent.putExtra("common_intent_extra_base_object", group);
                mContext.startActivity(intent);
            }else{
                Intent intent;
                if(mMember.isPublic()){
                    intent = new Intent(mContext,PublicGroupHomePageActivity.class);
                }
                else{//如果在校圈时，跳转Institution_group_home_page_layout的界面
                    intent = new Intent(mContext,InstitutionGroupHomePageActivity.class);
                }
                intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                // The owner id extra is the current member's user id, not a value taken from the
                // group.
                intent.putExtra("intent_extra_group_home_page_group_owner_id", mMember.getUserId());
                mContext.startActivity(intent);
            }

        }
    }

    public void setMember(Member member){
        this.mMember = member;
    }

    private static class ViewHolder{
        LinearLayout layout;
        ImageView ivIcon;
        TextView tvName;
        TextView tvJoin;
        TextView tvShowMemberNum;
    }
}
