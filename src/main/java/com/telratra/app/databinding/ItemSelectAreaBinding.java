/*
 * Declares the views of an area choice row, a name text and a selection image, together with the
 * bean the row shows and the factories for R.layout.item_select_area. setSelectArea is left to the
 * generated subclass, which stores the bean in mSelectArea and schedules a rebind; getSelectArea
 * only reads that field. The inflate overloads add the default component and end in
 * inflateInternal.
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
import com.telratra.app.mm.bean.SelectAreaItemBean;

/**
 * Binding for R.layout.item_select_area: an area's name and its check mark.
 */
public abstract class ItemSelectAreaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvSchoolName;

  @Bindable
  protected SelectAreaItemBean mSelectArea;

  protected ItemSelectAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSelected,
      TextView tvSchoolName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelected = ivSelected;
    this.tvSchoolName = tvSchoolName;
  }

  /**
   * Implementations must accept null. The subclass then writes null to the name text.
   */
  public abstract void setSelectArea(@Nullable SelectAreaItemBean selectArea);

  @Nullable
  public SelectAreaItemBean getSelectArea() {
    return mSelectArea;
  }

  @NonNull
  public static ItemSelectAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSelectAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSelectAreaBinding>inflateInternal(inflater, R.layout.item_select_area, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSelectAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSelectAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no layout parameters from a parent and stays detached.
    return ViewDataBinding.<ItemSelectAreaBinding>inflateInternal(inflater, R.layout.item_select_area, null, false, component);
  }

  public static ItemSelectAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSelectAreaBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from item_select_area, because the binding class is looked
    // up by that layout id.
    return (ItemSelectAreaBinding)bind(component, view, R.layout.item_select_area);
  }
}
