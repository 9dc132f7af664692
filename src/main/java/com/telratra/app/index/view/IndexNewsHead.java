/*
 * Row for type 98 head entries: the base class sets the title, and schoolImageView shows the
 * bean's sourceIcon, which NewsBean fills from the "avatar" key.
 */
package com.telratra.app.index.view;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;

public class IndexNewsHead extends IndexNewsBaseItem {

    protected RoundHeadImageView schoolImageView;

    @Override
    protected void onBindSubData(int itempos, View convertView, NewsBean bean, int type) {
        // Nothing is loaded until onFindView has found the image view.
        if (bean.sourceIcon != null && schoolImageView != null) {
            GlideHelper.displayImageFromUrl(mContext, bean.sourceIcon, schoolImageView.getM_userPhoto());
        }
    }

    @Override
    public void onFindView(View view) {
        if (schoolImageView == null)
            schoolImageView = (RoundHeadImageView) view.findViewById(R.id.news_school_img);
    }

    @Override
    public int getViewRes() {
        return R.layout.index_news_head;
    }
}
