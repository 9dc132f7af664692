package com.telratra.app.aim.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.entity.ViewPageInfo;
import com.telratra.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 话题页的标签与页面：标签栏与页面列表下标一一对应。构造时即设为 ViewPager 的适配器并绑定标签栏。
 */
public class TopicFragmentAdapter extends FragmentPagerAdapter {

    private final PagerSlidingTabStrip mPagerStrip;
    private final ArrayList<ViewPageInfo> mViewPageInfoList = new ArrayList<>();
    private final Context mContext;

    public TopicFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mContext = pager.getContext();
        mPagerStrip = pageStrip;
        pager.setAdapter(this);
        mPagerStrip.setViewPager(pager);
    }

    public void addTab(String title, String tag, Class<?> cls, Bundle args) {
        ViewPageInfo info = new ViewPageInfo(title, tag, cls, args);
        TextView tab = new TextView(mContext);
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        mPagerStrip.addTab(tab);
        mViewPageInfoList.add(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewPageInfoList.size();
    }

    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = mViewPageInfoList.get(position);
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mViewPageInfoList.get(position).title;
    }
}
