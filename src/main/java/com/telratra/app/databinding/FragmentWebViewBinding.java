/*
 * Binds the fragment_web_view layout and exposes its YiBanWebView and WebProgress as typed fields.
 * Every inflate and bind overload ends in a ViewDataBinding helper called with this layout's
 * resource id, which builds the binding class for the layout. The overloads without a component
 * argument only supply DataBindingUtil's default component and forward to the longer ones.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.web.view.YiBanWebView;
import com.telratra.onion.widget.WebProgress;

public abstract class FragmentWebViewBinding extends ViewDataBinding {

    /**
     * Both fields are assigned once in the constructor from views found in the layout, so callers
     * avoid id lookups.
     */
    public final YiBanWebView yibanWebView;
    public final WebProgress ywProgress;

    protected FragmentWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount, YiBanWebView yibanWebView, WebProgress ywProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.yibanWebView = yibanWebView;
        this.ywProgress = ywProgress;
    }

    public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // With attachToRoot false the parent only supplies layout parameters, and the caller adds
        // the returned root.
        return ViewDataBinding.<FragmentWebViewBinding>inflateInternal(inflater, R.layout.fragment_web_view, root, attachToRoot, component);
    }

    public static FragmentWebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentWebViewBinding inflate(LayoutInflater inflater, Object component) {
        // No parent is given, so the root view has no container layout parameters until it is
        // added.
        return ViewDataBinding.<FragmentWebViewBinding>inflateInternal(inflater, R.layout.fragment_web_view, null, false, component);
    }

    public static FragmentWebViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentWebViewBinding bind(View view, Object component) {
        // Expects the root of an already inflated fragment_web_view layout; the result is cast to
        // this type.
        return (FragmentWebViewBinding)bind(component, view, R.layout.fragment_web_view);
    }
}
