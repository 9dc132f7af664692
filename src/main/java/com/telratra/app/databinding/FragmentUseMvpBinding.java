/*
 * Binds the fragment_use_mvp layout and exposes two of its views, a FrameLayout content area and a
 * YiBanTitleBar, as typed fields. Every inflate and bind overload ends in a ViewDataBinding helper
 * given this layout's resource id, which builds the concrete subclass for the layout. The
 * overloads without a component argument only add DataBindingUtil's default component and forward.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class FragmentUseMvpBinding extends ViewDataBinding {

    /**
     * Both fields are set once by the constructor from views found in the layout, so callers skip
     * id lookups.
     */
    public final FrameLayout flContent;
    public final YiBanTitleBar titleBar;

    protected FragmentUseMvpBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent, YiBanTitleBar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flContent = flContent;
        this.titleBar = titleBar;
    }

    public static FragmentUseMvpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentUseMvpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // A false attachToRoot means the parent only provides layout parameters and the caller
        // adds the returned root.
        return ViewDataBinding.<FragmentUseMvpBinding>inflateInternal(inflater, R.layout.fragment_use_mvp, root, attachToRoot, component);
    }

    public static FragmentUseMvpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentUseMvpBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is passed, so the root view has no container layout parameters until it is
        // added.
        return ViewDataBinding.<FragmentUseMvpBinding>inflateInternal(inflater, R.layout.fragment_use_mvp, null, false, component);
    }

    public static FragmentUseMvpBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentUseMvpBinding bind(View view, Object component) {
        // The view should be the root of an inflated fragment_use_mvp layout; the result is cast
        // to this type.
        return (FragmentUseMvpBinding)bind(component, view, R.layout.fragment_use_mvp);
    }
}
