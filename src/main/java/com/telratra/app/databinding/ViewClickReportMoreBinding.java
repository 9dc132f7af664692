/*
 * Gives typed access to the report and cancel TextViews of the view_click_report_more layout. The
 * inflate overloads build a new tree through ViewDataBinding.inflateInternal, and the bind
 * overloads take an existing root through ViewDataBinding.bind. Either path ends in the subclass
 * constructor, which sets both final fields once.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.view_click_report_more: report or cancel on a main page.
 */
public abstract class ViewClickReportMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReport;

  /**
   * The two TextView parameters are positional, so their order alone decides which is report and
   * which is cancel.
   */
  protected ViewClickReportMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel,
      TextView tvReport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvReport = tvReport;
  }

  @NonNull
  public static ViewClickReportMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewClickReportMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewClickReportMoreBinding>inflateInternal(inflater, R.layout.view_click_report_more, root, attachToRoot, component);
  }

  @NonNull
  public static ViewClickReportMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewClickReportMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and false for attach, so the root is returned unattached.
    return ViewDataBinding.<ViewClickReportMoreBinding>inflateInternal(inflater, R.layout.view_click_report_more, null, false, component);
  }

  public static ViewClickReportMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewClickReportMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the generic result is cast to this type.
    return (ViewClickReportMoreBinding)bind(component, view, R.layout.view_click_report_more);
  }
}
