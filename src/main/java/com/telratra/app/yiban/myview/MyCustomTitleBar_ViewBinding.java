/*
 * ButterKnife binding for MyCustomTitleBar. It finds each required view under a source view, casts
 * it, stores it in the title bar's fields, and routes clicks on the back icon and more text to its
 * onClick. unbind reverses this by clearing the fields and click listeners.
 */
package com.telratra.app.yiban.myview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class MyCustomTitleBar_ViewBinding implements Unbinder {
  private MyCustomTitleBar target;

  private View ivBackView;
  private View tvMoreView;

  @UiThread
  public MyCustomTitleBar_ViewBinding(MyCustomTitleBar target) {
    // The title bar is its own source, so views are looked up among its children.
    this(target, target);
  }

  @UiThread
  public MyCustomTitleBar_ViewBinding(final MyCustomTitleBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The message names the field and method for
    // that case.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the click listener later.
    ivBackView = view;
    // The debouncing listener ignores clicks that arrive in quick succession after one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCustomTitleBar target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvMore = null;
    target.rlTitlebar = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
  }
}
