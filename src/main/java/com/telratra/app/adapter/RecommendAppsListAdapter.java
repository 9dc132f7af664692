/*
 * Lists LightApp entries and, once recommended topics are set, reserves position 2 for a banner
 * that shows the first two topics' images. getCount adds one slot for that banner, and getItem
 * shifts positions past 2 back by one to reach the app data. Banner image taps and each row's
 * button are routed to the base class listener mOnBtnActionListener. The banner row is inflated
 * fresh on each bind, while a standard row reuses convertView only when its tag is a ViewHolder.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.LightApp;
import com.telratra.app.entity.TopicInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppsListAdapter extends BaseLightAppsListAdapter {
	/**
	 * The list starts empty, so until setDataTopics is called no banner slot is counted.
	 */
	private List<TopicInfo> mRecommendTopics = new ArrayList<TopicInfo>();

	public static final int IMAGE_CORNER = 8;
	public static final int POSITION_UNIQUE = 2;// 位置为2显示当前数据源的广告数据
	private static final int LAYOUT_STANDARD = 0;
	private static final int LAYOUT_UNIQUE = 1;

	public RecommendAppsListAdapter(Context context) {
		super(context);
	}

	public void setDataTopics(List<TopicInfo> data) {
		this.mRecommendTopics = data;
	}

	/**
	 * One extra slot for the banner when topics are set. For example, 5 apps give a count of 6. A null mData gives 0.
	 */
	public int getCount() {
		return mData == null ? 0 : mData.size() + (mRecommendTopics.size() > 0 ? 1 : 0);
	}

	/**
	 * With topics set, positions 0 to 2 read mData directly and later positions read index
	 * position - 1. For example, with 5 apps, position 3 gives index 2, position 5 gives index 4,
	 * and position 6 gives null. Without topics, the position is the index.
	 */
	public Object getItem(int position) {
		int topicsSize = mRecommendTopics.size();
		if (topicsSize > 0) {
			if (position > (POSITION_UNIQUE))
				if (position > mData.size())
					return null;
				else
					return mData == null ? null : mData.get(position - 1);// 位置超过2时，当前数据源相对实际结果往下偏移一位
			else
				return mData == null || position >= mData.size() ? null : mData.get(position);
		} else {
			return mData == null ? null : mData.get(position);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		LightApp item = (LightApp) getItem(position);

		// The banner needs position 2 and at least two topics. With only one topic, position 2
		// falls through to a standard row bound to the app at index 2.
		if (getItemViewType(position) == LAYOUT_UNIQUE && mRecommendTopics.size() > 1) {

			TopicInfo topic = mRecommendTopics.get(0);
			TopicInfo topic2 = mRecommendTopics.get(1);

			view = mInflater.inflate(R.layout.light_app_unique_item, null);
			ImageView logoBig = (ImageView) view.findViewById(R.id.app_logo_big);
			ImageView logoBig2 = (ImageView) view.findViewById(R.id.app_logo_big2);
			GlideHelper.displayImageFromUrl(mContext,  topic.getTopicLogoS(), logoBig, Integer.valueOf(R.drawable.bg_default_light_app_big));
			GlideHelper.displayImageFromUrl(mContext,  topic2.getTopicLogoS(), logoBig2,  Integer.valueOf(R.drawable.bg_default_light_app_big));
			setTopicImgAction(topic, logoBig);
			setTopicImgAction(topic2, logoBig2);
		} else {
			// The tag check keeps a recycled banner view, which carries no ViewHolder, from being
			// reused as a standard row.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			} else {
				view = this.mInflater.inflate(R.layout.list_item_app, null);
				viewHolder = new ViewHolder();
				viewHolder.addBtn = (Button) view.findViewById(R.id.lia_button);
				viewHolder.appIcon = (ImageView) view.findViewById(R.id.lia_icon);
				viewHolder.appName = (TextView) view.findViewById(R.id.lia_title);
				viewHolder.appCategory = (TextView) view.findViewById(R.id.lia_category);
				viewHolder.appCount = (TextView) view.findViewById(R.id.lia_button_top_text);
				// The counter text is hidden once at inflation and is never shown again on
				// rebinds.
				viewHolder.appCount.setVisibility(View.GONE);
				view.setTag(viewHolder);
			}
			if (item != null) {
				GlideHelper.displayImageFromUrl(mContext,  item.getIconUrl(), viewHolder.appIcon,  Integer.valueOf(R.drawable.avatar_def));
				viewHolder.appName.setText(item.getName());
				viewHolder.appCategory.setText(item.getCategory());
				// A used app gets the open style, with blue text and the open label. Any other app
				// gets the add style, with white text and the add label.
				if (item.isUsed()) {
					viewHolder.addBtn.setBackgroundResource(R.drawable.selector_light_app_open);
					viewHolder.addBtn.setTextColor(getResources().getColor(R.color.blue_new));
					viewHolder.addBtn.setText(getResources().getString(R.string.thin_app_open));
				} else {
					viewHolder.addBtn.setBackgroundResource(R.drawable.selector_light_app_add);
					viewHolder.addBtn.setTextColor(getResources().getColor(R.color.white));
					viewHolder.addBtn.setText(getResources().getString(R.string.thin_app_add));
				}
			}
			// The button handler is attached even when the item is null. Its behaviour for that
			// case lies with the base class's setButtonAction.
			setButtonAction(item, viewHolder.addBtn);
		}
		return view;
	}

	/**
	 * A tap does nothing until mOnBtnActionListener has been set. Each listener captures its own
	 * topic, so the two banner images report different topics.
	 */
	protected void setTopicImgAction(final TopicInfo topic, ImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mOnBtnActionListener == null)
					return;
				mOnBtnActionListener.onTopicImgClick(topic);
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Position 2 reports the banner type whether or not any topics are set.
		if (position == POSITION_UNIQUE)
			return LAYOUT_UNIQUE;
		return LAYOUT_STANDARD;
	}

	@Override
	public int getViewTypeCount() {
		// Only one view type is declared, even though getItemViewType can return 0 or 1.
		return 1;
	}
}
