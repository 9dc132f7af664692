/*
 * Requests one page of the list, given a page number and a page size.
 */
package com.telratra.app.mm.callback;

public interface IMMCallback {
    void requestMMList(int page, int pageSize);
}
