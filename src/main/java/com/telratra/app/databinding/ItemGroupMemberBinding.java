/*
 * Exposes the avatar and name views of the item_group_member layout together with the MemberBean
 * they display. It also provides static factories that inflate that layout or bind an existing
 * view. The overloads without a component pass the default binding component on, and all of them
 * end in ViewDataBinding with the item_group_member layout id. After creating a binding, callers
 * supply a member through setMember, which the subclass implements.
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
import com.telratra.app.minehome.bean.MemberBean;
import com.telratra.app.widget.ShapeImageView;

public abstract class ItemGroupMemberBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * setMember stores this and the subclass reads it when it fills the views; it is null before the
   * first call.
   */
  @Bindable
  protected MemberBean mMember;

  /**
   * Receives the two views the subclass has already located; the subclass passes zero observed
   * fields.
   */
  protected ItemGroupMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivAvatar, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
  }

  /**
   * The subclass stores the member, marks it dirty and schedules a rebind.
   */
  public abstract void setMember(@Nullable MemberBean member);

  @Nullable
  public MemberBean getMember() {
    return mMember;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemGroupMemberBinding>inflateInternal(inflater, R.layout.item_group_member, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no parent layout parameters until something
    // adds it to a parent.
    return ViewDataBinding.<ItemGroupMemberBinding>inflateInternal(inflater, R.layout.item_group_member, null, false, component);
  }

  public static ItemGroupMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from item_group_member; the cast depends on that.
    return (ItemGroupMemberBinding)bind(component, view, R.layout.item_group_member);
  }
}
