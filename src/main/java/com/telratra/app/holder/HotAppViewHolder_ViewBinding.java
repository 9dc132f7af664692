/*
 * Finds the nested HotAppRecyclerView of a HotAppViewHolder row by id and assigns it, then clears
 * it again on unbind.
 */
package com.telratra.app.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.HotAppRecyclerView;

public class HotAppViewHolder_ViewBinding implements Unbinder {
  private HotAppViewHolder target;

  public HotAppViewHolder_ViewBinding(HotAppViewHolder target, View source) {
    this.target = target;

    // The lookup fails with an exception if the view under this id is not a HotAppRecyclerView.
    target.hotAppRecyclerView = Utils.findRequiredViewAsType(source, R.id.happ_recycler_view, "field 'hotAppRecyclerView'", HotAppRecyclerView.class);
  }

  @Override
  public void unbind() {
    HotAppViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind throw.
    this.target = null;

    target.hotAppRecyclerView = null;
  }
}
