/*
 * Exposes the four text actions of the view_click_avatar_more layout as public final fields: user
 * home, complain, add to black list and cancel. It also provides the ways to create the binding.
 * The inflate overloads inflate the layout through ViewDataBinding.inflateInternal, and the bind
 * overloads wrap an existing root through ViewDataBinding.bind. Either way, the subclass
 * constructor sets all four fields once.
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
 * Binding for R.layout.view_click_avatar_more: the actions on a chat partner's avatar.
 */
public abstract class ViewClickAvatarMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAddBlackList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvComplain;

  @NonNull
  public final TextView tvUserHome;

  /**
   * The parameters are positional and all four share the TextView type. A caller passing them in
   * another order would put the wrong view in a field, and nothing would report it.
   */
  protected ViewClickAvatarMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAddBlackList,
      TextView tvCancel,
      TextView tvComplain,
      TextView tvUserHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAddBlackList = tvAddBlackList;
    this.tvCancel = tvCancel;
    this.tvComplain = tvComplain;
    this.tvUserHome = tvUserHome;
  }

  @NonNull
  public static ViewClickAvatarMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the overload that takes one.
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
    // Inflates with no parent and no attach, so the returned root is not yet in any container.
    return ViewDataBinding.<ViewClickAvatarMoreBinding>inflateInternal(inflater, R.layout.view_click_avatar_more, null, false, component);
  }

  public static ViewClickAvatarMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewClickAvatarMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for an existing root of this layout, cast to this type.
    return (ViewClickAvatarMoreBinding)bind(component, view, R.layout.view_click_avatar_more);
  }
}
