/*
 * Lists topic messages from TopicInfo beans. Each row shows the topic image, with newic_aim as the
 * placeholder, plus its title, info text and creation time. Tapping the row body opens
 * TopicInfoActivity with the topic's id and title as intent extras. The list is swapped by
 * reference through setDatas, which ignores null, so the list stays non-null for getCount and
 * getView.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.bean.TopicInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题消息列表Adapter
 */
public class MessageTopicAdapter extends BaseImageAdapter
{
	private Context mContext;
	/**
	 * Stays non-null: setDatas ignores null, and getDatas recreates an empty list if this is ever
	 * null.
	 */
	private List<TopicInfo> datas = new ArrayList<TopicInfo>();

	public MessageTopicAdapter(Context mContext)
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
		// getItem and getView index this list directly, so any position at or past this size
		// throws.
		return datas.size();
	}

	@Override
	public Object getItem(int i)
	{
		return datas.get(i);
	}

	@Override
	public View getView(final int positionItem, View view, ViewGroup viewgroup)
	{
		ViewHolder mHolder;
		if (view == null)
		{
			mHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_messagetopic_item,
					null);
			mHolder.itembodyLl = (LinearLayout) view
					.findViewById(R.id.itembodyLl);
			mHolder.ivMessagetopicIcon = (ImageView) view
					.findViewById(R.id.iv_messagetopic_icon);
			mHolder.tvMessagetopicTitle = (TextView) view
					.findViewById(R.id.tv_messagetopic_title);
			mHolder.tvMessagetopicContent = (TextView) view
					.findViewById(R.id.tv_messagetopic_content);
			mHolder.tvMessagetopicTime = (TextView) view
					.findViewById(R.id.tv_messagetopic_time);
			view.setTag(mHolder);
		} else
		{
			// Recycled rows reuse the child views cached in the tag instead of looking them up
			// again.
			mHolder = (ViewHolder) view.getTag();
		}
		// 为各个子View绑定数据
		GlideHelper.displayImageFromUrl(mContext,datas.get(positionItem).getImage(),mHolder.ivMessagetopicIcon,R.drawable.newic_aim);

		mHolder.tvMessagetopicTitle
				.setText(datas.get(positionItem).getTitle());
		mHolder.tvMessagetopicContent
				.setText(datas.get(positionItem).getInfo());
		mHolder.tvMessagetopicTime.setText(datas.get(positionItem)
				.getCreatedTime());

		// Set again on each bind so the captured position matches the topic this recycled row now
		// shows.
		mHolder.itembodyLl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent _Intent = new Intent(mContext, TopicInfoActivity.class);
				// The id and title travel under these extra key names; the same strings are used
				// by the other topic list adapter.
				_Intent.putExtra("aim_message_topic_id",
						datas.get(positionItem).getId());
				_Intent.putExtra("aim_message_topic_title",
						datas.get(positionItem).getTitle());
				// mContext needs to be an Activity, since starting an activity from a non-activity
				// context without FLAG_ACTIVITY_NEW_TASK fails.
				mContext.startActivity(_Intent);
			}
		});

		return view;

	}

	class ViewHolder
	{
		public LinearLayout itembodyLl;
		private ImageView ivMessagetopicIcon;
		private TextView tvMessagetopicTitle;
		private TextView tvMessagetopicContent;
		private TextView tvMessagetopicTime;
	}

}
