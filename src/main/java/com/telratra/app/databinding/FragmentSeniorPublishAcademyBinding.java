/*
 * Binds the fragment_senior_publish_academy layout and hands callers its
 * SeniorPublishSchoolRecyclerView as a typed field. Every inflate and bind overload ends in a
 * ViewDataBinding helper given this layout's resource id, which builds the concrete subclass for
 * the layout. The short overloads only supply the default component from DataBindingUtil and
 * forward to the longer ones.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.mm.recyclerview.SeniorPublishSchoolRecyclerView;

public abstract class FragmentSeniorPublishAcademyBinding extends ViewDataBinding {

    /**
     * Set once in the constructor from the view the subclass found in the layout, so callers reach
     * the list without a findViewById lookup.
     */
    public final SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView;

    protected FragmentSeniorPublishAcademyBinding(Object _bindingComponent, View _root, int _localFieldCount, SeniorPublishSchoolRecyclerView seniorPublishSchoolRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seniorPublishSchoolRecyclerView = seniorPublishSchoolRecyclerView;
    }

    public static FragmentSeniorPublishAcademyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishAcademyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // With attachToRoot false the parent only supplies layout parameters, and the caller adds
        // the returned root itself, as a fragment's onCreateView does.
        return ViewDataBinding.<FragmentSeniorPublishAcademyBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_academy, root, attachToRoot, component);
    }

    public static FragmentSeniorPublishAcademyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishAcademyBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is passed, so the root view gets no layout parameters from a container until
        // something adds it.
        return ViewDataBinding.<FragmentSeniorPublishAcademyBinding>inflateInternal(inflater, R.layout.fragment_senior_publish_academy, null, false, component);
    }

    public static FragmentSeniorPublishAcademyBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSeniorPublishAcademyBinding bind(View view, Object component) {
        // Expects a view that is the root of an already inflated fragment_senior_publish_academy
        // layout; the result is cast to this type.
        return (FragmentSeniorPublishAcademyBinding)bind(component, view, R.layout.fragment_senior_publish_academy);
    }
}
