/*
 * Holds the single text view of the empty contacts hint and offers static ways to obtain that
 * holder, either by inflating the layout fresh or by attaching to a view tree already inflated
 * from it. Every overload that takes no component passes DataBindingUtil's default component on,
 * so each call ends in inflateInternal or the library's bind, keyed on
 * R.layout.layout_contacts_item_empty. A concrete subclass supplies the text view through the
 * protected constructor.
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
 * Binding for R.layout.layout_contacts_item_empty: the empty contacts hint.
 */
public abstract class LayoutContactsItemEmptyBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvEmpty;

  /**
   * Only a subclass calls this. It passes the view it found in the layout, and the local field
   * count goes straight to ViewDataBinding.
   */
  protected LayoutContactsItemEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static LayoutContactsItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so both paths share one
    // inflate call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsItemEmptyBinding>inflateInternal(inflater, R.layout.layout_contacts_item_empty, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactsItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, inflateInternal gets null and false, so the root comes back detached and
    // takes no layout params from a parent.
    return ViewDataBinding.<LayoutContactsItemEmptyBinding>inflateInternal(inflater, R.layout.layout_contacts_item_empty, null, false, component);
  }

  public static LayoutContactsItemEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactsItemEmptyBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on this layout id, so the object returned for a view of this layout is
    // cast back to this type.
    return (LayoutContactsItemEmptyBinding)bind(component, view, R.layout.layout_contacts_item_empty);
  }
}
