/*
 * Shows a list through an adapter from HisSchoolAdapter.getInstance. The one-argument setData
 * passes a null listener, and each call attaches the adapter it gets.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.adapter.HisSchoolAdapter;

import java.util.List;

public class HisSchoolRecyclerView extends BaseRecyclerView {

    public HisSchoolRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> onItemClickListener) {
        // The result is kept in the inherited adapter field as well as set on the view.
        adapter = HisSchoolAdapter.getInstance(data, onItemClickListener);
        setAdapter(adapter);
    }

}
