/*
 * Adds a third event, deleting an academy entry, to the scope click callback, so implementers must
 * handle all three.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.PublishScopeBean;
import com.telratra.app.mm.view.PublishScopeView;

public interface IPublishScopeDeleteCallback extends IPublishScopeCallback {
    void onClickAcademyDelete(PublishScopeView view, PublishScopeBean bean);
}
