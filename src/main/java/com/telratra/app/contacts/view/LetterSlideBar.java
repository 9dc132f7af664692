/*
 * Vertical letter index that draws the letters last passed to refresh, one per 50-pixel row, and
 * sizes itself to that count. While a finger moves over it, it reports the letter under the finger
 * to a WordsChangeListener, and it calls cancel when the finger lifts.
 */
package com.telratra.app.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LetterSlideBar extends View {
    private WordsChangeListener listener;
    /**
     * Used only to find the widest of A to Z for the bar width; the letters actually drawn come
     * from specialWords.
     */
    private final String [] words = {"A", "B", "C", "D", "E", "F", "G","H", "I", "J", "K", "L", "M", "N",
                "O","P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final List<String> specialWords = new ArrayList<>();
    private final Rect rect = new Rect();
    private int wordHeight;
    private float wordWidth = 0;
    private Paint wordsPaint;

    public LetterSlideBar(Context context) {
        this(context, null);
    }

    public LetterSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setListener(WordsChangeListener listener) {
        this.listener = listener;
    }

    private void initPaint(){
        wordsPaint = new Paint();
        wordsPaint.setAntiAlias(true);
        wordsPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        wordsPaint.setTextSize(DensityUtil.dp2px(getContext(), 15));
        for (String word : words) {
            wordsPaint.getTextBounds(word, 0, word.length(), rect);
            wordWidth = Math.max(wordWidth, wordsPaint.measureText(word));
            wordHeight = 50;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is rows times 50 plus 5: five letters give 255 px, and an empty list gives 5 px.
        setMeasuredDimension((int) wordWidth , wordHeight * specialWords.size() + 5);
    }

    public void refresh(List<String> list){
        // A null or empty list is ignored and the letters already shown stay.
        if (list != null && list.size() > 0) {
            specialWords.clear();
            specialWords.addAll(list);
            // Needed because the measured height depends on the letter count.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < specialWords.size(); i++) {
            // Baselines fall at 50, 100, 150 and so on, with text starting at x 0.
            canvas.drawText(specialWords.get(i),0, wordHeight * (i + 1), wordsPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The index is y divided by 50, truncated toward zero: y 120 gives 2, the third
                // letter, and y -30 also gives 0, so only touches 50 px or more above the top are
                // dropped.
                int mDIndex = (int) (event.getY() / wordHeight);
                if (listener != null && mDIndex >= 0 && mDIndex <= specialWords.size() - 1) {
                    listener.wordsChange(specialWords.get(mDIndex));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.cancel();
                }
                break;
        }
        // Consuming every event keeps move and up events coming; a tap without movement reports no
        // letter.
        return true;
    }

    public interface WordsChangeListener{
        void wordsChange(String letter);
        void cancel();
    }
}
