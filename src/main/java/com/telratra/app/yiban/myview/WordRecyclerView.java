/*
 * A ten-column keyboard grid filled by WordKBAdapter, with one wider cell, ITEM_SPACE spacing and
 * clicks sent to an optional listener.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.yiban.adapter.WordKBAdapter;
import com.telratra.app.yiban.keyboard.GridSpacingItemDecoration;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class WordRecyclerView extends KbRecyclerView {
    private static final int WORD_SPAN_COUNT = 10;

    public WordRecyclerView(Context context) {
        super(context);
    }

    public WordRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> dataList) {
        setData(dataList, null);
    }

    @Override
    public <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // No adapter is kept in a field. Every call attaches what getInstance returns for this
        // list and listener.
        setAdapter(WordKBAdapter.getInstance(dataList,listener));
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        GridLayoutManager manager = new GridLayoutManager(context, WORD_SPAN_COUNT);
        setLayoutManager(manager);
        // With ten columns, positions 0–9 fill row one and 10–17 take columns 0–7 of row two.
        // Position 18 takes columns 8 and 9, and position 19 starts row three.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the item at position 18 spans two columns
                if (position == 18) {
                    return 2;
                }
                return 1;
            }
        });
        addItemDecoration(new GridSpacingItemDecoration(
                WordRecyclerView.WORD_SPAN_COUNT, ITEM_SPACE, false));
    }

}
