/*
 * Callbacks a socket server uses to report progress of received files, errors and incoming
 * messages.
 */
package com.telratra.app.utils.http;

public interface SocketServerCallback
{
    void onReceiveFile(int filerestype, String currentfilename, long currentlength, long totallength, int readstate);

    void onError(String message);

    void onReceiveMessage(String message);
}
