/*
 * Binds the item_mine_image layout, holding an image view, a ShapeImageView avatar and one
 * bindable ChatItemBean. Callers get an instance from inflate, which routes through the default
 * component to inflateInternal with R.layout.item_mine_image, or from bind on a view already
 * inflated from that layout. The concrete subclass implements setCharItem. getCharItem returns the
 * bean that setter last stored, or null before then.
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

public abstract class ItemMineImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ShapeImageView sivAvatar;

  /**
   * Null until setCharItem has run. The subclass reads it when it binds the avatar.
   */
  @Bindable
  protected ChatItemBean mCharItem;

  /**
   * The image view comes first and the avatar second, the order in which the subclass passes them.
   */
  protected ItemMineImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImage, ShapeImageView sivAvatar) {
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
  public static ItemMineImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root. With false, root only lends layout parameters and
    // may be null.
    return inflateInternal(inflater, R.layout.item_mine_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMineImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attachment, the returned view is detached and carries no container
    // layout parameters.
    return inflateInternal(inflater, R.layout.item_mine_image, null, false, component);
  }

  public static ItemMineImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view whose layout is item_mine_image, because bind selects the
    // binding class by that id.
    return (ItemMineImageBinding)bind(component, view, R.layout.item_mine_image);
  }
}
