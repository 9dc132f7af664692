package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.adaptervr.YibanMessageAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

/**
 * RecyclerView that shows beans through YibanMessageAdapter.
 */
public class YibanMessageRecyclerView extends BaseRecyclerView {

    public YibanMessageRecyclerView(Context context) {
        super(context);
    }

    public YibanMessageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T> void setData(List<T> beanList) {
        // No item click listener is attached.
        setData(beanList,null);
    }

    @Override
    protected <T> void setData(List<T> beanList, OnItemClickListener<T> listener) {
        // Each call builds a new adapter over the given list and replaces the old one; listener is
        // never used.
        adapter = YibanMessageAdapter.getInstance(beanList);
        setAdapter(adapter);
    }
}
