package com.telratra.app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

/**
 * Butter Knife binding for the consent dialog. The constructor looks up the content TextView and
 * the two buttons in the inflated view, stores the TextView in the dialog's field, and wires both
 * buttons to the dialog's onClick. unbind undoes all of this.
 */
public class ServiceProcotolDialog_ViewBinding implements Unbinder {
  private ServiceProcotolDialog target;

  private View btnNoUseView;
  private View btnUseView;

  @UiThread
  public ServiceProcotolDialog_ViewBinding(final ServiceProcotolDialog target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing, with a message naming the bound member.
    view = Utils.findRequiredView(source, R.id.btn_no_use, "method 'onClick'");
    btnNoUseView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so the dialog's onClick runs once per
    // tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use, "method 'onClick'");
    btnUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceProcotolDialog target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    // Clearing the listeners releases the anonymous classes that hold a reference to the dialog.
    btnNoUseView.setOnClickListener(null);
    btnNoUseView = null;
    btnUseView.setOnClickListener(null);
    btnUseView = null;
  }
}
