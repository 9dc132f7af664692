/*
 * Declares two no-argument callbacks, hasContent and hideNoCentent, that implementers supply.
 */
package com.telratra.app.Interface;

public interface ExceptionInterface {
	public void hasContent();

	public void hideNoCentent();
}
