/*
 * Declares the icon and title views plus the UserHomeAppBean variable of the item_personal_app
 * row, along with static factories to get one. inflate creates the views from that layout, and
 * bind attaches to views already inflated from it. The concrete subclass implements setApp to
 * store mApp and trigger a rebind.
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
import com.telratra.app.minehome.bean.UserHomeAppBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.item_personal_app: an app's icon and name.
 */
public abstract class ItemPersonalAppBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  /**
   * Returned by getApp; it stays null until setApp assigns it in a subclass.
   */
  @Bindable
  protected UserHomeAppBean mApp;

  protected ItemPersonalAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivIcon,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  public abstract void setApp(@Nullable UserHomeAppBean app);

  @Nullable
  public UserHomeAppBean getApp() {
    return mApp;
  }

  @NonNull
  public static ItemPersonalAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the new row is added to
    // root or only sized by it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPersonalAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPersonalAppBinding>inflateInternal(inflater, R.layout.item_personal_app, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPersonalAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPersonalAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds the row with no parent and leaves it unattached.
    return ViewDataBinding.<ItemPersonalAppBinding>inflateInternal(inflater, R.layout.item_personal_app, null, false, component);
  }

  public static ItemPersonalAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPersonalAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from item_personal_app, since the result is cast to this type.
    return (ItemPersonalAppBinding)bind(component, view, R.layout.item_personal_app);
  }
}
