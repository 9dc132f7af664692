/*
 * Declares the binding type for item_no_image, a publish row that exposes only ivMore and tvBlock
 * as views. The bindable MinePublishListBean is kept in mPublishContent, and every inflate and
 * bind factory targets that layout. The subclass implements setPublishContent.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.bean.MinePublishListBean;

public abstract class ItemNoImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvBlock;

  /**
   * Written by the subclass setter; getPublishContent returns it unchanged, and it may be null.
   */
  @Bindable
  protected MinePublishListBean mPublishContent;

  /**
   * The Impl passes 0 for _localFieldCount because it observes no fields.
   */
  protected ItemNoImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMore, TextView tvBlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMore = ivMore;
    this.tvBlock = tvBlock;
  }

  public abstract void setPublishContent(@Nullable MinePublishListBean publishContent);

  @Nullable
  public MinePublishListBean getPublishContent() {
    return mPublishContent;
  }

  /**
   * Resolves the default component through DataBindingUtil before delegating to the deprecated
   * overload.
   */
  @NonNull
  public static ItemNoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNoImageBinding>inflateInternal(inflater, R.layout.item_no_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNoImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return ViewDataBinding.<ItemNoImageBinding>inflateInternal(inflater, R.layout.item_no_image, null, false, component);
  }

  public static ItemNoImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from item_no_image.
   */
  @Deprecated
  public static ItemNoImageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNoImageBinding)bind(component, view, R.layout.item_no_image);
  }
}
