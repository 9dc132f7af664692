/*
 * Draws a column of 27 index letters and maps a finger's vertical position to one of them. While
 * the finger is down, each change of letter calls the listener once. Touching "#" also moves an
 * attached ListView to its first row. Lifting or cancelling clears the choice and hides the
 * attached TextView. The listener, ListView and TextView are all optional, and each use is
 * null-checked.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条: 手指按下或滑过某个字母时回调 OnTouchingLetterChangedListener;
 * "#" 回到列表顶部; 手指离开时隐藏浮动的字母提示.
 */
public class MyLetterListView extends View {

    /**
     * Index 0 is "#", so a letter's index is its place in this array. The touch mapping and the
     * drawing both divide the height by this array's length.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener mListener;
    private ListView mListView;
    private TextView mTextView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when no finger is down. Resetting it to -1 on release
     * lets a fresh touch on the same letter fire the listener again.
     */
    private int mChoose = -1;
    /**
     * Set on ACTION_DOWN and cleared on release, so the translucent black backdrop shows only
     * during a gesture.
     */
    private boolean mShowBackground;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBackground) {
            canvas.drawColor(Color.argb(0x40, 0, 0, 0));
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Each letter gets an equal band of the padded height. For example, 540 px across 27
        // letters gives 20 px bands.
        float singleHeight = height * 1f / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.GRAY);
            mPaint.setFakeBoldText(i == mChoose);
            // Subtracting the mean of ascent (negative) and descent puts the text's vertical
            // middle on the band's centre. With 20 px bands, letter 1 is centred at paddingTop +
            // 30.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
        }
    }

    /**
     * Handles the whole gesture here instead of passing it to onTouchEvent or a touch listener.
     * Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Maps y to a band. For a 540 px height, y − paddingTop = 100 gives 100/540·27 = 5.0,
        // index 5, "E". The cast truncates toward zero, so a point up to one band above the top
        // still maps to 0. A zero height yields -1, which chooseLetter ignores.
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mShowBackground = true;
                chooseLetter(index);
                break;
            case MotionEvent.ACTION_MOVE:
                chooseLetter(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mShowBackground = false;
                mChoose = -1;
                if (mTextView != null) {
                    // This class only hides the TextView. Nothing here makes it visible.
                    mTextView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
        }
        return true;
    }

    private void chooseLetter(int index) {
        // Repeating the current letter or falling outside the 27 bands sends no callback. The view
        // still redraws so the backdrop set on ACTION_DOWN appears.
        if (index == mChoose || index < 0 || index >= LETTERS.length) {
            invalidate();
            return;
        }
        mChoose = index;
        // "#" scrolls the list to the top directly. The listener is still told "#" below.
        if (index == 0 && mListView != null) {
            mListView.setSelection(0);
        }
        if (mListener != null) {
            mListener.onTouchingLetterChanged(LETTERS[index]);
        }
        invalidate();
    }
}
