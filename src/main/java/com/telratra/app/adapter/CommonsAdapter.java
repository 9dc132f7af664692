/*
 * Renders the replies under a discover post and routes taps back to the hosting
 * `DiscoverDetailActivity`. `getView` builds each row's text from the review: clickable author
 * names that open a home page, then link or phone highlighting done by the activity. Next,
 * `setCommentClickEvent` wires long-press delete, tap-to-reply and text taps. That second step
 * relies on `m_Holder`, a single field that `getView` sets just before calling it. So the two must
 * run in that order on the same thread, with no other bind in between.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ClickSpan;
import com.telratra.app.activity.DiscoverDetailActivity;
import com.telratra.app.activity.OnTextViewClickListener;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.ReviewInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;

import java.util.regex.Pattern;

/**
 * Handler and adapter of comments layer
 */
public class CommonsAdapter extends BaseImageAdapter {
	private boolean hasLine;
	/**
	 * Holder of the row currently being bound, shared between `getView` and
	 * `setCommentClickEvent`.
	 */
	private ViewHolder m_Holder;
	/**
	 * Public touch flags. This class only reads `isNumTouched` and `isLinkTouched`, and writes
	 * `isTextTouched` from the text click listener.
	 */
	public boolean isNumTouched = false;
	public boolean isLinkTouched = false;
	public boolean isTextTouched = false;
	private DiscoverDetailActivity context;

	public boolean isHasLine() {
		return hasLine;
	}

	public void setHasLine(boolean hasLine) {
		this.hasLine = hasLine;
	}

	public CommonsAdapter(Context context) {
		super(context);
		// The context must be a `DiscoverDetailActivity`; the adapter calls its dialog, reply and
		// text-formatting methods.
		this.context = (DiscoverDetailActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReviewInfo reviewInfo;
		reviewInfo = (ReviewInfo) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.common_item, null);
			m_Holder = new ViewHolder();
			m_Holder.commomTv = (TextView) convertView
					.findViewById(R.id.common_tv);
			m_Holder.line2_iv = (ImageView) convertView.findViewById(R.id.line_2);
			m_Holder.firstIconIv = (ImageView) convertView
					.findViewById(R.id.first_icon_iv);
			m_Holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			convertView.setTag(m_Holder);
		} else {
			m_Holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row shows the lead icon and, when `hasLine` is set, the extra line. Later
		// rows use `INVISIBLE` rather than `GONE` for the icon so their text lines up with the
		// first row.
		if (position == 0) {
			if (hasLine) {
				m_Holder.line2_iv.setVisibility(View.VISIBLE);
			} else {
				m_Holder.line2_iv.setVisibility(View.GONE);

			}
			m_Holder.firstIconIv.setVisibility(View.VISIBLE);

		} else {
			m_Holder.line2_iv.setVisibility(View.GONE);
			m_Holder.firstIconIv.setVisibility(View.INVISIBLE);
			
		}

		String firstName = NameUtil.getRemarkNameBeforeRealName(context, reviewInfo.getReviewUserId(), reviewInfo.getReviewName()); //回复人
		LogManager.getInstance().d("xwz", "firstName = "+firstName);
		m_Holder.commomTv.setTextColor(getResources().getColor(R.color.black));
		String stringBody;
		// A non-null other-review name marks a reply to someone. With author A, target B and
		// content "hi", the body is "A 回复  B : hi "; a plain comment gives "A : hi ".
		if (reviewInfo.getOtherReviewName() != null) {
			String secondName = NameUtil.getRemarkNameBeforeRealName(context, reviewInfo.getOtherReviewId(), reviewInfo.getOtherReviewName()); //被回复人
			LogManager.getInstance().d("xwz", "secondName = "+secondName);
			stringBody = firstName + " 回复  " + secondName + " : "
					+ reviewInfo.getReviewContent() + " ";
			SpannableString ss = new SpannableString(stringBody);
			// Each name span opens that user's home page through `getStartActivity`, drawn in the
			// default gray-blue with no underline.
			ClickSpan.setKeyworkClickable(m_Holder.commomTv, ss, firstName,
					new ClickSpan(new OnTextViewClickListener() {

						@Override
						public void clickTextView() {
							getStartActivity(reviewInfo.getReviewUserId());
						}

						@Override
						public void setStyle(TextPaint tp) {
							tp.setColor(getResources().getColor(
									R.color.gray_blue_default));
							tp.setUnderlineText(false);
						}
					}));

			ClickSpan.setKeyworkClickable(m_Holder.commomTv, ss, secondName,
					new ClickSpan(new OnTextViewClickListener() {

						@Override
						public void clickTextView() {
							getStartActivity(reviewInfo.getOtherReviewId());
						}

						@Override
						public void setStyle(TextPaint tp) {
							tp.setColor(getResources().getColor(
									R.color.gray_blue_default));
							tp.setUnderlineText(false);
						}
					}));

		} else {

			stringBody = firstName + " : "
					+ reviewInfo.getReviewContent() + " ";
			SpannableString ss = new SpannableString(stringBody);

			ClickSpan.setKeyworkClickable(m_Holder.commomTv, ss, firstName,
					new ClickSpan(new OnTextViewClickListener() {
						@Override
						public void clickTextView() {
							getStartActivity(reviewInfo.getReviewUserId());
						}

						@Override
						public void setStyle(TextPaint tp) {
							tp.setColor(getResources().getColor(
									R.color.gray_blue_default));
							tp.setUnderlineText(false);
						}
					}));
		}
		if (reviewInfo != null
				&& !TextUtils.isEmpty(reviewInfo.getReviewContent())) {
			// Links take priority over phone numbers. When both patterns match, only the link
			// formatting is applied, to the whole body including names.
			if (Pattern.compile(Util.link_rule)
					.matcher(reviewInfo.getReviewContent()).find()) {
				context.changeWebViewText(m_Holder.commomTv,
						Util.link_rule, stringBody);
			} else if (Pattern.compile(Util.phone_rule)
					.matcher(reviewInfo.getReviewContent()).find()) {
				context.changePhoneNumText(m_Holder.commomTv,
						Util.phone_rule, stringBody, null);
			}
		}

		// Must follow the holder lookup above, since `setCommentClickEvent` binds listeners on
		// `m_Holder`.
		setCommentClickEvent(reviewInfo, position);
		return convertView;
	}

