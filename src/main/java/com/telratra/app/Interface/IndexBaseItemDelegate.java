/*
 * Contract for one kind of list row: give its layout resource, look up child views once per
 * inflated view, then fill them again on each reuse.
 */
package com.telratra.app.Interface;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

public interface IndexBaseItemDelegate<T> {

	public void setXContext(Context context);

	public int getViewRes();// 返回view id值

	public void onFindView(@NonNull View convertViews);// 获取view后，需要findView操作的就在这里做

	/**
	 * positions and index are separate ints, so an implementer must not assume they hold the same
	 * value.
	 */
	public void onBindData(int positions, @NonNull View convertView,
			@NonNull T item, int index);// 这里做复用数据填充操作
}
