/*
 * Declares the avatar and message views plus the ChatItemBean variable of the item_other_message
 * row. Static inflate methods build a fresh view tree from that layout, while bind wraps a tree
 * that already exists. Both end in a concrete subclass whose setCharItem stores mCharItem and
 * schedules a rebind.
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
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.item_other_message: a text someone else sent, with their avatar.
 */
public abstract class ItemOtherMessageBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView sivAvatar;

  @NonNull
  public final TextView tvMessage;

  /**
   * Read back through getCharItem; it stays null until setCharItem runs, and only subclasses
   * assign it.
   */
  @Bindable
  protected ChatItemBean mCharItem;

  protected ItemOtherMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView sivAvatar,
      TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sivAvatar = sivAvatar;
    this.tvMessage = tvMessage;
  }

  public abstract void setCharItem(@Nullable ChatItemBean charItem);

  @Nullable
  public ChatItemBean getCharItem() {
    return mCharItem;
  }

  @NonNull
  public static ItemOtherMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component and delegates, so both overloads inflate the same
    // layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOtherMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOtherMessageBinding>inflateInternal(inflater, R.layout.item_other_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOtherMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOtherMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the row is not attached anywhere; the caller must add its root
    // view to a container.
    return ViewDataBinding.<ItemOtherMessageBinding>inflateInternal(inflater, R.layout.item_other_message, null, false, component);
  }

  public static ItemOtherMessageBinding bind(@NonNull View view) {
    // Supplies the default component to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOtherMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view whose layout is item_other_message.
    return (ItemOtherMessageBinding)bind(component, view, R.layout.item_other_message);
  }
}
