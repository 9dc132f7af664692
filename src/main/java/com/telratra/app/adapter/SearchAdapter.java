/*
 * Search list adapter that adds only a constructor to BaseSearchAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class SearchAdapter extends BaseSearchAdapter {

	public SearchAdapter(Context context) {
		super(context);
	}
}
