/*
 * Recycler adapter that shows each list item through YibanMessageViewHolder on the
 * list_item_yiban_message layout, without a click listener.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.yiban.holder.YibanMessageViewHolder;

import java.util.List;

public class YibanMessageAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private YibanMessageAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return YibanMessageViewHolder.getInstance(itemView);
    }

    /**
     * Sole factory, since the constructor is private. The result is the raw type.
     */
    public static <T> YibanMessageAdapter getInstance(List<T> data) {
        return new YibanMessageAdapter<T>(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_yiban_message;
    }
}
