/*
 * Declares the binding for the view_publish_scope layout. It holds two TextViews, two ImageView
 * delete marks and one PublishScopeBean variable. The subclass implements setScope: it stores the
 * bean in mScope, watches it for changes and schedules passes that copy its values into the views.
 * getScope only reads what setScope last stored. The inflate and bind overloads reach
 * ViewDataBinding.inflateInternal and ViewDataBinding.bind with this layout id.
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
import com.telratra.app.mm.bean.PublishScopeBean;

/**
 * Binding for R.layout.view_publish_scope: the picked area and board with their delete marks; it follows the PublishScopeBean as it changes.
 */
public abstract class ViewPublishScopeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAcademyEdit;

  @NonNull
  public final ImageView ivBlockEdit;

  @NonNull
  public final TextView tvAcademy;

  @NonNull
  public final TextView tvBlock;

  /**
   * Holds the last bean given to setScope. It is null before the first call and after
   * setScope(null).
   */
  @Bindable
  protected PublishScopeBean mScope;

  /**
   * The subclass passes 1 local field here, the slot in which it observes the scope bean. The
   * parameters are positional, and each pair shares a type, so a swapped order would go unnoticed.
   */
  protected ViewPublishScopeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAcademyEdit,
      ImageView ivBlockEdit,
      TextView tvAcademy,
      TextView tvBlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAcademyEdit = ivAcademyEdit;
    this.ivBlockEdit = ivBlockEdit;
    this.tvAcademy = tvAcademy;
    this.tvBlock = tvBlock;
  }

  /**
   * Changing the variable must go through this method, not through mScope directly. Only this path
   * registers the bean for change tracking and marks the views for rewriting.
   */
  public abstract void setScope(@Nullable PublishScopeBean scope);

  @Nullable
  public PublishScopeBean getScope() {
    // Returns the stored bean as it is, without forcing a pass; views may still show older values
    // until the scheduled pass runs.
    return mScope;
  }

  @NonNull
  public static ViewPublishScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPublishScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every other inflate overload ends here with this layout id.
    return ViewDataBinding.<ViewPublishScopeBinding>inflateInternal(inflater, R.layout.view_publish_scope, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPublishScopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPublishScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and does not attach, so the caller adds the root to a container itself.
    return ViewDataBinding.<ViewPublishScopeBinding>inflateInternal(inflater, R.layout.view_publish_scope, null, false, component);
  }

  public static ViewPublishScopeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPublishScopeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's generic result for a root of this layout to this type.
    return (ViewPublishScopeBinding)bind(component, view, R.layout.view_publish_scope);
  }
}
