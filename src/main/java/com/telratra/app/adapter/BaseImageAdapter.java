/*
 * Adds nothing to BaseListAdapter beyond passing the context to it.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class BaseImageAdapter extends BaseListAdapter
{

	public BaseImageAdapter(Context context)
	{
		super(context);
	}
}
