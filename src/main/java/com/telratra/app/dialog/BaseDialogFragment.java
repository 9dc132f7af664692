/*
 * Fixes the creation order for subclasses: inflate the layout they name, bind their annotated
 * views, then let them fill those views.
 */
package com.telratra.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * Base of the app's dialog fragments: the content view comes from getLayoutId(), its views are
 * bound by ButterKnife, then initData() fills them.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before initData, so the annotated fields are already set when initData
        // runs.
        ButterKnife.bind(this, rootView);
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initData();
}
