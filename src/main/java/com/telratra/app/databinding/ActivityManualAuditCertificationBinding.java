package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.activity_manual_audit_certification.
 */
public abstract class ActivityManualAuditCertificationBinding extends ViewDataBinding {
  protected ActivityManualAuditCertificationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityManualAuditCertificationBinding>inflateInternal(inflater, R.layout.activity_manual_audit_certification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityManualAuditCertificationBinding>inflateInternal(inflater, R.layout.activity_manual_audit_certification, null, false, component);
  }

  public static ActivityManualAuditCertificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityManualAuditCertificationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityManualAuditCertificationBinding)bind(component, view, R.layout.activity_manual_audit_certification);
  }
}
