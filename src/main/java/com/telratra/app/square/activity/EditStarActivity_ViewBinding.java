/*
 * Binds EditStarActivity's title bar for ButterKnife. The one-argument constructor searches the
 * window's decor view. The two-argument one finds yb_title_bar under the given root and assigns it
 * to ybTitleBar, failing if it is missing. unbind clears the field.
 */
package com.telratra.app.square.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

public class EditStarActivity_ViewBinding implements Unbinder {
  private EditStarActivity target;

  @UiThread
  public EditStarActivity_ViewBinding(EditStarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditStarActivity_ViewBinding(EditStarActivity target, View source) {
    this.target = target;

    target.ybTitleBar = Utils.findRequiredViewAsType(source, R.id.yb_title_bar, "field 'ybTitleBar'", YiBanTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditStarActivity target = this.target;
    // Because target is nulled here, a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ybTitleBar = null;
  }
}
