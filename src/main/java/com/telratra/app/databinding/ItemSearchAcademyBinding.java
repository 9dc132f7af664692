/*
 * Declares the name view and OrgBean variable for the item_search_academy row. Static inflate
 * methods create the view tree from that layout, and bind methods wrap an existing one. A concrete
 * subclass implements setOrg to store mOrg and schedule a rebind; getOrg just returns it.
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
import com.telratra.app.schoolcertification.bean.OrgBean;

/**
 * Binding for R.layout.item_search_academy: the name of a college to pick.
 */
public abstract class ItemSearchAcademyBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  /**
   * Null until setOrg runs; getOrg returns it as is.
   */
  @Bindable
  protected OrgBean mOrg;

  protected ItemSearchAcademyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  /**
   * Implementations must both store the bean and request a rebind, since getOrg reads only the
   * field.
   */
  public abstract void setOrg(@Nullable OrgBean org);

  @Nullable
  public OrgBean getOrg() {
    return mOrg;
  }

  @NonNull
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSearchAcademyBinding>inflateInternal(inflater, R.layout.item_search_academy, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: no parent, and attachToRoot is false.
    return ViewDataBinding.<ItemSearchAcademyBinding>inflateInternal(inflater, R.layout.item_search_academy, null, false, component);
  }

  public static ItemSearchAcademyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSearchAcademyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from item_search_academy.
    return (ItemSearchAcademyBinding)bind(component, view, R.layout.item_search_academy);
  }
}
