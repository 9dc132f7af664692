/*
 * Gives typed access to the fragment_add_friend layout, whose one exposed view is the text field
 * etAppendMessage. The static inflate and bind methods are the way in. The short overloads add the
 * library's default binding component and call the deprecated overloads. Those pass the
 * fragment_add_friend layout id to ViewDataBinding, so the object handed back matches that layout.
 * The protected constructor only stores the field it is given, after a subclass has found it in
 * the view tree.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;

public abstract class FragmentAddFriendBinding extends ViewDataBinding {
  @NonNull
  public final EditText etAppendMessage;

  protected FragmentAddFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAppendMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAppendMessage = etAppendMessage;
  }

  @NonNull
  public static FragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root with attachToRoot false still lets the inflater take layout params from root
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddFriendBinding>inflateInternal(inflater, R.layout.fragment_add_friend, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's layout attributes from the XML get no container to apply to.
    // The caller must add the view to a hierarchy itself.
    return ViewDataBinding.<FragmentAddFriendBinding>inflateInternal(inflater, R.layout.fragment_add_friend, null, false, component);
  }

  public static FragmentAddFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddFriendBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view. The cast holds only
    // when the view was inflated from fragment_add_friend.
    return (FragmentAddFriendBinding)bind(component, view, R.layout.fragment_add_friend);
  }
}
