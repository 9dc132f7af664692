/*
 * Shows school search results in a ListView, one name per row. Every item from BaseListAdapter is
 * cast to SearchSchoolBean.SchoolItemBean, and rows reuse a ViewHolder kept in the view tag.
 */
package com.telratra.app.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseListAdapter;
import com.telratra.app.login.bean.SearchSchoolBean;

public class SearchSchoolAdapter extends BaseListAdapter {

    public SearchSchoolAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast assumes every item in the adapter is a SchoolItemBean; any other type throws
        // ClassCastException.
        SearchSchoolBean.SchoolItemBean item = (SearchSchoolBean.SchoolItemBean) getItem(position);
        ViewHolder viewHolder;

        // A new row is inflated and its holder saved in the tag. A recycled row reads the holder
        // back, so findViewById runs only once per row view.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_search_school_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.mNameView = (TextView) convertView.findViewById(R.id.tv_ssi_name);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mNameView.setText(item.getName());

        return convertView;
    }

    private class ViewHolder {
        public TextView mNameView;
    }
}
