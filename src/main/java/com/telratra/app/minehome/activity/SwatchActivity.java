/*
 * Hosts a fragment chosen elsewhere. On creation it takes the target from FragmentFactory's
 * singleton and adds it to fl_content with no back-stack entry. Later fragments come through
 * addFragment, which adds them with the enter and out animations and a back-stack entry named
 * after the fragment's class.
 */
package com.telratra.app.minehome.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.minehome.callback.IFragmentCallback;
import com.telratra.app.minehome.factory.FragmentFactory;

@Route(path = RouterString.SwatchActivity)
public class SwatchActivity extends CommonActivity implements IFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swatch);
        Fragment targetFragment = FragmentFactory.getInstance().getTargetFragment();
        // A null target leaves the container empty.
        if (null != targetFragment) {
            addFragmentWithOutBackStack(targetFragment);
        }
    }

    @Override
    public void addFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }
        FragmentTransaction transaction = getCurrentTransaction(fragment);
        transaction
                .addToBackStack(fragment.getClass().getSimpleName())
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_out)
                .commitAllowingStateLoss();
    }

    private void addFragmentWithOutBackStack(Fragment fragment) {
        FragmentTransaction transaction = getCurrentTransaction(fragment);
                transaction
                        .commitAllowingStateLoss();
    }

    /**
     * Both paths add rather than replace, so earlier fragments stay in fl_content under the newer
     * ones.
     */
    private FragmentTransaction getCurrentTransaction(Fragment fragment) {
        return getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, fragment);
    }
}
