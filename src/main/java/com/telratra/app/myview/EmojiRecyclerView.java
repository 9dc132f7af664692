/*
 * Shows emoji in a six-column grid through EmojiAdapter, with an EmojiItemDecoration for spacing.
 * setData installs a new adapter on each call; the one-argument form passes a null listener.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.EmojiAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.other.EmojiItemDecoration;

import java.util.List;

public class EmojiRecyclerView extends BaseRecyclerView {

    public EmojiRecyclerView(Context context) {
        this(context, null);
    }

    public EmojiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor chains here, so both constructors add the decoration
        // exactly once.
        addItemDecoration(new EmojiItemDecoration(context));
    }

    @Override
    protected <T> void setData(List<T> datas) {
        this.setData(datas, null);
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        // Every emoji takes one of six equal columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        setLayoutManager(layoutManager);
    }

    @Override
    public <T> void setData(List<T> datas, OnItemClickListener<T> listener) {
        // Each call replaces the adapter, so the earlier data and listener are dropped.
        setAdapter(EmojiAdapter.getInstance(datas, listener));
    }
}
