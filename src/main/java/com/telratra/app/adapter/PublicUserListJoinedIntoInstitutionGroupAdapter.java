/*
 * Binds each Member in mData to a row of list_item_public_user_list, showing the member's small
 * avatar through GlideHelper with a default drawable, the user name, and a common-friends label
 * always formatted with 0. A recycled row reuses the ViewHolder stored in its tag; otherwise the
 * row is inflated and tagged with a new holder. ownerId, userKindForGroup and the two click
 * listeners are only stored and returned for callers, and getView reads none of them.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.GlideHelper;

public class PublicUserListJoinedIntoInstitutionGroupAdapter extends BaseImageAdapter {
    private PublicUserListJoinedIntoInstitutionGroupAdapter.OnMemberItemClickListener mOnMemberItemClickListener;
    private PublicUserListJoinedIntoInstitutionGroupAdapter.OnMemberLongClickListener mOnMemberLongClickListener;
    /**
     * Both values start at -1 and are changed only through their setters.
     */
    private int ownerId = -1;
    private int userKindForGroup = -1;

    public PublicUserListJoinedIntoInstitutionGroupAdapter(Context context) {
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
        PublicUserListJoinedIntoInstitutionGroupAdapter.ViewHolder holder = null;
        // Reuse needs both an offered view and a position below the base count. Any other call
        // inflates a new row, even when a view is offered.
        if (convertView != null && position < super.getCount()) {
            holder = (PublicUserListJoinedIntoInstitutionGroupAdapter.ViewHolder)convertView.getTag();
        } else {
            // Inflating with a null root means the layout_ attributes on the row's root element
            // are not resolved against the list.
            convertView = this.mInflater.inflate(R.layout.list_item_public_user_list, null);
            holder = new PublicUserListJoinedIntoInstitutionGroupAdapter.ViewHolder();
            holder.mAvatar = (ImageView)convertView.findViewById(R.id.listview_item_image);
            holder.mName = (TextView)convertView.findViewById(R.id.listview_item_name);
            holder.mSameFriendCount = (TextView)convertView.findViewById(R.id.listview_item_count);
            convertView.setTag(holder);
        }

        // A null member skips binding, so a recycled row keeps the avatar and name from its
        // earlier position.
        Member member = (Member)this.mData.get(position);
        if (member != null) {
            GlideHelper.displayImageFromUrl(this.mContext,  member.getSmallAvatarUrl(), holder.mAvatar,  Integer.valueOf(R.drawable.avatar_def));

            // The argument is a constant 0, so every row shows the same figure.
            holder.mSameFriendCount.setText(this.mContext.getString(R.string.group_home_page_same_friends, new Object[]{Integer.valueOf(0)}));
            holder.mName.setText(member.getUserName());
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
     * Holds the three child views looked up once at inflation.
     */
    class ViewHolder {
        ImageView mAvatar;
        TextView mName;
        TextView mSameFriendCount;

        ViewHolder() {
        }
    }
}
