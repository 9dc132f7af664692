/*
 * Builds a four-tab bottom bar and tracks which tab is selected. The constructor fills parallel
 * icon and name arrays, initData turns each index into a bean, and initView makes one
 * AppSquareBarItemView per bean, adds it with equal weight and selects the first. setLastPosition
 * moves the selection by deselecting the previous child and then selecting the new one.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.square.bean.AppSquareBarItemBean;

import java.util.ArrayList;
import java.util.List;

public class AppSquareBottomBar extends LinearLayout {

  private List<AppSquareBarItemBean> itemBeans;
  private int[] selectIcons;
  private int[] unSelectIcons;
  private String[] names;
  /**
   * Filled in the same order as addView, so a list index matches the child position used by
   * setLastPosition.
   */
  private List<View> children;

  /**
   * 上一个view的位置
   */
  private int lastPosition;

  public AppSquareBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    itemBeans = new ArrayList<>(4);
    selectIcons = new int[] {
        R.mipmap.star_select, R.mipmap.list_select, R.mipmap.special_select, R.mipmap.mine_select
    };
    unSelectIcons = new int[] {
        R.mipmap.star_unselect, R.mipmap.list_unselect, R.mipmap.special_unselect,
        R.mipmap.mine_unselect
    };
    names = new String[] {
        YibanApplication.getInstance().getString(R.string.txt_start_select),
        YibanApplication.getInstance().getString(R.string.txt_list),
        YibanApplication.getInstance().getString(R.string.txt_special),
        YibanApplication.getInstance().getString(R.string.txt_mine)
    };
    children = new ArrayList<>(4);
    lastPosition = 0;
    // The arrays must be filled before init runs, because initData reads them; they are read by
    // one shared index, so all three need the same length.
    init();
  }

  public AppSquareBottomBar(Context context) {
    this(context, null);
  }

  public AppSquareBottomBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void init() {
    initData();
    initView();
  }

  private void initView() {
    for (AppSquareBarItemBean itemBean : itemBeans) {
      AppSquareBarItemView view = new AppSquareBarItemView(getContext());
      view.initData(itemBean);
      view.setTag(itemBean);
      // Each item gets weight 1, so the four tabs split the bar's length along its orientation
      // equally.
      addView(view, getAverageLayoutParams());
      children.add(view);
    }
    // Needs at least one child: with lastPosition still 0 this deselects and reselects child 0,
    // leaving the first tab selected.
    setLastPosition(0);
  }

  private LayoutParams getAverageLayoutParams() {
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.weight = 1;
    return params;
  }

  private void initData() {
    itemBeans.clear();
    for (int i = 0; i < selectIcons.length; ++i) {
      itemBeans.add(
          new AppSquareBarItemBean(selectIcons[i], unSelectIcons[i], names[i]));
    }
  }

  public List<View> getChildList() {
    return children;
  }

  /**
   * An index outside the child range makes getChildAt return null and throws NullPointerException;
   * passing the current index deselects and then reselects the same child.
   */
  public void setLastPosition(int index) {
    View lastView = getChildAt(lastPosition);
    lastView.setSelected(false);
    lastPosition = index;
    lastView = getChildAt(lastPosition);
    lastView.setSelected(true);
  }

  public int getLastPosition() {
    return lastPosition;
  }

  /**
   * Returns -1 when the view is not a child of this bar.
   */
  public int getViewPosition(View view) {
    return indexOfChild(view);
  }
}
