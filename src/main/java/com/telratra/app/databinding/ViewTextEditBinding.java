/*
 * Gives typed access to a text-edit group's title and the row that holds its action buttons. The
 * inflate methods create the layout and binding together, and bind attaches to a tree already
 * inflated from view_text_edit. Each path hands the found views to the protected constructor
 * through the data binding runtime.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.view_text_edit: a text-format group's title and its action buttons.
 */
public abstract class ViewTextEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final TextView tvTitle;

  protected ViewTextEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llActions,
      TextView tvTitle) {
    // The fields are final, and each refers to a view inside the tree passed as _root.
    super(_bindingComponent, _root, _localFieldCount);
    this.llActions = llActions;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component for callers that have none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects view_text_edit; with attachToRoot true, the new tree is added to root.
    return ViewDataBinding.<ViewTextEditBinding>inflateInternal(inflater, R.layout.view_text_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, so the caller must place the returned root view itself.
    return ViewDataBinding.<ViewTextEditBinding>inflateInternal(inflater, R.layout.view_text_edit, null, false, component);
  }

  public static ViewTextEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTextEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a view_text_edit tree for the result to be this type.
    return (ViewTextEditBinding)bind(component, view, R.layout.view_text_edit);
  }
}
