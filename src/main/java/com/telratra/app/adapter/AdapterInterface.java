/*
 * Contract for adapters whose raw backing list callers can fill, edit, clear, read and refresh.
 */
package com.telratra.app.adapter;

import java.util.List;

public interface AdapterInterface {

	public void addData(List newData);
	public void addData(Object object);
	public void updateChange();
	public void setData(List newData);
	public void removeItem(int position);
	public void clear();
	public List getData();
}
