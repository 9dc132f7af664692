/*
 * Declares typed handles for activity_personal_app (a PersonalAppRecyclerView, a
 * CommonRefreshLayout and a YiBanTitleBar) plus static factories. Inflate overloads end in
 * inflateInternal and bind overloads in the parent's bind, both keyed to
 * R.layout.activity_personal_app, and results are cast to this type. Overloads lacking a component
 * pass DataBindingUtil.getDefaultComponent().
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
import com.telratra.app.minehome.view.PersonalAppRecyclerView;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class ActivityPersonalAppBinding extends ViewDataBinding {

    @NonNull
    public final PersonalAppRecyclerView moreAppRecyclerView;

    @NonNull
    public final CommonRefreshLayout refreshView;

    @NonNull
    public final YiBanTitleBar titleBar;

    /**
     * A subclass passes the located views in this order, and the final fields then hold them for
     * the binding's lifetime. _localFieldCount goes to the parent as the number of observed
     * fields.
     */
    protected ActivityPersonalAppBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PersonalAppRecyclerView moreAppRecyclerView
        , CommonRefreshLayout refreshView
        , YiBanTitleBar titleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.moreAppRecyclerView = moreAppRecyclerView;
        this.refreshView = refreshView;
        this.titleBar = titleBar;
    }
    /**
     * Root only lends layout params unless attachToRoot is true, in which case the inflated view
     * is added to it.
     */
    @NonNull
    public static ActivityPersonalAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityPersonalAppBinding) inflateInternal(inflater, R.layout.activity_personal_app, root, attachToRoot, bindingComponent);
    }
    /**
     * No parent is used, so the inflated root comes back unattached.
     */
    @NonNull
    public static ActivityPersonalAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object
                bindingComponent) {
        return (ActivityPersonalAppBinding) inflateInternal(inflater, R.layout.activity_personal_app, null, false, bindingComponent);
    }
    /**
     * Expects a view inflated from activity_personal_app, because the result is cast to this type.
     */
    @NonNull
    public static ActivityPersonalAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalAppBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityPersonalAppBinding) bind(bindingComponent, view, R.layout.activity_personal_app);
    }

}
