/*
 * Connects FeedbackActivity to its layout. It finds the title bar, text field, "other" row and
 * mask by ID and assigns them to the activity's fields. Clicks on all five reason rows are routed
 * to the activity's single onClick. The row views are kept so unbind can detach their listeners,
 * and unbind also nulls the activity's fields.
 */
package com.telratra.app.square.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The row views are held only so unbind can remove their click listeners.
   */
  private View rlOtherView;

  private View rlUnavailableView;

  private View rlBadInfoView;

  private View rlUnsuitView;

  private View rlSlowView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Using the decor view as the search root covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.ybTitleBar = Utils.findRequiredViewAsType(source, R.id.yb_title_bar, "field 'ybTitleBar'", YiBanTitleBar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    View view;
    // The "other" row is looked up once and used both as the rlOther field and as a click source.
    view = Utils.findRequiredView(source, R.id.rl_other, "field 'rlOther' and method 'onClick'");
    target.rlOther = Utils.castView(view, R.id.rl_other, "field 'rlOther'", RelativeLayout.class);
    rlOtherView = view;
    // Every reason row forwards to the same onClick, which tells the rows apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'flMask'", FrameLayout.class);
    // The remaining reason rows are bound for clicks only; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.rl_unavailable, "method 'onClick'");
    rlUnavailableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bad_info, "method 'onClick'");
    rlBadInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_unsuit, "method 'onClick'");
    rlUnsuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_slow, "method 'onClick'");
    rlSlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ybTitleBar = null;
    target.etContent = null;
    target.rlOther = null;
    target.flMask = null;

    // The listeners are removed so the rows no longer call into the released activity.
    rlOtherView.setOnClickListener(null);
    rlOtherView = null;
    rlUnavailableView.setOnClickListener(null);
    rlUnavailableView = null;
    rlBadInfoView.setOnClickListener(null);
    rlBadInfoView = null;
    rlUnsuitView.setOnClickListener(null);
    rlUnsuitView = null;
    rlSlowView.setOnClickListener(null);
    rlSlowView = null;
  }
}
