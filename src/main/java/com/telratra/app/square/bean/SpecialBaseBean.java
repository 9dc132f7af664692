/*
 * Each topic row reports one of the four type codes through itemType.
 */
package com.telratra.app.square.bean;

/**
 * Description: 专题base item 基类
 */
public interface SpecialBaseBean {
    int STATIC_HEADER = 0;
    int EDIT_STAR = 1;
    int CASE_SHOW = 2;
    int APP_INFO = 3;

    int itemType();
}
