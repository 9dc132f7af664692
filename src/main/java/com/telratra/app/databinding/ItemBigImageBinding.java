/*
 * Exposes the six views of the item_big_image row, two ImageViews and four TextViews, and holds
 * one MinePublishListBean that a subclass turns into their content. Callers inflate a new row or
 * bind an existing one, then pass a bean through setPublishContent. getPublishContent returns that
 * same reference, and every inflate and bind overload uses this layout id.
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

/**
 * Binding for R.layout.item_big_image: a post with one big picture, its title, author, board and time.
 */
public abstract class ItemBigImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImage;

  /**
   * Its visibility follows the bean's isShowMore when the subclass binds.
   */
  @NonNull
  public final ImageView ivMore;

  /**
   * Its visibility follows showBlock, and its text is the board name from the bean's ext info.
   */
  @NonNull
  public final TextView tvBlock;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setPublishContent runs. The subclass reads it on every bind pass.
   */
  @Bindable
  protected MinePublishListBean mPublishContent;

  /**
   * The views arrive in field order, which differs from the slot order the subclass found them in,
   * so the subclass reorders its slots to match.
   */
  protected ItemBigImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImage,
      ImageView ivMore,
      TextView tvBlock,
      TextView tvName,
      TextView tvTime,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
    this.ivMore = ivMore;
    this.tvBlock = tvBlock;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Null is accepted. The subclass then binds null text, no image path and false visibility flags.
   */
  public abstract void setPublishContent(@Nullable MinePublishListBean publishContent);

  @Nullable
  public MinePublishListBean getPublishContent() {
    return mPublishContent;
  }

  @NonNull
  public static ItemBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root gives the row its layout params even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBigImageBinding>inflateInternal(inflater, R.layout.item_big_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBigImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the row stays detached.
    return ViewDataBinding.<ItemBigImageBinding>inflateInternal(inflater, R.layout.item_big_image, null, false, component);
  }

  public static ItemBigImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBigImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_big_image.
    return (ItemBigImageBinding)bind(component, view, R.layout.item_big_image);
  }
}
