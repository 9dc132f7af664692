/*
 * Recycler view that shows its list through a PersonalAppAdapter, optionally with an item click
 * listener.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.adapter.PersonalAppAdapter;

import java.util.List;

public class PersonalAppRecyclerView extends BaseRecyclerView {
    public PersonalAppRecyclerView(Context context) {
        // Delegates with null attributes.
        this(context, null);
    }

    public PersonalAppRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        // The one-argument form passes a null listener.
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> onItemClickListener) {
        // Each call builds a fresh adapter over the given list and replaces the previous one.
        this.adapter = new PersonalAppAdapter<>(data, onItemClickListener);
        setAdapter(this.adapter);
    }
}
