/*
 * Declares typed handles for activity_school_cert_list (a CertListRecyclerView and a
 * YiBanTitleBar) plus static factories. Inflate overloads end in inflateInternal and bind
 * overloads in the parent's bind, both keyed to R.layout.activity_school_cert_list, and the result
 * is cast to this type. Overloads without a component pass DataBindingUtil.getDefaultComponent().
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
import com.telratra.app.schoolcertification.view.CertListRecyclerView;

public abstract class ActivitySchoolCertListBinding extends ViewDataBinding {

    @NonNull
    public final CertListRecyclerView certListView;

    @NonNull
    public final YiBanTitleBar titleBar;

    /**
     * The list view comes first and the title bar second, and the final fields keep them for the
     * binding's life.
     */
    protected ActivitySchoolCertListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CertListRecyclerView certListView
        , YiBanTitleBar titleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.certListView = certListView;
        this.titleBar = titleBar;
    }
    /**
     * attachToRoot decides whether the inflated view is added to root or root only lends layout
     * params.
     */
    @NonNull
    public static ActivitySchoolCertListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySchoolCertListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot, @Nullable Object bindingComponent) {
        return (ActivitySchoolCertListBinding) inflateInternal(inflater, R.layout.activity_school_cert_list, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and returns a detached view.
     */
    @NonNull
    public static ActivitySchoolCertListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySchoolCertListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object
                bindingComponent) {
        return (ActivitySchoolCertListBinding) inflateInternal(inflater, R.layout.activity_school_cert_list, null, false, bindingComponent);
    }
    /**
     * The view must come from activity_school_cert_list for the cast to hold.
     */
    @NonNull
    public static ActivitySchoolCertListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated form that takes an explicit binding component.
     */
    @NonNull
    @Deprecated
    public static ActivitySchoolCertListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivitySchoolCertListBinding) bind(bindingComponent, view, R.layout.activity_school_cert_list);
    }

}
