/*
 * Defines only a constructor that passes the context to BaseSearchAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class SearchMoreInstitutionAdapter extends BaseSearchAdapter {

	public SearchMoreInstitutionAdapter(Context context) {
		super(context);
	}
}
