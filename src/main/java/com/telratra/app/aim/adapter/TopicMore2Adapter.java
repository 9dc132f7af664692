/*
 * Renders second-level topic cells from TopicInfo beans, showing each topic's background image and
 * title. The last position is drawn as a "更多..." entry instead, with its background hidden. The
 * list is swapped by reference through setDatas, which ignores null. Each bind attaches a click
 * listener with an empty body to the cell container.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.bean.TopicInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页面二级话题数据Adapter
 */
public class TopicMore2Adapter extends BaseImageAdapter
{
	private Context mContext;
	/**
	 * Stays non-null: setDatas ignores null, and getDatas recreates an empty list if this is ever
	 * null.
	 */
	private List<TopicInfo> datas = new ArrayList<TopicInfo>();

	public TopicMore2Adapter(Context mContext)
	{
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<TopicInfo> getDatas()
	{
		if (datas == null)
		{
			datas = new ArrayList<TopicInfo>();
		}
		return datas;
	}

	public void setDatas(List<TopicInfo> datas)
	{
		if (datas != null)
		{
			this.datas = datas;
		}
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int i)
	{
		return datas.get(i);
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup)
	{
		ViewHolder mHolder;
		if (view == null)
		{
			mHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_topicmore2_item,
					null);
			mHolder.llTopic = (LinearLayout) view.findViewById(R.id.ll_topic);
			mHolder.ivTopicBg = (ImageView) view
					.findViewById(R.id.iv_topic_bg);
			mHolder.tvTopicName = (TextView) view
					.findViewById(R.id.tv_topic_name);

			view.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) view.getTag();
		}
		// 最后一条为更多
		if (i == datas.size() - 1)
		{
			// With five beans, positions 0–3 show topics and position 4 shows 更多..., so the last
			// bean's own image and title are never displayed. INVISIBLE keeps the image's space so
			// this cell matches the others in size.
			mHolder.ivTopicBg.setVisibility(View.INVISIBLE);
			mHolder.tvTopicName.setText("更多...");
		} else
		{
			// Made visible again explicitly, because a recycled view may last have been the more
			// cell.
			mHolder.ivTopicBg.setVisibility(View.VISIBLE);
			GlideHelper.displayImageFromUrl(mContext,datas.get(i).getImage(),mHolder.ivTopicBg,R.drawable.aim2_topic_pic);
			
			mHolder.tvTopicName.setText(datas.get(i).getTitle());
		}
		mHolder.llTopic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			}
		});
		return view;
	}

	class ViewHolder
	{
		public LinearLayout llTopic;
		private ImageView ivTopicBg;
		private TextView tvTopicName;
	}

}
