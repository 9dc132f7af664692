/*
 * News list adapter for a sticky-header list of NewsBean items. Each item's view type comes from
 * its own newsType field, and setup is delegated to IndexBaseAdapter with the given builder.
 */
package com.telratra.app.index.adapter;

import android.content.Context;

import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.stickeyheaderlistview.StickyListHeadersListView;

public class IndexAdapter extends IndexBaseAdapter<NewsBean> {

    /**
     * The list view argument is not stored; this simply delegates to the two-argument constructor.
     */
    public IndexAdapter(StickyListHeadersListView stickyListHeadersListView, Context activity, Builder<NewsBean> builder) {
        this(activity, builder);
    }

    public IndexAdapter(Context activity, Builder<NewsBean> builder) {
        super(activity, builder);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's newsType.
        return getItem(position).newsType;
    }
}
