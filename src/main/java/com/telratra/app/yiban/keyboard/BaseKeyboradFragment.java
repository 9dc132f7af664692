/*
 * Base for keyboard pages. It inflates the layout the subclass names, binds its ButterKnife
 * fields, then calls initData, and releases the bindings on detach.
 */
package com.telratra.app.yiban.keyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 基础Fragment
 */
public abstract class BaseKeyboradFragment extends Fragment {
    private Unbinder bind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout(), container, false);
        // Binding has to happen before initData, because subclasses use their bound views and
        // arrays there.
        bind = ButterKnife.bind(this, inflate);
        initData();
        return inflate;
    }

    protected abstract int getLayout();

    protected abstract void initData();

    @Override
    public void onDetach() {
        super.onDetach();
        // bind stays null if onCreateView never ran, for example when the fragment is detached
        // before its view is created.
        if (bind != null) {
            bind.unbind();
        }
    }
}
