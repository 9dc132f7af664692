/*
 * Tab strip that shows the current tab's title in bold and moves the bold style when a tab is
 * clicked. The listener receives the new and old positions before the new one is stored. Clicked
 * views are expected to be TextViews tagged with their numeric position.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.myview.NavigationTabView;
import com.telratra.framework.log.LogManager;

public class ListTabView extends NavigationTabView {

  public ListTabView(Context context) {
    this(context, null);
  }

  public ListTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    SELECT_TITLE_TEXT_SIZE = 16;
  }

  @Override protected View getSingleTitleView(String title, int position) {
    TextView titleTv = (TextView) super.getSingleTitleView(title, position);
    // Only the title at the current indicator position is bold; the others keep the base view's
    // typeface.
    if (position == mIndicatorPosition) titleTv.setTypeface(Typeface.DEFAULT_BOLD);
    return titleTv;
  }

  @Override public void onClick(View v) {
    Object tag = v.getTag();
    if (tag == null) {
      return;
    }
    // Untagged views are ignored above, but a tag that is not a number makes parseInt throw
    // NumberFormatException.
    int position = Integer.parseInt(tag.toString());
    LogManager.getInstance()
        .w("NavigationTabView", " position = " + position + "  click view height = " + v.getHeight());
    if (mIndicatorView == null) {
      LogManager.getInstance().w("NavigationTabView", " indicatorView  is null");
    }
    // Clicking the current tab does nothing and fires no callback.
    if (mIndicatorPosition == position) return;
    ((TextView) v).setTypeface(Typeface.DEFAULT_BOLD);
    ((TextView) getChildAt(mIndicatorPosition)).setTypeface(Typeface.DEFAULT);
    if (listener != null) {
      // mIndicatorPosition still holds the old index during this callback and changes only after
      // it returns.
      listener.onSelected(position, mIndicatorPosition);
    }
    mIndicatorPosition = position;
  }
}
