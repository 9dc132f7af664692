/*
 * Declares the four views of the salary screen as public final fields and offers static factories
 * that either inflate R.layout.activity_web_salary or attach to an already inflated view. Every
 * factory without a component argument fetches DataBindingUtil's default component and passes it
 * to the deprecated overload that takes one. Both paths end in ViewDataBinding.inflateInternal or
 * bind with the same layout id, and the concrete subclass supplies the views through the protected
 * constructor.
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
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.websalary.recyclerview.WebSalaryRecyclerView;

/**
 * Binding for R.layout.activity_web_salary: the salary total above the refreshable log.
 */
public abstract class ActivityWebSalaryBinding extends ViewDataBinding {
  @NonNull
  public final YiBanTitleBar titleBar;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final WebSalaryRecyclerView webSalaryRecyclerView;

  @NonNull
  public final CommonRefreshLayout webSalaryRefreshLayout;

  /**
   * The views are assigned once here and are final. _localFieldCount is the number of observable
   * fields the subclass tracks, and it goes straight to ViewDataBinding.
   */
  protected ActivityWebSalaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YiBanTitleBar titleBar,
      TextView tvTotal,
      WebSalaryRecyclerView webSalaryRecyclerView,
      CommonRefreshLayout webSalaryRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.tvTotal = tvTotal;
    this.webSalaryRecyclerView = webSalaryRecyclerView;
    this.webSalaryRefreshLayout = webSalaryRefreshLayout;
  }

  @NonNull
  public static ActivityWebSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root or only uses root to build
    // its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebSalaryBinding>inflateInternal(inflater, R.layout.activity_web_salary, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebSalaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root carries no container layout
    // parameters, and the caller must add it to a view group.
    return ViewDataBinding.<ActivityWebSalaryBinding>inflateInternal(inflater, R.layout.activity_web_salary, null, false, component);
  }

  public static ActivityWebSalaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebSalaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from R.layout.activity_web_salary, because bind
    // looks up the binding class by that layout id.
    return (ActivityWebSalaryBinding)bind(component, view, R.layout.activity_web_salary);
  }
}
