/*
 * Gives typed access to the fragment_his_school layout, exposing the refresh container
 * crlRefreshLayout and the list hrvRecyclerView. The inflate and bind methods are the way in. The
 * short overloads add the library's default binding component and call the deprecated overloads,
 * which pass the fragment_his_school layout id to ViewDataBinding. The protected constructor just
 * keeps the two views a subclass has already found. No binding variables are declared, so the
 * object only serves as a holder of view references.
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
import com.telratra.app.minehome.view.HisSchoolRecyclerView;

public abstract class FragmentHisSchoolBinding extends ViewDataBinding {
  @NonNull
  public final CommonRefreshLayout crlRefreshLayout;

  @NonNull
  public final HisSchoolRecyclerView hrvRecyclerView;

  protected FragmentHisSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRefreshLayout crlRefreshLayout, HisSchoolRecyclerView hrvRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.crlRefreshLayout = crlRefreshLayout;
    this.hrvRecyclerView = hrvRecyclerView;
  }

  @NonNull
  public static FragmentHisSchoolBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root with attachToRoot false still lets the inflater take layout params from root
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHisSchoolBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot,
                                                 @Nullable Object component) {
    return ViewDataBinding.<FragmentHisSchoolBinding>inflateInternal(inflater, R.layout.fragment_his_school, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHisSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHisSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's XML layout attributes have no container to apply to until
    // the caller adds it to one.
    return ViewDataBinding.<FragmentHisSchoolBinding>inflateInternal(inflater, R.layout.fragment_his_school, null, false, component);
  }

  public static FragmentHisSchoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHisSchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding the library builds. The cast holds only when the view came
    // from fragment_his_school.
    return (FragmentHisSchoolBinding)bind(component, view, R.layout.fragment_his_school);
  }
}
