/*
 * Requests the joined list, with its query parameters carried in a MinePublishJoinPostBean.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.MinePublishJoinPostBean;

public interface IMineJoinCallback {
    void getMineJoinList(MinePublishJoinPostBean bean);
}
