/*
 * Shows a loading indicator, with or without a message, and hides it.
 */
package com.telratra.app.base.interfaces;

/**
 * @描述 loading接口
 */

public interface ILoading {

    void showLoading(String msg);

    void showLoading();

    void hideLoading();

}
