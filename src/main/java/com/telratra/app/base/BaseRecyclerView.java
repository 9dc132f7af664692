/*
 * A vertical RecyclerView base that installs its own linear layout manager at construction and
 * offers refresh helpers that forward to the protected adapter field when it is set. Subclasses
 * supply data through the two abstract setData forms, with or without an item click listener.
 */
package com.telratra.app.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public abstract class BaseRecyclerView extends RecyclerView {
    protected BaseRecyclerViewAdapter adapter;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor routes here, so every instance gets the layout manager before
     * any subclass constructor code runs.
     */
    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewLayoutManager(context);
    }

    /**
     * description: 设置默认布局管理器为线性布局管理器
     */
    protected void setViewLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException raised during layout is logged and swallowed rather
                // than crashing, leaving that layout pass unfinished.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                // Returning false disables predictive item animations for this layout manager.
                return false;
            }
        });
    }

    /**
     * description: 通知整个视图刷新自身
     */
    public void refreshView() {
        // Each refresh helper does nothing while adapter is null.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * description: 刷新新插入的数据范围
     */
    public void refreshView(int offsetBegin, int length) {
        if (null != adapter) {
            adapter.notifyItemRangeInserted(offsetBegin, length);
        }
    }

    /**
     * description: 刷新指定位置的视图
     */
    public void refreshView(int index) {
        if (null != adapter) {
            adapter.notifyItemChanged(index);
        }
    }

    public void refreshViewChanged(int start, int end) {
        if (null != adapter) {
            adapter.notifyItemRangeChanged(start, end);
        }

    }

    /**
     * description: 设置无监听的数据到视图
     */
    protected abstract <T> void setData(List<T> data);

    /**
     * description: 设置有监听的数据到视图
     */
    protected abstract <T> void setData(List<T> data, OnItemClickListener<T> listener);
}
