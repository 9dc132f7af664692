/*
 * Callback that receives a position index for point selection.
 */
package com.telratra.app.widget.dialog.multiscreen;

public interface SelectPoint{
	
	public void changeSelectedPoint(int postion);
}
