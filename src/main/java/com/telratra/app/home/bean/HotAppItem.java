package com.telratra.app.home.bean;

import java.util.List;

/**
 * Hot app row.
 */
public class HotAppItem extends HomePageItem<List<HotAppBean>> {
}
