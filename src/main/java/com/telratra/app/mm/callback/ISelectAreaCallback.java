/*
 * Requests the list of selectable areas; it takes no arguments.
 */
package com.telratra.app.mm.callback;

public interface ISelectAreaCallback {
    void getSelectArea();
}
