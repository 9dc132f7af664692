/*
 * Binds the item_mine_message layout, keeping a ShapeImageView avatar, a message TextView and one
 * bindable ChatItemBean. The inflate overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward it to the overloads that take one. Those call
 * inflateInternal with R.layout.item_mine_message, and bind works the same way on an existing
 * view. setCharItem is left to a subclass, and getCharItem returns the last stored bean.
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

public abstract class ItemMineMessageBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView sivAvatar;

  @NonNull
  public final TextView tvMessage;

  /**
   * Stays null until setCharItem is called. The subclass reads the sender data from it on each
   * binding pass.
   */
  @Bindable
  protected ChatItemBean mCharItem;

  /**
   * The avatar comes first and the text view second, matching the order the subclass passes them.
   */
  protected ItemMineMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView sivAvatar, TextView tvMessage) {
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
  public static ItemMineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root. With false, root only supplies layout
    // parameters.
    return inflateInternal(inflater, R.layout.item_mine_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMineMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned detached, without container layout parameters.
    return inflateInternal(inflater, R.layout.item_mine_message, null, false, component);
  }

  public static ItemMineMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only when view was inflated from item_mine_message, since the binding class is chosen
    // by that layout id.
    return (ItemMineMessageBinding)bind(component, view, R.layout.item_mine_message);
  }
}
