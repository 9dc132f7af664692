package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.yiban.adapter.YibanMessageAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class YibanMessageRecyclerView extends BaseRecyclerView {
    public YibanMessageRecyclerView(Context context) {
        super(context);
    }

    public YibanMessageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T> void setData(List<T> dataList) {
        setData(dataList, null);
    }

    @Override
    protected <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // Built once, and the listener is never passed on, so these items send no click callback.
        // Later lists are ignored.
        if (adapter == null)
            adapter = YibanMessageAdapter.getInstance(dataList);
        setAdapter(adapter);
    }
}
