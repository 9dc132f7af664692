/*
 * Implemented by the search host page, so the results page can read the current keyword and hide
 * the keyboard.
 */
package com.telratra.app.square.interfaces;

/**
 * 应用搜索宿主页面：向搜索结果页提供关键词并收起键盘。
 */
public interface IAppSearch {
    String searchWords();

    void hideKeyBoard();
}
