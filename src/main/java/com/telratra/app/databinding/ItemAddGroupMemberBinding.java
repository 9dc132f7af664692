/*
 * Exposes the avatar ShapeImageView and name TextView of the item_add_group_member layout as final
 * fields. inflate creates a new row tree and bind wraps one that already exists. Both paths end in
 * ViewDataBinding with this layout id, and the subclass constructor fills the fields once.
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
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.item_add_group_member. Nothing in the app binds it yet.
 */
public abstract class ItemAddGroupMemberBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * Takes the views in field order, the avatar first and then the name.
   */
  protected ItemAddGroupMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivAvatar,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
  }

  /**
   * Use this form when the row goes into a parent such as a list: a non-null root gives the row
   * its layout params even when attachToRoot is false.
   */
  @NonNull
  public static ItemAddGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a null component or the default one both reach inflateInternal with the same layout
    // id.
    return ViewDataBinding.<ItemAddGroupMemberBinding>inflateInternal(inflater, R.layout.item_add_group_member, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAddGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's root layout params are not resolved against one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAddGroupMemberBinding>inflateInternal(inflater, R.layout.item_add_group_member, null, false, component);
  }

  public static ItemAddGroupMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAddGroupMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was inflated from item_add_group_member.
    return (ItemAddGroupMemberBinding)bind(component, view, R.layout.item_add_group_member);
  }
}
