/*
 * Shows items in a four-column grid. Every setData call builds a new YiBanMiddleAdapter from the
 * given list and listener and replaces the current one, so the most recent call decides what is
 * shown.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.YiBanMiddleAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class YiBanMiddleRecyclerView extends BaseRecyclerView {

    public YiBanMiddleRecyclerView(Context context) {
        super(context);
    }

    public YiBanMiddleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list,null);
    }

    @Override
    public <T> void setData(List<T> list, OnItemClickListener<T> onItemClickListener) {
        adapter=new YiBanMiddleAdapter<T>(list,onItemClickListener);
        setAdapter(adapter);
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        // Four columns: ten items lay out as rows of 4, 4 and 2.
        setLayoutManager(new GridLayoutManager(context,4));
    }
}
