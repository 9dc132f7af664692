/*
 * Connects a BaseButterKnifeActivity's ctbTitleBar field to the view ctb_title_bar, searching the
 * window's decor view unless a source view is given. unbind clears the field, and a second unbind
 * throws IllegalStateException.
 */
package com.telratra.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

/**
 * 使用ButterKnife后，需要设置的参数
 */
public class BaseButterKnifeActivity_ViewBinding implements Unbinder {

  private BaseButterKnifeActivity target;

  public BaseButterKnifeActivity_ViewBinding(BaseButterKnifeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseButterKnifeActivity_ViewBinding(BaseButterKnifeActivity target, View source) {
    this.target = target;

    // The lookup is required, so a layout without this id fails at binding.
    target.ctbTitleBar = Utils.findRequiredViewAsType(source, R.id.ctb_title_bar, "field 'ctbTitleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    BaseButterKnifeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitleBar = null;
  }
}
