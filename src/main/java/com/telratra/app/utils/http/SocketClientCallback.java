/*
 * Callbacks a socket client uses to report errors, messages and progress while sending files.
 */
package com.telratra.app.utils.http;

public interface SocketClientCallback {
	void onError(String message);
	void onCallback(String message);
	void onSendFile(int filerestype, String currentfilename, long currentlength, long totallength, int writestate);
}
