/*
 * Lays its children out as a grid with COLUMN_NUM equal-width columns and rows spaced by
 * mRowDivider pixels. onMeasure derives the item width from the measured width and the row height
 * from the first child, forces each child to that width, and sets the total height from the row
 * count. onLayout then places each child by its index using those cached sizes, so it depends on
 * onMeasure having run first.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.telratra.app.utils.DensityUtil;

import java.util.List;

public class CustomGridView extends FrameLayout {

  private int mItemWidth;

  private int mItemHeigh;

  private int mWidth;

  private int ROW_NUM = 3; // 控件的行数

  private int COLUMN_NUM = 5; // 控件的列数

  private int DEFAULT_DIVIDER = 20;

  /**
   * Default gap of 20 dp, converted to pixels.
   */
  private int mRowDivider = DensityUtil.dp2px(DEFAULT_DIVIDER);

  public CustomGridView(Context context) {
    this(context, null);
  }

  public CustomGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mWidth = getMeasuredWidth();
    // Integer division: a 1082 px width over 5 columns gives 216 px items, and the 2 leftover
    // pixels stay empty at the right.
    mItemWidth = mWidth / COLUMN_NUM;

// 计算总共多少行，用于计算总高度
    int count = getChildCount();

    int totalHeight = 0;

    if (count != 0) {
      // Taken from the first child's measurement by super.onMeasure, before the width change
      // below, so every row uses this one height.
      mItemHeigh = getChildAt(0).getMeasuredHeight();

      for (int i = 0; i < count; i++) {
        getChildAt(i).getLayoutParams().width = mItemWidth;
      }

      // Remeasure so the children pick up the widths just written into their layout params.
      measureChildren(widthMeasureSpec, heightMeasureSpec);

      // Rounds the row count up: 7 children in 5 columns gives 1 full row plus a remainder of 2,
      // so 2 rows and a height of 2 × item height + 1 × divider.
      int mod = count % COLUMN_NUM;

      int totalRow = count / COLUMN_NUM;

      if (mod != 0) {
        totalRow += 1;
      }

      totalHeight = totalRow * mItemHeigh + (totalRow - 1) * mRowDivider;

    }

    // With no children the height is 0.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Until measuring has produced both sizes, the children keep FrameLayout's own placement.
    if (mItemWidth != 0 && mItemHeigh != 0) {
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);

// 计算子控件的摆放位置
        int x = i % COLUMN_NUM * mItemWidth;
        int y = i / COLUMN_NUM * (mItemHeigh + mRowDivider);

        child.layout(x, y, x + mItemWidth, y + mItemHeigh);
      }
    }
  }

  private void clearParent(View v) {
    ViewParent parent = v.getParent();

    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(v);
    }
  }

  public void addViews(List<View> views) {
    if (views == null || views.isEmpty()) {
      return;
    }

    for (View v : views) {
      addView(v);
    }
  }

  @Override
  public void addView(View child) {
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Detaching from any previous parent first lets a view be moved here; ViewGroup throws if the
    // child already has a parent.
    clearParent(child);
    addView(child, layoutParams);
  }

  public void deleteView(View view) {
    this.removeView(view);
  }

  /**
   * Must be positive because onMeasure divides by it; it does not request a new layout.
   */
  public void setColumn(int column) {
    COLUMN_NUM = column;
  }

  public void setRow(int row) {
    ROW_NUM = row;
  }

  public void setDivider(int divider) {
    // Takes dp and stores pixels.
    mRowDivider = DensityUtil.dp2px(divider);
  }
}
