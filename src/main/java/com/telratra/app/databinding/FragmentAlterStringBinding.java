/*
 * Gives typed access to the fragment_alter_string layout. It exposes a text input etContent, two
 * text views tvMin and tvMax, and three observable variables min, max and content, which a
 * subclass must accept through the abstract setters. The getters return whatever the last setter
 * stored in the protected fields, and that may be null. The inflate and bind factories pass the
 * fragment_alter_string layout id to the library, and the short overloads first add the default
 * component. A caller inflates first, then calls the setters so the subclass can observe the
 * values and push them into the views.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public abstract class FragmentAlterStringBinding extends ViewDataBinding {
  @NonNull
  public final EditText etContent;
  @NonNull
  public final TextView tvMax;
  @NonNull
  public final TextView tvMin;
  @Bindable
  protected ObservableInt mMin;
  @Bindable
  protected ObservableInt mMax;
  @Bindable
  protected ObservableField<String> mContent;

  protected FragmentAlterStringBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etContent, TextView tvMax, TextView tvMin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
  }

  /**
   * Implementations must also start observing the given ObservableInt, so later set calls on it
   * update tvMin without this setter being called again. A null value shows as 0.
   */
  public abstract void setMin(@Nullable ObservableInt min);

  @Nullable
  public ObservableInt getMin() {
    return mMin;
  }

  public abstract void setMax(@Nullable ObservableInt max);

  @Nullable
  public ObservableInt getMax() {
    return mMax;
  }

  /**
   * Changes made later inside the ObservableField reach etContent only because the implementation
   * registers a listener on it here.
   */
  public abstract void setContent(@Nullable ObservableField<String> content);

  @Nullable
  public ObservableField<String> getContent() {
    return mContent;
  }

  @NonNull
  public static FragmentAlterStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlterStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id makes the library return a binding for fragment_alter_string. The caller still
    // has to supply the three variables before the views show any values.
    return ViewDataBinding.<FragmentAlterStringBinding>inflateInternal(inflater, R.layout.fragment_alter_string, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlterStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlterStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAlterStringBinding>inflateInternal(inflater, R.layout.fragment_alter_string, null, false, component);
  }

  public static FragmentAlterStringBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlterStringBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_alter_string, since the layout
    // id picks the binding the library builds.
    return (FragmentAlterStringBinding)bind(component, view, R.layout.fragment_alter_string);
  }
}
