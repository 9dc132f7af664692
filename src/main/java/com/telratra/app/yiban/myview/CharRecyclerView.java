/*
 * A ten-column keyboard grid whose keys come from CharKBAdapter, with ITEM_SPACE spacing between
 * cells and clicks sent to an optional listener.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.yiban.adapter.CharKBAdapter;
import com.telratra.app.yiban.keyboard.GridSpacingItemDecoration;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class CharRecyclerView extends KbRecyclerView {
    private static final int Char_SPAN_COUNT = 10;

    public CharRecyclerView(Context context) {
        super(context);
    }

    public CharRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> dataList) {
        setData(dataList, null);
    }

    @Override
    public <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // No adapter is kept in a field. Each call attaches whatever CharKBAdapter.getInstance
        // returns for this list and listener.
        setAdapter(CharKBAdapter.getInstance(dataList, listener));
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        // With ten columns, a list of 26 keys fills two full rows and puts the last six keys in a
        // third row.
        setLayoutManager(new GridLayoutManager(context, Char_SPAN_COUNT));
        addItemDecoration(new GridSpacingItemDecoration(
                CharRecyclerView.Char_SPAN_COUNT, ITEM_SPACE, false));
    }

}
