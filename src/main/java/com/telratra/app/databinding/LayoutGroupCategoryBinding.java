/*
 * Holds the single name text view of the group category layout. The static overloads either
 * inflate that layout or bind a view already inflated from it, and any overload given no component
 * passes DataBindingUtil's default component on. A subclass supplies tvName through the protected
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

/**
 * Binding for R.layout.layout_group_category. Nothing in the app binds it yet.
 */
public abstract class LayoutGroupCategoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  /**
   * The subclass passes the text view it found by id, and the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected LayoutGroupCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  @NonNull
  public static LayoutGroupCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Chains to the deprecated overload so every inflate with a parent ends in one inflateInternal
    // call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGroupCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutGroupCategoryBinding>inflateInternal(inflater, R.layout.layout_group_category, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGroupCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGroupCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root is returned detached and gets no parent layout
    // params.
    return ViewDataBinding.<LayoutGroupCategoryBinding>inflateInternal(inflater, R.layout.layout_group_category, null, false, component);
  }

  public static LayoutGroupCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutGroupCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses this layout id, so the object for a view of this layout is cast to this
    // type.
    return (LayoutGroupCategoryBinding)bind(component, view, R.layout.layout_group_category);
  }
}
