/*
 * Shows any item as the label of a single button. Unlike BaseKBViewHolder, it has no special
 * marker values and sets no tag or background.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;

public class WordViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.btn_item)
    Button btnItem;

    @Override
    public void setData(T data) {
        // Data must be non-null, because toString is called on it without any check.
        String text = data.toString();
        btnItem.setText(text);
    }

    private WordViewHolder(View itemView) {
        super(itemView);
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView) {
        return new WordViewHolder<>(itemView);
    }
}
