/*
 * Renders private-message notification rows from a list of MessageInfo. Each row shows the
 * sender's avatar, name and time. A middle area depends on the kind code: a like icon, a reward
 * amount, or the comment text with one span coloured. A right-hand preview shows the related post
 * as a deleted marker, comment text, an image or video thumbnail, or a title. Kind and status are
 * string codes compared with "x".equals(...), so null values fall through to the default branches.
 * Tapping the avatar opens the sender's user page; LogTask wraps one POST request whose URL and
 * parameters are set before doQuery.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.bean.MessageInfo;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 私信页面中私信请求列表数据适配
 */
public class MessageListAdapter extends BaseImageAdapter
{
	/**
	 * Used for inflating rows, loading resources and images, and starting navigation.
	 */
	private Context mContext;
	/**
	 * Stays non-null: setDatas ignores null, and getDatas recreates an empty list if this is ever
	 * null.
	 */
	private List<MessageInfo> datas = new ArrayList<MessageInfo>();
	private LogTask mLogTask;

	public MessageListAdapter(Context mContext)
	{
		super(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<MessageInfo> getDatas()
	{
		if (datas == null)
		{
			datas = new ArrayList<MessageInfo>();
		}
		return datas;
	}

	/**
	 * A null argument is ignored and the current list is kept, so getCount and getView never see
	 * null.
	 */
	public void setDatas(List<MessageInfo> datas)
	{
		if (datas != null)
		{
			this.datas = datas;
		}
	}

	@Override
	public int getCount()
	{
		// getItem and getView index straight into the list, so any position at or past this count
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
			view = View.inflate(mContext, R.layout.adapter_messagelist_item,
					null);
			mHolder.itembodyLl = (LinearLayout) view
					.findViewById(R.id.itembodyLl);
			mHolder.headiconIv = (RoundHeadImageView) view
					.findViewById(R.id.headiconIv);
			mHolder.messageUsername = (TextView) view
					.findViewById(R.id.messageUsername);
			mHolder.messageTitle = (TextView) view
					.findViewById(R.id.messageTitle);
			mHolder.messageZan = (ImageView) view
					.findViewById(R.id.messageZan);
			mHolder.messageReward = (LinearLayout) view
					.findViewById(R.id.messageReward);
			mHolder.rewardText = (TextView) view
					.findViewById(R.id.rewardText);
			mHolder.messageShield = (ImageView) view
					.findViewById(R.id.messageShield);
			mHolder.messageDelete = (TextView) view
					.findViewById(R.id.messageDelete);
			mHolder.messageTime = (TextView) view
					.findViewById(R.id.messageTime);
			mHolder.aimPic = (ImageView)view
					.findViewById(R.id.aimPic);
			mHolder.suspendIv = (ImageView)view
					.findViewById(R.id.suspendIv);
			mHolder.aimTitle = (TextView)view
					.findViewById(R.id.aimTitle);
			mHolder.aimDelete = (TextView)view
					.findViewById(R.id.aimDelete);
			view.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) view.getTag();
		}
		// 绑定数据
		GlideHelper.displayImageFromUrl(mContext,datas.get(positionItem).getAvater(),mHolder.headiconIv.getM_userPhoto(),R.drawable.avatar_def);


		// The avatar is loaded into the round widget's inner photo view with avatar_def as the
		// placeholder; name and time are copied from the bean unchanged.
		mHolder.messageUsername.setText(datas.get(positionItem).getUsername());
		mHolder.messageTime.setText(datas.get(positionItem).getCreateTimeF());
		// 被屏蔽
		if ("true".equals(datas.get(positionItem).getSilence()))
		{
			// The shield icon shows only when silence is exactly "true"; null or any other text
			// hides it.
			mHolder.messageShield.setVisibility(View.VISIBLE);
		} else
		{
			mHolder.messageShield.setVisibility(View.GONE);
		}
		// 赞：显示赞图标
		if ("2".equals(datas.get(positionItem).getKind())
				|| "4".equals(datas.get(positionItem).getKind()))
		{
			// Kinds "2" and "4" show only the like icon; the reward box and the comment text are
			// hidden.
			mHolder.messageZan.setVisibility(View.VISIBLE);
			mHolder.messageReward.setVisibility(View.GONE);
			mHolder.messageTitle.setVisibility(View.GONE);
		} // 赏了
		else if ("5".equals(datas.get(positionItem).getKind()))
		{
			mHolder.messageZan.setVisibility(View.GONE);
			mHolder.messageReward.setVisibility(View.VISIBLE);
			mHolder.messageTitle.setVisibility(View.GONE);
			// The amount shows only when it parses as a positive integer: "30" yields 打赏您30网薪, and
			// "0" or empty clears the text. A non-numeric amount throws before any setText, so
			// rewardText keeps whatever the recycled view held.
			try
			{
				if (!TextUtils.isEmpty(datas.get(positionItem).getAmount()) 
						&& (Integer.parseInt(datas.get(positionItem).getAmount())> 0))
				{
					mHolder.rewardText.setText("打赏您" + datas.get(positionItem).getAmount()
							+ "网薪");
				} else
				{
					mHolder.rewardText.setText("");
				}
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			

		} else
		{
			mHolder.messageZan.setVisibility(View.GONE);
			mHolder.messageReward.setVisibility(View.GONE);
			mHolder.messageTitle.setVisibility(View.VISIBLE);

			// Colours from just after the first space up to one character before the first colon.
			// Example: in "reply Tom : hi" the space is at 5 and the colon at 10, so chars 6–8
			// ("Tom") turn blue. A null comment, or one with no colon (end becomes -2), makes the
			// constructor or setSpan throw, and the catch falls back to the plain comment.
			try
			{
				SpannableString msp = new SpannableString(datas.get(
						positionItem).getComment());
				msp.setSpan(
						new ForegroundColorSpan(Color.parseColor("#00a5ed")),
						datas.get(positionItem).getComment().indexOf(" ") + 1,
						datas.get(positionItem).getComment().indexOf(":") - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.messageTitle.setText(msp);
			} catch (Exception e1)
			{
				mHolder.messageTitle
						.setText(datas.get(positionItem).getComment());
			}

		}
		
		// 文章已删除
		if ("2".equals(datas.get(positionItem).getNewsStauts()))
		{
			// Post status "2" takes priority over every kind: the preview shows only the deleted
			// label, padded so its background colour extends past the text.
			mHolder.aimPic.setVisibility(View.GONE);
			mHolder.suspendIv.setVisibility(View.GONE);
			mHolder.aimTitle.setVisibility(View.GONE);
			mHolder.aimDelete.setVisibility(View.VISIBLE);
			String aimTitle = " " + mContext.getResources().getString(R.string.aim_title_delete) + " ";
			SpannableStringBuilder stylebuilder = new SpannableStringBuilder(aimTitle);
			BackgroundColorSpan bgSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.aim_default_color));
			stylebuilder.setSpan(bgSpan, 0, aimTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.aimDelete.setText(stylebuilder);
		}
		// 评论
		else if ("3".equals(datas.get(positionItem).getKind()))
		{
			// Kind "3" previews the parent comment (getPcomment), not the message's own comment.
			mHolder.aimPic.setVisibility(View.GONE);
			mHolder.suspendIv.setVisibility(View.GONE);
			mHolder.aimTitle.setVisibility(View.VISIBLE);
			mHolder.aimDelete.setVisibility(View.GONE);
			mHolder.aimTitle
					.setText(datas.get(positionItem).getPcomment());
		}
		// 赞
		else if ("4".equals(datas.get(positionItem).getKind()))
		{
			// Kind "4" previews the message's own comment text, shown alongside the like icon set
			// above.
			mHolder.aimPic.setVisibility(View.GONE);
			mHolder.suspendIv.setVisibility(View.GONE);
			mHolder.aimTitle.setVisibility(View.VISIBLE);
			mHolder.aimDelete.setVisibility(View.GONE);
			mHolder.aimTitle
					.setText(datas.get(positionItem).getComment());
		}
		// 有图片或视频
		else if ((!TextUtils.isEmpty(datas.get(positionItem).getNewsImage())|| !TextUtils.isEmpty(datas.get(positionItem).getNewsVideo()))
				)
		{
			// 有图片内容，显示图片
			if (!TextUtils.isEmpty(datas.get(positionItem).getNewsImage()))
			{
				// When both an image and a video exist, the image wins and no pause overlay is
				// shown.
				mHolder.aimPic.setVisibility(View.VISIBLE);
				mHolder.suspendIv.setVisibility(View.GONE);
				mHolder.aimTitle.setVisibility(View.GONE);
				mHolder.aimDelete.setVisibility(View.GONE);
				GlideHelper.displayImageFromUrl(mContext,datas.get(positionItem).getNewsImage(),mHolder.aimPic,R.drawable.aim_default_color);
			} 
			// 有视频内容，显示视频缩略图和暂停图标
			else
			{
				mHolder.aimPic.setVisibility(View.VISIBLE);
				// The video value is loaded into the same image view, with suspendIv overlaid as
				// the pause marker.
				mHolder.suspendIv.setVisibility(View.VISIBLE);
				mHolder.aimTitle.setVisibility(View.GONE);
				mHolder.aimDelete.setVisibility(View.GONE);
				GlideHelper.displayImageFromUrl(mContext,datas.get(positionItem).getNewsVideo(),mHolder.aimPic,R.drawable.aim_default_color);
			}

		} else
		{
			// Fallback when the post is not deleted, the kind is neither "3" nor "4", and there is
			// no image or video: show the post title.
			mHolder.aimPic.setVisibility(View.GONE);
			mHolder.suspendIv.setVisibility(View.GONE);
			mHolder.aimTitle.setVisibility(View.VISIBLE);
			mHolder.aimDelete.setVisibility(View.GONE);
			mHolder.aimTitle.setText(datas.get(positionItem).getNewsTitle());
		}
		
	//	私信头像
		mHolder.headiconIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The user id must parse as an int; a null or non-numeric id throws, and the tap
				// only prints the stack trace.
				try {
					NavigationHelper.pageToUserInfoPage(Integer.parseInt(datas.get(positionItem).getUserid()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		return view;

	}

	/**
	 * Caches the child views per row, so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public LinearLayout itembodyLl;
		private RoundHeadImageView headiconIv;
		private TextView messageUsername;
		private TextView messageTitle;
		private ImageView messageZan;
		private LinearLayout messageReward;
		private TextView rewardText;
		private ImageView messageShield;
		private TextView messageDelete;
		private TextView messageTime;
		private ImageView aimPic,suspendIv;
		private TextView aimTitle,aimDelete;
	}

	/**
	 * 网络请求类
	 */
	private class LogTask extends BaseRequestCallBack
	{
		/**
		 * Form parameters sent with the POST; set them through setList before calling doQuery.
		 */
		private List<NameValuePair> list;
		private String requestUrl;
		private HttpPostTask mTask;

		public void setList(List<NameValuePair> list)
		{
			this.list = list;
		}

		public void setRequestUrl(String requestUrl)
		{
			this.requestUrl = requestUrl;
		}

		@Override
		public void doQuery()
		{
			super.doQuery();
			// Cancels the earlier task before replacing the reference, so mTask only ever holds
			// the latest request.
			if (mTask != null)
			{
				mTask.cancel();
			}
			LogManager.getInstance().d("xwz", "url = " + requestUrl);
			// Passes this object as the task's callback, so responses come back here; requestUrl
			// and list must already be set.
			mTask = new HttpPostTask(mContext, requestUrl, this, list);
			mTask.execute();
			super.doQuery();
		}

	}
}
