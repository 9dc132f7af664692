/*
 * Binds the DismissAccountDialog views by id, wiring the text view and both buttons into its
 * fields and routing both buttons' clicks through debouncing listeners to its onClick. unbind()
 * reverses this exactly once: it nulls the fields and detaches the listeners.
 */
package com.telratra.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class DismissAccountDialog_ViewBinding implements Unbinder {
  private DismissAccountDialog target;

  /**
   * These keep the clicked views so that unbind() can detach their listeners.
   */
  private View okView;
  private View cancelView;

  public DismissAccountDialog_ViewBinding(DismissAccountDialog target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    // findRequiredView fails, with the given description, if the layout lacks the id, so a layout
    // change must keep these ids.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DismissAccountDialog target = this.target;
    // Calling unbind a second time throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.btnOk = null;
    target.btnCancel = null;

    // Clearing the listeners removes the anonymous classes' hold on the dialog through target.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
