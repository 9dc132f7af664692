/*
 * Receives the joined-content result as a MinePublishBean, or an error code and message on
 * failure.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.MinePublishBean;

public interface IMineJoinResultListener {
    void showMineJoinContentSuccess(MinePublishBean result);

    void showMineJoinContentFailure(int error, String msg);
}
