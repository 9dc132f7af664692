/*
 * Shows one slot in a media picker grid: an empty slot with an add icon, a chosen image, or a
 * chosen video. The item's media type decides the picture, whether the delete button is shown and
 * whether the play overlay is shown. The delete listener comes in through getInstance and is
 * attached only to filled slots.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.PublishBean;
import com.telratra.app.helper.GlideHelper;

public class PublishViewHolder<T> extends BaseViewHolder<T> {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_play)
    ImageView ivPlay;

    /**
     * Shared by the delete button of each filled slot this holder draws; it may be null.
     */
    private View.OnClickListener deleteListener;

    private PublishViewHolder(View itemView, View.OnClickListener deleteListener) {
        super(itemView);
        this.deleteListener = deleteListener;
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView, View.OnClickListener deleteListener) {
        return new PublishViewHolder<>(itemView, deleteListener);
    }

    @Override
    public void setData(T data) {
        if (data instanceof PublishBean) {
            PublishBean item = (PublishBean) data;
            // Each case sets both the delete and play visibility, so a reused cell never keeps the
            // state of an earlier item.
            switch (item.getMediaType()) {
                case none:
                    // For the empty slot, a local mipmap resource id is passed to GlideHelper
                    // instead of a URL.
                    GlideHelper.displayImageFromUrl(mContext, R.mipmap.pub_add_icon, ivIcon);
                    // The delete button is hidden here, but a listener set by an earlier bind
                    // stays attached to it.
                    ivDelete.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                    break;
                case Image:
                    GlideHelper.displayImageFromUrl(mContext, item.getUrl(), ivIcon);
                    // With no listener, the delete button is still shown but this code adds no
                    // handler to it.
                    if (deleteListener != null) {
                        ivDelete.setOnClickListener(deleteListener);
                    }
                    ivDelete.setVisibility(View.VISIBLE);
                    ivPlay.setVisibility(View.GONE);
                    break;
                case Video:
                    GlideHelper.displayImageFromUrl(mContext, item.getUrl(), ivIcon);
                    if (deleteListener != null) {
                        ivDelete.setOnClickListener(deleteListener);
                    }
                    ivDelete.setVisibility(View.VISIBLE);
                    // The video case differs from the image case only by showing the play overlay.
                    ivPlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
