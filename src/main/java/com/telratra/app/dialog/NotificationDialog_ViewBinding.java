/*
 * Connects the three clickable views of NotificationDialog to its onClick through debouncing
 * listeners. The dialog declares no view fields for them, so only the click bindings exist, and
 * unbind() detaches them once.
 */
package com.telratra.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class NotificationDialog_ViewBinding implements Unbinder {
  private NotificationDialog target;

  /**
   * These are held only so unbind() can remove the listeners.
   */
  private View turnOnView;
  private View closeView;
  private View notificationTipView;

  public NotificationDialog_ViewBinding(NotificationDialog target, View source) {
    this.target = target;

    View view;
    // The ids must exist in the layout or findRequiredView fails, and the description names the
    // bound method for that error.
    view = Utils.findRequiredView(source, R.id.btn_turn_on, "method 'onClick'");
    turnOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_notification_tip, "method 'onClick'");
    notificationTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    turnOnView.setOnClickListener(null);
    turnOnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    notificationTipView.setOnClickListener(null);
    notificationTipView = null;
  }
}
