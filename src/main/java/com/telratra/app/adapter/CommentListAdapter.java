/*
 * Comment list adapter that uses the base adapter's row-filling behaviour unchanged.
 */
package com.telratra.app.adapter;

import android.content.Context;

import com.telratra.app.entity.RemarkInfo;

public class CommentListAdapter extends BaseMyCommentListAdapter {

	public CommentListAdapter(Context context) {
		super(context);
	}

	/**
	 * Delegates straight to the base implementation.
	 */
	@Override
	public void setViewState(ViewHolder holder, RemarkInfo bean) {
		super.setViewState(holder, bean);
	}

}
