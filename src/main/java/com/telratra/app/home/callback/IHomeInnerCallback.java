/*
 * One request hook for loading configuration. It takes no arguments and returns nothing.
 */
package com.telratra.app.home.callback;

public interface IHomeInnerCallback {
    public void requestConfig();
}
