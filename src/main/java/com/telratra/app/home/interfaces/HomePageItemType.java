package com.telratra.app.home.interfaces;

/**
 * View type codes for home list items. navigation converts only HEAD items before use.
 */
public interface HomePageItemType {
    //轮播
    int BANNER = 1;
   //应用
    int HOTAPP = 2;
    //动态
    int TAB = 3;
    //头条
    int HEAD = 4;
    //纯文
    int ONLY_TEXT = 5;
    //小图
    int SMALL_IMAGE = 6;
    //大图
    int BIG_IMAGE = 7;
    //多图
    int MULTI_IMAGE = 8;
    //空白
    int EMPTY = 9;
    //错误
    int ERROR = 10;
    //加载
    int LOADING = 11;
    //没有更多
    int NOMORE = 12;
    //签到
    int CHECKIN = 13;
}
