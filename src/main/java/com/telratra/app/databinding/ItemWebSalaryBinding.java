/*
 * Declares the title view of a salary log row, the WebSalaryBean it shows and the factories for
 * R.layout.item_web_salary. The inflate and bind overloads without a component fetch
 * DataBindingUtil's default one and forward to the deprecated overloads, which do the inflation or
 * the lookup. The generated subclass implements setWebSalary and the binding logic.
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
import com.telratra.app.settings.websalary.bean.WebSalaryBean;

/**
 * Binding for R.layout.item_web_salary: one salary log entry.
 */
public abstract class ItemWebSalaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  /**
   * Set only through setWebSalary. It stays null until a bean arrives, and the subclass shows that
   * as null text.
   */
  @Bindable
  protected WebSalaryBean mWebSalary;

  protected ItemWebSalaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  /**
   * Null is allowed, and the next pass then clears the title.
   */
  public abstract void setWebSalary(@Nullable WebSalaryBean webSalary);

  @Nullable
  public WebSalaryBean getWebSalary() {
    return mWebSalary;
  }

  @NonNull
  public static ItemWebSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWebSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root serves as the parent, and the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<ItemWebSalaryBinding>inflateInternal(inflater, R.layout.item_web_salary, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWebSalaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWebSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemWebSalaryBinding>inflateInternal(inflater, R.layout.item_web_salary, null, false, component);
  }

  public static ItemWebSalaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWebSalaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_web_salary, because the binding class is found by this layout
    // id.
    return (ItemWebSalaryBinding)bind(component, view, R.layout.item_web_salary);
  }
}
