/*
 * Shows a list through SpecialLeftAdapter. Only the first setData call creates the adapter; later
 * calls re-attach that same adapter, so the list and listener passed then are not used.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.adapter.SpecialLeftAdapter;

import java.util.List;

public class SpecialLeftRecyclerView extends BaseRecyclerView {
  public SpecialLeftRecyclerView(Context context) {
    super(context);
  }

  public SpecialLeftRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressWarnings("unchecked") @Override public <T> void setData(List<T> datas) {
    // Delegates with a null listener.
    setData(datas, null);
  }

  @Override public <T> void setData(List<T> datas, OnItemClickListener<T> listener) {
    // The adapter field is inherited; once it is set, this branch is skipped.
    if (adapter == null) {
      adapter = new SpecialLeftAdapter<T>(datas, listener);
    }
    setAdapter(adapter);
  }
}
