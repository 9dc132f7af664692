/*
 * Declares the views and the ChatItemBean variable of the item_other_image row, and offers static
 * ways to create it. inflate builds a new view tree from that layout, and bind wraps an existing
 * one. Subclasses implement setCharItem, which stores mCharItem and schedules a rebind;
 * getCharItem just returns the stored value.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.item_other_image: a picture someone else sent, with their avatar.
 */
public abstract class ItemOtherImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ShapeImageView sivAvatar;

  /**
   * Held here so getCharItem can read it; only a subclass's setCharItem writes it, so the getter
   * returns null until a bean is set.
   */
  @Bindable
  protected ChatItemBean mCharItem;

  protected ItemOtherImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImage,
      ShapeImageView sivAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
    this.sivAvatar = sivAvatar;
  }

  public abstract void setCharItem(@Nullable ChatItemBean charItem);

  @Nullable
  public ChatItemBean getCharItem() {
    return mCharItem;
  }

  @NonNull
  public static ItemOtherImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and goes through the four-argument form; with attachToRoot
    // false, the parent only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOtherImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOtherImageBinding>inflateInternal(inflater, R.layout.item_other_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOtherImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOtherImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the row is built detached and the caller adds it to a
    // container later.
    return ViewDataBinding.<ItemOtherImageBinding>inflateInternal(inflater, R.layout.item_other_image, null, false, component);
  }

  public static ItemOtherImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOtherImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_other_image.
    return (ItemOtherImageBinding)bind(component, view, R.layout.item_other_image);
  }
}
