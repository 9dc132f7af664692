/*
 * Implemented by the app square host so its tabs can go back.
 */
package com.telratra.app.square.interfaces;

/**
 * 应用广场宿主页面：各标签页通过它返回上一页。
 */
public interface IAppSquare {
    void goBack();
}
