package com.telratra.app.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.entity.User;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.square.activity.AppSearchActivity;
import com.telratra.app.square.activity.AppSquareMineActivity;
import com.telratra.app.square.fragment.RankingFragment;
import com.telratra.app.square.fragment.SpecialFragment;
import com.telratra.app.square.fragment.StarSelectFragment;
import com.telratra.app.widget.CustomViewPager;

import java.util.Arrays;

/**
 * App square tab. A NavigationTabView with three titles drives a view pager holding three child
 * fragments. Search and my-apps buttons start their activities, and the my-apps screen gets the
 * current user's id. Pages change through tab selection, which onSelected forwards to the pager.
 * The pager's adapter serves the fragments stored in mFragments by position.
 */
public class AppFragment extends AbstractHomeFragment implements View.OnClickListener, NavigationTabView.OnPageChangeListener {
    private SparseArray<CommonFragment> mFragments = new SparseArray<>();
    private FragmentPagerAdapter mAdapter;
    private CustomViewPager mViewPager;
    private NavigationTabView mTabBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_app, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.ha_search).setOnClickListener(this);
        getView().findViewById(R.id.ha_myapp).setOnClickListener(this);
        mTabBar = (NavigationTabView) getView().findViewById(R.id.ha_tab);
        // Title order must match the fragment keys 0 to 2 below, because the tab index is used
        // directly as the pager position.
        mTabBar.setTitles(Arrays.asList("星选", "榜单", "专题"));
        mTabBar.setOnPageChangeListener(this);

        mFragments.put(0, new StarSelectFragment());
        mFragments.put(1, new RankingFragment());
        mFragments.put(2, new SpecialFragment());
        // Behavior 0 is FragmentPagerAdapter's set-user-visible-hint mode, so the pages are told
        // of visibility through setUserVisibleHint.
        mAdapter = new PagerAdapter(getChildFragmentManager(), 0);

        mViewPager = (CustomViewPager) getView().findViewById(R.id.ha_viewpager);
        mViewPager.setScrollEnable(false);
        // With three pages, a limit of 2 keeps every page alive from any current page, so
        // switching tabs does not destroy page views.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ha_search) {
            startActivity(new Intent(mContext, AppSearchActivity.class));
        } else if (id == R.id.ha_myapp) {
            Intent intent = new Intent(mContext, AppSquareMineActivity.class);
            // The activity reads the user id from this extra key.
            intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onSelected(int index, int old) {
        // The tab index maps straight to a pager item, for example tab 1 to RankingFragment.
        mViewPager.setCurrentItem(index);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the child FragmentManager has no
            // fragment for this position yet. Otherwise it reuses the existing one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Always 3, from the three entries added in onActivityCreated.
            return mFragments.size();
        }
    }
}
