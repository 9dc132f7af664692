/*
 * Gives typed access to the FlowLayout that lays out past searches in the search history view. The
 * inflate methods create the layout together with its binding, and bind wraps an existing tree of
 * the same layout. All of them go through the data binding runtime, which passes the found
 * FlowLayout to the protected constructor.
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
import com.telratra.app.widget.FlowLayout;

/**
 * Binding for R.layout.view_search_history_view: the flow of past searches.
 */
public abstract class ViewSearchHistoryViewBinding extends ViewDataBinding {
  @NonNull
  public final FlowLayout flFlowLayout;

  protected ViewSearchHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlowLayout flFlowLayout) {
    // The single view field is fixed at construction and points into the tree this binding was
    // built from.
    super(_bindingComponent, _root, _localFieldCount);
    this.flFlowLayout = flFlowLayout;
  }

  @NonNull
  public static ViewSearchHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers without a component of their own use
    // this form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSearchHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the view_search_history_view XML; root and attachToRoot keep their
    // usual LayoutInflater meaning.
    return ViewDataBinding.<ViewSearchHistoryViewBinding>inflateInternal(inflater, R.layout.view_search_history_view, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSearchHistoryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSearchHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root stays detached until the caller adds it.
    return ViewDataBinding.<ViewSearchHistoryViewBinding>inflateInternal(inflater, R.layout.view_search_history_view, null, false, component);
  }

  public static ViewSearchHistoryViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSearchHistoryViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a view_search_history_view tree.
    return (ViewSearchHistoryViewBinding)bind(component, view, R.layout.view_search_history_view);
  }
}
