/*
 * An ImageSpan whose drawable is loaded from a resource and sized to a square 1.2 times the text
 * size, aligned to the bottom of the text.
 */
package com.telratra.app.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * 文字中的表情图片，和文字一样高。
 */
public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Context context, int resourceId, float textSize) {
        // sized is static because it must run before the super constructor.
        super(sized(context, resourceId, textSize), ImageSpan.ALIGN_BOTTOM);
    }

    private static Drawable sized(Context context, int resourceId, float textSize) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        // For example, textSize 40px gives a 48px square; the cast truncates any fraction.
        int size = (int) (textSize * 1.2f);
        // If the resource can't be loaded, the null drawable is passed to ImageSpan as it is.
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
