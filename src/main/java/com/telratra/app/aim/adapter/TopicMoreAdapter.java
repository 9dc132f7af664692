/*
 * Feeds a list widget with topic rows, each showing a topic image loaded by URL with a fallback
 * drawable, the topic title, and its participation count with a fixed suffix. Rows are recycled
 * through a holder kept in the view's tag. Tapping a row opens TopicInfoActivity with that topic's
 * id and title. The list comes in through setDatas and is read by position in getCount, getItem
 * and getView.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.bean.TopicInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicMoreAdapter extends BaseImageAdapter {

    public TopicMoreAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }


    private Context mContext;

    private List<TopicInfo> datas = new ArrayList<>();


    /**
     * Returns the very list the adapter renders, not a copy, so a caller that adds or removes
     * items must then call notifyDataSetChanged for the rows to redraw.
     */
    public List<TopicInfo> getDatas() {
        if (datas ==null){
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * A null argument is ignored and the previous list stays; otherwise the given list is kept by
     * reference.
     */
    public void setDatas(List<TopicInfo> datas) {
        if (datas != null){
            this.datas = datas;
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up only once; recycled rows reuse
        // the holder stored in their tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_topicmore_item,
                    null);
            holder.rvItembody = (RelativeLayout) convertView.findViewById(R.id.rv_itembody);
            holder.ivTopicBg = (ImageView) convertView.findViewById(R.id.iv_topic_bg);
            holder.tvTopicName = (TextView) convertView.findViewById(R.id.tv_topic_name);
            holder.tvTopicCount = (TextView) convertView.findViewById(R.id.tv_topic_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideHelper.displayImageFromUrl(mContext,datas.get(position).getImage(),holder.ivTopicBg, R.drawable.newic_aim);
        holder.tvTopicName.setText(datas.get(position).getTitle());
        holder.tvTopicCount.setText(datas.get(position).getParticipation() + "人");

        // The listener is replaced on every bind, so a recycled row opens the topic now at this
        // position rather than the one it showed before.
        holder.rvItembody.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, TopicInfoActivity.class);
                intent.putExtra("aim_message_topic_id",datas.get(position).getId());
                intent.putExtra("aim_message_topic_title",datas.get(position).getTitle());
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }


    class ViewHolder {
        public RelativeLayout rvItembody;
        private ImageView ivTopicBg;
        private TextView tvTopicName;
        private TextView tvTopicCount;

    }

}
