/*
 * Row for the type 97 entry that NewsBean adds when the feed is empty; it supplies its layout and
 * adds no binding beyond the base class.
 */
package com.telratra.app.index.view;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;

public class IndexNewsNoneContent extends IndexNewsBaseItem {

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {

    }

    @Override
    public int getViewRes() {
        return R.layout.index_news_nothing;
    }

    @Override
    public void onFindView(View view) {

    }

}
