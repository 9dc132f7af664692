/*
 * Binds one of two item types to a shared row layout. A TopicListBean sets only the content text
 * and the logo, leaving the title and platform tag as they were. An EditorStarListItemBean sets
 * the title, intro, platform tag and logo, and any other type changes nothing.
 */
package com.telratra.app.square.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.ShapeHelper;
import com.telratra.app.square.bean.EditorStarListItemBean;
import com.telratra.app.square.bean.TopicListBean;

public class EditStarHolder<T> extends BaseViewHolder<T> {
	public EditStarHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void setData(T data) {

		if (data instanceof TopicListBean) {
			setTopicListData((TopicListBean) data);
		} else if (data instanceof EditorStarListItemBean) {
			setCaseShowData((EditorStarListItemBean) data);
		}
	}

	private void setCaseShowData(EditorStarListItemBean editorStarListItemBean) {
		((TextView) itemView.findViewById(R.id.tv_title)).setText(editorStarListItemBean.getAppName());
		((TextView) itemView.findViewById(R.id.tv_content)).setText(editorStarListItemBean.getAppIntro());

		final TextView textViewTag = ((TextView) itemView.findViewById(R.id.tv_platform));
		setPlatformData(editorStarListItemBean.getSource(), textViewTag);

		ImageView imageViewIcon = ((ImageView) itemView.findViewById(R.id.iv_icon));
		// Unlike the ListItemBean holders, no default icon is passed here.
		GlideHelper.displayRoundImageFromUrl(mContext, editorStarListItemBean.getAppLogo(), imageViewIcon, 12);
	}

	private void setPlatformData(String source, TextView textView) {
		String content;
		// An empty or null source shows txt_only_other and becomes "0" for the color lookup. "1"
		// shows "开放平台" and any other value shows "快搭", and the padding is in pixels.
		if (TextUtils.isEmpty(source)) {
			content = mContext.getString(R.string.txt_only_other);
			source = "0";
		} else {
			content = "1".equals(source) ? "开放平台" : "快搭";
		}
		final Drawable cornerBackgroundDrawable =
				ShapeHelper.getInstance().getCornerBackgroundDrawable(ShapeHelper.getInstance().getColorFromSource(source));
		textView.setText(content);
		textView.setBackground(cornerBackgroundDrawable);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(6, 2, 6, 2);
	}

	private void setTopicListData(TopicListBean topicListBean) {
		((TextView) itemView.findViewById(R.id.tv_content)).setText(topicListBean.getTopicName());
		ImageView imageViewIcon = ((ImageView) itemView.findViewById(R.id.iv_icon));
		// The topic shows its getTopicLogoL image, rounded with the same radius of 12 as the app
		// logo.
		GlideHelper.displayRoundImageFromUrl(mContext, topicListBean.getTopicLogoL(), imageViewIcon, 12);
	}
}
