/*
 * Receives published-content results: the list as a MinePublishBean, a failure code and message,
 * or whether a delete succeeded.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.MinePublishBean;

public interface IMinePublishResultListener {

    void showMinePublishContentSuccess(MinePublishBean result);

    void showMinePublishContentFailure(int error, String msg);

    void showDeleteMinePublishContentSuccess(boolean is_delete);
}
