/*
 * Placeholder home tab. It inflates an empty layout and otherwise keeps the base title bar
 * handling.
 */
package com.telratra.app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telratra.app.R;

public class EmptyHomeFragment extends AbstractHomeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_empty, container, false);
    }

    /**
     * Returns a new instance on each call. The key argument is not read here.
     */
    public static EmptyHomeFragment getInstance(String key) {
        return new EmptyHomeFragment();
    }
}
