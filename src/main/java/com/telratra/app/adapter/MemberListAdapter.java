/*
 * Lays out a grid of members followed by up to two action cells, a plus and a minus. The enableAdd
 * and enableDel flags decide how many extra cells getCount adds. showAdd and showDel only hide an
 * action cell's icon without removing its slot. showDelMark adds a delete mark over every member
 * cell. The setters only change flags and do not notify, so the caller must redraw the grid for a
 * change to show.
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

public class MemberListAdapter extends BaseImageAdapter {

    private boolean enableAdd;
    private boolean enableDel;
    private boolean showDelMark;
    private boolean showAdd;
    private boolean showDel;

    public MemberListAdapter(Context context) {
        super(context);
        enableAdd = false;
        enableDel = false;
        showDelMark = false;
        showAdd = true;
        showDel = true;
    }

    public boolean isEnableAdd() {
        return enableAdd;
    }

    public void setEnableAdd(boolean enableAdd) {
        this.enableAdd = enableAdd;
    }

    public boolean isEnableDel() {
        return enableDel;
    }

    public void setEnableDel(boolean enableDel) {
        this.enableDel = enableDel;
    }

    public boolean isShowDelMark() {
        return showDelMark;
    }

    public void setShowDelMark(boolean showDelMark) {
        this.showDelMark = showDelMark;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    @Override
    public int getCount() {

        // Each enabled action adds one slot after the members. For example, 5 members with both
        // flags on gives 7 cells.
        return super.getCount() + (enableAdd ? 1 : 0) + (enableDel ? 1 : 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.gridview_item_group_home_page, null);
            holder = new ViewHolder();
            holder.m_ivAvatar = (ImageView) convertView
                    .findViewById(R.id.gridview_item_image);
            holder.m_tvName = (TextView) convertView
                    .findViewById(R.id.gridview_item_name);
            holder.m_ivDel = (ImageView) convertView.findViewById(R.id.gridview_item_image_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cells past the members are action cells, drawn by position alone: the first as the plus
        // and the second as the minus. With 5 members, position 5 is the plus and position 6 the
        // minus.
        if (position >= super.getCount()) {
            if (super.getCount() == position) {
                //显示加号
                holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_add);
                holder.m_tvName.setText("");
                // The delete mark is hidden on action cells so a view recycled from a marked
                // member cell does not keep it.
                holder.m_ivDel.setVisibility(View.INVISIBLE);
                if(showAdd) {
                    holder.m_ivAvatar.setVisibility(View.VISIBLE);
                }else{
                    holder.m_ivAvatar.setVisibility(View.INVISIBLE);
                }
            } else if (super.getCount() + 1 == position) {
                //显示减号
                holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_del);
                holder.m_tvName.setText("");
                holder.m_ivDel.setVisibility(View.INVISIBLE);
                if(showDel) {
                    holder.m_ivAvatar.setVisibility(View.VISIBLE);
                }else{
                    holder.m_ivAvatar.setVisibility(View.INVISIBLE);
                }
            } else {
                // Any position beyond the two action cells is drawn blank.
                holder.m_ivAvatar.setVisibility(View.INVISIBLE);
                holder.m_tvName.setText("");
            }
        } else {
            // Member cells read directly from mData. A null entry leaves the recycled view's
            // previous contents in place.
            Member user = (Member) mData.get(position);
            if (user != null) {
                GlideHelper.displayImageFromUrl(mContext,user.getSmallAvatarUrl(), holder.m_ivAvatar, R.drawable.avatar_def);
                holder.m_tvName.setText(user.getUserName());
                // The mark follows the adapter-wide showDelMark flag, so either every member shows
                // it or none does.
                if (showDelMark) {
                    holder.m_ivDel.setVisibility(View.VISIBLE);
                } else {
                    holder.m_ivDel.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView m_ivAvatar;
        TextView m_tvName;
        ImageView m_ivDel;
    }


}
