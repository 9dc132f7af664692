/*
 * onDraw lets the ImageView draw the picture into an offscreen layer, then paints the mask over it
 * with DST_IN, so the layer keeps the picture only where the mask has alpha. createMask is called
 * lazily on the first draw that has a drawable and a non-zero size. onSizeChanged recycles that
 * mask, so the next draw asks for a new one.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws its picture through a mask: only where the mask from createMask() is
 * opaque does the picture show. The mask is made again when the view's size changes.
 */
public abstract class MaskedImage extends AppCompatImageView {

    /**
     * DST_IN keeps the destination (the picture already in the layer) and multiplies its alpha by
     * the source (mask) alpha, so fully transparent mask pixels erase the picture.
     */
    private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mMask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask is recycled and cleared so that the next onDraw calls createMask again for the
        // new size.
        if (mMask != null) {
            mMask.recycle();
            mMask = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Returning here, before createMask, means a mask is never requested for a view without a
        // picture or with a zero width or height.
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mMask == null) {
            mMask = createMask();
        }
        // The offscreen layer confines the DST_IN blend to the picture drawn just below, instead
        // of erasing whatever the canvas already holds under this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        mPaint.setXfermode(MASK_XFERMODE);
        canvas.drawBitmap(mMask, 0, 0, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
