/*
 * ButterKnife binding for MyKeyboardView: it finds the ViewPager2 and loads the kb_title array,
 * and unbind clears the pager field.
 */
package com.telratra.app.yiban.keyboard;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class MyKeyboardView_ViewBinding implements Unbinder {
  private MyKeyboardView target;

  /**
   * A custom view is its own view tree, so it serves as both target and source.
   */
  public MyKeyboardView_ViewBinding(MyKeyboardView target) {
    this(target, target);
  }

  public MyKeyboardView_ViewBinding(MyKeyboardView target, View source) {
    this.target = target;

    target.vpKb = Utils.findRequiredViewAsType(source, R.id.vp_kb, "field 'vpKb'", ViewPager2.class);
    // The titles array is loaded from the source's resources and is not cleared on unbind.
    target.titles = source.getContext().getResources().getStringArray(R.array.kb_title);
  }

  @Override
  public void unbind() {
    MyKeyboardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpKb = null;
  }
}
