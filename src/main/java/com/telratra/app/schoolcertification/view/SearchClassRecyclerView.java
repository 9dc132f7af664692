/*
 * A list view for class search results: setData wraps the given list in a new SearchClassAdapter
 * with an optional click listener and installs it on the view.
 */
package com.telratra.app.schoolcertification.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.adapter.SearchClassAdapter;

import java.util.List;

public class SearchClassRecyclerView extends BaseRecyclerView {
    public SearchClassRecyclerView(Context context) {
        this(context,null);
    }

    public SearchClassRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> dataList) {
        // Delegates with a null listener, so rows built this way have no click handler.
        setData(dataList,null);
    }

    @Override
    public <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        adapter = new SearchClassAdapter<>(dataList,listener);
        setAdapter(adapter);
    }
}
