/*
 * Shows items in a ten-column grid, building a new WordKBAdapter on each setData call. The
 * one-argument form passes null as the listener. The span lookup widens one position to two
 * columns.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.WordKBAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class WordRecyclerView extends KbRecyclerView {
    private static final int WORD_SPAN_COUNT = 10;
    public WordRecyclerView(Context context) {
        super(context);
    }

    public WordRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list,null);
    }

    @Override
    public <T> void setData(List<T> list, OnItemClickListener<T> onItemClickListener) {
        setAdapter(WordKBAdapter.getInstance(list,onItemClickListener));
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        GridLayoutManager layoutManager=new GridLayoutManager(context,WORD_SPAN_COUNT);
        setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 18 takes two columns and every other position takes one. With ten
                // columns, positions 0 to 9 fill the first row and 10 to 17 take columns 0 to 7 of
                // the second row, so 18 fills columns 8 and 9 and ends that row.
                return position==18?2:1;
            }
        });
    }
}
