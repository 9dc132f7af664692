/*
 * Callbacks of the custom keyboard: a key's text, delete, and confirm.
 */
package com.telratra.app.listener;

/**
 * 自定义键盘的按键回调。
 */
public interface KBItemListener {

    void onItemClick(String item);

    void onDeleteClick();

    void onConfirmClick();
}
