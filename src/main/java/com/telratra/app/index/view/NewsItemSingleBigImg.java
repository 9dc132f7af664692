/*
 * Row for type 101 articles (server type 3), which loads the first image URL into one large view
 * with the big default drawable as fallback.
 */
package com.telratra.app.index.view;

import android.view.View;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.helper.GlideHelper;

public class NewsItemSingleBigImg extends IndexNewsBaseItem {

    private ImageView singleBigImage;

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {
        // With no URL, or before onFindView has found the view, nothing is loaded and the view
        // keeps what it showed before; URLs after the first are ignored.
        if (bean.getImagesUrls() == null || bean.getImagesUrls().size() == 0 || singleBigImage == null) {

        } else {
            GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(0), singleBigImage, R.drawable.frag_default_big);
        }
    }

    @Override
    public void onFindView(View view) {
        if (singleBigImage == null) {
            singleBigImage = (ImageView) view.findViewById(R.id.index_news_item_big_img);
        }
    }

    @Override
    public int getViewRes() {
        return R.layout.index_item_big_img;
    }
}
