/*
 * Shows message header items in a four-column grid, using the adapter made by
 * MessageHeaderAdapter.getInstance.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.MessageHeaderAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

/**
 * @description: 主消息页的消息
 */
public class MessageHeaderRecyclerView extends BaseRecyclerView {
    public MessageHeaderRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MessageHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        this.setLayoutManager(new GridLayoutManager(context, 4));
    }

    @Override
    public <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> itemClickListener) {
        // The adapter is kept in the inherited adapter field as well as attached, so after a call
        // the field matches what the view shows.
        adapter = MessageHeaderAdapter.getInstance(data, itemClickListener);
        this.setAdapter(adapter);
    }
}
