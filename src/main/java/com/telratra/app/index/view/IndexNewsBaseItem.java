/*
 * Shared row binder for news items: onBindData first resolves the common text and icon views, then
 * fills them from the bean, then calls the subclass hook for type-specific views. A view is looked
 * up only while its field is null, so once found the fields stay tied to the first row view passed
 * in. mContext must be set through setXContext before binding, because loading the source icon
 * uses it.
 */
package com.telratra.app.index.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.index.callback.IndexBaseItemDelegate;
import com.telratra.app.helper.GlideHelper;

abstract public class IndexNewsBaseItem implements IndexBaseItemDelegate<NewsBean> {

    protected TextView titleTextView;
    protected TextView contentTextView;
    protected ImageView sourceImageView;
    protected TextView sourceTitle;
    protected TextView newsTime;

    protected Context mContext;

    @Override
    public void onBindData(int itempos, View convertView, NewsBean bean, int type) {
        bindView(convertView);
        bindData(bean);
        onBindSubData(itempos, convertView, bean, type);
    }

    /**
     * 给Title等控件赋值
     *
     * @param newsBean
     */
    protected void bindData(NewsBean newsBean) {
        // Head beans (type 98) fill only the title; every other type also sets the content, source
        // title, time and source icon, with a fallback drawable for the icon.
        if (newsBean.newsType == 98) {
            titleTextView.setText(newsBean.title);
        } else {
            titleTextView.setText(newsBean.title);
            contentTextView.setText(newsBean.content);
            sourceTitle.setText(newsBean.sourceTitle);
            newsTime.setText(newsBean.newsTime);
            GlideHelper.displayImageFromUrl(mContext, newsBean.sourceIcon, sourceImageView, R.drawable.aggr_news_icon);
        }

    }


    /**
     * Must run before bindData, which uses these fields without null checks.
     */
    protected void bindView(View view) {
        if (titleTextView == null) {
            titleTextView = (TextView) view.findViewById(R.id.index_news_item_title);
        }

        if (contentTextView == null) {
            contentTextView = (TextView) view.findViewById(R.id.index_news_item_content);
        }

        if (sourceImageView == null) {
            sourceImageView = (ImageView) view.findViewById(R.id.index_news_source_image);
        }

        if (sourceTitle == null) {
            sourceTitle = (TextView) view.findViewById(R.id.index_news_source_text);
        }
        if (newsTime == null) {
            newsTime = (TextView) view.findViewById(R.id.index_news_source_time);
        }
    }

    protected abstract void onBindSubData(int itempos, View convertView, NewsBean bean, int type);

    @Override
    public void setXContext(Context context) {
        this.mContext = context;
    }
}
