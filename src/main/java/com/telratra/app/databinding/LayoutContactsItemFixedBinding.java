/*
 * Holds the avatar image and name text views of the fixed school row, plus the SchoolBean last
 * bound to them. Callers get an instance by inflating the layout or by binding an already inflated
 * view, and each component-free overload forwards DataBindingUtil's default component. After that
 * they hand over a school through setSchool. The subclass's implementation stores the school in
 * mSchool, and getSchool reads it back.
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
import com.telratra.app.contacts.bean.SchoolBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.layout_contacts_item_fixed: the user's school at the top of the contacts.
 */
public abstract class LayoutContactsItemFixedBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * Written only by the subclass's setSchool. The binding pass reads it to fill the avatar and the
   * name.
   */
  @Bindable
  protected SchoolBean mSchool;

  /**
   * The subclass passes ivAvatar and tvName in this order, each already found by id in the
   * inflated tree.
   */
  protected LayoutContactsItemFixedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivAvatar,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
  }

  /**
   * Implementations store the school and schedule a rebind, so the views change on the next
   * binding pass rather than during this call. Null is accepted and clears both views.
   */
  public abstract void setSchool(@Nullable SchoolBean school);

  @Nullable
  public SchoolBean getSchool() {
    return mSchool;
  }

  @NonNull
  public static LayoutContactsItemFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Chains to the deprecated overload with the default component, so both inflate paths share
    // one call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsItemFixedBinding>inflateInternal(inflater, R.layout.layout_contacts_item_fixed, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactsItemFixedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is unattached until the caller adds it
    // somewhere.
    return ViewDataBinding.<LayoutContactsItemFixedBinding>inflateInternal(inflater, R.layout.layout_contacts_item_fixed, null, false, component);
  }

  public static LayoutContactsItemFixedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactsItemFixedBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the binding by this layout id, so for a view of this layout the
    // returned object is cast to this type.
    return (LayoutContactsItemFixedBinding)bind(component, view, R.layout.layout_contacts_item_fixed);
  }
}
