/*
 * Exposes ten views of the fragment_mine_join layout as typed final fields: two buttons, a remark
 * row, a new-message frame with its switch, and rename and report rows. It also provides inflate
 * and bind factories that all end in ViewDataBinding with this layout's resource id. No variables
 * are declared, so content is set directly on the fields.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public abstract class FragmentMineJoinBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBlack;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final ImageView ivRemark;

  @NonNull
  public final FrameLayout llNewMessage;

  @NonNull
  public final RelativeLayout rlReName;

  @NonNull
  public final RelativeLayout rlReport;

  @NonNull
  public final Switch switchMessage;

  @NonNull
  public final TextView tvReNameHint;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvTitle;

  /**
   * Each view arrives already cast and is assigned once. The subclass passes 0 as _localFieldCount
   * because nothing is observed.
   */
  protected FragmentMineJoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBlack, Button btnDismiss, ImageView ivRemark, FrameLayout llNewMessage,
      RelativeLayout rlReName, RelativeLayout rlReport, Switch switchMessage,
      TextView tvReNameHint, TextView tvRemark, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBlack = btnBlack;
    this.btnDismiss = btnDismiss;
    this.ivRemark = ivRemark;
    this.llNewMessage = llNewMessage;
    this.rlReName = rlReName;
    this.rlReport = rlReport;
    this.switchMessage = switchMessage;
    this.tvReNameHint = tvReNameHint;
    this.tvRemark = tvRemark;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentMineJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineJoinBinding>inflateInternal(inflater, R.layout.fragment_mine_join, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned root view detached until the caller adds it.
    return ViewDataBinding.<FragmentMineJoinBinding>inflateInternal(inflater, R.layout.fragment_mine_join, null, false, component);
  }

  public static FragmentMineJoinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineJoinBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_mine_join, because the lookup is keyed by that layout
    // id before the cast.
    return (FragmentMineJoinBinding)bind(component, view, R.layout.fragment_mine_join);
  }
}
