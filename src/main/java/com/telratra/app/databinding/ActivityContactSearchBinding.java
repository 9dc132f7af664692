/*
 * Gives typed access to the views of the activity_contact_search layout: a search header, a
 * refresh layout, a search results list and a history view. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with that layout id, and bind wraps a view already inflated from
 * it. The overloads that omit the component pass DataBindingUtil's default component. The four
 * views are handed in once by a subclass and stay fixed.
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
import com.telratra.app.contacts.recyclerview.ContactSearchRecyclerView;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.search.view.HistorySearchContactView;
import com.telratra.app.search.view.SearchHeadView;

public abstract class ActivityContactSearchBinding extends ViewDataBinding {
  @NonNull
  public final CommonRefreshLayout cmRefresh;

  @NonNull
  public final HistorySearchContactView historyView;

  @NonNull
  public final SearchHeadView searchHeadView;

  @NonNull
  public final ContactSearchRecyclerView searchView;

  /**
   * The subclass supplies the views already cast; this hands the component, root and field count
   * to the base and then keeps the views.
   */
  protected ActivityContactSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommonRefreshLayout cmRefresh, HistorySearchContactView historyView,
      SearchHeadView searchHeadView, ContactSearchRecyclerView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cmRefresh = cmRefresh;
    this.historyView = historyView;
    this.searchHeadView = searchHeadView;
    this.searchView = searchView;
  }

  @NonNull
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot true gets the tree added; otherwise root only contributes
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflating path passes through here with the activity_contact_search layout id.
    return ViewDataBinding.<ActivityContactSearchBinding>inflateInternal(inflater, R.layout.activity_contact_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, returning a detached tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root, no parent layout parameters are applied to the inflated root.
    return ViewDataBinding.<ActivityContactSearchBinding>inflateInternal(inflater, R.layout.activity_contact_search, null, false, component);
  }

  public static ActivityContactSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of an activity_contact_search layout; the layout id selects the
    // binding, and the cast assumes this type.
    return (ActivityContactSearchBinding)bind(component, view, R.layout.activity_contact_search);
  }
}
