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
 * Binding for R.layout.view_click_avatar_more.
 */
public abstract class ViewClickAvatarMoreBinding extends ViewDataBinding {
  protected ViewClickAvatarMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewClickAvatarMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewClickAvatarMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewClickAvatarMoreBinding>inflateInternal(inflater, R.layout.view_click_avatar_more, root, attachToRoot, component);
  }

  @NonNull
  public static ViewClickAvatarMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewClickAvatarMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewClickAvatarMoreBinding>inflateInternal(inflater, R.layout.view_click_avatar_more, null, false, component);
  }

  public static ViewClickAvatarMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewClickAvatarMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewClickAvatarMoreBinding)bind(component, view, R.layout.view_click_avatar_more);
  }
}
