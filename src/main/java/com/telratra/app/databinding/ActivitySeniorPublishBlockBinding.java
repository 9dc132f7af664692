/*
 * Binds the activity_senior_publish_block layout to its title bar and flow layout. Every inflate
 * or bind overload without a component supplies DataBindingUtil.getDefaultComponent() and
 * forwards. Each path resolves R.layout.activity_senior_publish_block through ViewDataBinding and
 * casts the result to this type.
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
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.widget.FlowLayout;

/**
 * Two final views, flFlowLayout and ybTitleBar, are exposed to callers once a subclass has
 * constructed the binding.
 */
public abstract class ActivitySeniorPublishBlockBinding extends ViewDataBinding {
    @NonNull
    public final FlowLayout flFlowLayout;
    @NonNull
    public final YiBanTitleBar ybTitleBar;

    /**
     * Stores the flow layout and title bar after the base constructor runs, so both fields are set
     * before any caller can reach the binding.
     */
    protected ActivitySeniorPublishBlockBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FlowLayout flFlowLayout, YiBanTitleBar ybTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flFlowLayout = flFlowLayout;
        this.ybTitleBar = ybTitleBar;
    }

    @NonNull
    public static ActivitySeniorPublishBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the block layout under root, attaching it only when
        // attachToRoot is true, and returns its binding.
        return (ActivitySeniorPublishBlockBinding)ViewDataBinding.<ActivitySeniorPublishBlockBinding>inflateInternal(inflater, R.layout.activity_senior_publish_block, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySeniorPublishBlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root and false attach flag give a tree the caller must add to a parent itself.
        return (ActivitySeniorPublishBlockBinding)ViewDataBinding.<ActivitySeniorPublishBlockBinding>inflateInternal(inflater, R.layout.activity_senior_publish_block, null, false, component);
    }

    public static ActivitySeniorPublishBlockBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySeniorPublishBlockBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The view must be the root of an already inflated activity_senior_publish_block tree for
        // the cast to hold.
        return (ActivitySeniorPublishBlockBinding)bind(component, view, R.layout.activity_senior_publish_block);
    }
}
