/*
 * Holds the views of the item_his_school layout and the HisSchoolBean they present, and provides
 * static factories that inflate that layout or attach to an existing view. Every factory reaches
 * ViewDataBinding with the item_his_school layout id, and the overloads without a component supply
 * the default one from DataBindingUtil. The fields have the same names as those in the
 * item_class_group binding. Here, though, the bean drives only the avatar and the academy name;
 * the indicator, line and count views are simply exposed to callers.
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
import com.telratra.app.minehome.bean.HisSchoolBean;
import com.telratra.app.widget.ShapeImageView;

public abstract class ItemHisSchoolBinding extends ViewDataBinding {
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
   * setSchool in the subclass stores this; getSchool returns it, and it is null before any call.
   */
  @Bindable
  protected HisSchoolBean mSchool;

  /**
   * Views arrive already located and cast by the subclass, which reports zero observed fields.
   */
  protected ItemHisSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
   * The subclass stores the school, marks it dirty and schedules a rebind.
   */
  public abstract void setSchool(@Nullable HisSchoolBean school);

  @Nullable
  public HisSchoolBean getSchool() {
    return mSchool;
  }

  @NonNull
  public static ItemHisSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHisSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemHisSchoolBinding>inflateInternal(inflater, R.layout.item_his_school, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHisSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHisSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the layout detached, with no parent layout parameters.
    return ViewDataBinding.<ItemHisSchoolBinding>inflateInternal(inflater, R.layout.item_his_school, null, false, component);
  }

  public static ItemHisSchoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHisSchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from item_his_school.
    return (ItemHisSchoolBinding)bind(component, view, R.layout.item_his_school);
  }
}
