/*
 * Integer codes for the kinds of home-page item, numbered 100 to 109 so that each code is
 * distinct.
 */
package com.telratra.app.minehome.interfaces;

public interface MainPageItemType {
    int DETAIL = 100;
    int BANNER = 101;
    int IMAGE = 102;
    int TEXT = 103;
    int MIXED = 104;
    int MORE = 105;
    int HINT = 106;
    int ERROR = 107;
    int NEWS = 108;         //动弹
    int ORG_NEWS = 109;     //单位组织动弹
}
