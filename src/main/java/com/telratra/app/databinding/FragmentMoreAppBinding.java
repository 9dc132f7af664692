/*
 * Exposes the list and its refresh container from the fragment_more_app layout as typed final
 * fields, and offers inflate and bind factories that delegate to ViewDataBinding with this
 * layout's resource id.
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
import com.telratra.app.minehome.view.MoreAppRecyclerView;

public abstract class FragmentMoreAppBinding extends ViewDataBinding {
  @NonNull
  public final MoreAppRecyclerView moreAppRecyclerView;

  @NonNull
  public final CommonRefreshLayout moreAppRefreshLayout;

  /**
   * Both views arrive already cast and are stored once as final fields.
   */
  protected FragmentMoreAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MoreAppRecyclerView moreAppRecyclerView, CommonRefreshLayout moreAppRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreAppRecyclerView = moreAppRecyclerView;
    this.moreAppRefreshLayout = moreAppRefreshLayout;
  }

  @NonNull
  public static FragmentMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id; inflateInternal is typed to return this class for fragment_more_app.
    return ViewDataBinding.<FragmentMoreAppBinding>inflateInternal(inflater, R.layout.fragment_more_app, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root view detached until the caller adds it.
    return ViewDataBinding.<FragmentMoreAppBinding>inflateInternal(inflater, R.layout.fragment_more_app, null, false, component);
  }

  public static FragmentMoreAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_more_app, because the lookup is keyed by that layout
    // id.
    return (FragmentMoreAppBinding)bind(component, view, R.layout.fragment_more_app);
  }
}
