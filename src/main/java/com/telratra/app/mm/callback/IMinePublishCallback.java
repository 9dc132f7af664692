/*
 * Requests deletion of one published item by id, or a list described by a MinePublishPostBean.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.MinePublishPostBean;

public interface IMinePublishCallback {
    void deleteMinePublish(int mm_id);
    void getMinePublishList(MinePublishPostBean bean);
}
