/*
 * Declares the two text views of a forum search result row and the factory methods that build a
 * binding for R.layout.item_search_forum. The inflate overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads, which call
 * inflateInternal. bind wraps a view that has already been inflated.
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

/**
 * Binding for R.layout.item_search_forum: a found post's subject and summary.
 */
public abstract class ItemSearchForumBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvSummary;

  /**
   * Called only by the generated subclass, with views it has already found. The local field count
   * tells the base class how many observable fields it watches.
   */
  protected ItemSearchForumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvSubject,
      TextView tvSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSubject = tvSubject;
    this.tvSummary = tvSummary;
  }

  @NonNull
  public static ItemSearchForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater's rule: when it is true, the row is added to root as it
    // is inflated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSearchForumBinding>inflateInternal(inflater, R.layout.item_search_forum, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSearchForumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSearchForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the views get no layout parameters from a parent and are not
    // attached anywhere.
    return ViewDataBinding.<ItemSearchForumBinding>inflateInternal(inflater, R.layout.item_search_forum, null, false, component);
  }

  public static ItemSearchForumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSearchForumBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding class is looked up from the layout id, so the view must come from
    // item_search_forum.
    return (ItemSearchForumBinding)bind(component, view, R.layout.item_search_forum);
  }
}
