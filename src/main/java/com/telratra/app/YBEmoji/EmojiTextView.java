/*
 * Converts face codes in plain text into images when text is set. Text that is already Spanned,
 * such as makeFace's own result, passes through untouched, so it is never converted twice.
 */
package com.telratra.app.YBEmoji;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.app.utils.EmotionUtil;

/**
 * TextView that shows the chat face codes ("[name]") of its text as face images.
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null and empty text go straight to TextView.
        if (text != null && text.length() > 0 && !(text instanceof Spanned)) {
            text = EmotionUtil.makeFace(getContext(), text.toString());
        }
        super.setText(text, type);
    }
}
