/*
 * Declares the typed handles for the manual audit certification screen: the scroll view, the
 * header inside it and the title bar. It also provides the inflate and bind entry points. Each
 * entry point ends in ViewDataBinding with R.layout.activity_manual_audit_certification and
 * returns the concrete subclass. The fields are set once in the constructor.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * Binding for R.layout.activity_manual_audit_certification: a scroll view whose header is padded below the title bar.
 */
public abstract class ActivityManualAuditCertificationBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final NestedScrollView nsvScrollView;

  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * Stores views already found by the subclass. _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected ActivityManualAuditCertificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llHeader,
      NestedScrollView nsvScrollView,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llHeader = llHeader;
    this.nsvScrollView = nsvScrollView;
    this.titleBar = titleBar;
  }

  /**
   * Inflates using the default component. If attachToRoot is true, the new view is added to root,
   * as LayoutInflater does.
   */
  @NonNull
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload for an explicit component. It inflates the layout resource and returns the binding
   * for the new tree.
   */
  @NonNull
  @Deprecated
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityManualAuditCertificationBinding>inflateInternal(inflater, R.layout.activity_manual_audit_certification, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent view, so no parent layout parameters apply.
   */
  @NonNull
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Parent-less inflate with a caller-supplied component.
   */
  @NonNull
  @Deprecated
  public static ActivityManualAuditCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityManualAuditCertificationBinding>inflateInternal(inflater, R.layout.activity_manual_audit_certification, null, false, component);
  }

  /**
   * Binds a view that was inflated from this layout elsewhere, using the default component.
   */
  public static ActivityManualAuditCertificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Asks ViewDataBinding for the binding of the view and the layout id, then casts it to this
   * type.
   */
  @Deprecated
  public static ActivityManualAuditCertificationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityManualAuditCertificationBinding)bind(component, view, R.layout.activity_manual_audit_certification);
  }
}
