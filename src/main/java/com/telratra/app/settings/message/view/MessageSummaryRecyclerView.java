/*
 * A recycler view for notice summaries. It wraps a data list in a MessageSummaryAdapter and
 * attaches it.
 */
package com.telratra.app.settings.message.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.message.adapter.MessageSummaryAdapter;

import java.util.List;

public class MessageSummaryRecyclerView extends BaseRecyclerView {

    public MessageSummaryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        // Passing null as the listener means rows loaded this way react to no item clicks.
        setData(data,null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> listener) {
        MessageSummaryAdapter messageSummaryAdapter = MessageSummaryAdapter.getInstance(data,listener);
        // Stored in the inherited adapter field before being attached, so the field and the
        // displayed adapter stay the same object.
        adapter = messageSummaryAdapter;
        setAdapter(messageSummaryAdapter);

    }
}
