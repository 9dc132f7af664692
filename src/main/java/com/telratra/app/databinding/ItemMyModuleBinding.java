/*
 * Declares the binding type for the item_my_module layout: three public view references, the
 * bindable MiddleBean, and inflate and bind factories that all target that layout. setMiddle is
 * abstract, so the subclass controls how a new value is scheduled onto the views, while getMiddle
 * returns the stored field.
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
import com.telratra.app.bean.MiddleBean;
import com.telratra.app.yiban.newyiban.nav.RedDotView;

public abstract class ItemMyModuleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds a TextView; the subclass writes the MiddleBean name into it.
   */
  @NonNull
  public final TextView ivName;

  /**
   * Custom view whose visibility the subclass switches from MiddleBean.isShowTip().
   */
  @NonNull
  public final RedDotView rdvRedView;

  /**
   * Written by the subclass setter; may be null.
   */
  @Bindable
  protected MiddleBean mMiddle;

  protected ItemMyModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView ivName, RedDotView rdvRedView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.ivName = ivName;
    this.rdvRedView = rdvRedView;
  }

  public abstract void setMiddle(@Nullable MiddleBean middle);

  @Nullable
  public MiddleBean getMiddle() {
    return mMiddle;
  }

  /**
   * Attaching follows LayoutInflater rules: with attachToRoot false, root only supplies layout
   * params.
   */
  @NonNull
  public static ItemMyModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMyModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMyModuleBinding>inflateInternal(inflater, R.layout.item_my_module, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMyModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMyModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMyModuleBinding>inflateInternal(inflater, R.layout.item_my_module, null, false, component);
  }

  /**
   * Uses the default DataBindingComponent; the overload's cast assumes the view was inflated from
   * item_my_module.
   */
  public static ItemMyModuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMyModuleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMyModuleBinding)bind(component, view, R.layout.item_my_module);
  }
}
