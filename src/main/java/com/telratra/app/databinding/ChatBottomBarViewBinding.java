/*
 * Exposes the chat bottom bar's text field and two image views as public final fields. It builds
 * the binding either by inflating R.layout.chat_bottom_bar_view or by attaching to an existing
 * view. The overloads without a component fetch DataBindingUtil's default component and forward to
 * the deprecated overloads, which call inflateInternal or bind with the layout id.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

/**
 * Binding for R.layout.chat_bottom_bar_view: the picture button, the text input and the emoji button.
 */
public abstract class ChatBottomBarViewBinding extends ViewDataBinding {
  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivImage;

  /**
   * The concrete subclass passes the views in the order etContent, ivEmoji, ivImage, which differs
   * from their slot order in the layout.
   */
  protected ChatBottomBarViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etContent,
      ImageView ivEmoji,
      ImageView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.ivEmoji = ivEmoji;
    this.ivImage = ivImage;
  }

  @NonNull
  public static ChatBottomBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new layout is added to root. When it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatBottomBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatBottomBarViewBinding>inflateInternal(inflater, R.layout.chat_bottom_bar_view, root, attachToRoot, component);
  }

  @NonNull
  public static ChatBottomBarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatBottomBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload inflates with no parent, so the caller must place the returned root in a
    // container.
    return ViewDataBinding.<ChatBottomBarViewBinding>inflateInternal(inflater, R.layout.chat_bottom_bar_view, null, false, component);
  }

  public static ChatBottomBarViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatBottomBarViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout id.
    return (ChatBottomBarViewBinding)bind(component, view, R.layout.chat_bottom_bar_view);
  }
}
