/*
 * Binds the activity_senior_public layout to typed references for its title bar, rich editor, text
 * edit view, undo, redo, text and photo buttons, and the scroll container. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() on to the overloads that take one. So every
 * inflate path ends in inflateInternal, and every bind path ends in ViewDataBinding.bind, both
 * with the same layout id.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.view.TextEditView;
import com.telratra.app.mm.view.YibanRichEditor;
import com.telratra.app.myview.YiBanTitleBar;

/**
 * Abstract, so instances come from a concrete subclass that finds the views in the inflated tree
 * and hands them to the protected constructor.
 */
public abstract class ActivitySeniorPublicBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivPhotoImage;
    @NonNull
    public final ImageView ivRedo;
    @NonNull
    public final ImageView ivText;
    @NonNull
    public final ImageView ivUndo;
    @NonNull
    public final RelativeLayout llActions;
    @NonNull
    public final ScrollView llPlace;
    @NonNull
    public final YibanRichEditor preRichEditor;
    @NonNull
    public final TextEditView textEditView;
    @NonNull
    public final YiBanTitleBar ybTitleBar;

    /**
     * Each view argument is stored once in its final field, and _localFieldCount goes to
     * ViewDataBinding unchanged. The arguments arrive in this parameter order, so a caller that
     * swaps two views of the same type puts the wrong view in a field without any error.
     */
    protected ActivitySeniorPublicBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivPhotoImage, ImageView ivRedo, ImageView ivText, ImageView ivUndo,
            RelativeLayout llActions, ScrollView llPlace, YibanRichEditor preRichEditor,
            TextEditView textEditView, YiBanTitleBar ybTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPhotoImage = ivPhotoImage;
        this.ivRedo = ivRedo;
        this.ivText = ivText;
        this.ivUndo = ivUndo;
        this.llActions = llActions;
        this.llPlace = llPlace;
        this.preRichEditor = preRichEditor;
        this.textEditView = textEditView;
        this.ybTitleBar = ybTitleBar;
    }

    @NonNull
    public static ActivitySeniorPublicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_senior_public using root as the parent and
        // adds the result to root only when attachToRoot is true. It then returns the binding for
        // the new view tree.
        return (ActivitySeniorPublicBinding)ViewDataBinding.<ActivitySeniorPublicBinding>inflateInternal(inflater, R.layout.activity_senior_public, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySeniorPublicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySeniorPublicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false leaves the new tree detached, so the caller must
        // add the root view to a layout itself.
        return (ActivitySeniorPublicBinding)ViewDataBinding.<ActivitySeniorPublicBinding>inflateInternal(inflater, R.layout.activity_senior_public, null, false, component);
    }

    public static ActivitySeniorPublicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySeniorPublicBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects a view already inflated from activity_senior_public, and the cast assumes the
        // binding found for it is of this type.
        return (ActivitySeniorPublicBinding)bind(component, view, R.layout.activity_senior_public);
    }
}
