/*
 * Reports clicks on the block or the academy part of a PublishScopeView, passing the view and its
 * PublishScopeBean.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.PublishScopeBean;
import com.telratra.app.mm.view.PublishScopeView;

public interface IPublishScopeCallback {
    void onClickBlock(PublishScopeView view, PublishScopeBean bean);

    void onClickAcademy(PublishScopeView view, PublishScopeBean bean);
}
