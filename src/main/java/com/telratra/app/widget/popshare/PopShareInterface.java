/*
 * Callback for the share popup; PopShareWidget passes a channel type, or 0 when dismissed.
 */
package com.telratra.app.widget.popshare;

public interface PopShareInterface {

	public void onClick(int mode);

}
