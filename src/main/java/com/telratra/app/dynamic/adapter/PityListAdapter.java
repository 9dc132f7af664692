/*
 * Holds the users behind the sympathy line of one post and pushes them into a bound PityListView.
 * Callers bind the view, set the users, then call notifyDataSetChanged, which hands the view, a
 * fixed label and the users to NameListText; before a view is bound, that call does nothing.
 */
package com.telratra.app.dynamic.adapter;

import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.spannable.ISpanClick;
import com.telratra.app.dynamic.widgets.PityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的同情人列表：把同情用户的名字填入 PityListView，名字可点击。
 */
public class PityListAdapter {

    private PityListView mListView;
    private List<CommentUser> mDatas = new ArrayList<>();
    private CircleInfo mCircleItem;

    public void bindListView(final PityListView listView) {
        mListView = listView;
    }

    public void setDatas(List<CommentUser> datas) {
        // A null list becomes an empty one, so notifyDataSetChanged never passes null users.
        mDatas = datas == null ? new ArrayList<CommentUser>() : datas;
    }

    public void setmCircleItem(CircleInfo circleItem) {
        mCircleItem = circleItem;
    }

    public void notifyDataSetChanged() {
        if (mListView == null) {
            return;
        }
        NameListText.bind(mListView, "同情：", mDatas, new NameListText.ISpanClickSource() {
            @Override
            public ISpanClick getSpanClickListener() {
                return mListView.getSpanClickListener();
            }
        });
    }
}
