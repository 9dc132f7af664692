/*
 * Holds the name text view of a report reason row and the KeyValueReportBean bound to it. Callers
 * get an instance by inflating the layout or binding an existing view of it, with
 * DataBindingUtil's default component forwarded by the overloads that take none. They then pass a
 * bean to setReport. The subclass stores it in mReport, getReport returns it, and the next binding
 * pass writes its name into tvName.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.report.bean.KeyValueReportBean;

/**
 * Binding for R.layout.list_item_report_category: one report reason.
 */
public abstract class ListItemReportCategoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  /**
   * Written only through the subclass's setReport. It is read by getReport and by the binding
   * pass.
   */
  @Bindable
  protected KeyValueReportBean mReport;

  /**
   * The subclass passes the name text view found by id in the inflated tree.
   */
  protected ListItemReportCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  /**
   * Implementations store the report and schedule a rebind, so tvName changes on the next pass,
   * not during this call. Null empties the text.
   */
  public abstract void setReport(@Nullable KeyValueReportBean report);

  @Nullable
  public KeyValueReportBean getReport() {
    return mReport;
  }

  @NonNull
  public static ListItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemReportCategoryBinding>inflateInternal(inflater, R.layout.list_item_report_category, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a root that is not attached anywhere.
    return ViewDataBinding.<ListItemReportCategoryBinding>inflateInternal(inflater, R.layout.list_item_report_category, null, false, component);
  }

  public static ListItemReportCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemReportCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolved by this layout id, so a view of this layout yields this type after the cast.
    return (ListItemReportCategoryBinding)bind(component, view, R.layout.list_item_report_category);
  }
}
