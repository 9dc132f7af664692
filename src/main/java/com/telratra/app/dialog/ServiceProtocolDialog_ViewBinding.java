/*
 * Binds ServiceProtocolDialog's text view and two buttons by id, and sends clicks on either button
 * to the dialog's onClick; unbind clears all of it again.
 */
package com.telratra.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class ServiceProtocolDialog_ViewBinding implements Unbinder {
  private ServiceProtocolDialog target;

  private View btnNoUseView;

  private View btnUseView;

  /**
   * Each required view must exist in source with the expected type, otherwise Butter Knife throws
   * naming the field.
   */
  @UiThread
  public ServiceProtocolDialog_ViewBinding(final ServiceProtocolDialog target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_no_use, "field 'btnNoUse' and method 'onClick'");
    target.btnNoUse = Utils.castView(view, R.id.btn_no_use, "field 'btnNoUse'", Button.class);
    btnNoUseView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use, "field 'btnUse' and method 'onClick'");
    target.btnUse = Utils.castView(view, R.id.btn_use, "field 'btnUse'", Button.class);
    btnUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceProtocolDialog target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.btnNoUse = null;
    target.btnUse = null;

    // Removing the listeners stops the views from keeping the dialog alive after unbinding.
    btnNoUseView.setOnClickListener(null);
    btnNoUseView = null;
    btnUseView.setOnClickListener(null);
    btnUseView = null;
  }
}
