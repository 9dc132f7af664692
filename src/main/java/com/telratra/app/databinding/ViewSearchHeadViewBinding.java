/*
 * Gives typed access to the search header's input field, clear icon and close text. The static
 * inflate methods create the layout and its binding together, while bind wraps a view tree already
 * inflated from the same layout. Every path ends in the data binding runtime, which builds the
 * concrete subclass and passes the three views to the protected constructor.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.view_search_head_view: the search input with its clear and close buttons.
 */
public abstract class ViewSearchHeadViewBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearchView;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvClose;

  protected ViewSearchHeadViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearchView,
      ImageView ivClear,
      TextView tvClose) {
    // The views are final and set once, so the binding keeps pointing at the views of the tree it
    // was made for.
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearchView = etSearchView;
    this.ivClear = ivClear;
    this.tvClose = tvClose;
  }

  @NonNull
  public static ViewSearchHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component that DataBindingUtil holds for the app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSearchHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; with attachToRoot true, the new tree is also added to it.
    return ViewDataBinding.<ViewSearchHeadViewBinding>inflateInternal(inflater, R.layout.view_search_head_view, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSearchHeadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSearchHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root view to a container.
    return ViewDataBinding.<ViewSearchHeadViewBinding>inflateInternal(inflater, R.layout.view_search_head_view, null, false, component);
  }

  public static ViewSearchHeadViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSearchHeadViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to come from view_search_head_view for the result to be this type.
    return (ViewSearchHeadViewBinding)bind(component, view, R.layout.view_search_head_view);
  }
}
