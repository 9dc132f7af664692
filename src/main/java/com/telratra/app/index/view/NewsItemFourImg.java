/*
 * Row for type 102 articles, which shows up to four images in fixed slots alongside the base class
 * text. onFindView caches the four image views, and onBindSubData loads the first N URLs into the
 * first N slots and hides the rest.
 */
package com.telratra.app.index.view;

import android.view.View;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.helper.GlideHelper;

public class NewsItemFourImg extends IndexNewsBaseItem {

    private ImageView image1;

    private ImageView image2;

    private ImageView image3;

    private ImageView image4;

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {
        // With a null or empty URL list, all four slots are hidden; INVISIBLE rather than GONE
        // keeps their space in the layout.
        if (bean.getImagesUrls() == null || bean.getImagesUrls().size() <= 0 || image1 == null || image2 == null || image3 == null || image4 == null) {
            image1.setVisibility(View.INVISIBLE);
            image2.setVisibility(View.INVISIBLE);
            image3.setVisibility(View.INVISIBLE);
            image4.setVisibility(View.INVISIBLE);
        } else {
            // Each branch sets all four visibilities, so rebinding the same views with fewer URLs
            // hides the slots an earlier bind filled; for example, three URLs load image1 to
            // image3 and hide image4.
            if (bean.getImagesUrls().size() == 1) {
                // Each load passes the small default drawable as the fallback for its slot.
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(0), image1,R.drawable.frag_default_small);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                image4.setVisibility(View.INVISIBLE);
            } else if (bean.getImagesUrls().size() == 2) {
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(0), image1,R.drawable.frag_default_small);
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(1), image2,R.drawable.frag_default_small);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.INVISIBLE);
                image4.setVisibility(View.INVISIBLE);
            } else if (bean.getImagesUrls().size() == 3) {
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(0), image1,R.drawable.frag_default_small);
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(1), image2,R.drawable.frag_default_small);
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(2), image3,R.drawable.frag_default_small);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                image4.setVisibility(View.INVISIBLE);
            } else if (bean.getImagesUrls().size() == 4) {
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(0), image1,R.drawable.frag_default_small);
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(1), image2,R.drawable.frag_default_small);
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(2), image3,R.drawable.frag_default_small);
                GlideHelper.displayImageFromUrl(mContext, bean.getImagesUrls().get(3), image4,R.drawable.frag_default_small);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                image4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFindView(View view) {
        // Each slot is looked up once, and later calls keep the views already found.
        if (image1 == null) {
            image1 = (ImageView) view.findViewById(R.id.index_news_item_four_img1);
        }
        if (image2 == null) {
            image2 = (ImageView) view.findViewById(R.id.index_news_item_four_img2);
        }
        if (image3 == null) {
            image3 = (ImageView) view.findViewById(R.id.index_news_item_four_img3);
        }
        if (image4 == null) {
            image4 = (ImageView) view.findViewById(R.id.index_news_item_four_img4);
        }
    }

    @Override
    public int getViewRes() {
        return R.layout.index_item_four_img;
    }

}
