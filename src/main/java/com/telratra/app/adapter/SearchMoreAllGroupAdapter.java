/*
 * Its only member forwards the context to BaseSearchAdapter's constructor.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class SearchMoreAllGroupAdapter extends BaseSearchAdapter {

	public SearchMoreAllGroupAdapter(Context context) {
		super(context);
	}
}
