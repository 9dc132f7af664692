/*
 * Finds the single key button of a BaseKBViewHolder row by id and assigns it, then clears that
 * reference on unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class BaseKBViewHolder_ViewBinding implements Unbinder {
  private BaseKBViewHolder target;

  public BaseKBViewHolder_ViewBinding(BaseKBViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is not a Button.
    target.btnItem = Utils.findRequiredViewAsType(source, R.id.btn_item, "field 'btnItem'", Button.class);
  }

  @Override
  public void unbind() {
    BaseKBViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.btnItem = null;
  }
}
