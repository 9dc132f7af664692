/*
 * Placeholder row shown as type 10: it inflates a shared empty-content layout and puts a fixed
 * waiting message in its text view.
 */
package com.telratra.app.packetRange.view;

import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.packetRange.bean.PacketRangeBean;

/**
 * Description: 空提示
 */
public class ItemRangeNone extends BaseItemRangeView {
    private TextView noneTextView;

    @Override
    public void onFindView(View convertView) {
        if (noneTextView == null) {
            noneTextView = (TextView) convertView.findViewById(R.id.none_content_text);
            // The message is set together with the lookup, so it is written once per holder's
            // view; nothing in the data changes it.
            noneTextView.setText("数据还未更新，请等待后台更新数据");
        }
    }

    @Override
    protected void bindData(int poisition, View convertView, PacketRangeBean data,int itemViewType) {
        //为空就是不做操作
    }

    @Override
    public int getViewRes() {
        return R.layout.index_news_nothing;
    }
}
