/*
 * Empty implementations of both click callbacks plus onLongItemClick, which neither interface
 * declares, so subclasses override only the ones they need.
 */
package com.telratra.app.listener;

import android.view.View;

/**
 * 点击回调的空实现，使用者只覆写关心的回调（行点击、子视图点击、长按）。
 */
public class SimpleItemClickListener<T> implements OnMultiItemClickListener<T> {

    @Override
    public void onItemClick(View view, int position, T item) {
    }

    @Override
    public void onChildItemClick(View view, int position, T item) {
    }

    public void onLongItemClick(View view, int position, T item) {
    }
}
