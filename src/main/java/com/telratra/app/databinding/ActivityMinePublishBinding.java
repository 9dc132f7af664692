/*
 * Declares typed handles for activity_mine_publish (a NavigationTabView, a CustomViewPager and a
 * YiBanTitleBar) plus static factories. Inflate overloads end in inflateInternal and bind
 * overloads in the parent's bind, both keyed to R.layout.activity_mine_publish, and the result is
 * cast to this type. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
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
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.widget.CustomViewPager;

public abstract class ActivityMinePublishBinding extends ViewDataBinding {

    @NonNull
    public final NavigationTabView ntvTabView;

    @NonNull
    public final CustomViewPager vpViewPager;

    @NonNull
    public final YiBanTitleBar ybTitleBar;

    /**
     * Parameters run tab view, pager, then title bar. A subclass must pass its located views in
     * this order, and the final fields keep them for the binding's life.
     */
    protected ActivityMinePublishBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NavigationTabView ntvTabView
        , CustomViewPager vpViewPager
        , YiBanTitleBar ybTitleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ntvTabView = ntvTabView;
        this.vpViewPager = vpViewPager;
        this.ybTitleBar = ybTitleBar;
    }
    /**
     * Passing false leaves attachment to the caller, and root is then used only for layout params.
     */
    @NonNull
    public static ActivityMinePublishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated form that takes an explicit binding component in place of the default.
     */
    @NonNull
    @Deprecated
    public static ActivityMinePublishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityMinePublishBinding) inflateInternal(inflater, R.layout.activity_mine_publish, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMinePublishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, leaving the returned root unattached.
     */
    @NonNull
    @Deprecated
    public static ActivityMinePublishBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object
                bindingComponent) {
        return (ActivityMinePublishBinding) inflateInternal(inflater, R.layout.activity_mine_publish, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityMinePublishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Resolves the binding from an existing view of activity_mine_publish, and the cast expects
     * that layout.
     */
    @NonNull
    @Deprecated
    public static ActivityMinePublishBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityMinePublishBinding) bind(bindingComponent, view, R.layout.activity_mine_publish);
    }

}
