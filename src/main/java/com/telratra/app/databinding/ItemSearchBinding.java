/*
 * Declares the icon and name views for the item_search row, with static factories to obtain them.
 * No variable is declared, so callers fill ivIcon and tvName directly. inflate creates the views
 * from that layout, and bind wraps views already built from it.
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
 * Binding for R.layout.item_search: the icon and name of a found school, organization or user.
 */
public abstract class ItemSearchBinding extends ViewDataBinding {
  /**
   * Public and final, so callers set the picture on it themselves.
   */
  @NonNull
  public final ShapeImageView ivIcon;

  @NonNull
  public final TextView tvName;

  protected ItemSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivIcon,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, then defers to the four-argument version.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSearchBinding>inflateInternal(inflater, R.layout.item_search, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the row without a parent and without attaching it.
    return ViewDataBinding.<ItemSearchBinding>inflateInternal(inflater, R.layout.item_search, null, false, component);
  }

  public static ItemSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_search.
    return (ItemSearchBinding)bind(component, view, R.layout.item_search);
  }
}
