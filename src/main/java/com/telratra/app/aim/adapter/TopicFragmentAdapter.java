package com.telratra.app.aim.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.adapter.ViewPageFragmentAdapter;
import com.telratra.app.widget.PagerSlidingTabStrip;

/**
 * 话题页的标签与页面：即 ViewPageFragmentAdapter（标签栏与页面列表下标一一对应，构造时设为 ViewPager 的适配器并绑定标签栏）。
 */
public class TopicFragmentAdapter extends ViewPageFragmentAdapter {

    public TopicFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm, pageStrip, pager);
    }
}
