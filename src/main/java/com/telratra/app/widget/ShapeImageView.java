/*
 * Draws the image clipped to a circle or a rounded rectangle. onDraw paints the drawable into an
 * offscreen layer, then draws an alpha-only mask from createShape with DST_IN. This keeps the
 * image only where the mask is opaque, and restoring the layer composites the result.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telratra.app.R;

public class ShapeImageView extends AppCompatImageView {
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_RECTANGLE = 2;

    private Xfermode mXfermode;
    private int mShapeType;
    private Paint mPaint;
    private int mCornerRadius;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        // Attribute index 1 picks the shape and defaults to circle; any value other than 1 or 2
        // gives a plain rectangle with corner radius 0.
        mShapeType = a.getInt(1, SHAPE_CIRCLE);
        // Attribute index 0 gives the corner radius, defaulting to 20 px; it is used only for
        // SHAPE_RECTANGLE.
        mCornerRadius = a.getDimensionPixelSize(0, 20);
        a.recycle();
    }

    // 生成用作遮罩的形状位图
    public Bitmap createShape(){
        float w = getWidth();
        float h = getHeight();
        // ALPHA_8 stores only alpha, which is all the mask needs. A zero width or height makes
        // createBitmap throw, and the catch in onDraw absorbs that.
        Bitmap bmp = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ALPHA_8);
        Canvas temp = new Canvas(bmp);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFFFFF);

        RectF rect = new RectF(0,0,w,h);
        if(mShapeType == SHAPE_CIRCLE) {
            temp.drawOval(rect, p);
        }else if(mShapeType == SHAPE_RECTANGLE){
            temp.drawRoundRect(rect, mCornerRadius, mCornerRadius, p);
        }else{
            temp.drawRoundRect(rect, 0, 0, p);
        }
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if(d == null) {
            return;
        }
        try {
            if(null == mPaint) {
                mPaint = new Paint();
                mPaint.setFilterBitmap(false);
            }

            float w = getWidth();
            float h = getHeight();
            // The layer confines DST_IN to the drawable, so pixels already behind the view are not
            // cut away.
            canvas.saveLayer(0,0,w,h, null,Canvas.ALL_SAVE_FLAG);

            // The bounds cover the whole view, so the drawable is stretched to fill it regardless
            // of scale type or padding.
            d.setBounds(0,0, (int) w, (int) h);
            d.draw(canvas);

            mPaint.setXfermode(mXfermode);
            // A new mask is built on every draw and recycled right after use.
            Bitmap bmp = createShape();
            canvas.drawBitmap(bmp, 0,0, mPaint);
            bmp.recycle();
            // The Xfermode is cleared so the reused Paint carries no blend mode into the next
            // draw.
            mPaint.setXfermode(null);
            canvas.restore();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
