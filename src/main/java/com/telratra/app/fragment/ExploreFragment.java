/*
 * Shows the special apps stored in the local database as a list without dividers, and lets the
 * home page clear its unread-dynamics marker when this page opens. setViewStatus creates the
 * adapter and does the first load, and setSpecialAppRefresh reloads the list later.
 * setUnreadDynamic has to be called before setDynamicRefresh can reach the home page.
 */
package com.telratra.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telratra.app.adapter.ExploreAdapter;
import com.telratra.app.db.SpecialAppHandler;
import com.telratra.app.javascript.interfaces.UnreadDynamicListener;

/**
 * 首页"发现"页: 列出本地保存的特色应用 (ExploreAdapter); 进入此页时清除首页上的动态未读红点.
 */
public class ExploreFragment extends BaseFragment {

    private ListView mListView;
    private ExploreAdapter mAdapter;
    private UnreadDynamicListener mUnreadDynamicListener;
    private boolean mDynamicRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(inflater.getContext());
        mListView.setDivider(null);
        mContentView = mListView;
        return mContentView;
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mAdapter = new ExploreAdapter(mContext);
        mListView.setAdapter(mAdapter);
        setSpecialAppRefresh();
    }

    /**
     * Reloads the special apps from the local database.
     */
    public void setSpecialAppRefresh() {
        // Returns quietly before setViewStatus has made the adapter or when there is no context,
        // so callers may ask for a refresh at any time.
        if (mAdapter == null || mContext == null) {
            return;
        }
        // Each call reads the whole table again and replaces the adapter's data rather than
        // merging it.
        mAdapter.setData(SpecialAppHandler.getInstance(mContext).readAllSpecialApp());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The home page's hook that shows (true) or hides (false) its red dot for unread dynamics.
     */
    public void setUnreadDynamic(UnreadDynamicListener listener) {
        mUnreadDynamicListener = listener;
    }

    /**
     * Called when the page is opened: the dynamics are being looked at, so the red dot goes.
     */
    public void setDynamicRefresh(boolean refresh) {
        mDynamicRefresh = refresh;
        // Only true acts. False just stores the flag, and nothing happens while no listener is
        // set.
        if (mDynamicRefresh && mUnreadDynamicListener != null) {
            mUnreadDynamicListener.setRead(false);
        }
    }
}
