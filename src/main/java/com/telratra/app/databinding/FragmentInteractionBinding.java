/*
 * Gives typed access to the fragment_interaction layout, exposing two FrameLayouts (flContent and
 * homeFragmentTitleBar), a NavigationTabView ntvTabView and a YiBanTitleBar titleBar. The static
 * inflate and bind methods are the way in. The non-deprecated overloads supply the library's
 * default binding component and delegate to the deprecated ones, which give the
 * fragment_interaction layout id to ViewDataBinding. The protected constructor only stores the
 * four views a subclass has already found. No binding variables are declared, so callers reach the
 * views directly through the public fields.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class FragmentInteractionBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout homeFragmentTitleBar;

  @NonNull
  public final NavigationTabView ntvTabView;

  @NonNull
  public final YiBanTitleBar titleBar;

  protected FragmentInteractionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContent, FrameLayout homeFragmentTitleBar, NavigationTabView ntvTabView,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.homeFragmentTitleBar = homeFragmentTitleBar;
    this.ntvTabView = ntvTabView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static FragmentInteractionBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root with attachToRoot false still lets the inflater take layout params from root
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInteractionBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot,
                                                   @Nullable Object component) {
    return ViewDataBinding.<FragmentInteractionBinding>inflateInternal(inflater, R.layout.fragment_interaction, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInteractionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's XML layout attributes have no container to apply to until the
    // caller adds the view.
    return ViewDataBinding.<FragmentInteractionBinding>inflateInternal(inflater, R.layout.fragment_interaction, null, false, component);
  }

  public static FragmentInteractionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInteractionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding the library builds. The cast holds only for a view
    // inflated from fragment_interaction.
    return (FragmentInteractionBinding)bind(component, view, R.layout.fragment_interaction);
  }
}
