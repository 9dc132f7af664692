/*
 * Holds typed references to the views of the item_class_group layout and the OrganizationClassBean
 * they show, and offers static factories that either inflate that layout or bind a view already
 * inflated from it. Each overload without a component passes the default binding component on.
 * Every path ends in ViewDataBinding with the item_class_group layout id. Once a binding exists,
 * callers pass a bean to setOrganizationClass; the subclass implements it and writes the bean into
 * the views.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.minehome.bean.OrganizationClassBean;
import com.telratra.app.widget.ShapeImageView;

public abstract class ItemClassGroupBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final ImageView ivIndicatorView;

  @NonNull
  public final LinearLayout llLine;

  @NonNull
  public final TextView tvAcademyName;

  @NonNull
  public final TextView tvCount;

  /**
   * Stores the last bean given to setOrganizationClass and stays null until then;
   * getOrganizationClass and the subclass's binding pass both read it.
   */
  @Bindable
  protected OrganizationClassBean mOrganizationClass;

  /**
   * Takes views the subclass has already located and cast; the subclass passes zero for
   * _localFieldCount because it observes no fields.
   */
  protected ItemClassGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivAvatar, ImageView ivIndicatorView, LinearLayout llLine,
      TextView tvAcademyName, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivIndicatorView = ivIndicatorView;
    this.llLine = llLine;
    this.tvAcademyName = tvAcademyName;
    this.tvCount = tvCount;
  }

  /**
   * The subclass stores the bean, marks it dirty and schedules a rebind rather than writing the
   * views at once.
   */
  public abstract void setOrganizationClass(@Nullable OrganizationClassBean organizationClass);

  @Nullable
  public OrganizationClassBean getOrganizationClass() {
    return mOrganizationClass;
  }

  @NonNull
  public static ItemClassGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component taken from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemClassGroupBinding>inflateInternal(inflater, R.layout.item_class_group, root, attachToRoot, component);
  }

  @NonNull
  public static ItemClassGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the layout detached, so it gets no layout parameters from
    // a parent.
    return ViewDataBinding.<ItemClassGroupBinding>inflateInternal(inflater, R.layout.item_class_group, null, false, component);
  }

  public static ItemClassGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemClassGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating a new one; the cast holds only if the view came
    // from item_class_group.
    return (ItemClassGroupBinding)bind(component, view, R.layout.item_class_group);
  }
}
