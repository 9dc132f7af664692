/*
 * Hosts four tab fragments in the fl_content container and switches between them by showing one
 * and hiding the previous, so each tab keeps its views and state. Fragments are created lazily by
 * position, cached in a SparseArray, and added with their class simple name as tag. After
 * recreation, restoreFragments looks them up by those tags and hides them so they are reused
 * rather than added again. A bottom-bar click on the @BarItemClick method passes its position to
 * showFragment. lastFragment tracks the visible tab so each switch hides one fragment.
 */
package com.telratra.app.square.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.square.bean.AppSquareBarItemBean;
import com.telratra.app.square.fragment.AppSquareMineFragment;
import com.telratra.app.square.fragment.RankingFragment;
import com.telratra.app.square.fragment.SpecialFragment;
import com.telratra.app.square.fragment.StarSelectFragment;
import com.telratra.app.square.helper.BarItemInjectHelper;
import com.telratra.app.square.interfaces.IAppSquare;
import com.telratra.app.square.retation.BarItemClick;

/**
 * desc : 应用广场页面
 */
public class AppSquareActivity extends CommonActivity implements IAppSquare {

  /**
   * Keys are tab positions 0 to 3, matching the four cases of fragmentFactory.
   */
  private SparseArray<Fragment> fragments = new SparseArray<>(4);
  /**
   * Null until the first showFragment, so the first switch hides nothing.
   */
  private Fragment lastFragment;
  private FragmentManager manager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_square);
    BarItemInjectHelper.inject(this);
    manager = getSupportFragmentManager();
    // A non-null bundle means the FragmentManager has re-attached earlier fragments; without
    // restoring them, showFragment would create fresh instances and add them beside the old ones.
    if (savedInstanceState != null) {
      restoreFragments();
    }
    // The first tab always opens, even after recreation.
    showFragment(0);
  }

  /**
   * 重建时复用已恢复的碎片并先隐藏
   */
  private void restoreFragments() {
    // Array order must match the positions in fragmentFactory, because index i becomes the cache
    // key.
    Class<?>[] classes = {StarSelectFragment.class, RankingFragment.class, SpecialFragment.class,
        AppSquareMineFragment.class};
    FragmentTransaction transaction = manager.beginTransaction();
    for (int i = 0; i < classes.length; i++) {
      Fragment fragment = manager.findFragmentByTag(classes[i].getSimpleName());
      if (fragment != null) {
        fragments.put(i, fragment);
        // Hidden so that only the fragment shown next by showFragment(0) is visible.
        transaction.hide(fragment);
      }
    }
    transaction.commit();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    fragments.clear();
    fragments = null;
  }

  @Override
  protected int statusBarColor() {
    return Color.WHITE;
  }

  @Override
  public void goBack() {
    finish();
  }

  /**
   * 底部导航点击切换
   *
   * @param view
   * @param item
   * @param position
   */
  @BarItemClick(R.id.fl_bar_container)
  public void onBarItemClick(View view, AppSquareBarItemBean item, int position) {
    showFragment(position);
  }

  /**
   * 切换显示fragment，未添加时先添加，并隐藏上一个
   *
   * @param position
   */
  private void showFragment(int position) {
    Fragment currentFragment = getFragmentFromPosition(position);
    final FragmentTransaction transaction = manager.beginTransaction();
    // Adding an instance that is already added would throw IllegalStateException, so both isAdded
    // and the tag lookup are checked.
    if (!isAddFragment(currentFragment)) {
      // The simple class name tag is what restoreFragments searches for after recreation.
      transaction.add(R.id.fl_content, currentFragment, currentFragment.getClass().getSimpleName());
    }
    if (lastFragment != null) {
      // When the current tab is tapped again, lastFragment equals currentFragment; the later show
      // in the same transaction leaves it visible.
      transaction.hide(lastFragment);
    }
    // commitAllowingStateLoss lets a switch made after state saving go through instead of
    // throwing, at the cost that this change may not be saved.
    transaction.show(currentFragment).commitAllowingStateLoss();
    // The tab's deferred load waits for this hint.
    currentFragment.setUserVisibleHint(true);
    lastFragment = currentFragment;
  }

  /**
   * 根据索引获取对应的碎片
   *
   * @param position
   * @return
   */
  public Fragment getFragmentFromPosition(int position) {
    // SparseArray.get returns null for a position not yet cached.
    Fragment fragment = fragments.get(position);
    if (null == fragment) {
      fragment = fragmentFactory(position);
      fragments.put(position, fragment);
    }
    return fragments.get(position);
  }

  /**
   * 根据索引创建碎片
   */
  private Fragment fragmentFactory(int position) {
    // Positions outside 0 to 3 fall through to the default branch and return this plain Fragment.
    Fragment fragment = new Fragment();
    switch (position) {
      case 0:
        fragment = new StarSelectFragment();
        break;
      case 1:
        fragment = new RankingFragment();
        break;
      case 2:
        fragment = SpecialFragment.getInstance();
        break;
      case 3:
        fragment = AppSquareMineFragment.getInstance();
        break;
      default:
        break;
    }
    return fragment;
  }

  /**
   * 判断Fragment是否已添加
   *
   * @param fragment
   * @return
   */
  private boolean isAddFragment(Fragment fragment) {
    return fragment.isAdded() && (manager.findFragmentByTag(fragment.getClass().getSimpleName()) != null);
  }
}
