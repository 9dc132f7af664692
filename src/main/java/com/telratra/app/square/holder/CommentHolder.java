/*
 * Shows one CommentItemBean in a comment row: nickname, time text, content, star rating and a
 * round avatar. The view fields are filled by ButterKnife through CommentHolder_ViewBinding, and
 * data of any other type leaves the row unchanged.
 */
package com.telratra.app.square.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.square.bean.CommentItemBean;
import com.telratra.app.square.view.FloatRatingBar;

public class CommentHolder<T> extends BaseViewHolder<T> {
	@BindView(R.id.iv_icon)
	ImageView ivIcon;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_date)
	TextView tvDate;
	@BindView(R.id.frb_rating_bar)
	FloatRatingBar frbRatingBar;
	@BindView(R.id.tv_comment)
	TextView tvComment;

	public CommentHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void setData(T data) {
		if (data instanceof CommentItemBean) {
			setCommentItemData((CommentItemBean) data);
		}
	}

	private void setCommentItemData(CommentItemBean commentItemBean) {
		tvName.setText(commentItemBean.getUserNick());
		tvDate.setText(commentItemBean.getTimeEncode());
		tvComment.setText(commentItemBean.getContent());
		// The star score must be a numeric string such as "4.5", because Float.parseFloat throws
		// otherwise.
		frbRatingBar.setRate(Float.parseFloat(commentItemBean.getStarScore()));
		GlideHelper.displayRoundImageFromUrl(mContext,commentItemBean.getUserHead(),ivIcon,21);
	}
}
