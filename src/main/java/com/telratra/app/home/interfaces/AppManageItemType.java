package com.telratra.app.home.interfaces;

/**
 * Section type codes for app management. Values 1 to 4 must stay distinct.
 */
public interface AppManageItemType {
    //自定制
    int CUSTOM = 1;
    //官方推荐
    int RECOMMEND = 2;
    //我的应用
    int MYAPP = 3;
    //省市级
    int PROVINCE = 4;
}
