/*
 * Binds each Group in mData to a row of list_item_public_group_list. The row shows the avatar
 * through GlideHelper with a default drawable, the group name, the owner's name when an owner is
 * present, and a common-friends label that is always formatted with 0. A recycled row reuses the
 * ViewHolder stored in its tag; otherwise the row is inflated and a new holder is attached.
 * Callers supply ownerId, userKindForGroup and two click listeners through the accessors, and of
 * these getView reads only userKindForGroup.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

public class PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter extends BaseImageAdapter {
    private PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.OnMemberItemClickListener mOnMemberItemClickListener;
    private PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.OnMemberLongClickListener mOnMemberLongClickListener;
    /**
     * ownerId and userKindForGroup both stay at -1 until a caller sets them, so with no setter
     * call getView takes the default branch of its switch.
     */
    private int ownerId = -1;
    private int userKindForGroup = -1;

    public PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter(Context context) {
        super(context);
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getUserKindForGroup() {
        return userKindForGroup;
    }

    public void setUserKindForGroup(int userKindForGroup) {
        this.userKindForGroup = userKindForGroup;
    }

    public OnMemberItemClickListener getOnMemberItemClickListener() {
        return mOnMemberItemClickListener;
    }

    public void setOnMemberItemClickListener(OnMemberItemClickListener mOnMemberItemClickListener) {
        this.mOnMemberItemClickListener = mOnMemberItemClickListener;
    }

    public OnMemberLongClickListener getOnMemberLongClickListener() {
        return mOnMemberLongClickListener;
    }

    public void setOnMemberLongClickListener(OnMemberLongClickListener mOnMemberLongClickListener) {
        this.mOnMemberLongClickListener = mOnMemberLongClickListener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.ViewHolder holder = null;
        // A view is reused only when one is offered and position is below the base count. For
        // example, with a base count of 3, an offered view at position 3 is ignored and a fresh
        // row is inflated.
        if (convertView != null && position < super.getCount()) {
            holder = (PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.ViewHolder)convertView.getTag();
        } else {
            // Inflating against parent with attachToRoot false applies the row root's layout
            // parameters without adding the row to the list itself.
            convertView = this.mInflater.inflate(R.layout.list_item_public_group_list, parent, false);
            holder = new PublicGroupListManagedByPublicUserFromInstitutionGroupAdapter.ViewHolder();
            holder.mAvatar = (ImageView)convertView.findViewById(R.id.listview_item_image);
            holder.mName = (TextView)convertView.findViewById(R.id.listview_item_name);
            holder.mGroupOwnerName = (TextView)convertView.findViewById(R.id.listview_item_group_ower_name);
            holder.mSameFriendCount = (TextView)convertView.findViewById(R.id.listview_item_count);
            holder.mJoinText = (TextView)convertView.findViewById(R.id.listview_item_isjoin);
            convertView.setTag(holder);
        }

        // The join label is hidden on every bind so a recycled row never keeps it
        // shown.
        holder.mJoinText.setVisibility(View.GONE);
        // A null entry skips all binding, so a recycled row keeps the avatar, name and labels it
        // showed for its earlier position.
        Group group = (Group)this.mData.get(position);
        if (group != null) {
            GlideHelper.displayImageFromUrl(this.mContext, group.getAvatarUrl(), holder.mAvatar, Integer.valueOf(R.drawable.avatar_def));
            // The count argument is a constant 0, so every row shows the same common-friends
            // figure whatever the group.
            holder.mSameFriendCount.setText(this.mContext.getString(R.string.group_home_page_same_friends, new Object[]{Integer.valueOf(0)}));
            // With a null owner the owner text is left untouched, so a recycled row can still show
            // the previous group's owner.
            if (group.owner != null) {
                holder.mGroupOwnerName.setText(this.mContext.getString(R.string.group_home_page_group_owner, new Object[]{group.owner.getUserName()}));
            }

            // Every branch sets the same group name. Kind 1 runs on into the kind 2 case and sets
            // the text twice before the break, so the value only changes which branch runs, not
            // what is shown.
            switch(this.userKindForGroup) {
            case 1:
                holder.mName.setText(group.getGroupName());
            case 2:
                holder.mName.setText(group.getGroupName());
                break;
            default:
                holder.mName.setText(group.getGroupName());
            }
        }

        return convertView;
    }

    public interface OnMemberItemClickListener {
        void onMemberItemClick(View view, int position);
    }

    public interface OnMemberLongClickListener {
        boolean onMemberLongClick(View view, int position);
    }

    /**
     * Caches the five child views found once at inflation, so later binds avoid findViewById.
     */
    class ViewHolder {
        ImageView mAvatar;
        TextView mName;
        TextView mGroupOwnerName;
        TextView mSameFriendCount;
        TextView mJoinText;

        ViewHolder() {
        }
    }
}
