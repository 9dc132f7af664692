/*
 * Gives typed access to the views of the activity_contact_new layout: a title bar, a refresh
 * layout around the contact list, a letter slide bar and a text view for the current position
 * letter. The inflate overloads all route to ViewDataBinding.inflateInternal with that layout id,
 * and bind wraps an existing view from the same layout. The overloads that take no component pass
 * DataBindingUtil's default component. A subclass resolves the five views and passes them to the
 * constructor once.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.contacts.recyclerview.ContactRecyclerView;
import com.telratra.app.contacts.view.LetterSlideBar;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class ActivityContactNewBinding extends ViewDataBinding {
  @NonNull
  public final CommonRefreshLayout cmRefresh;

  @NonNull
  public final YiBanTitleBar cmTitlebar;

  @NonNull
  public final ContactRecyclerView contactView;

  @NonNull
  public final LetterSlideBar letterSlideBar;

  @NonNull
  public final TextView tvPositionLetter;

  /**
   * Stores the views a subclass has already found; the base class is set up first with the
   * component, root and local field count.
   */
  protected ActivityContactNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRefreshLayout cmRefresh, YiBanTitleBar cmTitlebar, ContactRecyclerView contactView,
      LetterSlideBar letterSlideBar, TextView tvPositionLetter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cmRefresh = cmRefresh;
    this.cmTitlebar = cmTitlebar;
    this.contactView = contactView;
    this.letterSlideBar = letterSlideBar;
    this.tvPositionLetter = tvPositionLetter;
  }

  @NonNull
  public static ActivityContactNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Under LayoutInflater rules a non-null root with attachToRoot true receives the inflated
    // tree; otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The single place where the layout id for this binding is supplied on the inflate paths.
    return ViewDataBinding.<ActivityContactNewBinding>inflateInternal(inflater, R.layout.activity_contact_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the tree is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false attach: the caller is expected to place the returned root itself.
    return ViewDataBinding.<ActivityContactNewBinding>inflateInternal(inflater, R.layout.activity_contact_new, null, false, component);
  }

  public static ActivityContactNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_contact_new layout; the layout id decides the
    // binding that is created, and the cast assumes it is this type.
    return (ActivityContactNewBinding)bind(component, view, R.layout.activity_contact_new);
  }
}
