/*
 * Vertical layout whose children are supplied whole by CommentAdapter through setItemViews. The
 * view keeps no comment data of its own, only the click listener, and reports clicks by child
 * index.
 */
package com.telratra.app.dynamic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telratra.app.dynamic.adapter.CommentAdapter;

/**
 * 动态下的评论列表：竖直排列，每条评论一个子视图（由 CommentAdapter 生成），子视图的下标即评论位置。
 * 点击一条评论时把它的位置交给 OnItemClickListener。
 */
public class CommentListView extends LinearLayout {

    private OnItemClickListener mOnItemClickListener;

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapter(CommentAdapter adapter) {
        // Only hands this view to the adapter through bindListView.
        adapter.bindListView(this);
    }

    /**
     * 由 CommentAdapter 调用：按评论重建子视图
     */
    public void setItemViews(java.util.List<View> views) {
        // All previous children are removed first, so each call fully replaces the list and
        // positions restart at 0.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            View view = views.get(i);
            // Any click listener the item view already had is replaced.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so it may be set before or
                    // after the views; with none set, clicks are ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
