/*
 * Binds the activity_senior_publish_visible_scope layout to its title bar and two option rows, an
 * "all" row and a "private" row, each with its own ImageView. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the ones that take one. Those inflate or bind
 * R.layout.activity_senior_publish_visible_scope through ViewDataBinding and cast the result.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * The rows rlAll and rlPrivate are paired with ivAll and ivPrivate, and all five fields are final.
 */
public abstract class ActivitySeniorPublishVisibleScopeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAll;
    @NonNull
    public final ImageView ivPrivate;
    @NonNull
    public final RelativeLayout rlAll;
    @NonNull
    public final RelativeLayout rlPrivate;
    @NonNull
    public final YiBanTitleBar ybTitleBar;

    /**
     * The views arrive as ivAll, ivPrivate, rlAll, rlPrivate and ybTitleBar, in that order. Two
     * ImageViews and two RelativeLayouts sit next to each other, so a swapped argument would
     * compile and put the wrong view in a field.
     */
    protected ActivitySeniorPublishVisibleScopeBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivAll, ImageView ivPrivate, RelativeLayout rlAll,
            RelativeLayout rlPrivate, YiBanTitleBar ybTitleBar) {
        // The base class is set up before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAll = ivAll;
        this.ivPrivate = ivPrivate;
        this.rlAll = rlAll;
        this.rlPrivate = rlPrivate;
        this.ybTitleBar = ybTitleBar;
    }

    @NonNull
    public static ActivitySeniorPublishVisibleScopeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishVisibleScopeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout under root, attaching it only when attachToRoot is
        // true, and returns the binding for the new tree.
        return (ActivitySeniorPublishVisibleScopeBinding)ViewDataBinding.<ActivitySeniorPublishVisibleScopeBinding>inflateInternal(inflater, R.layout.activity_senior_publish_visible_scope, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySeniorPublishVisibleScopeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishVisibleScopeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attaching, leaving the caller to add the root view to a
        // container.
        return (ActivitySeniorPublishVisibleScopeBinding)ViewDataBinding.<ActivitySeniorPublishVisibleScopeBinding>inflateInternal(inflater, R.layout.activity_senior_publish_visible_scope, null, false, component);
    }

    public static ActivitySeniorPublishVisibleScopeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySeniorPublishVisibleScopeBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binds an existing view inflated from this layout, and the cast relies on the binding
        // found for it being of this type.
        return (ActivitySeniorPublishVisibleScopeBinding)bind(component, view, R.layout.activity_senior_publish_visible_scope);
    }
}
