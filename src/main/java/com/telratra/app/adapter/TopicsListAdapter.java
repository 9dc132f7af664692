package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.TopicInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用专题列表：每行专题图标与名称。
 */
public class TopicsListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<TopicInfo> mData = new ArrayList<>();

    public TopicsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 直接使用传入的列表；null 视为空列表
     */
    public void setData(List<TopicInfo> data) {
        mData = data == null ? new ArrayList<TopicInfo>() : data;
    }

    public void updateChange() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TopicInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_search_topic_list_item, parent, false);
        }
        TopicInfo topic = getItem(position);
        ImageView logo = convertView.findViewById(R.id.search_topic_logo);
        TextView name = convertView.findViewById(R.id.search_topic_name);
        GlideHelper.displayImageFromUrl(mContext, topic.getTopicLogoS(), logo, R.mipmap.default_app_icon);
        name.setText(topic.getTopicName());
        return convertView;
    }
}
