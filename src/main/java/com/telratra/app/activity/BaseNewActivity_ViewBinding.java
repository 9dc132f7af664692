package com.telratra.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

public class BaseNewActivity_ViewBinding implements Unbinder {
  private BaseNewActivity target;

  public BaseNewActivity_ViewBinding(BaseNewActivity target) {
    // Views are looked up under the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BaseNewActivity_ViewBinding(BaseNewActivity target, View source) {
    this.target = target;

    // Throws if my_title_bar is missing or not a YiBanTitleBar.
    target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.my_title_bar, "field 'customTitleBar'", YiBanTitleBar.class);
  }

  @Override
  public void unbind() {
    BaseNewActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customTitleBar = null;
  }
}
