/*
 * Holds the text view of a contacts letter heading and the FirstLetterBean bound to it. An
 * instance comes from inflating the layout or binding an existing view of it, and each
 * component-free overload forwards DataBindingUtil's default component. A caller then calls
 * setLetter. The subclass stores the letter in mLetter, where getLetter reads it, and the binding
 * pass copies the letter's name into tvLetter.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.contacts.bean.FirstLetterBean;

/**
 * Binding for R.layout.layout_contacts_item_letter: a letter heading of the contacts.
 */
public abstract class LayoutContactsItemLetterBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLetter;

  /**
   * Set only through the subclass's setLetter. It is read back by getLetter and by the binding
   * pass.
   */
  @Bindable
  protected FirstLetterBean mLetter;

  /**
   * The subclass passes the heading's text view, already found by id in the inflated tree.
   */
  protected LayoutContactsItemLetterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLetter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLetter = tvLetter;
  }

  /**
   * The heading text is not changed here. Implementations store the letter and schedule a rebind,
   * and the text changes in that later pass. A null letter empties it.
   */
  public abstract void setLetter(@Nullable FirstLetterBean letter);

  @Nullable
  public FirstLetterBean getLetter() {
    return mLetter;
  }

  @NonNull
  public static LayoutContactsItemLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsItemLetterBinding>inflateInternal(inflater, R.layout.layout_contacts_item_letter, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactsItemLetterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsItemLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give back an unattached root that takes no layout params from a
    // parent.
    return ViewDataBinding.<LayoutContactsItemLetterBinding>inflateInternal(inflater, R.layout.layout_contacts_item_letter, null, false, component);
  }

  public static LayoutContactsItemLetterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactsItemLetterBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolved by this layout id, so a view inflated from this layout yields this type.
    return (LayoutContactsItemLetterBinding)bind(component, view, R.layout.layout_contacts_item_letter);
  }
}
