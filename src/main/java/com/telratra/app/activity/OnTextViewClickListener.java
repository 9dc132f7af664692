package com.telratra.app.activity;

import android.text.TextPaint;

/**
 * 文本点击接口
 */
public interface OnTextViewClickListener {
    /**
     * 设置文本样式
     *
     * @param ds
     */
    public void setStyle(TextPaint ds);

    /**
     * 处理文本点击
     */
    public void clickTextView();
}
