/*
 * Displays a list in a three-column grid, building a new NumberKBAdapter on every setData call.
 * The one-argument setData forwards with a null listener, so items shown that way get no click
 * callback. setViewLayoutManager supplies the grid.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.NumberKBAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NumberRecyclerView extends KbRecyclerView {
    /**
     * Column count for the grid: seven items, for example, lay out as rows of 3, 3 and 1.
     */
    private static final int NUMBER_SPAN_COUNT = 3;

    public NumberRecyclerView(Context context) {
        this(context,null);
    }

    public NumberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void setViewLayoutManager(Context context) {
        setLayoutManager(new GridLayoutManager(context,NUMBER_SPAN_COUNT));
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list,null);
    }

    @Override
    public <T> void setData(List<T> list, OnItemClickListener<T> onItemClickListener) {
        setAdapter(NumberKBAdapter.getInstance(list,onItemClickListener));
    }

}
