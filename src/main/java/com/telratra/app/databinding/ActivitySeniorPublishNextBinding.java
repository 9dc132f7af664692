/*
 * Binds the activity_senior_publish_next layout to nine views: the title bar, a nested scroll
 * view, the mixed text and image view, the visible-scope row with its text and arrow, an area and
 * block container, and two scope views. The overloads without a component use
 * DataBindingUtil.getDefaultComponent() and delegate. Those call inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_senior_publish_next and cast to this type.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.view.PublishMixTextImageView;
import com.telratra.app.mm.view.PublishScopeListView;
import com.telratra.app.mm.view.PublishScopeView;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * A concrete subclass locates the nine views and passes them to the protected constructor, after
 * which the fields stay fixed for the binding's lifetime.
 */
public abstract class ActivitySeniorPublishNextBinding extends ViewDataBinding {
    @NonNull
    public final PublishScopeView defaultPublishScope;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final LinearLayout llAreaBlock;
    @NonNull
    public final PublishMixTextImageView mixTextImage;
    @NonNull
    public final NestedScrollView nsvScrollView;
    @NonNull
    public final RelativeLayout rlVisibleScope;
    @NonNull
    public final PublishScopeListView scopeListView;
    @NonNull
    public final TextView tvScope;
    @NonNull
    public final YiBanTitleBar ybTitleBar;

    /**
     * The parameter order is alphabetical by field name, starting with defaultPublishScope and
     * ending with ybTitleBar, and each argument is stored in the field of the same name.
     */
    protected ActivitySeniorPublishNextBinding(Object _bindingComponent, View _root,
            int _localFieldCount, PublishScopeView defaultPublishScope, ImageView ivArrow,
            LinearLayout llAreaBlock, PublishMixTextImageView mixTextImage,
            NestedScrollView nsvScrollView, RelativeLayout rlVisibleScope,
            PublishScopeListView scopeListView, TextView tvScope, YiBanTitleBar ybTitleBar) {
        // The base constructor runs first with the component, root and observed-field count, and
        // the view fields are filled afterward.
        super(_bindingComponent, _root, _localFieldCount);
        this.defaultPublishScope = defaultPublishScope;
        this.ivArrow = ivArrow;
        this.llAreaBlock = llAreaBlock;
        this.mixTextImage = mixTextImage;
        this.nsvScrollView = nsvScrollView;
        this.rlVisibleScope = rlVisibleScope;
        this.scopeListView = scopeListView;
        this.tvScope = tvScope;
        this.ybTitleBar = ybTitleBar;
    }

    @NonNull
    public static ActivitySeniorPublishNextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishNextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout under root and adds it to root only when
        // attachToRoot is true.
        return (ActivitySeniorPublishNextBinding)ViewDataBinding.<ActivitySeniorPublishNextBinding>inflateInternal(inflater, R.layout.activity_senior_publish_next, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySeniorPublishNextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublishNextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates detached, with no parent for layout parameters, so the caller must place the
        // root view.
        return (ActivitySeniorPublishNextBinding)ViewDataBinding.<ActivitySeniorPublishNextBinding>inflateInternal(inflater, R.layout.activity_senior_publish_next, null, false, component);
    }

    public static ActivitySeniorPublishNextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySeniorPublishNextBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The view has to come from activity_senior_publish_next for the returned binding to have
        // this type.
        return (ActivitySeniorPublishNextBinding)bind(component, view, R.layout.activity_senior_publish_next);
    }
}
