/*
 * TextView that only stores the click listener for the names shown in it and returns it through
 * getSpanClickListener. It builds no text and dispatches no clicks itself; setAdapter binds it to
 * a FavortListAdapter.
 */
package com.telratra.app.dynamic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.app.dynamic.adapter.FavortListAdapter;
import com.telratra.app.dynamic.spannable.ISpanClick;

/**
 * 点赞人列表：TextView，文字由 FavortListAdapter 填入；名字的点击交给这里保存的监听。
 */
public class FavortListView extends TextView {

    /**
     * Null until setSpanClickListener is called.
     */
    private ISpanClick mSpanClickListener;

    public FavortListView(Context context) {
        super(context);
    }

    public FavortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpanClickListener(ISpanClick clickListener) {
        mSpanClickListener = clickListener;
    }

    public ISpanClick getSpanClickListener() {
        return mSpanClickListener;
    }

    public void setAdapter(FavortListAdapter adapter) {
        adapter.bindListView(this);
    }
}
