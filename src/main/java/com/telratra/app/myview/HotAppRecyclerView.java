/*
 * Shows a list in a five-column grid, using the adapter built by
 * HotAppRecyclerViewAdapter.getInstance from the data and an optional item click listener.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.HotAppRecyclerViewAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

/**
 * @description: 热门应用Recycler View
 */
public class HotAppRecyclerView extends BaseRecyclerView {
    public HotAppRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HotAppRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected  <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    public  <T> void setData(List<T> data, OnItemClickListener<T> itemClickListener) {
        // Each call installs the adapter returned for this data, so a later call replaces whatever
        // adapter was attached.
        setAdapter(HotAppRecyclerViewAdapter.getInstance(data, itemClickListener));
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        // Five items per row, the same number as HotAppView.COL_NUM.
        this.setLayoutManager(new GridLayoutManager(context, 5));
    }
}
