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
        // Built anew over each list, replacing the old adapter. The listener is never passed on, so
        // these items send no click callback.
        adapter = YibanMessageAdapter.getInstance(dataList);
        setAdapter(adapter);
    }
}
