/*
 * Binds AppDetailActivity's view fields to views found under a root view and sends clicks on the
 * three clickable views to the activity's onClick. It keeps those three views so unbind can detach
 * their listeners and clear every bound field.
 */
package com.telratra.app.square.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.view.AppDetailHeaderView;
import com.telratra.app.square.view.AppDetailRatingView;

public class AppDetailActivity_ViewBinding implements Unbinder {
  private AppDetailActivity target;

  private View view2131298785;

  private View view2131297604;

  private View view2131298726;

  /**
   * Uses the window's decor view as the root, so the layout must already be set when this is
   * constructed.
   */
  public AppDetailActivity_ViewBinding(AppDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppDetailActivity_ViewBinding(final AppDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in the error message.
    target.adHeaderView = Utils.findRequiredViewAsType(source, R.id.ad_header_view, "field 'adHeaderView'", AppDetailHeaderView.class);
    target.adRatingView = Utils.findRequiredViewAsType(source, R.id.ad_rating_view, "field 'adRatingView'", AppDetailRatingView.class);
    target.tvTotalComment = Utils.findRequiredViewAsType(source, R.id.tv_total_comment, "field 'tvTotalComment'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_need_comment, "field 'tvNeedComment' and method 'onClick'");
    target.tvNeedComment = Utils.castView(view, R.id.tv_need_comment, "field 'tvNeedComment'", TextView.class);
    // Kept only so unbind can remove the click listener from this view.
    view2131298785 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ybTitleBar = Utils.findRequiredViewAsType(source, R.id.yb_title_bar, "field 'ybTitleBar'", YiBanTitleBar.class);
    view = Utils.findRequiredView(source, R.id.ll_expand_comment, "field 'llExpandComment' and method 'onClick'");
    target.llExpandComment = Utils.castView(view, R.id.ll_expand_comment, "field 'llExpandComment'", LinearLayout.class);
    view2131297604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.common_refresh_layout, "field 'refreshLayout'", CommonRefreshLayout.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onClick'");
    target.tvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    view2131298726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.nsvContentView = Utils.findRequiredViewAsType(source, R.id.nsv_content_view, "field 'nsvContentView'", NestedScrollView.class);
    target.llContentRoot = Utils.findRequiredViewAsType(source, R.id.ll_content_root, "field 'llContentRoot'", LinearLayout.class);
  }

  /**
   * A second call throws because target is already null. Clearing the fields and listeners drops
   * this binding's references to the views and the activity.
   */
  @Override
  public void unbind() {
    AppDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adHeaderView = null;
    target.adRatingView = null;
    target.tvTotalComment = null;
    target.tvCount = null;
    target.ivUserIcon = null;
    target.tvNeedComment = null;
    target.ybTitleBar = null;
    target.llExpandComment = null;
    target.refreshLayout = null;
    target.llComment = null;
    target.tvFeedback = null;
    target.nsvContentView = null;
    target.llContentRoot = null;

    view2131298785.setOnClickListener(null);
    view2131298785 = null;
    view2131297604.setOnClickListener(null);
    view2131297604 = null;
    view2131298726.setOnClickListener(null);
    view2131298726 = null;
  }
}
