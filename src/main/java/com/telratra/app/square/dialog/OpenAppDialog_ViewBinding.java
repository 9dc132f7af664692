/*
 * Binds the dialog's views by id. The constructor finds the developer and remaining-time text
 * views and wires the close image to onClick. unbind reverses this by clearing the fields and the
 * click listener. It may run only once, because a second call finds no target and throws.
 */
package com.telratra.app.square.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class OpenAppDialog_ViewBinding implements Unbinder {
  private OpenAppDialog target;

  private View ivClose;

  public OpenAppDialog_ViewBinding(OpenAppDialog target, View source) {
    this.target = target;

    target.tvDeveloper = Utils.findRequiredViewAsType(source, R.id.tv_developer, "field 'tvDeveloper'", TextView.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivClose = view;
    // DebouncingOnClickListener drops taps that arrive too close together, so rapid taps trigger
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpenAppDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeveloper = null;
    target.tvLeftTime = null;

    ivClose.setOnClickListener(null);
    ivClose = null;
  }
}
