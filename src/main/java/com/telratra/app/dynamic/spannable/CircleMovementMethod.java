/*
 * Replaces the link movement method's touch handling for clickable spans in a TextView. A press
 * records the span under the finger and paints a background over its range. The release fires
 * onClick only if the finger is still over that same span. Release and cancel both remove the
 * background and any selection through clearPressed. The pressed span and its background are the
 * state carried between touch events.
 */
package com.telratra.app.dynamic.spannable;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让 TextView 中的 ClickableSpan 可点击，并在按下时用给定颜色资源作为被按下文字的背景。
 */
public class CircleMovementMethod extends LinkMovementMethod {

    /**
     * A color resource id, resolved against the widget's resources at each press.
     */
    private final int mPressedColorRes;
    private ClickableSpan mPressedSpan;
    private BackgroundColorSpan mPressedBackground;

    public CircleMovementMethod(int pressedColorRes) {
        mPressedColorRes = pressedColorRes;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Returning true on a press over a span claims the gesture so the following moves and
        // release arrive here; a press elsewhere returns false.
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedBackground = new BackgroundColorSpan(widget.getResources().getColor(mPressedColorRes));
                buffer.setSpan(mPressedBackground, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The span is saved before clearPressed nulls the field, then compared with the span
            // under the release point, so dragging off the name cancels the click.
            ClickableSpan span = mPressedSpan;
            clearPressed(buffer);
            if (span != null && span == findSpan(widget, buffer, event)) {
                span.onClick(widget);
            }
            return span != null;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressed(buffer);
            return false;
        }
        // Moves and other actions are consumed only while a span is pressed.
        return mPressedSpan != null;
    }

    private void clearPressed(Spannable buffer) {
        if (mPressedBackground != null) {
            buffer.removeSpan(mPressedBackground);
        }
        mPressedBackground = null;
        mPressedSpan = null;
        Selection.removeSelection(buffer);
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Touch coordinates are moved into layout space by removing the total padding and adding
        // the scroll offset before the line and character offset are looked up.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
