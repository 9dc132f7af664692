/*
 * Offers only static factories, with no view fields, for inflating R.layout.fragment_pub or
 * attaching to a view already inflated from it. Overloads without a component fetch
 * DataBindingUtil's default component and forward to the deprecated ones, which end in
 * inflateInternal or bind with the layout id.
 */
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
 * Binding for R.layout.fragment_pub. Nothing in the app inflates it through the binding yet.
 */
public abstract class FragmentPubBinding extends ViewDataBinding {
  /**
   * Only the component, the root and the local field count reach ViewDataBinding, because no views
   * are passed.
   */
  protected FragmentPubBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentPubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the layout is added to root. When it is false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPubBinding>inflateInternal(inflater, R.layout.fragment_pub, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller adds the returned root to a container.
    return ViewDataBinding.<FragmentPubBinding>inflateInternal(inflater, R.layout.fragment_pub, null, false, component);
  }

  public static FragmentPubBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPubBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from R.layout.fragment_pub.
    return (FragmentPubBinding)bind(component, view, R.layout.fragment_pub);
  }
}
