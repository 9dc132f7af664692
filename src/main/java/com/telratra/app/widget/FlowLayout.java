/*
 * Positions children left to right and starts a new row when the next child would pass the
 * available width. compute runs inside onMeasure, places each child and stores its Rect as the
 * child's tag. onLayout only copies those Rects, so it relies on a preceding measure pass.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Places children left to right and wraps them into rows. Children must have MarginLayoutParams;
 * children from XML or added without params get them. Each child's tag is overwritten with its
 * computed Rect.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first because compute reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int paddingRight = getPaddingRight();
        // Rows may extend up to the width minus right padding.
        Map<String, Integer> map = compute(sizeWidth - paddingRight);

        int finallyWidth = 0;
        int finallyHeight = 0;

        // EXACTLY uses the given size, and AT_MOST uses the computed content size. Any other mode
        // leaves that dimension at zero.
        if (modeWidth == MeasureSpec.EXACTLY) {
            finallyWidth = sizeWidth;
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            finallyWidth = map.get("allChildWidth");
        }

        if (modeHeight == MeasureSpec.EXACTLY) {
            finallyHeight = sizeHeight;
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            finallyHeight = map.get("allChildHeight");
        }

        setMeasuredDimension(finallyWidth, finallyHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int k = 0; k < getChildCount(); k++) {
            View childView = getChildAt(k);
            // Reads the Rect that compute stored during the last measure.
            Rect rect = (Rect) getChildAt(k).getTag();
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }


    /**
     * 完成测量 layout 记录位置坐标
     */
    private Map<String, Integer> compute(int maxWidth) {
        // Width is tracked with currentX, the row's right edge so far. Height is tracked with
        // currentY, the row's top, and currentLineMaxHeight, the tallest child in the row.
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        int currentLineMaxHeight = 0;
        boolean isOnlyOneLine = true;//标识父容器是否只需要一行，若是则AT_MOST模式的宽度为所有子视图宽度之和

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            // Margins count toward a child's footprint both when deciding to wrap and when
            // offsetting its Rect.
            int childFinallyWith = lp.leftMargin + lp.rightMargin + childWidth;
            int childFinallyHeight = lp.topMargin + lp.bottomMargin + childHeight;

            // For example, with width 300, no padding and three 120 px wide, 40 px high children,
            // the third child's 240 + 120 = 360 exceeds 300, so it starts a second row at y 40.
            if (currentX + childFinallyWith > maxWidth) {
                currentX = getPaddingLeft() + getPaddingRight();
                currentY += currentLineMaxHeight;
                // The new row's height starts from the child that opened it.
                currentLineMaxHeight = childFinallyHeight;
                isOnlyOneLine = false;
            }

            currentLineMaxHeight = Math.max(currentLineMaxHeight, childFinallyHeight);
            currentX += childFinallyWith;

            Rect childRect = new Rect(
                    currentX - childFinallyWith + lp.leftMargin,
                    currentY + lp.topMargin,
                    currentX - lp.rightMargin,
                    currentY + childFinallyHeight - lp.bottomMargin
            );//使用ChildView的Tag来存储位置，便于onLayout中布置位置

            childView.setTag(childRect);

        }
        Map<String, Integer> map = new HashMap<>();

        // A single row reports its content width, so AT_MOST wraps tightly; more rows report the
        // full available width.
        if (isOnlyOneLine) {
            map.put("allChildWidth", currentX);
        } else {
            map.put("allChildWidth", maxWidth);
        }
        // Height is the last row's top plus its tallest child plus bottom padding, e.g. 40 + 40 +
        // 0 = 80 in the three-child case.
        map.put("allChildHeight", currentY + currentLineMaxHeight + getPaddingBottom());

        return map;
    }
}
