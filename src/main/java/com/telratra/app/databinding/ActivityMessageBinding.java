/*
 * Declares the typed handles for the message screen: the title bar, the header list and the
 * message content list below it. It also provides the inflate and bind entry points. All of them
 * hand R.layout.activity_message to ViewDataBinding and return the concrete subclass. The fields
 * are assigned once in the constructor.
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
import com.telratra.app.myview.MessageHeaderRecyclerView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.message.view.MessageContentRecyclerView;

/**
 * Binding for R.layout.activity_message: the header entries (comments, likes, ...) above the chat list.
 */
public abstract class ActivityMessageBinding extends ViewDataBinding {
  @NonNull
  public final MessageContentRecyclerView mcRecyclerView;

  @NonNull
  public final MessageHeaderRecyclerView mhRecyclerView;

  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * Stores the views already looked up by the subclass. _localFieldCount is passed through to
   * ViewDataBinding.
   */
  protected ActivityMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MessageContentRecyclerView mcRecyclerView,
      MessageHeaderRecyclerView mhRecyclerView,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mcRecyclerView = mcRecyclerView;
    this.mhRecyclerView = mhRecyclerView;
    this.titleBar = titleBar;
  }

  /**
   * Inflates with the default component. If attachToRoot is true, the view is added to root, as
   * with LayoutInflater.
   */
  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload that takes an explicit component and inflates the layout into a new binding.
   */
  @NonNull
  @Deprecated
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageBinding>inflateInternal(inflater, R.layout.activity_message, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so no parent layout parameters are applied.
   */
  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Parent-less inflate with a caller-supplied component.
   */
  @NonNull
  @Deprecated
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageBinding>inflateInternal(inflater, R.layout.activity_message, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static ActivityMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Gets the binding for the view and the layout id from ViewDataBinding and casts it to this
   * type.
   */
  @Deprecated
  public static ActivityMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMessageBinding)bind(component, view, R.layout.activity_message);
  }
}
