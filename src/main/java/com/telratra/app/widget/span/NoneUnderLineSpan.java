/*
 * Keeps a span's text free of underline by clearing the paint's underline flag.
 */
package com.telratra.app.widget.span;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 取消TextView 中Span下划线
 */
public class NoneUnderLineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint textPaint) {

        textPaint.setUnderlineText(false);
    }
}
