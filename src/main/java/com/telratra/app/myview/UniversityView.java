/*
 * Tab page that pairs a TabLayout with a ViewPager holding one DemoFragment per tab from the home
 * data. After inflation and binding, the host calls initUniversityData with a parent fragment, the
 * HomeBean and the outer YiBanScrollableLayout. The pager adapter names each page after its tab.
 * The scrollable layout then gets hooks that pass vertical-scroll checks and fling endings to
 * whichever fragment is shown at that moment.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telratra.app.R;
import com.telratra.app.bean.HomeBean;
import com.telratra.app.newyiban.home.DemoFragment;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

/**
 * 校园tab
 */
public class UniversityView extends LinearLayout {

    @BindView(R.id.tl_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private Context mContext;
    private YiBanScrollableLayout mScrollableLayout;


    public UniversityView(Context context) {
        this(context,null);
    }

    public UniversityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        mContext=context;
        View view=inflate(context, R.layout.university_layout,this);
        ButterKnife.bind(view);

    }

    /**
     * The layout is stored first because initFragments installs its delegates on it.
     */
    public void initUniversityData(Fragment fragment, HomeBean homeBean, YiBanScrollableLayout scrollableLayout){
        mScrollableLayout=scrollableLayout;
        initFragments(fragment,homeBean);
    }

    private void initFragments(Fragment fragment, HomeBean homeBean) {
        List<DemoFragment> fragments=new ArrayList<>();
        HomeBean.NewsBean news = homeBean.getNews();
        // Without a news block there are no pages: the method returns before the adapter and the
        // scroll delegates are set.
        if(news==null){
            return;
        }
        List<HomeBean.TabsBean> tabs = news.getTabs();
        // Each tab gets its own fragment, so tab i and fragment i share a position; with three
        // tabs, pages 0 to 2 take the names of tabs 0 to 2.
        for (HomeBean.TabsBean t : tabs) {
            fragments.add(DemoFragment.getInstance());
        }

        // Uses the host fragment's child fragment manager, so the pages belong to that fragment
        // rather than to the activity.
        FragmentPagerAdapter pagerAdapter=new FragmentPagerAdapter(fragment.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getName();
            }
        };

        mViewPager.setAdapter(pagerAdapter);
        // Comes after setAdapter so the tabs are built from the titles the adapter gives.
        mTabLayout.setupWithViewPager(mViewPager);

        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Asks the page at the current pager index, so the answer follows whichever tab is
                // selected.
                DemoFragment fragment= (DemoFragment) pagerAdapter.getItem(mViewPager.getCurrentItem());
                 return fragment.canScrollVertically(direction);
            }
        });
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                ((DemoFragment)pagerAdapter.getItem(mViewPager.getCurrentItem()))
                        .onFlingOver(y, duration);
            }
        });
    }

    public void setViewData(HomeBean homeBean) {
        HomeBean.NewsBean news = homeBean.getNews();
        if(news==null){
            return;
        }
        List<HomeBean.TabsBean> tabs = news.getTabs();

    }
}
