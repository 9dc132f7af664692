/*
 * Holds typed references to the views of the fragment_mine_home_page_setting layout (avatar,
 * nickname, signature, constellation, sex and background rows, plus the experience and money
 * values) and the profile bean they display, so a fragment can reach them without findViewById.
 * Every static inflate and bind factory ends in ViewDataBinding with this layout's resource id.
 * The concrete subclass returned there fills the final fields in its constructor and implements
 * setUser, while the bean itself is kept in mUser and read back through getUser.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Abstract so callers depend only on these fields and factories; the object that inflate or bind
 * hands back supplies setUser and the rebinding logic.
 */
public abstract class FragmentMineHomePageSettingBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarArrow;

  @NonNull
  public final ShapeImageView ivBackground;

  @NonNull
  public final ImageView ivBackgroundArrow;

  @NonNull
  public final ImageView ivIndicatorViewName;

  @NonNull
  public final ImageView ivNickName;

  @NonNull
  public final ImageView ivSexArrow;

  @NonNull
  public final ImageView ivSign;

  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final RelativeLayout rlConstellation;

  @NonNull
  public final RelativeLayout rlNick;

  @NonNull
  public final RelativeLayout rlSex;

  @NonNull
  public final RelativeLayout rlSign;

  @NonNull
  public final TextView tvConstellation;

  @NonNull
  public final TextView tvExpressValue;

  @NonNull
  public final TextView tvNetMoney;

  @NonNull
  public final TextView tvNickHint;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvSign;

  @NonNull
  public final TextView tvSignHint;

  /**
   * The profile currently shown. It is null until setUser runs and may be set to null later, in
   * which case the bound text views are cleared or show "0" on the next pass.
   */
  @Bindable
  protected UserProfileBean.ProfileBean mUser;

  /**
   * _localFieldCount tells the base class how many observable objects may be watched, and the
   * subclass passes 1 for the profile. Each view arrives already cast and is stored once, so no
   * field is ever reassigned.
   */
  protected FragmentMineHomePageSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShapeImageView ivAvatar, ImageView ivAvatarArrow,
      ShapeImageView ivBackground, ImageView ivBackgroundArrow, ImageView ivIndicatorViewName,
      ImageView ivNickName, ImageView ivSexArrow, ImageView ivSign, RelativeLayout rlAvatar,
      RelativeLayout rlBackground, RelativeLayout rlConstellation, RelativeLayout rlNick,
      RelativeLayout rlSex, RelativeLayout rlSign, TextView tvConstellation,
      TextView tvExpressValue, TextView tvNetMoney, TextView tvNickHint, TextView tvNickName,
      TextView tvSex, TextView tvSign, TextView tvSignHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivAvatarArrow = ivAvatarArrow;
    this.ivBackground = ivBackground;
    this.ivBackgroundArrow = ivBackgroundArrow;
    this.ivIndicatorViewName = ivIndicatorViewName;
    this.ivNickName = ivNickName;
    this.ivSexArrow = ivSexArrow;
    this.ivSign = ivSign;
    this.rlAvatar = rlAvatar;
    this.rlBackground = rlBackground;
    this.rlConstellation = rlConstellation;
    this.rlNick = rlNick;
    this.rlSex = rlSex;
    this.rlSign = rlSign;
    this.tvConstellation = tvConstellation;
    this.tvExpressValue = tvExpressValue;
    this.tvNetMoney = tvNetMoney;
    this.tvNickHint = tvNickHint;
    this.tvNickName = tvNickName;
    this.tvSex = tvSex;
    this.tvSign = tvSign;
    this.tvSignHint = tvSignHint;
  }

  /**
   * The implementation stores the bean in mUser, marks the binding dirty and schedules a rebind.
   * Passing null clears the displayed profile values on the next pass.
   */
  public abstract void setUser(@Nullable UserProfileBean.ProfileBean User);

  @Nullable
  public UserProfileBean.ProfileBean getUser() {
    return mUser;
  }

  @NonNull
  public static FragmentMineHomePageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineHomePageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by resource id. When attachToRoot is false, root only supplies layout parameters
    // and the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentMineHomePageSettingBinding>inflateInternal(inflater, R.layout.fragment_mine_home_page_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineHomePageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineHomePageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the root view gets no parent layout parameters and stays
    // detached until the caller adds it.
    return ViewDataBinding.<FragmentMineHomePageSettingBinding>inflateInternal(inflater, R.layout.fragment_mine_home_page_setting, null, false, component);
  }

  public static FragmentMineHomePageSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineHomePageSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this same layout, because the lookup is keyed by that layout id
    // before the cast.
    return (FragmentMineHomePageSettingBinding)bind(component, view, R.layout.fragment_mine_home_page_setting);
  }
}
