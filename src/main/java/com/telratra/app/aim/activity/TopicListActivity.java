/*
 * Shows a blue title bar over a CustomViewPager that TopicFragmentAdapter fills with one tab of
 * hot topics, titled by the first entry of the topic_range_viewpage_arrays string array. The tab
 * strip is handed to the adapter and then hidden, so the single page shows without tabs. The two
 * nested fragments differ only in the hot flag they set on BaseTopicListFragment.
 */
package com.telratra.app.aim.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.aim.adapter.TopicFragmentAdapter;
import com.telratra.app.aim.fragment.BaseTopicListFragment;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.CustomViewPager;
import com.telratra.app.widget.PagerSlidingTabStrip;

/**
 * 话题
 */

public class TopicListActivity extends CommonActivity {
    private CustomTitleBar mTitleBar;
    protected CustomViewPager mSelfViewPager;
    protected PagerSlidingTabStrip mTabStrip;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_topiclist);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        mSelfViewPager = (CustomViewPager) findViewById(R.id.topic_pager);
        LinearLayout emptyContentTipLayout = (LinearLayout) findViewById(R.id.my_empty_content_tip);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.getM_CenterTitle().setText(R.string.aim2_topic);
        // Up to two pages on each side of the current one are kept alive instead of being
        // recreated.
        mSelfViewPager.setOffscreenPageLimit(2);
        TopicFragmentAdapter fragmentAdapter = new TopicFragmentAdapter(getSupportFragmentManager(), mTabStrip, mSelfViewPager);
        // Arguments: the tab title, the tag "hot_topic", the fragment class the adapter is given,
        // and null extras.
        fragmentAdapter.addTab(getResources().getStringArray(R.array.topic_range_viewpage_arrays)[0], "hot_topic", HotTopicListFragment.class, null);

        //隐藏PagerTABS
        mTabStrip.setVisibility(View.GONE);
    }

    public static class NewTopicListFragment extends BaseTopicListFragment {
        @Override
        public void setViewStatus() {
            // setHot is called before super.setViewStatus(), so the flag is already set when the
            // base class's view setup runs.
            setHot(false);
            super.setViewStatus();
        }
    }

    public static class HotTopicListFragment extends BaseTopicListFragment {
        @Override
        public void setViewStatus() {
            // Same order as above, with the flag set to true for the hot list.
            setHot(true);
            super.setViewStatus();
        }
    }
}
