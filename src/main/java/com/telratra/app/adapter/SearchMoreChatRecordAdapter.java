/*
 * Adds nothing to BaseSearchAdapter beyond a constructor passing the context.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class SearchMoreChatRecordAdapter extends BaseSearchAdapter {

	public SearchMoreChatRecordAdapter(Context context) {
		super(context);
	}
}
