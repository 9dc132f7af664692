/*
 * Binds the activity_senior_publish_area layout to its title bar, navigation tab view and custom
 * view pager. The overloads without a component fill in DataBindingUtil.getDefaultComponent() and
 * forward to the overloads that take one. Those call inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_senior_publish_area and cast the result to this type.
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

/**
 * Holds three final view references that a concrete subclass supplies through the protected
 * constructor.
 */
public abstract class ActivitySeniorPublishAreaBinding extends ViewDataBinding {
    @NonNull
    public final NavigationTabView ntvTabView;
    @NonNull
    public final CustomViewPager vpViewPager;
    @NonNull
    public final YiBanTitleBar ybTitleBar;

    /**
     * The three views are assigned once here, after the base class has been set up with the
     * component, the root and the local field count.
     */
    protected ActivitySeniorPublishAreaBinding(Object _bindingComponent, View _root,
            int _localFieldCount, NavigationTabView ntvTabView, CustomViewPager vpViewPager,
            YiBanTitleBar ybTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ntvTabView = ntvTabView;
        this.vpViewPager = vpViewPager;
        this.ybTitleBar = ybTitleBar;
    }

    @NonNull
    public static ActivitySeniorPublishAreaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishAreaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated tree is added to root right away, while root
        // supplies the parent for layout parameters either way.
        return (ActivitySeniorPublishAreaBinding)ViewDataBinding.<ActivitySeniorPublishAreaBinding>inflateInternal(inflater, R.layout.activity_senior_publish_area, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySeniorPublishAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishAreaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the caller attaches the returned root view where it belongs.
        return (ActivitySeniorPublishAreaBinding)ViewDataBinding.<ActivitySeniorPublishAreaBinding>inflateInternal(inflater, R.layout.activity_senior_publish_area, null, false, component);
    }

    public static ActivitySeniorPublishAreaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySeniorPublishAreaBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Wraps a view that was already inflated from this layout rather than inflating a new one.
        return (ActivitySeniorPublishAreaBinding)bind(component, view, R.layout.activity_senior_publish_area);
    }
}
