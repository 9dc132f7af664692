/*
 * Holds the title bar, refresh layout and class list view of the class search screen as public
 * final fields. Instances are created either by inflating R.layout.activity_search_class or by
 * binding a view already built from it. Factories without a component argument look up
 * DataBindingUtil's default component and hand over to the deprecated overloads. Only those
 * deprecated overloads call into ViewDataBinding with the layout id.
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
import com.telratra.app.schoolcertification.view.SearchClassRecyclerView;

/**
 * Binding for R.layout.activity_search_class: the list of classes to pick from.
 */
public abstract class ActivitySearchClassBinding extends ViewDataBinding {
  @NonNull
  public final CommonRefreshLayout classRefreshLayout;

  @NonNull
  public final SearchClassRecyclerView searchClassView;

  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * The fields are assigned once here, in parameter order, from views the subclass has already
   * found and cast.
   */
  protected ActivitySearchClassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRefreshLayout classRefreshLayout,
      SearchClassRecyclerView searchClassView,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classRefreshLayout = classRefreshLayout;
    this.searchClassView = searchClassView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySearchClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the tree is added to root. With false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchClassBinding>inflateInternal(inflater, R.layout.activity_search_class, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the same layout, but with no parent and nothing attached.
    return ViewDataBinding.<ActivitySearchClassBinding>inflateInternal(inflater, R.layout.activity_search_class, null, false, component);
  }

  public static ActivitySearchClassBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchClassBinding bind(@NonNull View view, @Nullable Object component) {
    // The base picks the binder by this layout id, and the cast relies on that binder producing
    // this type.
    return (ActivitySearchClassBinding)bind(component, view, R.layout.activity_search_class);
  }
}
