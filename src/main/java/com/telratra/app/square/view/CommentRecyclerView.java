/*
 * Shows a list through CommentAdapter. Each setData call builds a new adapter around the given
 * list and listener and attaches it, replacing the one set before.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.adapter.CommentAdapter;

import java.util.List;

public class CommentRecyclerView extends BaseRecyclerView {
  public CommentRecyclerView(Context context) {
    this(context, null);
  }

  public CommentRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressWarnings("unchecked") @Override protected <T> void setData(List<T> datas) {
    // Delegates with a null listener.
    this.setData(datas, null);
  }

  /**
   * The adapter field is inherited; it is overwritten on every call.
   */
  @Override public <T> void setData(List<T> datas, OnItemClickListener<T> listener) {
    adapter = new CommentAdapter<>(datas, listener);
    setAdapter(adapter);
  }
}
