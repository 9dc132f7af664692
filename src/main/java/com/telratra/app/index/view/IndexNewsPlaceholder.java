/*
 * Row for the type 96 entry at the top of every fully parsed list; it supplies its layout and
 * leaves all binding to the base class, which receives the empty strings NewsBean set.
 */
package com.telratra.app.index.view;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;

public class IndexNewsPlaceholder extends IndexNewsBaseItem {

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {

    }

    @Override
    public void onFindView(View view) {

    }

    @Override
    public int getViewRes() {
        return R.layout.index_news_place_holder;
    }
}
