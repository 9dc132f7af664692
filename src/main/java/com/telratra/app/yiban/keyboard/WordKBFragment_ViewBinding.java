/*
 * ButterKnife binding for WordKBFragment: it finds four row LinearLayouts and loads the kb_word
 * array; unbind clears the four rows.
 */
package com.telratra.app.yiban.keyboard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class WordKBFragment_ViewBinding implements Unbinder {
  private WordKBFragment target;

  public WordKBFragment_ViewBinding(WordKBFragment target, View source) {
    this.target = target;

    // Each of the four rows is required; a missing id or a view of another type throws while
    // binding.
    target.llRowOne = Utils.findRequiredViewAsType(source, R.id.ll_row_one, "field 'llRowOne'", LinearLayout.class);
    target.llRowTwo = Utils.findRequiredViewAsType(source, R.id.ll_row_two, "field 'llRowTwo'", LinearLayout.class);
    target.llRowThree = Utils.findRequiredViewAsType(source, R.id.ll_row_three, "field 'llRowThree'", LinearLayout.class);
    target.llRowFour = Utils.findRequiredViewAsType(source, R.id.ll_row_four, "field 'llRowFour'", LinearLayout.class);
    // The words array is loaded from resources and is not cleared on unbind.
    target.words = source.getContext().getResources().getStringArray(R.array.kb_word);
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind call throw.
    WordKBFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRowOne = null;
    target.llRowTwo = null;
    target.llRowThree = null;
    target.llRowFour = null;
  }
}
