/*
 * Draws the swatch for the highlight color row: it paints the canvas white, draws the outline ring
 * in mColor while selected, then centers the mipmap icon over the view. The icon is decoded in
 * init and kept in mHighLightBitmap for every draw.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telratra.app.R;

/**
 * 高亮色View
 */

public class TextColorHighLightCircleView extends TextColorCircleView {

    private Bitmap mHighLightBitmap;

    public TextColorHighLightCircleView(Context context) {
        this(context, null);
    }

    public TextColorHighLightCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorHighLightCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // init is reached from the parent constructor through this override, so the bitmap is read
        // while the view is still being constructed.
        mHighLightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.high_light_icon);
    }

    @Override
    public void setColor(int colorValue) {
        this.mColor = colorValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float cnterx = 0.5f * width;
        float centerY = 0.5f * height;

        // The white fill is the background under the ring and icon drawn next.
        canvas.drawColor(Color.WHITE);

        if (isSelected()) {
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setAntiAlias(true);
            canvas.drawCircle(cnterx, centerY, mOuterRadius, mPaint);
        }
        mPaint.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        //取图片宽高间距的一半
        float picDis = 0.5f * mHighLightBitmap.getWidth();

        float picRel = 0.5f * mHighLightBitmap.getHeight();

        // Subtracting half the bitmap size from the center places the bitmap's middle on the
        // view's center. For a 100 by 100 view and a 40 by 30 bitmap, it is drawn at (30, 35).
        canvas.drawBitmap(mHighLightBitmap, cnterx - picDis, centerY - picRel, mPaint);
    }
}
