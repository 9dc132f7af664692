/*
 * Gives typed access to the delete and cancel TextViews of the view_click_mine_publish_more
 * layout. The inflate overloads create a new tree through ViewDataBinding.inflateInternal, and the
 * bind overloads attach to an existing root through ViewDataBinding.bind. The subclass constructor
 * assigns both fields exactly once, so they can be read at any time after creation.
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
 * Binding for R.layout.view_click_mine_publish_more: delete or cancel on one of my posts.
 */
public abstract class ViewClickMinePublishMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDelete;

  /**
   * Both parameters are TextViews, so only their position decides which field each view lands in.
   */
  protected ViewClickMinePublishMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel,
      TextView tvDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvDelete = tvDelete;
  }

  @NonNull
  public static ViewClickMinePublishMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewClickMinePublishMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewClickMinePublishMoreBinding>inflateInternal(inflater, R.layout.view_click_mine_publish_more, root, attachToRoot, component);
  }

  @NonNull
  public static ViewClickMinePublishMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewClickMinePublishMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Has no parent and does not attach, so the caller places the returned root itself.
    return ViewDataBinding.<ViewClickMinePublishMoreBinding>inflateInternal(inflater, R.layout.view_click_mine_publish_more, null, false, component);
  }

  public static ViewClickMinePublishMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewClickMinePublishMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's generic binding for a view of this layout to this type.
    return (ViewClickMinePublishMoreBinding)bind(component, view, R.layout.view_click_mine_publish_more);
  }
}
