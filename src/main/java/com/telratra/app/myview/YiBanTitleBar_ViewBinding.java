/*
 * Binds the title bar's child views to its fields and wires click handling; ButterKnife.bind on a
 * YiBanTitleBar reaches this class. Each required view is looked up by id in the source, cast to
 * the field's type and stored on the target. The five clickable views each get a
 * DebouncingOnClickListener that forwards to target.onClick, and they are also kept here so unbind
 * can detach those listeners after clearing the target's fields.
 */
package com.telratra.app.myview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.yiban.newyiban.nav.RedDotView;

public class YiBanTitleBar_ViewBinding implements Unbinder {
  private YiBanTitleBar target;

  private View closeImageClickView;
  @UiThread
  public YiBanTitleBar_ViewBinding(YiBanTitleBar target) {
    // The bar is its own view root, so it serves as both the target and the source searched for
    // ids.
    this(target, target);
  }

  private View closeTextClickView;
  @UiThread
  public YiBanTitleBar_ViewBinding(final YiBanTitleBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and castView throws when the
    // view has another type, so a layout edit that drops or retypes a bound view fails at bind
    // time rather than later.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeImageClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores further taps on any debounced view until a
    // reset it posts has run; the tapped view then goes to target.onClick, which dispatches by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    moreTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    moreImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    closeTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llLine = Utils.findRequiredViewAsType(source, R.id.ll_line, "field 'llLine'", LinearLayout.class);
    target.rdvRedView = Utils.findRequiredViewAsType(source, R.id.rdv_red_view, "field 'rdvRedView'", RedDotView.class);
    view = Utils.findRequiredView(source, R.id.iv_second_more, "field 'ivSecondMore' and method 'onClick'");
    target.ivSecondMore = Utils.castView(view, R.id.iv_second_more, "field 'ivSecondMore'", ImageView.class);
    secondMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  private View moreImageClickView;
  private View moreTextClickView;
  private View secondMoreClickView;

  @Override
  @CallSuper
  public void unbind() {
    YiBanTitleBar target = this.target;
    // A second unbind throws; target is cleared first so that this check holds for any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.tvMore = null;
    target.rlTitlebar = null;
    target.ivMore = null;
    target.tvClose = null;
    target.llLine = null;
    target.rdvRedView = null;
    target.ivSecondMore = null;

    // Removing the listeners drops the anonymous listeners that hold the target, so these views no
    // longer reach it.
    closeImageClickView.setOnClickListener(null);
    closeImageClickView = null;
    moreTextClickView.setOnClickListener(null);
    moreTextClickView = null;
    moreImageClickView.setOnClickListener(null);
    moreImageClickView = null;
    closeTextClickView.setOnClickListener(null);
    closeTextClickView = null;
    secondMoreClickView.setOnClickListener(null);
    secondMoreClickView = null;
  }
}
