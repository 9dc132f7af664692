/*
 * Gives typed access to the llHeader row of item_message_head and its five TipImageView fields. It
 * also provides static factories that inflate that layout or bind a view already inflated from it.
 * The layout has no variables, so unlike the item bindings there is no setter or getter, and
 * callers use the fields directly. Overloads without a component use the default from
 * DataBindingUtil, and all of them end in ViewDataBinding with the item_message_head layout id.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.TipImageView;

public abstract class ItemMessageHeadBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TipImageView tivCommentImageView;

  @NonNull
  public final TipImageView tivForwardImageView;

  @NonNull
  public final TipImageView tivNetMoneyImageView;

  @NonNull
  public final TipImageView tivNoticeImageView;

  @NonNull
  public final TipImageView tivPraiseImageView;

  /**
   * Receives all six views found by id; this layout observes no fields, so the subclass passes
   * zero.
   */
  protected ItemMessageHeadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llHeader, TipImageView tivCommentImageView, TipImageView tivForwardImageView,
      TipImageView tivNetMoneyImageView, TipImageView tivNoticeImageView,
      TipImageView tivPraiseImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llHeader = llHeader;
    this.tivCommentImageView = tivCommentImageView;
    this.tivForwardImageView = tivForwardImageView;
    this.tivNetMoneyImageView = tivNetMoneyImageView;
    this.tivNoticeImageView = tivNoticeImageView;
    this.tivPraiseImageView = tivPraiseImageView;
  }

  @NonNull
  public static ItemMessageHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemMessageHeadBinding>inflateInternal(inflater, R.layout.item_message_head, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the layout detached, with no parent.
    return ViewDataBinding.<ItemMessageHeadBinding>inflateInternal(inflater, R.layout.item_message_head, null, false, component);
  }

  public static ItemMessageHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMessageHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that came from item_message_head.
    return (ItemMessageHeadBinding)bind(component, view, R.layout.item_message_head);
  }
}
