/*
 * Binds the item_message_summary_item layout, holding final references to eight views and one
 * bindable MessageSummaryItemBean. Static inflate and bind methods are the entry points. The
 * overloads without a component look up DataBindingUtil.getDefaultComponent() and hand it to the
 * overloads that take one. Those call inflateInternal or the inherited bind with
 * R.layout.item_message_summary_item. A subclass implements setMessage, and getMessage returns
 * what that setter last stored.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.settings.message.bean.MessageSummaryItemBean;

public abstract class ItemMessageSummaryItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flDecoration;

  @NonNull
  public final ImageView ibNewTip;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RelativeLayout llSubtitle;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setMessage runs. The views show whatever this held when the last binding pass read
   * it.
   */
  @Bindable
  protected MessageSummaryItemBean mMessage;

  /**
   * The views arrive in the order the subclass pulls them from its bindings array. Unlike
   * ItemMessageItemBinding, this layout has no head image among them.
   */
  protected ItemMessageSummaryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flDecoration, ImageView ibNewTip, ImageView ivArrow,
      RelativeLayout llSubtitle, RelativeLayout rlTitle, TextView tvSubtitle, TextView tvTime,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flDecoration = flDecoration;
    this.ibNewTip = ibNewTip;
    this.ivArrow = ivArrow;
    this.llSubtitle = llSubtitle;
    this.rlTitle = rlTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation stores the bean and schedules the views to be refreshed from it.
   */
  public abstract void setMessage(@Nullable MessageSummaryItemBean message);

  @Nullable
  public MessageSummaryItemBean getMessage() {
    return mMessage;
  }

  @NonNull
  public static ItemMessageSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the new view to root; false only borrows root's layout
    // parameters.
    return inflateInternal(inflater, R.layout.item_message_summary_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageSummaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned root view is detached and has no container
    // layout parameters.
    return inflateInternal(inflater, R.layout.item_message_summary_item, null, false, component);
  }

  public static ItemMessageSummaryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMessageSummaryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from item_message_summary_item, since the binding
    // class is chosen by that layout id.
    return (ItemMessageSummaryItemBinding)bind(component, view, R.layout.item_message_summary_item);
  }
}
