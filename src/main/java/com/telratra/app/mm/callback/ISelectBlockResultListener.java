/*
 * Receives block results as a list of BlockBean, an error code with a message, or an empty-result
 * signal.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.BlockBean;

import java.util.List;

public interface ISelectBlockResultListener {
    void showSelectBlockSuccess(List<BlockBean> result);

    void showSelectBlockFailure(int error, String msg);

    void showSelectBlockEmptyResult();
}
