/*
 * Constructor-only subclass; all list behaviour comes from BaseSearchAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class SearchMoreContactAdapter extends BaseSearchAdapter {

	public SearchMoreContactAdapter(Context context) {
		super(context);
	}
}
