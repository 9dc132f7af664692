/*
 * Declares the avatar and name views of a contacts row, the MutualFollowBean it shows and the
 * factories for R.layout.layout_contacts_item. The generated subclass finds the views, passes them
 * to the protected constructor and implements setMember. Callers get a binding through inflate or
 * bind, then set the member. The overloads without a component supply DataBindingUtil's default
 * one.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.contacts.bean.MutualFollowBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.layout_contacts_item: a friend's avatar and name.
 */
public abstract class LayoutContactsItemBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * Written by setMember in the subclass and read back by getMember.
   */
  @Bindable
  protected MutualFollowBean mMember;

  protected LayoutContactsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivAvatar,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
  }

  /**
   * Null is allowed, and the name view is then cleared.
   */
  public abstract void setMember(@Nullable MutualFollowBean member);

  @Nullable
  public MutualFollowBean getMember() {
    return mMember;
  }

  @NonNull
  public static LayoutContactsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view joins root only if attachToRoot is true; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<LayoutContactsItemBinding>inflateInternal(inflater, R.layout.layout_contacts_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsItemBinding>inflateInternal(inflater, R.layout.layout_contacts_item, null, false, component);
  }

  public static LayoutContactsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding class is looked up by layout id, so the view must come from
    // layout_contacts_item.
    return (LayoutContactsItemBinding)bind(component, view, R.layout.layout_contacts_item);
  }
}
