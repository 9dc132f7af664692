/*
 * Declares typed handles for the message summary layout (a recycler view, a refresh layout and a
 * title bar) plus the static ways to obtain them. Each inflate overload ends in inflateInternal
 * and each bind overload in the parent's bind, both with R.layout.activity_message_summary, and
 * the result is cast to this type. Overloads without a component argument pass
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
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.message.view.MessageSummaryRecyclerView;

public abstract class ActivityMessageSummaryBinding extends ViewDataBinding {

    @NonNull
    public final MessageSummaryRecyclerView mcRecyclerView;

    @NonNull
    public final CommonRefreshLayout messageSummaryRefreshLayout;

    @NonNull
    public final YiBanTitleBar titleBar;

    /**
     * Receives views already located by a subclass, and the final fields keep them for the
     * binding's lifetime. _localFieldCount tells the parent how many observed fields to track.
     */
    protected ActivityMessageSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MessageSummaryRecyclerView mcRecyclerView
        , CommonRefreshLayout messageSummaryRefreshLayout
        , YiBanTitleBar titleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mcRecyclerView = mcRecyclerView;
        this.messageSummaryRefreshLayout = messageSummaryRefreshLayout;
        this.titleBar = titleBar;
    }
    /**
     * Root supplies layout params, and the new view is added to it only when attachToRoot is true.
     */
    @NonNull
    public static ActivityMessageSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMessageSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityMessageSummaryBinding) inflateInternal(inflater, R.layout.activity_message_summary, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the returned root is detached and its layout_ attributes have no
     * container to resolve against.
     */
    @NonNull
    public static ActivityMessageSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMessageSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object
                bindingComponent) {
        return (ActivityMessageSummaryBinding) inflateInternal(inflater, R.layout.activity_message_summary, null, false, bindingComponent);
    }
    /**
     * The view must come from activity_message_summary, since the result is cast to this type.
     */
    @NonNull
    public static ActivityMessageSummaryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMessageSummaryBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityMessageSummaryBinding) bind(bindingComponent, view, R.layout.activity_message_summary);
    }

}
