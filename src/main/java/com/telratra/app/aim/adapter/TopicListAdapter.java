/*
 * Lists topics from TopicInfo beans. Each row shows the topic picture, with aim2_topic_pic as the
 * placeholder, plus the title rendered through the emoji helper, the info text and the comment
 * count. Tapping the row body opens TopicInfoActivity with the topic's id and title under the same
 * extra keys as the topic-message adapter. setDatas swaps the list by reference and ignores null,
 * so getCount and getView always have a list to read.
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
import com.telratra.app.helper.YibanEmojiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表Adapter
 */
public class TopicListAdapter extends BaseImageAdapter
{
	private Context mContext;
	/**
	 * Stays non-null: setDatas ignores null, and getDatas recreates an empty list if this is ever
	 * null.
	 */
	private List<TopicInfo> datas = new ArrayList<TopicInfo>();

	public TopicListAdapter(Context mContext)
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
			view = View.inflate(mContext, R.layout.adapter_topiclist_item, null);
			mHolder.itembodyLl = (LinearLayout) view
					.findViewById(R.id.itembodyLl);
			mHolder.ivTopicPic = (ImageView) view
					.findViewById(R.id.iv_topic_pic);
			mHolder.tvTopicTitle = (TextView) view
					.findViewById(R.id.tv_topic_title);
			mHolder.tvTopicContent = (TextView) view
					.findViewById(R.id.tv_topic_content);
			mHolder.tvTopicCount = (TextView) view
					.findViewById(R.id.tv_topic_count);
			view.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) view.getTag();
		}
		
		// After the image loads, the title is passed to the emoji helper together with the title
		// view's current text size in pixels.
		GlideHelper.displayImageFromUrl(mContext,datas.get(positionItem).getImage(),mHolder.ivTopicPic,R.drawable.aim2_topic_pic);
		
		// 标题带表情
		mHolder.tvTopicTitle.setText(YibanEmojiHelper.getNewTitle(mContext,
				datas.get(positionItem).getTitle(),
				mHolder.tvTopicTitle.getTextSize()));
		mHolder.tvTopicContent.setText(datas.get(positionItem).getInfo());
		mHolder.tvTopicCount.setText(datas.get(positionItem).getCommentNum());
		// Replaced on each bind so the captured position matches the topic this recycled row now
		// shows.
		mHolder.itembodyLl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent _Intent = new Intent(mContext, TopicInfoActivity.class);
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
		private ImageView ivTopicPic;
		private TextView tvTopicTitle;
		private TextView tvTopicContent;
		private TextView tvTopicCount;
	}

}
