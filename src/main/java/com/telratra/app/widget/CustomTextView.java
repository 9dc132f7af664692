/*
 * A TextView that breaks its text into lines by measured pixel width, inserting explicit newlines.
 * With a line limit, it cuts the last line short and ends it with "...". mPreText holds the
 * caller's raw text and mText the last text processed, so unchanged text is not reworked. Text
 * must go through setCustomText, and onSizeChanged restores the raw text and reflows it because a
 * new width changes every break.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.app.R;

public class CustomTextView extends TextView {

  private static final String ELLIPSIS = "...";

  /**
   * -1 means no line limit.
   */
  private int mMaxLine = -1;

  private CharSequence mPreText;

  private CharSequence mText;

  public CustomTextView(Context context) {
    super(context);
  }

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

    // Attribute 0 is the line limit; attribute 1, when true, forces a single line.
    mMaxLine = typedArray.getInt(0, -1);

    if (typedArray.getBoolean(1, false)) {
      mMaxLine = 1;
    }

    typedArray.recycle();
  }

  public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    // Reads no attributes, so views built this way have no line limit.
    super(context, attrs, defStyleAttr);
  }

  private void autoLine() {
    // Returns early when the shown text is what this method produced last time.
    if (getText().equals(mText)) {
      return;
    }

    mText = getText().toString();

    Paint paint = getPaint();
    if (paint == null) {
      return;
    }

    // Before layout the width is 0, so breakText fits nothing, the loop is skipped and the text
    // passes through unchanged.
    int width = getWidth() - getPaddingLeft() - getPaddingRight();

    int index = 0;
    int len = mText.length();
    int count = width;
    int countLine = 1;
    int desLine = 0;
    StringBuilder builder = new StringBuilder();
    int measureCount = paint.breakText(mText, index, len, true, count, null);

    // Each pass emits one full line plus a newline while text remains past it. Reaching mMaxLine
    // with text still left marks the last line for truncation.
    while (measureCount > 0 && len > index + measureCount) {
      if (mMaxLine != -1 && mMaxLine == countLine) {
        desLine = 1;
        break;
      }

      builder.append(mText.subSequence(index, index + measureCount));
      builder.append('\n');
      index += measureCount;
      measureCount = paint.breakText(mText, index, len, true, count, null);
      countLine++;
    }

    if (desLine == 1) {
      // The last line gets the width minus the ellipsis: with 300 px and "..." measuring 24 px,
      // 276 px of text is kept before "..." is appended.
      int ellipsisCount = (int) (count - paint.measureText(ELLIPSIS));
      int breakCount = paint.breakText(mText, index, len, true, ellipsisCount, null);
      builder.append(mText.subSequence(index, index + breakCount));
      builder.append(ELLIPSIS);
    } else {
      builder.append(mText.subSequence(index, len));
    }

    mText = builder.toString();

    // If processing left the caller's text unchanged, setText is skipped.
    if (mText.equals(mPreText)) {
      return;
    }

    setText(builder);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Restore the raw text and clear mText so autoLine reflows it for the new width.
    setText(mPreText);
    mText = null;
    autoLine();
  }

  public void setCustomText(CharSequence text) {
    // Setting text equal to the current raw text does nothing.
    if (text != null && mPreText != null && text.equals(mPreText)) {
      return;
    }

    mPreText = text;

    setText(text);
    autoLine();
  }
}
