/*
 * Holds two pages, recommendations and videos, inside a pager that is kept in step with a tab view
 * in both directions. The adapter creates page 0 and page 1 lazily and keeps them in fields, so
 * later calls reach the same instances the pager shows. A shared view model, registered under a
 * string key, delivers deleted ids to the matching page. The key is removed and both fields are
 * cleared in onDestroy.
 */
package com.telratra.app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.fragment.RecommendFragment;
import com.telratra.app.aim.fragment.VideoFragment;
import com.telratra.app.helper.ViewModelHelper;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.app.viewmodel.DeleteMMiaoViewModel;
import com.telratra.app.widget.CustomViewPager;

public class MiaoMiaoFragment extends AbstractHomeFragment implements NavigationTabView.OnPageChangeListener, ViewPager.OnPageChangeListener {

  private NavigationTabView mTabView;
  private CustomViewPager mViewPager;
  private RecommendFragment mRecommendFragment;
  private VideoFragment mVideoFragment;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_miaomiao, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mTabView = view.findViewById(R.id.ntv_tabView);
    mViewPager = view.findViewById(R.id.vp_view_pager);

    initListener();
    initViewPager();
    initDeleteMiaoViewModel();
  }

  private void initListener() {
    mTabView.setOnPageChangeListener(this);
    mViewPager.addOnPageChangeListener(this);
  }

  private void initViewPager() {
    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed. Position 0
    // returns the recommend fragment and every other position returns the video fragment, reusing
    // the field instances.
    mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
      @Override
      public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
          if (mRecommendFragment == null) {
            mRecommendFragment = new RecommendFragment();
          }
          fragment = mRecommendFragment;
        } else {
          if (mVideoFragment == null) {
            mVideoFragment = new VideoFragment();
          }
          fragment = mVideoFragment;
        }
        return fragment;
      }

      @Override
      public int getCount() {
        return 2;
      }
    });
    // With scrolling turned off on the pager, page changes come from onSelected calling
    // setCurrentItem.
    mViewPager.setScrollEnable(false);
  }

  private void initDeleteMiaoViewModel() {
    // The watcher is registered under the key before the view model is fetched; if none is
    // returned, no observers are attached.
    ViewModelHelper.of().viewModelAddWatcher("view_model_from_delete_miao"
            , DeleteMMiaoViewModel.class, this);
    DeleteMMiaoViewModel viewModel = (DeleteMMiaoViewModel) ViewModelHelper.of()
            .getViewModel("view_model_from_delete_miao");
    if (viewModel == null) {
      return;
    }
    viewModel.getTextLiveData().observe(this, id -> {
      // -1 means nothing was deleted. A page that has not been created yet is skipped.
      if (id != -1) {
        if (mRecommendFragment != null) {
          mRecommendFragment.deleteItemById(id);
        }
      }
    });
    viewModel.getVideoLiveData().observe(this, id -> {
      if (id != -1) {
        if (mVideoFragment != null) {
          mVideoFragment.deleteItemById(id);
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Uses the same key as initDeleteMiaoViewModel; the fields are cleared so the adapter would
    // create fresh pages.
    ViewModelHelper.of().removeViewModel("view_model_from_delete_miao");
    mRecommendFragment = null;
    mVideoFragment = null;
  }

  public void addPublishData(AimInfo aimInfo) {
    // Requires the adapter to have created page 0 already, since the field is used directly.
    mRecommendFragment.addPublishData(aimInfo);
  }

  @Override
  public void onSelected(int currentPosition, int oldPosition) {
    // A tab selection drives the pager.
    mViewPager.setCurrentItem(currentPosition);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // A pager change updates the tab view, closing the sync loop with onSelected.
    mTabView.setSelectPosition(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
