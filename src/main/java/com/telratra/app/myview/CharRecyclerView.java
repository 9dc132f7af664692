/*
 * Lays out a character keyboard as a ten-column grid filled by CharKBAdapter. Two keys are wider
 * than the rest, and each setData call installs a new adapter, with or without a click listener.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.CharKBAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class CharRecyclerView extends KbRecyclerView {

    /**
     * The total span count; the per-position sizes below are counted against it.
     */
    private final static int Char_SPAN_COUNT = 10;

    public CharRecyclerView(Context context) {
        super(context);
    }

    public CharRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> datas) {
        setData(datas, null);
    }

    @Override
    public <T> void setData(List<T> datas, OnItemClickListener<T> listener) {
        // Unlike AppListItemRecyclerView, the new adapter is passed straight to setAdapter and not
        // kept in a field.
        setAdapter(CharKBAdapter.getInstance(datas, listener));
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        // 第28个按键占2格，第36个按键占3格，其余占1格
        GridLayoutManager layoutManager = new GridLayoutManager(context, Char_SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // These are zero-based adapter positions: position 28 takes 2 of the 10 columns
                // and position 36 takes 3, and any other position takes 1.
                if (position == 28) {
                    return 2;
                } else if (position == 36) {
                    return 3;
                }
                return 1;
            }
        });
        setLayoutManager(layoutManager);
    }
}
