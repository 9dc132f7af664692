/*
 * Exposes the title TextView of the item_cert_info row and holds one CertInfoBean for a subclass
 * to bind. Callers inflate or bind the row, then call setCertInfo. getCertInfo returns whatever
 * the subclass stored in mCertInfo, and every inflate and bind overload uses this layout id.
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
import com.telratra.app.schoolcertification.bean.CertInfoBean;

/**
 * Binding for R.layout.item_cert_info: one school certification record.
 */
public abstract class ItemCertInfoBinding extends ViewDataBinding {
  /**
   * The only view this binding exposes.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Null until a subclass stores a bean through setCertInfo.
   */
  @Bindable
  protected CertInfoBean mCertInfo;

  /**
   * Only the title view is stored here. The bean field stays null.
   */
  protected ItemCertInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  /**
   * Subclasses must store the bean in mCertInfo, or getCertInfo will not return it.
   */
  public abstract void setCertInfo(@Nullable CertInfoBean certInfo);

  @Nullable
  public CertInfoBean getCertInfo() {
    return mCertInfo;
  }

  @NonNull
  public static ItemCertInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root gives the row layout params even when it is not attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCertInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCertInfoBinding>inflateInternal(inflater, R.layout.item_cert_info, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCertInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCertInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is not attached and gets no parent layout params.
    return ViewDataBinding.<ItemCertInfoBinding>inflateInternal(inflater, R.layout.item_cert_info, null, false, component);
  }

  public static ItemCertInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCertInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_cert_info.
    return (ItemCertInfoBinding)bind(component, view, R.layout.item_cert_info);
  }
}
