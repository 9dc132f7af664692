/*
 * Declares the binding type for the item_multi_image layout. It holds the five view references
 * exposed to callers and the bindable MinePublishListBean, and it sends every inflate and bind
 * factory to that one layout. setPublishContent is abstract, so the concrete subclass decides how
 * a new value reaches the views, while getPublishContent returns the stored field.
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

public abstract class ItemMultiImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivEndImage;

  @NonNull
  public final ImageView ivMiddleImage;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivStartImage;

  @NonNull
  public final TextView tvBlock;

  /**
   * Written only by the subclass setter; getPublishContent returns it unchanged, and it may be
   * null.
   */
  @Bindable
  protected MinePublishListBean mPublishContent;

  /**
   * The subclass passes the views it took from the mapped array; the Impl passes 0 for
   * _localFieldCount because it observes no fields.
   */
  protected ItemMultiImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivEndImage, ImageView ivMiddleImage, ImageView ivMore, ImageView ivStartImage,
      TextView tvBlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEndImage = ivEndImage;
    this.ivMiddleImage = ivMiddleImage;
    this.ivMore = ivMore;
    this.ivStartImage = ivStartImage;
    this.tvBlock = tvBlock;
  }

  public abstract void setPublishContent(@Nullable MinePublishListBean publishContent);

  @Nullable
  public MinePublishListBean getPublishContent() {
    return mPublishContent;
  }

  /**
   * Looks up the default DataBindingComponent through DataBindingUtil, which is null when none has
   * been set, and then delegates to the four-argument overload.
   */
  @NonNull
  public static ItemMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, when attachToRoot is false the parent only supplies layout params,
    // and the returned root is not added to it.
    return ViewDataBinding.<ItemMultiImageBinding>inflateInternal(inflater, R.layout.item_multi_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMultiImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout params from a container.
    return ViewDataBinding.<ItemMultiImageBinding>inflateInternal(inflater, R.layout.item_multi_image, null, false, component);
  }

  /**
   * Expects a view that is already inflated; the overload's cast assumes the view came from
   * item_multi_image.
   */
  public static ItemMultiImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMultiImageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMultiImageBinding)bind(component, view, R.layout.item_multi_image);
  }
}
