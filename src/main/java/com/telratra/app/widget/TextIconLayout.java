/*
 * A FrameLayout that needs exactly two inflated children, a TextView and a LinearLayout of icons,
 * and places the icons right after the text. onMeasure shrinks the text to leave room for the
 * icons and sizes the height from the font, one or two lines; onLayout puts the text at the left
 * and the icons at its right edge, centered on the first line. With an empty icon container, the
 * FrameLayout's own measure and layout are kept.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：<文字和右侧的Icon容器水平排列>
 */
public class TextIconLayout extends FrameLayout {

    private boolean mSingleLine = true;
    private LinearLayout mIconContainer;
    private TextView mTextView;

    public TextIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextIconLayout(Context context) {
        this(context, null);
    }

    public TextIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // The exact child count and types are checked here because onMeasure and onLayout use both
        // fields without null checks.
        if (childCount != 2) {
            throw new RuntimeException("TextIconLayout\u7684\u5b50View\u53ea\u80fd\u6709\u4e24\u4e2a\uff0c\u8bf7Check");
        }
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                mTextView = (TextView) view;
            } else if (view instanceof LinearLayout) {
                mIconContainer = (LinearLayout) view;
            } else {
                throw new RuntimeException("TextIconLayout\u7684\u5b50View\u53ea\u80fd\u662fTextView\u548cLinearLayout\uff0c\u8bf7Check");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mIconContainer.getChildCount() == 0)
            return;

        int measuredWidth = getMeasuredWidth();
        int imgContainerW = mIconContainer.getMeasuredWidth();

        // With a width of 300, icons 60 wide and text measuring 280, the sum 340 overflows, so the
        // text gets 240 and the height is one line, or two when mSingleLine is false.
        int textViewW = getTextLeng(mTextView.getText().toString());
        int textViewH = 0;

        if (measuredWidth < imgContainerW + textViewW) {
            textViewW = measuredWidth - imgContainerW;
            if (mSingleLine) {
                textViewH = getTextHeight();

            } else {
                textViewH = getTextHeight() * 2;
            }
        } else {
            textViewH = getTextHeight();
        }

        ViewGroup.LayoutParams textViewParams = mTextView.getLayoutParams();
        textViewParams.width = textViewW;
        // These params are changed before measureChildren, so the text is measured at the new size
        // in this same pass.
        textViewParams.height = textViewH;

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // The final height is the text height alone, whatever height the icon container measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), textViewH);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mIconContainer.getChildCount() == 0)
            return;
        int measuredHeight = getMeasuredHeight();

        int left0 = 0;
        int top0 = 0;

        int right0 = 0 + mTextView.getMeasuredWidth();
        int bottom0 = top0 + measuredHeight;
        mTextView.layout(left0, top0, right0, bottom0);

        int imgContainerMeasuredWidth = mIconContainer.getMeasuredWidth();
        int imgContainerMeasuredHeight = mIconContainer.getMeasuredHeight();

        // 相对首行文字垂直居中
        int top1 = (getTextHeight() - imgContainerMeasuredHeight) / 2;

        mIconContainer.layout(right0, top1, right0 + imgContainerMeasuredWidth, top1 + measuredHeight);
    }

    private int getTextLeng(String str) {
        return (int) mTextView.getPaint().measureText(str);
    }

    private int getTextHeight() {
        Paint.FontMetrics fm = mTextView.getPaint().getFontMetrics();
        // Uses descent minus top, rounded up, as the height of one line.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    public void setSingleLine(boolean singleLine) {
        // mSingleLine is only read in onMeasure, so it matters on the next measure pass.
        this.mSingleLine = singleLine;
    }
}
