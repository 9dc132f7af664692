/*
 * Reports a click on a child title view, with its title text and an int type.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.view.MinePublishChildTitleView;

public interface IPublishChildTitleCallback {
    void clickChildTitle(MinePublishChildTitleView view, String childTitle, int type);
}
