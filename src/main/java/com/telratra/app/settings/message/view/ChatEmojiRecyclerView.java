/*
 * A recycler view that lays emoji out in a four-column grid and fills it from a list through
 * EmojiAdapter.
 */
package com.telratra.app.settings.message.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.EmojiAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class ChatEmojiRecyclerView extends BaseRecyclerView {

    public ChatEmojiRecyclerView(Context context) {
        this(context,null);
    }

    public ChatEmojiRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected <T> void setData(List<T> data) {
        // Without a listener argument, the items are shown with a null click listener.
        setData(data,null);
    }


    @Override
    protected void setViewLayoutManager(Context context) {
        setLayoutManager(new GridLayoutManager(context,4));
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> listener) {
        // A new adapter is obtained from the given list and listener each time data is set, and it
        // replaces whatever adapter was attached before.
        EmojiAdapter emojiAdapter = EmojiAdapter.getInstance(data, listener);
        setAdapter(emojiAdapter);
    }



}
