/*
 * Gives typed access to the views of the activity_belong_school layout: its title bar, its refresh
 * layout and its school list, held as final fields. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and bind wraps a view already inflated from
 * it. The overloads without a component argument pass DataBindingUtil's default component. A
 * concrete subclass looks the views up and hands them to the constructor, so the fields are set
 * once and never change.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.minehome.view.BelongSchoolRecyclerView;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class ActivityBelongSchoolBinding extends ViewDataBinding {
  @NonNull
  public final CommonRefreshLayout refreshView;

  @NonNull
  public final BelongSchoolRecyclerView schoolView;

  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * Views arrive already found and cast, so this only stores them after the base class has taken
   * the component, root and local field count.
   */
  protected ActivityBelongSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRefreshLayout refreshView, BelongSchoolRecyclerView schoolView, YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshView = refreshView;
    this.schoolView = schoolView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityBelongSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: with attachToRoot true and a non-null root the layout is added
    // to root, otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBelongSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBelongSchoolBinding>inflateInternal(inflater, R.layout.activity_belong_school, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBelongSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null root and attachToRoot false, giving a detached
    // view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBelongSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false attach leave the result unparented, ready for setContentView or for
    // adding by hand.
    return ViewDataBinding.<ActivityBelongSchoolBinding>inflateInternal(inflater, R.layout.activity_belong_school, null, false, component);
  }

  public static ActivityBelongSchoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBelongSchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_belong_school layout; the layout id selects which
    // binding is created, and the cast assumes it is this type.
    return (ActivityBelongSchoolBinding)bind(component, view, R.layout.activity_belong_school);
  }
}
