/*
 * Item view contract: a context, a layout resource, child-view lookup from a root, and binding one
 * position's data with its view type.
 */
package com.telratra.app.packetRange.viewholder;

import android.content.Context;
import android.view.View;

public interface BaseItemInterface<T> {
	public void setXContext(Context context);

	public int getViewRes();
	
	public void onFindView(View rootView);

	public void onBindData(int position, View rootView, T data, int viewType);
}
