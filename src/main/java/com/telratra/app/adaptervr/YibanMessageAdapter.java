/*
 * Shows message rows using the list_item_yiban_message layout and view holders from
 * YibanMessageViewHolder. Instances come only from the static getInstance factory, and no click
 * listener is passed to the base adapter.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.YibanMessageViewHolder;

import java.util.List;

public class YibanMessageAdapter<T> extends BaseRecyclerViewAdapter<T> {
    private YibanMessageAdapter(List<T> items) {
        super(items);
    }
    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return YibanMessageViewHolder.getInstance(view);
    }
    /**
     * Returns the raw adapter type, so callers get no generic type check on the list they pass.
     */
    public static <T> YibanMessageAdapter getInstance(List<T> newsInfo) {
        return new YibanMessageAdapter<>(newsInfo);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.list_item_yiban_message;
    }

}
