/*
 * Fills one row type from either of two beans. A StaticHeaderBean sets only the title, and a
 * TopicListBean sets the content text and the rounded topic logo. Other data, and any views the
 * chosen bean does not touch, keep their current content.
 */
package com.telratra.app.square.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.square.bean.StaticHeaderBean;
import com.telratra.app.square.bean.TopicListBean;

public class SpecialLeftHolder<T> extends BaseViewHolder<T> {
	public SpecialLeftHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void setData(T data) {
		if (data instanceof StaticHeaderBean) {
			setStaticHeaderData((StaticHeaderBean) data);
		}else if (data instanceof TopicListBean) {
			setEditStarData((TopicListBean) data);
		}
	}

	private void setEditStarData(TopicListBean topicListBean) {
		((TextView) itemView.findViewById(R.id.tv_content)).setText(topicListBean.getTopicName());
		ImageView imageViewIcon = ((ImageView) itemView.findViewById(R.id.iv_icon));
		// No default icon is passed, unlike the company rows.
		GlideHelper.displayRoundImageFromUrl(mContext, topicListBean.getTopicLogoL(), imageViewIcon, 12);
	}

	private void setStaticHeaderData(StaticHeaderBean staticHeaderBean) {
		((TextView) itemView.findViewById(R.id.tv_title)).setText(staticHeaderBean.getTitle());
	}
}
