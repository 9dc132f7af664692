/*
 * A three-column keyboard grid filled by NumberKBAdapter, with ITEM_SPACE spacing and clicks sent
 * to an optional listener.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.yiban.adapter.NumberKBAdapter;
import com.telratra.app.yiban.keyboard.GridSpacingItemDecoration;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NumberRecyclerView extends KbRecyclerView {
    private static final int NUMBER_SPAN_COUNT = 3;

    public NumberRecyclerView(Context context) {
        this(context, null);
    }

    public NumberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        // With three columns, a list of 12 keys lays out as four full rows: positions 0–2, 3–5,
        // 6–8 and 9–11.
        setLayoutManager(new GridLayoutManager(context, NUMBER_SPAN_COUNT));
        addItemDecoration(new GridSpacingItemDecoration(
                NumberRecyclerView.NUMBER_SPAN_COUNT, ITEM_SPACE, false));
    }

    @Override
    protected <T> void setData(List<T> dataList) {
        setData(dataList, null);
    }

    @Override
    public <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // No adapter is kept in a field. Each call attaches whatever getInstance returns for this
        // list and listener.
        setAdapter(NumberKBAdapter.getInstance(dataList, listener));
    }

}
