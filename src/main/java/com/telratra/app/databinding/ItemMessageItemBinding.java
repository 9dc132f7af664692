/*
 * Binds the item_message_item layout. It keeps final references to nine of the layout's views and
 * one bindable ChatItemBean, and offers static factories that either inflate the layout or wrap a
 * view already inflated from it. Each factory without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its twin that takes one. Only those twins reach
 * inflateInternal or the inherited bind, always with R.layout.item_message_item. The concrete
 * subclass implements setCharListItem, and getCharListItem returns the value that setter stored.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.widget.ShapeImageView;

public abstract class ItemMessageItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flDecoration;

  @NonNull
  public final ImageView ibNewTip;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ShapeImageView ivHead;

  @NonNull
  public final RelativeLayout llSubtitle;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the bound item. Only the subclass setter writes it, so it reads as null until
   * setCharListItem has run.
   */
  @Bindable
  protected ChatItemBean mCharListItem;

  /**
   * Takes the views the subclass has already resolved from the layout, in this fixed order, and
   * passes the local field count straight to ViewDataBinding.
   */
  protected ItemMessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flDecoration, ImageView ibNewTip, ImageView ivArrow, ShapeImageView ivHead,
      RelativeLayout llSubtitle, RelativeLayout rlTitle, TextView tvSubtitle, TextView tvTime,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flDecoration = flDecoration;
    this.ibNewTip = ibNewTip;
    this.ivArrow = ivArrow;
    this.ivHead = ivHead;
    this.llSubtitle = llSubtitle;
    this.rlTitle = rlTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation decides how and when the stored item reaches the views; this class only
   * declares the setter.
   */
  public abstract void setCharListItem(@Nullable ChatItemBean charListItem);

  @Nullable
  public ChatItemBean getCharListItem() {
    return mCharListItem;
  }

  @NonNull
  public static ItemMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters and may be null.
    return inflateInternal(inflater, R.layout.item_message_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with a null root and no attachment leaves the returned view detached, with no
    // layout parameters from a container.
    return inflateInternal(inflater, R.layout.item_message_item, null, false, component);
  }

  public static ItemMessageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMessageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an item_message_item layout, because bind picks
    // the binding class from that layout id.
    return (ItemMessageItemBinding)bind(component, view, R.layout.item_message_item);
  }
}
