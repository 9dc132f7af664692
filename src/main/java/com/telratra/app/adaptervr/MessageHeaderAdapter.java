/*
 * Recycler adapter for message header items, using the message_header layout and
 * MessageHeaderViewHolder with the given listener.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.MessageHeaderViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class MessageHeaderAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Private; use getInstance.
     */
    private MessageHeaderAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return MessageHeaderViewHolder.getInstance(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_header;
    }

    /**
     * Returns a raw type; the diamond infers T from the arguments.
     */
    public static <T> MessageHeaderAdapter getInstance(List<T> data, OnItemClickListener<T> listener){
        return new MessageHeaderAdapter<>(data, listener);
    }
}
