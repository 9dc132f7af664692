/*
 * Declares typed handles for activity_new_change_password (three EditText fields, three
 * ImageViews, a submit Button and a YiBanTitleBar) plus static factories. Inflate overloads end in
 * inflateInternal and bind overloads in the parent's bind, both keyed to
 * R.layout.activity_new_change_password. Results are cast to this type, and overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class ActivityNewChangePasswordBinding extends ViewDataBinding {

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etNewPass;

    @NonNull
    public final EditText etNewPassAgain;

    @NonNull
    public final EditText etOldPass;

    @NonNull
    public final ImageView ibNewTip;

    @NonNull
    public final ImageView ibNewTipAgain;

    @NonNull
    public final ImageView ibOldTip;

    @NonNull
    public final YiBanTitleBar titleBar;

    /**
     * Parameters follow field name order, not on-screen order. A subclass must pass its eight
     * views in exactly this sequence, because several share a type and a swap would still compile.
     */
    protected ActivityNewChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnSubmit
        , EditText etNewPass
        , EditText etNewPassAgain
        , EditText etOldPass
        , ImageView ibNewTip
        , ImageView ibNewTipAgain
        , ImageView ibOldTip
        , YiBanTitleBar titleBar
        ) {
        // _localFieldCount is the number of observed fields the parent should track.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etNewPass = etNewPass;
        this.etNewPassAgain = etNewPassAgain;
        this.etOldPass = etOldPass;
        this.ibNewTip = ibNewTip;
        this.ibNewTipAgain = ibNewTipAgain;
        this.ibOldTip = ibOldTip;
        this.titleBar = titleBar;
    }
    /**
     * With attachToRoot false, the caller adds the view itself, and root only supplies layout
     * params.
     */
    @NonNull
    public static ActivityNewChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNewChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
                attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityNewChangePasswordBinding) inflateInternal(inflater, R.layout.activity_new_change_password, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the returned view is detached.
     */
    @NonNull
    public static ActivityNewChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNewChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object
                bindingComponent) {
        return (ActivityNewChangePasswordBinding) inflateInternal(inflater, R.layout.activity_new_change_password, null, false, bindingComponent);
    }
    /**
     * Binds a view already inflated from activity_new_change_password, and the cast expects that
     * layout.
     */
    @NonNull
    public static ActivityNewChangePasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated variant that takes an explicit binding component instead of the default.
     */
    @NonNull
    @Deprecated
    public static ActivityNewChangePasswordBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityNewChangePasswordBinding) bind(bindingComponent, view, R.layout.activity_new_change_password);
    }

}
