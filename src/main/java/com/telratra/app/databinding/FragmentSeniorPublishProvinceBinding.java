/*
 * Binds the fragment_senior_publish_province layout and exposes its
 * SeniorPublishSchoolRecyclerView as a typed field. All inflate and bind overloads end in a
 * ViewDataBinding helper given this layout's resource id, and that helper creates the concrete
 * subclass for the layout. The overloads without a component argument only insert
 * DataBindingUtil's default component before forwarding.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView;

public abstract class FragmentSeniorPublishProvinceBinding extends ViewDataBinding {

    /**
     * Filled once by the constructor with the view found in the layout, so callers reach the list
     * without looking it up by id.
     */
    public final SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView;

    protected FragmentSeniorPublishProvinceBinding(Object _bindingComponent, View _root, int _localFieldCount, SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seniorPublishSchoolRecyclerView = seniorPublishSchoolRecyclerView;
    }

    public static FragmentSeniorPublishProvinceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishProvinceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // A false attachToRoot means the parent only lends layout parameters; adding the returned
        // root is left to the caller.
        return ViewDataBinding.<FragmentSeniorPublishProvinceBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_province, root, attachToRoot, component);
    }

    public static FragmentSeniorPublishProvinceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishProvinceBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent the root view gets no container layout parameters until it is added
        // elsewhere.
        return ViewDataBinding.<FragmentSeniorPublishProvinceBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_province, null, false, component);
    }

    public static FragmentSeniorPublishProvinceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishProvinceBinding bind(View view, Object component) {
        // Meant for the root of an already inflated fragment_senior_publish_province layout; the
        // result is cast to this type.
        return (FragmentSeniorPublishProvinceBinding)bind(component, view, R.layout.fragment_senior_publish_province);
    }
}
