/*
 * Hosts a string-editing screen inside the shared swatch container and connects the title bar's
 * "more" button to it. The content fragment is built from this fragment's own arguments and kept
 * as the callback. Once the activity is created, the title bar gets an icon, a tint and a
 * listener, so each tap asks that content fragment to apply its edit.
 */
package com.telratra.app.minehome.fragment.transition;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.minehome.callback.IAlterStringCallback;
import com.telratra.app.minehome.fragment.BaseSwatchFragment;
import com.telratra.app.minehome.setting.AlterStringFragment;

public class SwatchAlterStringFragment extends BaseSwatchFragment {
    private IAlterStringCallback mCallback;

    @Override
    protected Fragment retrieveContentFragment() {
        AlterStringFragment fragment = AlterStringFragment.getInstance(getArguments());
        // Keeping the content fragment as the callback lets title-bar taps reach it; until this
        // runs, mCallback stays null.
        mCallback = fragment;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        mBinding.titleBar.initMoreImageResource(R.drawable.drawable_publish_state);
        mBinding.titleBar.setMoreListener(type -> moreClickListener(type));
        mBinding.titleBar.initMoreTintColor(true);
    }

    private void moreClickListener(int type) {
        // A tap that arrives before retrieveContentFragment has run is ignored rather than
        // failing.
        if (mCallback != null) {
            mCallback.alterString();
        }
    }
}
