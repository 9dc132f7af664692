/*
 * Recycler view whose one-argument setData forwards to the two-argument form with a null listener.
 * The two-argument form sets no adapter, so calling either leaves the view's contents as they
 * were.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class SchoolRecyclerView extends BaseRecyclerView {

    public SchoolRecyclerView(Context context) {
        this(context,null);
    }

    public SchoolRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list,null);
    }

    @Override
    protected <T> void setData(List<T> list, OnItemClickListener<T> onItemClickListener) {

    }
}
