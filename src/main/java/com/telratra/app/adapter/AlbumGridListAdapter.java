/*
 * Shows a grid of bitmaps followed by an optional add tile and an optional delete tile, and
 * reports taps on any cell through OnAlbumItemClickListener. getCount decides whether the add tile
 * exists by comparing the bitmap count with addCount, and it stores that result in enableAdd.
 * getView then reads enableAdd to map each position to a bitmap, the add tile or the delete tile.
 * The showAdd and showDel flags only make a tile invisible; its slot stays in the grid.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.utils.Util;

public class AlbumGridListAdapter extends BaseImageAdapter {
    private OnAlbumItemClickListener m_OnAlbumItemClickListener;
    /**
     * Every getCount call overwrites this, so a value given to setEnableAdd lasts only until the
     * next count.
     */
    private boolean enableAdd = false;
    /**
     * Set only by the caller; when true it adds one slot for the delete tile after the add slot.
     */
    private boolean enableDel = false;
    private boolean showDelMark = false;
    private boolean showAdd = true;
    private boolean showDel = true;
    /**
     * Bitmap limit: once the bitmap count reaches it, the add tile is dropped.
     */
    private int addCount = 0;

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

    public AlbumGridListAdapter(Context context, int addCount) {
        super(context);
        this.addCount = addCount;

    }

    public OnAlbumItemClickListener getOnAlbumItemClickListener() {
        return m_OnAlbumItemClickListener;
    }

    public void setOnAlbumItemClickListener(OnAlbumItemClickListener m_OnAlbumItemClickListener) {
        this.m_OnAlbumItemClickListener = m_OnAlbumItemClickListener;
    }

    @Override
    public int getCount() {

        // Example with addCount 9: 8 bitmaps give 8 < 9, so the add tile is shown; 9 bitmaps turn
        // it off.
        if(super.getCount() >= addCount)
        {
            enableAdd = false;
        }
        else {
            enableAdd = true;
        }
        // With 3 bitmaps and both tiles the count is 3 + 1 + 1 = 5: bitmaps at 0 to 2, add at 3,
        // delete at 4.
        return super.getCount() + (enableAdd ? 1 : 0) + (enableDel ? 1 : 0);
    }


    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        ViewHolder holder;

        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.list_album_item, null);
            holder = new ViewHolder();
            holder.m_ivAvatar = (ImageView) contentView.findViewById(R.id.friend_album);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Each cell, reused or new, is set to a 103 by 103 square through Util.dip2px, which
        // replaces any earlier layout params.
        holder.m_ivAvatar.setLayoutParams(new RelativeLayout.LayoutParams(Util.dip2px(mContext,103),Util.dip2px(mContext,103)));


        // The listener receives the adapter position, shifted by one past the bitmaps when no add
        // tile is shown, so positions at or past the bitmap count mean the add or delete tile.
        final int clickPos = (position >= super.getCount() && !enableAdd) ? position + 1 : position;
        // A fresh listener is attached on every bind, so a recycled view reports its new position
        // rather than the one it was first bound to.
        holder.m_ivAvatar.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v)
            {
                if(m_OnAlbumItemClickListener != null)
                    m_OnAlbumItemClickListener.OnAlbumItemClick(v,clickPos);
            }

        });

        if(position >= super.getCount())
        {
            // Add slot: clickPos equals the bitmap count, which only happens when getCount left
            // enableAdd true.
            if(super.getCount() == clickPos)  //添加按钮
            {
                holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_add);
                if(showAdd)
                {
                    holder.m_ivAvatar.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.m_ivAvatar.setVisibility(View.INVISIBLE);
                }
            }
            else if(super.getCount()+1 == clickPos) //删除按钮
            {
                // Delete slot: with 9 bitmaps and no add tile, position 9 is shifted to clickPos
                // 10, one past the count, and lands here.
                holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_del);
                if(showDel)
                {
                    holder.m_ivAvatar.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.m_ivAvatar.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // Any other slot past the bitmaps is hidden.
                holder.m_ivAvatar.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            holder.m_ivAvatar.setVisibility(View.VISIBLE);
            // Entries below the base count are cast to Bitmap; a null entry leaves whatever image
            // the reused view last showed.
            Bitmap bitmap = (Bitmap)mData.get(position);
            if (bitmap!= null) {
                holder.m_ivAvatar.setImageBitmap(bitmap);
            }
        }

        return contentView;
    }

    class ViewHolder {
        ImageView m_ivAvatar;
    }

    /**
     * Val is the shifted position computed in getView, so listeners compare it with the bitmap
     * count to tell tiles from pictures.
     */
    public interface OnAlbumItemClickListener
    {
        void OnAlbumItemClick(View view,int Val);
    }
}
