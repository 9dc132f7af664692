/*
 * Holds the title bar, the refresh layout and the college list view of the academy search screen
 * as public final fields. Instances are created by inflating R.layout.activity_search_academy or
 * by binding a view already built from it. The non-deprecated factories fetch DataBindingUtil's
 * default component and hand over to the deprecated ones, which pass the layout id to
 * ViewDataBinding. The fields are final and set only in the constructor, so a binding keeps the
 * same three views for its whole life.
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
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.schoolcertification.view.SearchAcademyRecyclerView;

/**
 * Binding for R.layout.activity_search_academy: the list of colleges to pick from.
 */
public abstract class ActivitySearchAcademyBinding extends ViewDataBinding {
  @NonNull
  public final CommonRefreshLayout academyRefreshLayout;

  @NonNull
  public final SearchAcademyRecyclerView searchAcademyView;

  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * The views arrive in parameter order. Which array slot each one comes from is decided by the
   * subclass.
   */
  protected ActivitySearchAcademyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRefreshLayout academyRefreshLayout,
      SearchAcademyRecyclerView searchAcademyView,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.academyRefreshLayout = academyRefreshLayout;
    this.searchAcademyView = searchAcademyView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchAcademyBinding>inflateInternal(inflater, R.layout.activity_search_academy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchAcademyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a tree with no parent, and the caller attaches binding.getRoot() itself.
    return ViewDataBinding.<ActivitySearchAcademyBinding>inflateInternal(inflater, R.layout.activity_search_academy, null, false, component);
  }

  public static ActivitySearchAcademyBinding bind(@NonNull View view) {
    // The default component may be null when none has been set, and it is forwarded as it is.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchAcademyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySearchAcademyBinding)bind(component, view, R.layout.activity_search_academy);
  }
}
