/*
 * Row for type 100 articles (server type 2), which loads the first image URL into one small view
 * with the small default drawable as fallback.
 */
package com.telratra.app.index.view;

import android.view.View;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.helper.GlideHelper;

public class NewsItemSingleSmallImg extends IndexNewsBaseItem {

    private ImageView singleSmallImage;

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {
        // With no URL, or before onFindView has found the view, nothing is loaded and the view
        // keeps what it showed before; URLs after the first are ignored.
        if (bean.getImagesUrls() == null || bean.getImagesUrls().size() == 0 || singleSmallImage == null) {

        } else {
            GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(0), singleSmallImage, R.drawable.frag_default_small);
        }
    }

    @Override
    public void onFindView(View view) {
        if (singleSmallImage == null) {
            singleSmallImage = (ImageView) view.findViewById(R.id.index_news_single_small_img);
        }
    }

    @Override
    public int getViewRes() {
        return R.layout.index_item_small_img;
    }

}
