/*
 * Binds the item_more_app layout, keeping final references to an arrow image, a ShapeImageView
 * icon and three text views, plus one bindable ApplicationsBean. The inflate overloads without a
 * component fetch DataBindingUtil.getDefaultComponent() and forward it to the overloads that take
 * one. Those call inflateInternal with R.layout.item_more_app, and bind follows the same pattern
 * over an existing view. setApp is left to a subclass, and getApp returns whatever that setter
 * last stored.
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
import com.telratra.app.minehome.bean.ApplicationsBean;
import com.telratra.app.widget.ShapeImageView;

public abstract class ItemMoreAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ShapeImageView ivIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPlatform;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setApp is called, since nothing in this class writes it.
   */
  @Bindable
  protected ApplicationsBean mApp;

  /**
   * The view order must match the subclass's call. Three TextViews of the same type could be
   * swapped without any cast failing.
   */
  protected ItemMoreAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivArrow, ShapeImageView ivIcon, TextView tvContent, TextView tvPlatform,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvPlatform = tvPlatform;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation stores the bean and decides how its fields reach the views.
   */
  public abstract void setApp(@Nullable ApplicationsBean app);

  @Nullable
  public ApplicationsBean getApp() {
    return mApp;
  }

  @NonNull
  public static ItemMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root. With false, root only provides layout
    // parameters and may be null.
    return inflateInternal(inflater, R.layout.item_more_app, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMoreAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMoreAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating without a parent returns a detached view with no container layout parameters.
    return inflateInternal(inflater, R.layout.item_more_app, null, false, component);
  }

  public static ItemMoreAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMoreAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds for a view inflated from item_more_app, because bind picks the
    // binding class from that layout id.
    return (ItemMoreAppBinding)bind(component, view, R.layout.item_more_app);
  }
}
