/*
 * Holds the four typed views of the fragment_senior_mine_join layout and gives two ways to obtain
 * them: inflate builds a new view tree from the layout, and bind wraps a tree that already exists.
 * Every overload ends in ViewDataBinding with the same layout id. The constructor only stores the
 * views a subclass hands it, so the fields are set once and never change afterwards.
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

/**
 * Binding for R.layout.fragment_senior_mine_join: the title tabs over the refreshable list of joined posts.
 */
public abstract class FragmentSeniorMineJoinBinding extends ViewDataBinding {
  @NonNull
  public final NavigationTabView ntvTabView;

  @NonNull
  public final PublishContentRecyclerView publishContentView;

  @NonNull
  public final CommonRefreshLayout refreshLayout;

  @NonNull
  public final MinePublishChildTitleView titleView;

  /**
   * The subclass finds and casts the views before calling this. _localFieldCount tells the base
   * class how many observable fields it must track.
   */
  protected FragmentSeniorMineJoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationTabView ntvTabView,
      PublishContentRecyclerView publishContentView,
      CommonRefreshLayout refreshLayout,
      MinePublishChildTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ntvTabView = ntvTabView;
    this.publishContentView = publishContentView;
    this.refreshLayout = refreshLayout;
    this.titleView = titleView;
  }

  /**
   * When attachToRoot is true the new tree is added to root. A non-null root also supplies the
   * tree's layout params when attachToRoot is false.
   */
  @NonNull
  public static FragmentSeniorMineJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller supply its own binding component. The overloads without one pass
   * DataBindingUtil's default here or to the matching two-argument form.
   */
  @NonNull
  @Deprecated
  public static FragmentSeniorMineJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSeniorMineJoinBinding>inflateInternal(inflater, R.layout.fragment_senior_mine_join, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the tree is never attached and its root layout params are not resolved
   * against a parent.
   */
  @NonNull
  public static FragmentSeniorMineJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSeniorMineJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSeniorMineJoinBinding>inflateInternal(inflater, R.layout.fragment_senior_mine_join, null, false, component);
  }

  /**
   * Wraps a view whose tree already exists instead of inflating a new one.
   */
  public static FragmentSeniorMineJoinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSeniorMineJoinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was inflated from fragment_senior_mine_join.
    return (FragmentSeniorMineJoinBinding)bind(component, view, R.layout.fragment_senior_mine_join);
  }
}
