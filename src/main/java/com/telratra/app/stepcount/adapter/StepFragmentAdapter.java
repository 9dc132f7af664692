/*
 * Backs a ViewPager with a list of tab descriptions and keeps a PagerSlidingTabStrip in step with
 * that list. The constructor attaches this adapter to the pager and the strip to the pager, so
 * tabs are added afterwards. Each add inflates a tab view with the title and appends the
 * description, and each removal drops both the tab and its description. Every change calls
 * notifyDataSetChanged, and because getItemPosition answers POSITION_NONE, the pager rebuilds its
 * pages after each change.
 */
package com.telratra.app.stepcount.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.ViewPageInfo;
import com.telratra.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class StepFragmentAdapter extends FragmentStatePagerAdapter {
    protected PagerSlidingTabStrip mPagerStrip;
    private final ArrayList<ViewPageInfo> mViewPageInfoList = new ArrayList<>();
    private final Context mContext;
    private final ViewPager mViewPager;
    /**
     * Cached pages for positions 0, 1 and 2. They are cleared on any removal because positions
     * then shift to other descriptions.
     */
    private Fragment friendStepsFragment,schoolStepsFragment,allStepsFragment;


    public StepFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mContext = pager.getContext();
        mPagerStrip = pageStrip;
        mViewPager = pager;
        mViewPager.setAdapter(this);
        mPagerStrip.setViewPager(mViewPager);
    }

    /**
     * 添加tab
     * @param title
     * @param tag
     * @param cls
     * @param args
     */
    public void addTab(String title, String tag, Class<?> cls, Bundle args) {
        ViewPageInfo viewPageInfo = new ViewPageInfo(title, tag, cls, args);
        addFragment(viewPageInfo);
    }

    /**
     * 添加所有的tab
     * @param mTabs
     */
    public void addAllTab(ArrayList<ViewPageInfo> mTabs) {
        for (ViewPageInfo viewPageInfo : mTabs) {
            addFragment(viewPageInfo);
        }
    }

    private void addFragment(ViewPageInfo info) {
        // A null description is skipped without adding a tab.
        if (info != null) {
            //修改pagerStrip的数据
            View v = LayoutInflater.from(mContext).inflate(R.layout.base_step_fragment_tab_item, null, false);
            TextView title = (TextView) v.findViewById(R.id.tab_title);
            title.setText(info.title);
            mPagerStrip.addTab(v);
            //修改adapter的数据
            mViewPageInfoList.add(info);
            notifyDataSetChanged();
        }
    }

    public void remove() {
        // Removes the first tab.
        remove(0);
    }

    public void remove(int index) {
        if (!mViewPageInfoList.isEmpty()) {
            // Out-of-range indices are clamped rather than rejected: with three tabs, remove(-1)
            // removes index 0 and remove(5) removes index 2. On an empty list the call does
            // nothing.
            index = index < 0 ? 0 : index;
            index = index >= mViewPageInfoList.size() ? mViewPageInfoList.size() - 1: index;
            mViewPageInfoList.remove(index);
            friendStepsFragment = schoolStepsFragment = allStepsFragment = null;
            mPagerStrip.removeTab(index, 1);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        if (!mViewPageInfoList.isEmpty()) {
            mPagerStrip.removeAllTab();
            mViewPageInfoList.clear();
            friendStepsFragment = schoolStepsFragment = allStepsFragment = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mViewPageInfoList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate each page on notifyDataSetChanged, so a
        // removed tab's page does not stay at its old place.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = mViewPageInfoList.get(position);
        Fragment fragment;
        // the first three tabs keep their fragment instance
        switch (position){
            case 0:
                if(friendStepsFragment==null){
                    // The fragment is built from the class name only. The cached instance is
                    // returned on later calls until a removal clears it.
                    friendStepsFragment = Fragment.instantiate(mContext, info.clss.getName());
                }
                fragment=friendStepsFragment;
                break;
            case 1:
                if(schoolStepsFragment==null){
                    schoolStepsFragment = Fragment.instantiate(mContext, info.clss.getName());
                }
                fragment=schoolStepsFragment;
                break;
            case 2:
                if(allStepsFragment==null){
                    allStepsFragment = Fragment.instantiate(mContext, info.clss.getName());
                }
                fragment=allStepsFragment;
                break;
            default:
                // Positions from 3 upward get a new fragment each time the pager asks.
                fragment = Fragment.instantiate(mContext, info.clss.getName());
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mViewPageInfoList.get(position).title;
    }
}
