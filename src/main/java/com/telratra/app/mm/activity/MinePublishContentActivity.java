/*
 * Screen with two pages in a view pager, the published-content fragment and the joined-content
 * fragment, switched only through the tab view. onCreate binds the layout, fills the fragment
 * list, gives the pager an adapter over that list and then connects tab changes to the pager.
 * Gesture swiping is turned off, so the pager changes page only when a tab is selected.
 */
package com.telratra.app.mm.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.databinding.ActivityMinePublishBinding;
import com.telratra.app.mm.fragment.MineJoinContentFragment;
import com.telratra.app.mm.fragment.MinePublishContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布的栏目
 */
public class MinePublishContentActivity extends CommonActivity {

    private ActivityMinePublishBinding mBinding;
    /**
     * Position in this list is the pager position: 0 for published, 1 for joined.
     */
    private final List<CommonFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_mine_publish);
        initLogic();
    }

    private void initLogic() {
        // Fragments must be listed before the pager adapter is built, since the adapter reads this
        // list for its count and items.
        initData();
        initViewLogic();
        initListener();
    }

    private void initData() {
        // Clearing first keeps the list at exactly two entries if this runs again.
        fragments.clear();
        fragments.add(new MinePublishContentFragment());
        fragments.add(new MineJoinContentFragment());
    }

    private void initViewLogic() {
        initViewPager();
    }

    private void initListener() {
        if (mBinding == null) return;
        mBinding.ntvTabView.setOnPageChangeListener(this::onPageChanged);
    }

    /**
     * Only the tab position is used; the offset is ignored.
     */
    private void onPageChanged(int position, int positionOffset) {
        mBinding.vpViewPager.setCurrentItem(position);
    }

    private void initViewPager() {
        mBinding.vpViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        //禁止手势滑动
        mBinding.vpViewPager.setScrollEnable(false);
    }
}
