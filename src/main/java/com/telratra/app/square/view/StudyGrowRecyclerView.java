/*
 * Shows a list through EditStarAdapter. Each setData call builds a new adapter around the given
 * list and listener and attaches it, replacing the one set before.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.adapter.EditStarAdapter;

import java.util.List;

public class StudyGrowRecyclerView extends BaseRecyclerView {

  public StudyGrowRecyclerView(Context context) {
    this(context, null);
  }

  public StudyGrowRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressWarnings("unchecked") @Override protected <T> void setData(List<T> datas) {
    // Delegates with a null listener.
    setData(datas, null);
  }

  /**
   * The adapter field is inherited; it is overwritten on every call.
   */
  @Override public <T> void setData(List<T> datas, OnItemClickListener<T> listener) {
    adapter = new EditStarAdapter<>(datas, listener);
    setAdapter(adapter);
  }
}
