/*
 * Click callback carrying the tapped view, its position and its item.
 */
package com.telratra.app.yiban.listener;

import android.view.View;

public interface OnItemClickListener<T>{
	void onItemClick(View view, int position, T item);
}
