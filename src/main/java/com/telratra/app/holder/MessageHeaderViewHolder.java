/*
 * Shows a header cell for the message screen: a title, an icon loaded through TipImageView and a
 * red marker whose visibility follows the item's notice flag. Only MessageHeaderBean data is
 * drawn.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.MessageHeaderBean;
import com.telratra.app.myview.TipImageView;

public class MessageHeaderViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tiv_image_view)
    TipImageView tivImageView;

    private MessageHeaderViewHolder(View view) {
        super(view);
    }

    @Override
    public void setData(T data) {
        // Other data types leave the title, icon and marker as they were.
        if (data instanceof MessageHeaderBean) {
            MessageHeaderBean bean = (MessageHeaderBean) data;
            tvTitle.setText(bean.getTitle());
            tivImageView.displayImageFromUrl(bean.getIcon());
            // The flag is applied on every bind, so a reused cell always shows the marker state of
            // its current item.
            tivImageView.toggleRedView(bean.isHasNotice());
        }
    }

    public static <T> MessageHeaderViewHolder<T> getInstance(View itemView) {
        return new MessageHeaderViewHolder<>(itemView);
    }


}
