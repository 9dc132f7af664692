/*
 * Binds the fragment_senior_publish_school layout and exposes its SeniorPublishSchoolRecyclerView
 * as a typed field. Each inflate and bind overload ends in a ViewDataBinding helper called with
 * this layout's resource id, which yields the concrete subclass for the layout. Overloads without
 * a component parameter only supply DataBindingUtil's default component and forward.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView;

public abstract class FragmentSeniorPublishSchoolBinding extends ViewDataBinding {

    /**
     * Set once by the constructor from the view located in the layout, so callers use this field
     * rather than an id lookup.
     */
    public final SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView;

    protected FragmentSeniorPublishSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount, SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seniorPublishSchoolRecyclerView = seniorPublishSchoolRecyclerView;
    }

    public static FragmentSeniorPublishSchoolBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishSchoolBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // If attachToRoot is false, the parent just provides layout parameters and the caller must
        // add the returned root itself.
        return ViewDataBinding.<FragmentSeniorPublishSchoolBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_school, root, attachToRoot, component);
    }

    public static FragmentSeniorPublishSchoolBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishSchoolBinding inflate(LayoutInflater inflater, Object component) {
        // Without a parent the root view carries no container layout parameters until something
        // adds it.
        return ViewDataBinding.<FragmentSeniorPublishSchoolBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_school, null, false, component);
    }

    public static FragmentSeniorPublishSchoolBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishSchoolBinding bind(View view, Object component) {
        // Expects the root of an already inflated fragment_senior_publish_school layout; the
        // result is cast to this type.
        return (FragmentSeniorPublishSchoolBinding)bind(component, view, R.layout.fragment_senior_publish_school);
    }
}
