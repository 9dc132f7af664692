package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.item_search_academy.
 */
public abstract class ItemSearchAcademyBinding extends ViewDataBinding {
  protected ItemSearchAcademyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSearchAcademyBinding>inflateInternal(inflater, R.layout.item_search_academy, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSearchAcademyBinding>inflateInternal(inflater, R.layout.item_search_academy, null, false, component);
  }

  public static ItemSearchAcademyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSearchAcademyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemSearchAcademyBinding)bind(component, view, R.layout.item_search_academy);
  }
}
