/*
 * A fragment whose whole view is a vertical RecyclerView, built in code in onCreateView. An outer
 * scrolling layout asks canScrollVertically to decide whether the list can take more scroll. It
 * passes the rest of a fling to onFlingOver, which animates the list by that distance. Both calls
 * do nothing useful before the view exists: one returns false and the other does nothing.
 */
package com.telratra.app.newyiban.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 学校页中的一页：一个列表，外层滚动布局问它能否继续滚动，并把剩余的快速滑动交给它。
 */
public class DemoFragment extends Fragment {

    private RecyclerView mRecyclerView;

    public static DemoFragment getInstance() {
        return new DemoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return mRecyclerView;
    }

    public boolean canScrollVertically(int direction) {
        // False before onCreateView, so the outer layout keeps the scroll. Direction follows View:
        // negative means up, positive means down.
        return mRecyclerView != null && mRecyclerView.canScrollVertically(direction);
    }

    /**
     * Scrolls the list on by the distance left of the fling, in that time.
     */
    public void onFlingOver(int y, long duration) {
        if (mRecyclerView != null) {
            // The null interpolator leaves RecyclerView's default curve in place; the long
            // duration is cast to int.
            mRecyclerView.smoothScrollBy(0, y, null, (int) duration);
        }
    }
}
