/*
 * Finds the button of a WordViewHolder by id and assigns it to its field, then clears it again on
 * unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class WordViewHolder_ViewBinding implements Unbinder {
  private WordViewHolder target;

  public WordViewHolder_ViewBinding(WordViewHolder target, View source) {
    this.target = target;

    // Throws if the view under btn_item is missing or is not a Button.
    target.btnItem = Utils.findRequiredViewAsType(source, R.id.btn_item, "field 'btnItem'", Button.class);
  }

  @Override
  public void unbind() {
    WordViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target already null, a second unbind throws.
    this.target = null;

    target.btnItem = null;
  }
}
