/*
 * Exposes the avatar and name views of the item_belong_school row and holds the BelongSchoolBean
 * that a subclass binds into them. Callers inflate or bind the row, then call setSchool. The
 * subclass stores the bean in mSchool and later reads it to fill both views, and getSchool returns
 * the same stored reference. All inflate and bind overloads use this one layout id.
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
import com.telratra.app.minehome.bean.BelongSchoolBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.item_belong_school: a school's avatar and name.
 */
public abstract class ItemBelongSchoolBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * Holds the school last passed to setSchool, or null before the first call. The subclass reads
   * it on every bind pass.
   */
  @Bindable
  protected BelongSchoolBean mSchool;

  protected ItemBelongSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivAvatar,
      TextView tvName) {
    // Only the views are set here. mSchool stays null until setSchool runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
  }

  /**
   * Null is allowed. The subclass then binds null into both views.
   */
  public abstract void setSchool(@Nullable BelongSchoolBean school);

  @Nullable
  public BelongSchoolBean getSchool() {
    return mSchool;
  }

  @NonNull
  public static ItemBelongSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies the row's layout params even when the row is not attached to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBelongSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBelongSchoolBinding>inflateInternal(inflater, R.layout.item_belong_school, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBelongSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBelongSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the row is never attached and gets no parent layout params.
    return ViewDataBinding.<ItemBelongSchoolBinding>inflateInternal(inflater, R.layout.item_belong_school, null, false, component);
  }

  public static ItemBelongSchoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBelongSchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_belong_school.
    return (ItemBelongSchoolBinding)bind(component, view, R.layout.item_belong_school);
  }
}
