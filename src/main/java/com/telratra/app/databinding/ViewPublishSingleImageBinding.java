/*
 * Gives typed access to the three views of the single-image publish layout. Callers either create
 * the layout with one of the static inflate methods or wrap an already inflated tree with bind.
 * Every path ends in the data binding runtime, which builds the concrete subclass and passes the
 * found views to the protected constructor.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.view_publish_single_image: the picked picture, the add action and the edit mark.
 */
public abstract class ViewPublishSingleImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout llAddAction;

  protected ViewPublishSingleImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivEdit,
      ImageView ivImage,
      LinearLayout llAddAction) {
    // The view fields are final and set once, so they always refer to views inside the tree this
    // binding was built from. The concrete subclass supplies them, and each argument must land in
    // its matching field.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEdit = ivEdit;
    this.ivImage = ivImage;
    this.llAddAction = llAddAction;
  }

  @NonNull
  public static ViewPublishSingleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app's default binding component, so callers without a custom component need not
    // pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPublishSingleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the view_publish_single_image XML. root supplies layout parameters,
    // and with attachToRoot true the new tree is also added to it.
    return ViewDataBinding.<ViewPublishSingleImageBinding>inflateInternal(inflater, R.layout.view_publish_single_image, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPublishSingleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPublishSingleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root stays detached until the caller adds it to a
    // container.
    return ViewDataBinding.<ViewPublishSingleImageBinding>inflateInternal(inflater, R.layout.view_publish_single_image, null, false, component);
  }

  public static ViewPublishSingleImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPublishSingleImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a view_publish_single_image tree for the result to be of this
    // type.
    return (ViewPublishSingleImageBinding)bind(component, view, R.layout.view_publish_single_image);
  }
}