	/**
	 * 点击评论应该做的事件(长按删除/评论)
	 * 
	 * @param reviewInfo
	 * @param position
	 */
	public void setCommentClickEvent(final ReviewInfo reviewInfo, final int position) {
		m_Holder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Only the current user's own review can be deleted. For other users the press is
				// still consumed by returning true, so no normal click follows.
				if (reviewInfo.getReviewUserId() == User.getCurrentUser()
						.getUserId()) {
					context.closeCommentLayout();
					if (reviewInfo.getOtherReviewName()!=null) {
						context.showDialog("删除该回复", position);
						return true;
					}else {
						context.showDialog("删除该评论", position);
					}
				}
				return true;
			}
		});
		m_Holder.commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.hideMoreOperation();
				// Sets the activity's reply target. Tapping your own review clears it instead of
				// opening the reply box.
				context.otherUserReview = reviewInfo;
				// 回复内容
				if (context.otherUserReview != null) {
					// 如果回复的是自已不用提示
					if (context.otherUserReview.getReviewUserId() == User
							.getCurrentUser().getUserId()) {
						context.otherUserReview = null;
					} else {
						context.showReview();
					}
				}
			}
		});
		m_Holder.commomTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A differing flag makes this tap sync `isTextTouched` and stop, so it starts no
				// reply. For example, with `isNumTouched` true and `isTextTouched` false, the
				// first tap sets `isTextTouched` true and returns. The next tap passes this check
				// and goes on to compare against the link flag.
				if (isTextTouched != isNumTouched) {
					isTextTouched = isNumTouched;
					return;
				} else if (isTextTouched != isLinkTouched) {
					isTextTouched = isLinkTouched;
					return;
				}

				context.hideMoreOperation();
				context.otherUserReview = reviewInfo;
				// 回复内容
				if (context.otherUserReview != null) {
					// 如果回复的是自已不用提示
					if (context.otherUserReview.getReviewUserId() == User
							.getCurrentUser().getUserId()) {
						context.otherUserReview = null;
					} else {
						context.showReview();
					}
				}
			}
		});
	}

	public void getStartActivity(int id) {

		Intent intent = null;
		// Public accounts open the public home page, and everyone else opens the user home page.
		// Both receive the id under `intent_extra_user_id`.
		if (Contact.isPublicAccount(context, id)) {
			intent = new Intent(context, PublicUserHomePageActivity.class);
		} else
			intent = new Intent(context, UserHomePageActivity.class);

		intent.putExtra("intent_extra_user_id", id);
		context.startActivity(intent);
	}

	private static class ViewHolder {
		public LinearLayout commentLayout;
		public TextView commomTv;
		public ImageView line2_iv, firstIconIv;
	}
	

}
