/*
 * Gives the school verification screen typed access to its views and carries one bindable School
 * value. The views are the school, college and class rows with their name texts, the
 * verification-state row and text, a tip text, the title bar and the submit button. The static
 * factories inflate R.layout.activity_verifyschool_layout or bind a view already built from it.
 * The component-free overloads forward DataBindingUtil's default component to the deprecated ones.
 * A concrete subclass must supply setUserSchoolInfo, while getUserSchoolInfo only reads the stored
 * field.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.bean.School;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * Binding for R.layout.activity_verifyschool_layout: the user's school, college and class rows with the verification state, and the save button.
 */
public abstract class ActivityVerifyschoolLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RelativeLayout rVerifyClass;

  @NonNull
  public final RelativeLayout rVerifyCollege;

  @NonNull
  public final RelativeLayout rVerifySchool;

  @NonNull
  public final RelativeLayout rVerifySchoolState;

  @NonNull
  public final YiBanTitleBar titleBar;

  @NonNull
  public final TextView tvClassName;

  @NonNull
  public final TextView tvCollegeName;

  @NonNull
  public final TextView tvSchoolName;

  @NonNull
  public final TextView tvTipView;

  @NonNull
  public final TextView tvVerifyState;

  @Bindable
  protected School mUserSchoolInfo;

  /**
   * The eleven views are taken in alphabetical order of field name and stored once.
   * mUserSchoolInfo is not set here, so it starts as null.
   */
  protected ActivityVerifyschoolLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmit,
      RelativeLayout rVerifyClass,
      RelativeLayout rVerifyCollege,
      RelativeLayout rVerifySchool,
      RelativeLayout rVerifySchoolState,
      YiBanTitleBar titleBar,
      TextView tvClassName,
      TextView tvCollegeName,
      TextView tvSchoolName,
      TextView tvTipView,
      TextView tvVerifyState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.rVerifyClass = rVerifyClass;
    this.rVerifyCollege = rVerifyCollege;
    this.rVerifySchool = rVerifySchool;
    this.rVerifySchoolState = rVerifySchoolState;
    this.titleBar = titleBar;
    this.tvClassName = tvClassName;
    this.tvCollegeName = tvCollegeName;
    this.tvSchoolName = tvSchoolName;
    this.tvTipView = tvTipView;
    this.tvVerifyState = tvVerifyState;
  }

  public abstract void setUserSchoolInfo(@Nullable School userSchoolInfo);

  @Nullable
  public School getUserSchoolInfo() {
    // Returns the field as it is, or null when nothing has been set.
    return mUserSchoolInfo;
  }

  @NonNull
  public static ActivityVerifyschoolLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerifyschoolLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVerifyschoolLayoutBinding>inflateInternal(inflater, R.layout.activity_verifyschool_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVerifyschoolLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerifyschoolLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVerifyschoolLayoutBinding>inflateInternal(inflater, R.layout.activity_verifyschool_layout, null, false, component);
  }

  public static ActivityVerifyschoolLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVerifyschoolLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVerifyschoolLayoutBinding)bind(component, view, R.layout.activity_verifyschool_layout);
  }
}
