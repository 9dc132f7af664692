/*
 * Gives the search screen typed access to its head view, history panel, result tab bar, refresh
 * layout, list container and result list. Instances come from the static factories: the inflate
 * variants build R.layout.activity_search, and the bind variants wrap a view already built from
 * it. Each variant without a component argument forwards to a deprecated one using
 * DataBindingUtil's default component. The constructor assigns each field once, so a binding never
 * changes which views it points to.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.search.recyclerview.SearchRecyclerView;
import com.telratra.app.search.view.HistoryView;
import com.telratra.app.search.view.SearchHeadView;

/**
 * Binding for R.layout.activity_search: the search head, the history, and the result tabs with their refreshable list.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
  @NonNull
  public final HistoryView historyView;

  @NonNull
  public final LinearLayout llSearchList;

  @NonNull
  public final NavigationTabView ntvTabView;

  @NonNull
  public final CommonRefreshLayout refreshLayout;

  @NonNull
  public final SearchHeadView searchHeadView;

  @NonNull
  public final SearchRecyclerView searchRecyclerView;

  /**
   * The parameters are in alphabetical order by field name, and the subclass must pass the views
   * in this same order.
   */
  protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HistoryView historyView,
      LinearLayout llSearchList,
      NavigationTabView ntvTabView,
      CommonRefreshLayout refreshLayout,
      SearchHeadView searchHeadView,
      SearchRecyclerView searchRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyView = historyView;
    this.llSearchList = llSearchList;
    this.ntvTabView = ntvTabView;
    this.refreshLayout = refreshLayout;
    this.searchHeadView = searchHeadView;
    this.searchRecyclerView = searchRecyclerView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the new tree is added to root. With false, root only lends layout
    // parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a detached tree with no parent.
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, null, false, component);
  }

  public static ActivitySearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base choose the binder for activity_search. The cast relies on that
    // binder producing this type.
    return (ActivitySearchBinding)bind(component, view, R.layout.activity_search);
  }
}
