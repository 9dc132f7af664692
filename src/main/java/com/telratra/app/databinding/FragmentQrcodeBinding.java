/*
 * Exposes the five views of a QR card as public final fields and holds one bindable QrCodeBean in
 * mData, which the concrete subclass sets through setData and reads during its bind. Static
 * factories inflate R.layout.fragment_qrcode or attach to an existing view. The overloads without
 * a component fetch DataBindingUtil's default component and forward to the deprecated ones, which
 * call inflateInternal or bind with the layout id.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.minehome.bean.QrCodeBean;
import com.telratra.app.widget.ShapeImageView;

/**
 * Binding for R.layout.fragment_qrcode: the logo, name, school, QR image and hint of a QR card.
 */
public abstract class FragmentQrcodeBinding extends ViewDataBinding {
  @NonNull
  public final ShapeImageView ivIcon;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSchoolName;

  /**
   * The field is protected so the subclass can write it. getData returns whatever setData last
   * stored, and null until then.
   */
  @Bindable
  protected QrCodeBean mData;

  /**
   * The concrete subclass passes the views in the order ivIcon, ivQrcode, tvDescription, tvName,
   * tvSchoolName, which differs from their slot order.
   */
  protected FragmentQrcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeImageView ivIcon,
      ImageView ivQrcode,
      TextView tvDescription,
      TextView tvName,
      TextView tvSchoolName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.ivQrcode = ivQrcode;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
    this.tvSchoolName = tvSchoolName;
  }

  /**
   * The subclass stores the value, marks it dirty and schedules a rebind that writes it into the
   * views.
   */
  public abstract void setData(@Nullable QrCodeBean data);

  @Nullable
  public QrCodeBean getData() {
    return mData;
  }

  @NonNull
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the layout is added to root. When it is false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentQrcodeBinding>inflateInternal(inflater, R.layout.fragment_qrcode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload inflates with no parent, so the caller places the returned root.
    return ViewDataBinding.<FragmentQrcodeBinding>inflateInternal(inflater, R.layout.fragment_qrcode, null, false, component);
  }

  public static FragmentQrcodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQrcodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from R.layout.fragment_qrcode.
    return (FragmentQrcodeBinding)bind(component, view, R.layout.fragment_qrcode);
  }
}
