/*
 * Hosts two child pages, SpecialLeftFragment and SpecialRightFragment, in a pager that is switched
 * through a navigation tab view. The pager adapter is attached only in lazyLoad, so the child
 * pages are not created until the base class calls it. Tab selections arrive through onSelected
 * and move the pager to the matching index.
 */
package com.telratra.app.square.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telratra.app.R;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.widget.CustomViewPager;

public class SpecialFragment extends AbstractSquareFragment implements NavigationTabView.OnPageChangeListener{


    private NavigationTabView mTabView;

    private CustomViewPager mViewPager;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.vp_view_pager);
        // With pager scrolling turned off, page changes here come from onSelected.
        mViewPager.setScrollEnable(false);
        mTabView = view.findViewById(R.id.navigation_tab_view);
        initListener();

    }

    @Override
    protected void lazyLoad() {
        setFragmentAdapter();
    }
    private void setFragmentAdapter() {
        // Behavior 0 is FragmentPagerAdapter's mode that reports visibility through
        // setUserVisibleHint instead of capping child lifecycles at resumed.
        FragmentPagerAdapter fragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager(), 0) {
            @Override
            public Fragment getItem(int position) {
                // Because getCount is 2, only positions 0 and 1 are requested; any other position
                // gets an empty Fragment.
                if (position == 0) {
                    return SpecialLeftFragment.getInstance();
                } else if (1 == position) {
                    return SpecialRightFragment.getInstance();
                } else {
                    return new Fragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        mViewPager.setAdapter(fragmentAdapter);
    }

    private void initListener() {
        mTabView.setOnPageChangeListener(this);
    }

    public static SpecialFragment getInstance() {
        SpecialFragment fragment = new SpecialFragment();
        return fragment;
    }

    @Override
    public void onSelected(int index, int type) {
        // The type argument is not used; the pager animates to the tab's index.
        mViewPager.setCurrentItem(index, true);
    }
}
