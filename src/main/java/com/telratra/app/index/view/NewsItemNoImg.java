/*
 * Row for type 99 articles (server type 1): only the base class text and source icon are bound,
 * with no extra views and no sub-binding.
 */
package com.telratra.app.index.view;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;

public class NewsItemNoImg extends IndexNewsBaseItem {

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {

    }

    @Override
    public void onFindView(View view) {

    }

    @Override
    public int getViewRes() {
        return R.layout.index_item_no_img;
    }
}
