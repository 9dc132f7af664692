/*
 * Receives area results as a list of SelectAreaBean, an error code with a message, or an
 * empty-result signal.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.SelectAreaBean;

import java.util.List;

public interface ISelectAreaResultListener {
    void showSelectAreaSuccess(List<SelectAreaBean> result);

    void showSelectAreaFailure(int error, String msg);

    void showSelectAreaEmptyResult();
}
