/*
 * A clickable text span that passes both the click and the text styling to the supplied listener,
 * which decides the action and the look.
 */
package com.telratra.app.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class WebTextSpan extends ClickableSpan{

    private OnTextViewClickListener onTextViewClickListener;

    public WebTextSpan(OnTextViewClickListener onTextViewClickListener){
        this.onTextViewClickListener = onTextViewClickListener;
    }

    @Override
    public void onClick(View widget) {
        onTextViewClickListener.clickTextView();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass is not called, so only the listener sets the paint.
        onTextViewClickListener.setStyle(ds);
    }
}
