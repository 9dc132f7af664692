/*
 * Shows normal or warning toasts from either a string or a string resource id.
 */
package com.telratra.app.base.interfaces;

/**
 * @描述 toast接口
 */


public interface IToast {

    void showToast(String msg);

    void showToast(int textRes);

    void showWarnToast(String msg);

    void showWarnToast(int textRes);
}
