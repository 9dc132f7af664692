/*
 * Connects HotAppView's two annotated fields to views found by id, and clears them again on
 * unbind.
 */
package com.telratra.app.myview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class HotAppView_ViewBinding implements Unbinder {
  private HotAppView target;

  @UiThread
  public HotAppView_ViewBinding(HotAppView target) {
    this(target, target);
  }

  @UiThread
  public HotAppView_ViewBinding(HotAppView target, View source) {
    this.target = target;

    // Each lookup requires a view under that id with the given type; the string names the field in
    // the error raised when one is missing.
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager2, "field 'viewPager2'", ViewPager2.class);
    target.ivIndicatorView2 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_view2, "field 'ivIndicatorView2'", IndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotAppView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager2 = null;
    target.ivIndicatorView2 = null;
  }
}
