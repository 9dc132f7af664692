/*
 * Shows one emoji image in a grid or list cell. setData only acts on EmojiBean items and hands the
 * emoji id to GlideHelper, which loads it into the single image view bound by
 * EmojiViewHolder_ViewBinding.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.EmojiBean;
import com.telratra.app.helper.GlideHelper;

public class EmojiViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;

    private EmojiViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(T data) {
        // For other data types, nothing is drawn and the cell keeps its previous image.
        if (data instanceof EmojiBean) {
            EmojiBean item = (EmojiBean) data;
            // The emoji id itself is passed to GlideHelper as the image source.
            GlideHelper.displayImageFromUrl(mContext, item.getEmojiId(), ivEmoji);
        }
    }

    public static <T> EmojiViewHolder<T> getInstance(View itemView) {
        return new EmojiViewHolder<>(itemView);
    }
}
