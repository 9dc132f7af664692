/*
 * Organisation main-page item that carries a MinePublishListBean and also reports item type 108.
 */
package com.telratra.app.minehome.bean;

import com.telratra.app.mm.bean.MinePublishListBean;

public class OrgMainPageNewsItem extends MainPageItem<MinePublishListBean> {
    @Override
    public int getItemType() {
        return 108;
    }
}
