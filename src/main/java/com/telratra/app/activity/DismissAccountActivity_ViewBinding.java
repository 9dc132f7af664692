/*
 * Wires DismissAccountActivity's Butter Knife fields to views in its layout and routes clicks on
 * the main button and the tip text to the activity's onClick. Click handlers are debounced
 * listeners, and unbind clears every field and listener so the activity is no longer reachable
 * from its views.
 */
package com.telratra.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.widget.ChangePhoneView;

public class DismissAccountActivity_ViewBinding extends BaseButterKnifeActivity_ViewBinding {
  private DismissAccountActivity target;

  private View btnLogicView;
  private View tvTipView;

  public DismissAccountActivity_ViewBinding(DismissAccountActivity target) {
    // Without an explicit root view, the binding searches the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public DismissAccountActivity_ViewBinding(final DismissAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.pwdView = Utils.findRequiredViewAsType(source, R.id.register_phone_password_layoutr, "field 'pwdView'", ChangePhoneView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.register_phone_number_layout, "field 'phoneView'", ChangePhoneView.class);
    view = Utils.findRequiredView(source, R.id.btn_logic, "field 'btnLogic' and method 'onClick'");
    target.btnLogic = Utils.castView(view, R.id.btn_logic, "field 'btnLogic'", Button.class);
    btnLogicView = view;
    // Both clickable views share the activity's onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tip, "field 'tvTip' and method 'onClick'");
    target.tvTip = Utils.castView(view, R.id.tv_tip, "field 'tvTip'", TextView.class);
    tvTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DismissAccountActivity target = this.target;
    // A second unbind is an error, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdView = null;
    target.phoneView = null;
    target.btnLogic = null;
    target.tvTip = null;

    // Listeners are removed as well as fields, since the views would otherwise still hold the
    // anonymous listeners and through them the activity.
    btnLogicView.setOnClickListener(null);
    btnLogicView = null;
    tvTipView.setOnClickListener(null);
    tvTipView = null;

    super.unbind();
  }
}
