/*
 * Binds BaseNavItemView's four view fields by id and routes taps on the slot container to its
 * onClick; unbind clears both.
 */
package com.telratra.app.yiban.newyiban.nav;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class BaseNavItemView_ViewBinding implements Unbinder {
  private BaseNavItemView target;

  private View llNavItemClickView;

  public BaseNavItemView_ViewBinding(BaseNavItemView target) {
    // The view is its own layout root, so it serves as both target and source.
    this(target, target);
  }

  public BaseNavItemView_ViewBinding(final BaseNavItemView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or has the wrong type, so nav_item must contain all
    // four views.
    target.ivNavItem = Utils.findRequiredViewAsType(source, R.id.iv_nav_item, "field 'ivNavItem'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_nav_item, "field 'llNavItem' and method 'onClick'");
    target.llNavItem = Utils.castView(view, R.id.ll_nav_item, "field 'llNavItem'", RelativeLayout.class);
    llNavItemClickView = view;
    // The debouncing listener drops taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvRedDot = Utils.findRequiredViewAsType(source, R.id.tv_red_dot, "field 'tvRedDot'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseNavItemView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNavItem = null;
    target.tvName = null;
    target.llNavItem = null;
    target.tvRedDot = null;

    // Detaching the listener stops later taps from reaching the released target.
    llNavItemClickView.setOnClickListener(null);
    llNavItemClickView = null;
  }
}
