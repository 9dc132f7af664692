/*
 * Thin BaseSearchAdapter subclass whose constructor just hands over the context.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class SearchMoreDynamicAdapter extends BaseSearchAdapter {

	public SearchMoreDynamicAdapter(Context context) {
		super(context);
	}
}
