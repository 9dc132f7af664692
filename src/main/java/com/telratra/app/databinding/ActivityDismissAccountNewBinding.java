/*
 * Declares the typed view handles for the account dismissal screen. It also offers the entry
 * points that inflate that layout or attach to an existing view. Callers reach the password field,
 * its visibility toggle, the code editor, the SMS code button, the tip and the dismiss button
 * through the public fields, which never need findViewById. The inflate and bind methods all end
 * in ViewDataBinding and return the concrete subclass.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.login.utils.VerifyCodeEditor;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * Binding for R.layout.activity_dismiss_account_new: password with its visibility toggle, SMS code input and button, the agreement tip and the dismiss button.
 */
public abstract class ActivityDismissAccountNewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final Button btnSmsCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final VerifyCodeEditor etVcEditor;

  @NonNull
  public final ImageView ivVisible;

  @NonNull
  public final YiBanTitleBar titleBar;

  @NonNull
  public final TextView tvTip;

  /**
   * Receives views already looked up by the subclass and stores each one once. _localFieldCount is
   * passed straight to ViewDataBinding and counts observed fields.
   */
  protected ActivityDismissAccountNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDismiss,
      Button btnSmsCode,
      EditText etPassword,
      VerifyCodeEditor etVcEditor,
      ImageView ivVisible,
      YiBanTitleBar titleBar,
      TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDismiss = btnDismiss;
    this.btnSmsCode = btnSmsCode;
    this.etPassword = etPassword;
    this.etVcEditor = etVcEditor;
    this.ivVisible = ivVisible;
    this.titleBar = titleBar;
    this.tvTip = tvTip;
  }

  /**
   * Inflates the layout with the default binding component. attachToRoot follows LayoutInflater:
   * if it is true, the inflated view is added to root.
   */
  @NonNull
  public static ActivityDismissAccountNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Kept for callers with their own component. It inflates R.layout.activity_dismiss_account_new
   * and returns the binding attached to the new views.
   */
  @NonNull
  @Deprecated
  public static ActivityDismissAccountNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDismissAccountNewBinding>inflateInternal(inflater, R.layout.activity_dismiss_account_new, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so layout parameters from a parent are not applied.
   */
  @NonNull
  public static ActivityDismissAccountNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the parent-less inflate, with a caller-supplied component.
   */
  @NonNull
  @Deprecated
  public static ActivityDismissAccountNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDismissAccountNewBinding>inflateInternal(inflater, R.layout.activity_dismiss_account_new, null, false, component);
  }

  /**
   * For a view already inflated from this layout, such as an activity's content view. It uses the
   * default component.
   */
  public static ActivityDismissAccountNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets ViewDataBinding look up or create the binding for the view and the layout id, then casts
   * the result to this type.
   */
  @Deprecated
  public static ActivityDismissAccountNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDismissAccountNewBinding)bind(component, view, R.layout.activity_dismiss_account_new);
  }
}
