/*
 * Binds the fragment_senior_publish_class layout and gives callers its
 * SeniorPublishSchoolRecyclerView as a typed field. Each inflate and bind overload ends in a
 * ViewDataBinding helper called with this layout's resource id, which returns the concrete
 * subclass for the layout. The shorter overloads just add the default component from
 * DataBindingUtil and forward.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView;

public abstract class FragmentSeniorPublishClassBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor from the view found in the layout; callers use it instead
     * of looking the list up by id.
     */
    public final SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView;

    protected FragmentSeniorPublishClassBinding(Object _bindingComponent, View _root, int _localFieldCount, SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seniorPublishSchoolRecyclerView = seniorPublishSchoolRecyclerView;
    }

    public static FragmentSeniorPublishClassBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishClassBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // When attachToRoot is false the parent only provides layout parameters, and the caller is
        // left to add the returned root.
        return ViewDataBinding.<FragmentSeniorPublishClassBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_class, root, attachToRoot, component);
    }

    public static FragmentSeniorPublishClassBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishClassBinding inflate(LayoutInflater inflater, Object component) {
        // Passes no parent, so the root view has no container layout parameters until it is added
        // somewhere.
        return ViewDataBinding.<FragmentSeniorPublishClassBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_class, null, false, component);
    }

    public static FragmentSeniorPublishClassBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishClassBinding bind(View view, Object component) {
        // The view must be the root of an inflated fragment_senior_publish_class layout; the
        // result is cast to this type.
        return (FragmentSeniorPublishClassBinding)bind(component, view, R.layout.fragment_senior_publish_class);
    }
}
