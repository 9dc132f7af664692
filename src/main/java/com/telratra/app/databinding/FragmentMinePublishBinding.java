/*
 * Exposes four views of the fragment_mine_publish layout as typed final fields: a navigation tab
 * view, a title view, a refresh layout and the publish content list. It also provides inflate and
 * bind factories that delegate to ViewDataBinding with this layout's resource id. No variables are
 * declared, so the fields are the only way to reach the screen.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.mm.recyclerview.PublishContentRecyclerView;
import com.telratra.app.mm.view.MinePublishChildTitleView;
import com.telratra.app.myview.NavigationTabView;

public abstract class FragmentMinePublishBinding extends ViewDataBinding {
  @NonNull
  public final NavigationTabView ntvTabView;

  @NonNull
  public final PublishContentRecyclerView publishContentView;

  @NonNull
  public final CommonRefreshLayout refreshLayout;

  @NonNull
  public final MinePublishChildTitleView titleView;

  /**
   * Each custom view arrives already cast by the subclass and is stored once.
   */
  protected FragmentMinePublishBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationTabView ntvTabView, PublishContentRecyclerView publishContentView,
      CommonRefreshLayout refreshLayout, MinePublishChildTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ntvTabView = ntvTabView;
    this.publishContentView = publishContentView;
    this.refreshLayout = refreshLayout;
    this.titleView = titleView;
  }

  @NonNull
  public static FragmentMinePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. root supplies layout parameters, and the view is added
    // to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMinePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMinePublishBinding>inflateInternal(inflater, R.layout.fragment_mine_publish, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMinePublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMinePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root view detached for the caller to add.
    return ViewDataBinding.<FragmentMinePublishBinding>inflateInternal(inflater, R.layout.fragment_mine_publish, null, false, component);
  }

  public static FragmentMinePublishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMinePublishBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_mine_publish, because the lookup is keyed by that
    // layout id.
    return (FragmentMinePublishBinding)bind(component, view, R.layout.fragment_mine_publish);
  }
}
