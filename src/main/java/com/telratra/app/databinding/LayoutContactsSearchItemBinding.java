/*
 * Holds the name text and avatar image views of a contacts search result, plus the
 * ContactSearchBean last handed to it. Instances come from inflating the layout or binding an
 * existing view of it, and the overloads without a component forward DataBindingUtil's default
 * component. setMember is implemented by the subclass, which stores the bean in mMember for
 * getMember to return.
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
import com.telratra.app.contacts.bean.ContactSearchBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.layout_contacts_search_item: a found contact; the adapter writes the highlighted name itself.
 */
public abstract class LayoutContactsSearchItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView ciName;

  @NonNull
  public final ShapeImageView ivAvatar;

  /**
   * Written only by the subclass's setMember and read back through getMember.
   */
  @Bindable
  protected ContactSearchBean mMember;

  /**
   * The parameter order is ciName then ivAvatar. This is the reverse of the slot numbers the
   * subclass registers, so its casts must follow this order, not the slot order.
   */
  protected LayoutContactsSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ciName,
      ShapeImageView ivAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ciName = ciName;
    this.ivAvatar = ivAvatar;
  }

  /**
   * Implementations store the member, raise a dirty flag and schedule a rebind. Null is accepted.
   */
  public abstract void setMember(@Nullable ContactSearchBean member);

  @Nullable
  public ContactSearchBean getMember() {
    return mMember;
  }

  @NonNull
  public static LayoutContactsSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsSearchItemBinding>inflateInternal(inflater, R.layout.layout_contacts_search_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactsSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned root detached.
    return ViewDataBinding.<LayoutContactsSearchItemBinding>inflateInternal(inflater, R.layout.layout_contacts_search_item, null, false, component);
  }

  public static LayoutContactsSearchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactsSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is resolved by this layout id and the result is cast to this type.
    return (LayoutContactsSearchItemBinding)bind(component, view, R.layout.layout_contacts_search_item);
  }
}
