/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served by any registry): the
 * callback that a QQ share answers through.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
