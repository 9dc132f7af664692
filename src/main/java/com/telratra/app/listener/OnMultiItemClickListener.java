/*
 * Adds a callback for clicks on a child view inside a row, passing that view, the row position and
 * the row item.
 */
package com.telratra.app.listener;

import android.view.View;

import com.telratra.app.yiban.listener.OnItemClickListener;

/**
 * 行点击之外，还接收行内子视图的点击。
 */
public interface OnMultiItemClickListener<T> extends OnItemClickListener<T> {

    void onChildItemClick(View view, int position, T item);
}
