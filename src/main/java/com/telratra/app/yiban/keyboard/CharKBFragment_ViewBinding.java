/*
 * ButterKnife binding for CharKBFragment: it finds the recycler view and loads the kb_char string
 * array, and unbind clears the view.
 */
package com.telratra.app.yiban.keyboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.yiban.myview.CharRecyclerView;

public class CharKBFragment_ViewBinding implements Unbinder {
  private CharKBFragment target;

  public CharKBFragment_ViewBinding(CharKBFragment target, View source) {
    this.target = target;

    target.rvChar = Utils.findRequiredViewAsType(source, R.id.rv_char, "field 'rvChar'", CharRecyclerView.class);
    // The array comes from the source view's resources. unbind clears only the view field, so the
    // array reference is kept.
    target.chars = source.getContext().getResources().getStringArray(R.array.kb_char);
  }

  @Override
  public void unbind() {
    CharKBFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChar = null;
  }
}
