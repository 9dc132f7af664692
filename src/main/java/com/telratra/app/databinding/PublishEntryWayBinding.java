/*
 * Holds typed references to the three views of the publish_entry_way layout: the publish row and
 * the simple and senior entries. It also offers the static ways to get such a binding. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and every bind
 * overload ends in ViewDataBinding.bind. In both cases the subclass constructor fills the final
 * fields once, before the caller sees the object.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.publish_entry_way: the publish button and the simple / senior entries.
 */
public abstract class PublishEntryWayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llSenior;

  @NonNull
  public final LinearLayout llSimple;

  @NonNull
  public final RelativeLayout rlPublish;

  /**
   * The views arrive already found in the inflated tree, and the parameters are positional. The
   * subclass passes 0 local fields, because this layout observes no data.
   */
  protected PublishEntryWayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llSenior,
      LinearLayout llSimple,
      RelativeLayout rlPublish) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llSenior = llSenior;
    this.llSimple = llSimple;
    this.rlPublish = rlPublish;
  }

  @NonNull
  public static PublishEntryWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PublishEntryWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PublishEntryWayBinding>inflateInternal(inflater, R.layout.publish_entry_way, root, attachToRoot, component);
  }

  @NonNull
  public static PublishEntryWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PublishEntryWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false for attach, so the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<PublishEntryWayBinding>inflateInternal(inflater, R.layout.publish_entry_way, null, false, component);
  }

  public static PublishEntryWayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PublishEntryWayBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a publish_entry_way tree. The cast narrows the library's
    // generic result to this type.
    return (PublishEntryWayBinding)bind(component, view, R.layout.publish_entry_way);
  }
}
