/*
 * Gives typed access to the fragment_class_group layout, exposing its refresh container
 * classRefreshLayout and its list classRecyclerView. The static inflate and bind methods are the
 * way in. The non-deprecated overloads add the library's default binding component and delegate to
 * the deprecated ones. Those pass the fragment_class_group layout id to ViewDataBinding so the
 * object handed back matches that layout. The protected constructor only stores the two views
 * handed to it by a subclass that has already found them in the tree.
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
import com.telratra.app.minehome.view.ClassRecyclerView;

public abstract class FragmentClassGroupBinding extends ViewDataBinding {
  @NonNull
  public final ClassRecyclerView classRecyclerView;

  @NonNull
  public final CommonRefreshLayout classRefreshLayout;

  protected FragmentClassGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClassRecyclerView classRecyclerView, CommonRefreshLayout classRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classRecyclerView = classRecyclerView;
    this.classRefreshLayout = classRefreshLayout;
  }

  @NonNull
  public static FragmentClassGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root with attachToRoot false still lets the inflater take layout params from root
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClassGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root, boolean attachToRoot,
                                                  @Nullable Object component) {
    return ViewDataBinding.<FragmentClassGroupBinding>inflateInternal(inflater, R.layout.fragment_class_group, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentClassGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClassGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout attributes from the XML have no container to apply to
    // until the caller adds the view somewhere.
    return ViewDataBinding.<FragmentClassGroupBinding>inflateInternal(inflater, R.layout.fragment_class_group, null, false, component);
  }

  public static FragmentClassGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentClassGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_class_group, because the layout id
    // decides which binding the library builds.
    return (FragmentClassGroupBinding)bind(component, view, R.layout.fragment_class_group);
  }
}
