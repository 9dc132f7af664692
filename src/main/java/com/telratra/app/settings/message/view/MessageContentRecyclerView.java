/*
 * A recycler view for the chat list. It wraps a data list in a MessageContentAdapter and attaches
 * it.
 */
package com.telratra.app.settings.message.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.message.adapter.MessageContentAdapter;

import java.util.List;

public class MessageContentRecyclerView extends BaseRecyclerView {

    public MessageContentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected <T> void setData(List<T> data) {
        // Passing null as the listener means rows loaded this way react to no item clicks.
        setData(data,null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> listener) {
        MessageContentAdapter messageContentAdapter = MessageContentAdapter.getInstance(data,listener);
        // Stored in the inherited adapter field before being attached, so the field and the
        // displayed adapter stay the same object.
        adapter = messageContentAdapter;
        setAdapter(messageContentAdapter);

    }
}
