/*
 * Gives typed access to the views of the activity_change_number_new layout: the title bar, the
 * current phone number text, a password field with a visibility icon, a new phone number field, an
 * SMS code button, a verification code editor and a submit button. All inflate overloads reach
 * ViewDataBinding.inflateInternal with that layout id, and bind attaches to a view already
 * inflated from it. The overloads without a component argument use DataBindingUtil's default
 * component. The eight fields are filled once by a subclass constructor and are final.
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

public abstract class ActivityChangeNumberNewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSmsCode;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final VerifyCodeEditor etVcEditor;

  @NonNull
  public final ImageView ivVisible;

  @NonNull
  public final YiBanTitleBar titleBar;

  @NonNull
  public final TextView tvPhoneNumber;

  /**
   * Only stores the eight views a subclass has already resolved; the base class first takes the
   * component, root and local field count.
   */
  protected ActivityChangeNumberNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSmsCode, Button btnSubmit, EditText etPassword,
      EditText etPhoneNumber, VerifyCodeEditor etVcEditor, ImageView ivVisible,
      YiBanTitleBar titleBar, TextView tvPhoneNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSmsCode = btnSmsCode;
    this.btnSubmit = btnSubmit;
    this.etPassword = etPassword;
    this.etPhoneNumber = etPhoneNumber;
    this.etVcEditor = etVcEditor;
    this.ivVisible = ivVisible;
    this.titleBar = titleBar;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @NonNull
  public static ActivityChangeNumberNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given and attachToRoot is true the new tree is added to root; otherwise root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangeNumberNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflating path ends here, so this is the one place where the layout id for this
    // binding is chosen.
    return ViewDataBinding.<ActivityChangeNumberNewBinding>inflateInternal(inflater, R.layout.activity_change_number_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangeNumberNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated tree comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangeNumberNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means no parent layout parameters are applied.
    return ViewDataBinding.<ActivityChangeNumberNewBinding>inflateInternal(inflater, R.layout.activity_change_number_new, null, false, component);
  }

  public static ActivityChangeNumberNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangeNumberNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of an activity_change_number_new layout; the layout id decides
    // which binding is built, and the cast assumes it is this type.
    return (ActivityChangeNumberNewBinding)bind(component, view, R.layout.activity_change_number_new);
  }
}
