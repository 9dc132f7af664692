package com.telratra.app.home.bean;

import java.util.List;

/**
 * Banner row.
 */
public class BannerItem extends HomePageItem<List<BannerBean>> {
}
