/*
 * Fills a FavortListView with the likers' names by passing them to NameListText with the "赞："
 * prefix. bindListView must come before notifyDataSetChanged, which otherwise does nothing.
 */
package com.telratra.app.dynamic.adapter;

import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.spannable.ISpanClick;
import com.telratra.app.dynamic.widgets.FavortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的点赞人列表：把点赞用户的名字填入 FavortListView，名字可点击。
 */
public class FavortListAdapter {

    private FavortListView mListView;
    private List<CommentUser> mDatas = new ArrayList<>();
    private CircleInfo mCircleItem;

    public void bindListView(final FavortListView listView) {
        mListView = listView;
    }

    public void setDatas(List<CommentUser> datas) {
        mDatas = datas == null ? new ArrayList<CommentUser>() : datas;
    }

    public void setmCircleItem(CircleInfo circleItem) {
        mCircleItem = circleItem;
    }

    public void notifyDataSetChanged() {
        if (mListView == null) {
            return;
        }
        // The listener is fetched from the list view when a name is tapped, not now, so a listener
        // set on the view after this call is still the one notified.
        NameListText.bind(mListView, "赞：", mDatas, new NameListText.ISpanClickSource() {
            @Override
            public ISpanClick getSpanClickListener() {
                return mListView.getSpanClickListener();
            }
        });
    }
}
