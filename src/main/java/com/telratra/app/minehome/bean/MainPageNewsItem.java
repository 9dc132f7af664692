/*
 * Main-page list item that carries a MinePublishListBean and reports item type 108.
 */
package com.telratra.app.minehome.bean;

import com.telratra.app.mm.bean.MinePublishListBean;

public class MainPageNewsItem extends MainPageItem<MinePublishListBean> {
    @Override
    public int getItemType() {
        return 108;
    }
}
