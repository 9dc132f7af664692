/*
 * Requests the boards for one area, identified by its int area id.
 */
package com.telratra.app.mm.callback;

public interface ISelectBlockCallback {
    void getBoards(int area_id);
}
