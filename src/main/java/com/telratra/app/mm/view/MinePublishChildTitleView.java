/*
 * Shows a horizontal row of tabs, one inflated item per title, and keeps one of them selected.
 * setData rebuilds every child from the list. A tap moves the selection and reports the new title
 * and index to the callback. The selected index outlives setData, so it is reapplied to the new
 * children.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.mm.callback.IPublishChildTitleCallback;

import java.util.List;

public class MinePublishChildTitleView extends LinearLayout{

    private List<String> mTitles;
    /**
     * This starts at 0 and only changes on a tap; setData does not reset it.
     */
    private int mCurrentPosition;
    private IPublishChildTitleCallback mCallback;

    public MinePublishChildTitleView(Context context) {
        this(context, null);
    }

    public MinePublishChildTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * This replaces the list reference and rebuilds every child at once.
     */
    public void setData(List<String> titles) {
        this.mTitles = titles;
        initViewFromData();
    }

    private void initViewFromData() {
        // Earlier titles go first, so child index keeps matching title index.
        removeAllViews();

        // A null or empty list leaves the row with no children.
        if (this.mTitles == null || this.mTitles.size() <= 0) {
            return;
        }

        for (String title : this.mTitles) {
            View titleView = getTitleView(title);
            titleView.setOnClickListener(v -> onClick(v));
            addView(titleView);
        }

        // The kept index is applied to the freshly added children, so it must fall inside the new
        // list.
        setViewSelected(this.mCurrentPosition, true);
    }

    private void setViewSelected(int position, boolean isSelected) {
        setViewSelected(getChildAt(position), isSelected);
    }

    private void setViewSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    public void setCallback(IPublishChildTitleCallback callback) {
        this.mCallback = callback;
    }


    /**
     * With no callback set, a tap does nothing at all, and the selection does not move either.
     */
    private void onClick(View view) {
        if (this.mCallback == null) {
            return;
        }

        // Children were added in title order, so the child index is also the index into mTitles.
        int clickPosition = indexOfChild(view);
        // Tapping the tab that is already selected sends no callback.
        if (mCurrentPosition == clickPosition) {
            return;
        }

        // The old tab is cleared before mCurrentPosition is overwritten, because that index is
        // still needed to find it.
        setViewSelected(mCurrentPosition, false);
        setViewSelected(view, true);
        mCurrentPosition = clickPosition;

        this.mCallback.clickChildTitle(this, mTitles.get(clickPosition), mCurrentPosition);
    }

    private View getTitleView(String title) {
        // Passing attachToRoot false returns the item with this row's layout params, and
        // initViewFromData adds it once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_title_item, this, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        return view;
    }

}
