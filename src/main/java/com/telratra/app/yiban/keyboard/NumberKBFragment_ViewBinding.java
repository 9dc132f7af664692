/*
 * ButterKnife binding for NumberKBFragment: it finds the number recycler view and loads kb_number,
 * and unbind clears the view.
 */
package com.telratra.app.yiban.keyboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.yiban.myview.NumberRecyclerView;

public class NumberKBFragment_ViewBinding implements Unbinder {
  private NumberKBFragment target;

  public NumberKBFragment_ViewBinding(NumberKBFragment target, View source) {
    this.target = target;

    target.rvNumber = Utils.findRequiredViewAsType(source, R.id.rv_number, "field 'rvNumber'", NumberRecyclerView.class);
    // The array is loaded once at bind time and stays after unbind.
    target.numbers = source.getContext().getResources().getStringArray(R.array.kb_number);
  }

  @Override
  public void unbind() {
    NumberKBFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNumber = null;
  }
}
