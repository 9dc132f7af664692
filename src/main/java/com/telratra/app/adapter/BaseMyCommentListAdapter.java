/*
 * Binds RemarkInfo items into comment rows. Each row shows the commented post's first image or its
 * text, the commenter's avatar and name, the comment body or a reaction icon, and the creation
 * time. getView inflates or reuses the row, stores its holder in the viewHolder field and passes
 * that holder to setViewState, which fills every part. initItemView hides both comment views
 * through the field before setViewState picks one by kind, so setViewState relies on getView
 * having set the field to the same holder.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.RemarkInfo;
import com.telratra.app.helper.GlideHelper;

public class BaseMyCommentListAdapter extends BaseImageAdapter {
	/**
	 * Holds the holder of the row most recently bound in getView; initItemView works on this field
	 * rather than on a parameter.
	 */
	ViewHolder viewHolder = null;
	public BaseMyCommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Items must be RemarkInfo or null; for a null item, setViewState returns at once and the
		// reused row keeps what it showed before.
		final RemarkInfo info = (RemarkInfo) getItem(position);
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.list_item_my_comment, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mDiscoverLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_discover_layout);
			viewHolder.mDiscoverContent = (TextView) convertView.findViewById(R.id.listview_item_discover_content);
			viewHolder.mDiscoverImage = (ImageView) convertView.findViewById(R.id.listview_item_discover_image);
			
			viewHolder.mCommentInfoLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_comment_info_layout);
			
			viewHolder.mUserImage = (ImageView) convertView.findViewById(R.id.listview_item_user_image);
			viewHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.listview_item_comment_layout);
			viewHolder.mUserName = (TextView) convertView.findViewById(R.id.listview_item_user_name);
			
			//评价的布局
			viewHolder.mCommentContentLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_comment_content_layout);
			viewHolder.mCommentContentOperation = (ImageView) convertView.findViewById(R.id.listview_item_comment_operation);
			viewHolder.mCommentContent = (TextView) convertView.findViewById(R.id.listview_item_comment_content);
			viewHolder.mCommentTime = (TextView) convertView.findViewById(R.id.listview_item_comment_time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setViewState(viewHolder, info);
		return convertView;
	}
	public class ViewHolder {
		private RelativeLayout mDiscoverLayout ;
		private TextView mDiscoverContent ;
		private ImageView mDiscoverImage ;
		private RelativeLayout mCommentInfoLayout ;
		private ImageView mUserImage ;
		private LinearLayout mCommentLayout ;
		private TextView mUserName ;
		private RelativeLayout mCommentContentLayout ;
		private ImageView mCommentContentOperation ;
		private TextView mCommentContent ;
		private TextView mCommentTime ;
	}
	public void setViewState(ViewHolder viewHolder,RemarkInfo info){
		if(null == info){
			return;
		}

		// With a first image, the post is shown as that image; without one, its text is shown
		// instead.
		if(TextUtils.isEmpty(info.getFirstImage())){
			viewHolder.mDiscoverContent.setVisibility(View.VISIBLE);
			viewHolder.mDiscoverImage.setVisibility(View.GONE);
			viewHolder.mDiscoverContent.setText(info.getContent());
		}else{
			viewHolder.mDiscoverImage.setVisibility(View.VISIBLE);
			viewHolder.mDiscoverContent.setVisibility(View.GONE);
			GlideHelper.displayImageFromUrl(mContext,info.getFirstImage(), viewHolder.mDiscoverImage, R.drawable.avatar_def);
		}
		
		// A Member carrying only the commenter's user id is built so that its getSmallAvatarUrl
		// supplies the avatar URL.
		Member member = new Member();
		member.setUserId(info.getUserId());
		GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(), viewHolder.mUserImage, R.drawable.avatar_def);
		viewHolder.mUserName.setText(info.getUserName());
		
		// Hides both comment views first, so a kind outside 1–4 leaves them hidden instead of
		// keeping the recycled row's state.
		initItemView();
		
		// 1、2 show the comment text, 3 and 4 show an icon
		switch (info.getKind()) {
		case 1:
		case 2:
			viewHolder.mCommentContent.setVisibility(View.VISIBLE);
			viewHolder.mCommentContentOperation.setVisibility(View.GONE);
			viewHolder.mCommentContent.setText(info.getComment());
			break;
		case 3:
			viewHolder.mCommentContent.setVisibility(View.GONE);
			viewHolder.mCommentContentOperation.setVisibility(View.VISIBLE);
			// Kind 3 shows the favorite icon and kind 4 the sad icon; neither shows comment text.
			viewHolder.mCommentContentOperation.setImageResource(R.drawable.ciecle_favorite_select);
			break;
		case 4:
			viewHolder.mCommentContent.setVisibility(View.GONE);
			viewHolder.mCommentContentOperation.setVisibility(View.VISIBLE);
			viewHolder.mCommentContentOperation.setImageResource(R.drawable.ciecle_sad_select);
			break;
		default:
			break;
		}
		//设置评论时间
		viewHolder.mCommentTime.setText(info.getCreateAt());
	}
	/**
	 * Resets the row held in the viewHolder field, which must already point at the row being
	 * bound.
	 */
	private void initItemView(){
		//评论内容文字内容
		viewHolder.mCommentContent.setVisibility(View.GONE);
		//评论的图片内容
		viewHolder.mCommentContentOperation.setVisibility(View.GONE);
	}

}
