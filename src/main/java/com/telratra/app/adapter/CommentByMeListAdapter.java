/*
 * Comment list adapter that adds nothing beyond the shared base adapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class CommentByMeListAdapter extends BaseMyCommentListAdapter {

	public CommentByMeListAdapter(Context context) {
		super(context);
	}

}
