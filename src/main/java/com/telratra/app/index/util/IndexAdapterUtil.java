/*
 * Builds the news list adapter by registering one row view class for each newsType code that
 * NewsBean produces. It then passes the builder to IndexAdapter together with the sticky-header
 * list view.
 */
package com.telratra.app.index.util;

import android.content.Context;

import com.telratra.app.index.adapter.IndexAdapter;
import com.telratra.app.index.adapter.IndexBaseAdapter;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.index.view.IndexNewsHead;
import com.telratra.app.index.view.IndexNewsNoneContent;
import com.telratra.app.index.view.IndexNewsPlaceholder;
import com.telratra.app.index.view.NewsItemFourImg;
import com.telratra.app.index.view.NewsItemNoImg;
import com.telratra.app.index.view.NewsItemSingleBigImg;
import com.telratra.app.index.view.NewsItemSingleSmallImg;
import com.telratra.app.stickeyheaderlistview.StickyListHeadersListView;

import java.util.List;

public class IndexAdapterUtil {

    public static IndexAdapter getAdapter(Context context, StickyListHeadersListView listView, List<NewsBean> newsList) {
        // Each code must match a value NewsBean assigns: 96 for the placeholder, 97 for an empty
        // feed, 98 for the head, and 99 to 102 for server types 1 to 4 (no image, small image, big
        // image, four images); a bean with any other code has no view registered here.
        IndexBaseAdapter.Builder<NewsBean> builder = new IndexBaseAdapter.Builder<NewsBean>(newsList)
                .addType(96, IndexNewsPlaceholder.class)  //这行是占位符，启动高度的小视图
                .addType(97, IndexNewsNoneContent.class) //这行占位后没有任何新闻的情况
                .addType(98, IndexNewsHead.class)
                .addType(99, NewsItemNoImg.class)
                .addType(100, NewsItemSingleSmallImg.class)
                .addType(101, NewsItemSingleBigImg.class)
                .addType(102, NewsItemFourImg.class).build();
        return new IndexAdapter(listView, context, builder);
    }
}
