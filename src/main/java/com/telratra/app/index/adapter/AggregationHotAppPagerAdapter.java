/*
 * Splits the app list into pages of 15 cells and appends a trailing "more" entry. Each page is a
 * five-column NoScrollGridView backed by an AggregationGridViewAdapter that shares the same list
 * and differs only by page index. Page views are built once, in the constructor, and are only
 * attached and detached as the user pages.
 */
package com.telratra.app.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telratra.app.R;
import com.telratra.app.entity.App3;
import com.telratra.app.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class AggregationHotAppPagerAdapter extends PagerAdapter {

    private Context mContext;
    public static final int MAX_PAGE_ITEMS_COUNT = 15;//单页显示数量
    private LayoutInflater inflater;
    private List<View> viewList;
    private int pageCount = 0;
    private int totalCount;

    public AggregationHotAppPagerAdapter(Context mContext, List<App3> data) {
        viewList = new ArrayList<View>();
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        initViewList(data);
    }

    private void initViewList(List<App3> data) {
        // A null or empty list produces no pages, and the "more" entry is not added.
        if (data != null && data.size() > 0) {
            // The entry is appended to the caller's own list and counts toward paging: 14 apps
            // become 15 items on 1 page, while 15 apps become 16 items on 2 pages, the second
            // holding only "more".
            data.add(getLastApp3());
            totalCount = data.size();
            pageCount = (data.size() + MAX_PAGE_ITEMS_COUNT - 1) / MAX_PAGE_ITEMS_COUNT;
            for (int i = 0; i < pageCount; i++) {
                View view = inflater.inflate(R.layout.grid_layout, null);
                NoScrollGridView gridview = (NoScrollGridView) view.findViewById(R.id.grid_view);
                gridview.setNumColumns(5);
                // Each page's adapter gets the whole list and uses its page index i to select its
                // slice.
                gridview.setAdapter(new AggregationGridViewAdapter(mContext, data, i));
                viewList.add(view);
            }

        }
    }

    /**
     * Returns the number of cells on the given page, taken from that page's grid adapter, so page
     * must be below pageCount.
     */
    public int getPageCount(int page) {
        NoScrollGridView view = (NoScrollGridView) viewList.get(page).findViewById(R.id.grid_view);
        return view.getAdapter().getCount();
    }

    private App3 getLastApp3() {
        App3 mApp = new App3();
        // The icon is stored as a resource id string, but the grid adapter draws this entry from
        // icon_more once it matches the name.
        mApp.setIcon(String.valueOf(R.drawable.icon_more));
        mApp.setName(mContext.getString(R.string.aim2_topic_more));
        mApp.setUrl("");
        return mApp;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position), 0);
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }


}
