/*
 * Activity base that switches between several fragments held in mFragments, keyed by tag, inside
 * one container. Showing a fragment adds it on first use, hides every other visible tracked
 * fragment and commits at once. With the back stack enabled, each switch is recorded so goBack can
 * undo it. Subclasses supply the container id and populate the map.
 */
package com.telratra.app.base.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.base.fragment.CommonFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class MultiFragmentActivity<T extends CommonFragment> extends CommonActivity {
    protected FragmentManager mFragmentManager;

    protected Map<String, T> mFragments = new HashMap<>();

    /**
     * default false
     */
    protected boolean mEnableBackStack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        // All tracked fragments are removed before super.onDestroy, committing with state loss
        // allowed because state may already have been saved.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (String name : mFragments.keySet()) {
            transaction.remove(mFragments.get(name));
        }
        transaction.commitAllowingStateLoss();
        super.onDestroy();
    }

    protected boolean isFragmentShow(String fragmentTag) {
        Fragment fragment = mFragments.get(fragmentTag);
        return null != fragment && fragment.isAdded() && !fragment.isHidden();
    }

    protected boolean isFragmentAdded(String fragmentTag) {
        Fragment fragment = mFragments.get(fragmentTag);
        if (null != fragment) {
            return fragment.isAdded();
        }
        return false;
    }

    protected void showFragment(String fragmentTag) {
        CommonFragment fragment = mFragments.get(fragmentTag);
        if (null != fragment) {
            showFragment((T) fragment);
        }
    }

    protected void showFragment(T fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A fragment not yet added is added to the container; an added and visible one needs no
        // change, so the method returns without committing the transaction.
        if (!fragment.isAdded()) {
            transaction.add(fragmentContainerId(), fragment);
        } else if (!fragment.isHidden()) {
            // 待显示的Fragment已经在显示时, 不需要切换视图, 直接阻断切换代码
            return;
        }
        for (String tag : mFragments.keySet()) {
            Fragment temp = mFragments.get(tag);
            if (null != temp && temp.isAdded() && !temp.isHidden()) {
                transaction.hide(temp);
            }
        }
        if (mEnableBackStack) {
            String tag = fragment.getClass().getSimpleName();
            transaction.addToBackStack(tag);
        }
        // executePendingTransactions applies the switch immediately, so isFragmentShow reflects it
        // right after this call.
        transaction.show(fragment).commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    protected void goBack() {
        if (mEnableBackStack) {
            // Example: showing A then B with the back stack enabled leaves two entries, and goBack
            // pops B's transaction, removing B and showing A again. With one entry left it
            // finishes the activity instead of emptying the container.
            if (mFragmentManager.getBackStackEntryCount() > 1) {
                mFragmentManager.popBackStack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    protected void enableBackStack() {
        mEnableBackStack = true;
    }

    protected int fragmentContainerId() {
        return 0;
    }
}
