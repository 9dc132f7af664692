/*
 * Holds the title bar of R.layout.fragment_organ_setting as its single public field and offers
 * static factories that inflate that layout or attach to an existing view. Overloads without a
 * component fetch DataBindingUtil's default component and forward to the deprecated ones, which
 * call inflateInternal or bind with the layout id. The concrete subclass fills the field through
 * the protected constructor.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * Binding for R.layout.fragment_organ_setting. Nothing in the app inflates it through the binding yet.
 */
public abstract class FragmentOrganSettingBinding extends ViewDataBinding {
  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * titleBar is final and assigned once, so a binding always refers to the title bar found when it
   * was built.
   */
  protected FragmentOrganSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
  }

  @NonNull
  public static FragmentOrganSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root. When it is false, root only
    // lends its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrganSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOrganSettingBinding>inflateInternal(inflater, R.layout.fragment_organ_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrganSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrganSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must place the returned root in a container.
    return ViewDataBinding.<FragmentOrganSettingBinding>inflateInternal(inflater, R.layout.fragment_organ_setting, null, false, component);
  }

  public static FragmentOrganSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrganSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view belonging to R.layout.fragment_organ_setting.
    return (FragmentOrganSettingBinding)bind(component, view, R.layout.fragment_organ_setting);
  }
}
