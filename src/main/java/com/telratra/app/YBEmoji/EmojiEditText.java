/*
 * Keeps face images over the face codes of an editable text. After every edit the field drops all
 * its image spans and adds the ones EmotionUtil.makeFace builds for the current text. Only spans
 * change, so the typed characters, and the codes in them, stay as they are.
 */
package com.telratra.app.YBEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.telratra.app.utils.EmotionUtil;

/**
 * EditText that shows the chat face codes ("[name]") typed or inserted into it as face images;
 * its text (getText().toString()) keeps the codes, which is what is sent.
 */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor, so each way of building the view gets the watcher.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All old image spans go first, so a code that was edited or deleted leaves no
                // image over its remaining characters.
                for (ImageSpan old : s.getSpans(0, s.length(), ImageSpan.class)) {
                    s.removeSpan(old);
                }
                SpannableString faces = EmotionUtil.makeFace(getContext(), s.toString());
                for (ImageSpan span : faces.getSpans(0, faces.length(), ImageSpan.class)) {
                    // Offsets from faces are applied unchanged to s, so they line up only while
                    // makeFace returns the same characters it was given.
                    s.setSpan(span, faces.getSpanStart(span), faces.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }
}
