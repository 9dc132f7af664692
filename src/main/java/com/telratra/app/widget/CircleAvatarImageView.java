/*
 * Renders the view's bitmap drawable clipped to an ellipse that fills the drawable's minimum size.
 * Each onDraw takes the bitmap out of the drawable and stores that size in the width and height
 * fields. It then calls createFramedPhoto, which reads those fields and the image field to build a
 * new masked bitmap. The result is drawn at the canvas origin in place of ImageView's own drawing,
 * because super.onDraw is never called.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleAvatarImageView extends ImageView {
    private int width = 0;
    private int height = 0;
    private Bitmap image;
    private ColorMatrixColorFilter colorFilter;

    private void init() {
        if (width == 0 || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
    }

    /**
     * Draws an opaque oval into a fresh, transparent ARGB_8888 bitmap. It then draws the image
     * with SRC_IN, scaled into the full rect, so only pixels inside the oval keep the image and
     * the corners stay transparent. A new bitmap is allocated on every call.
     */
    private Bitmap createFramedPhoto() {
        Rect rect = new Rect(0, 0, width, height);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawOval(new RectF(0,0,width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (colorFilter != null) {
            paint.setColorFilter(colorFilter);
        }

        canvas.drawBitmap(image, null, rect, paint);

        return output;
    }

    public CircleAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleAvatarImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public CircleAvatarImageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable != null)
            image = ((BitmapDrawable) drawable).getBitmap();

        if (drawable == null || image == null || image.isRecycled())
            return;

        width = drawable.getMinimumWidth();
        height = drawable.getMinimumHeight();

        Paint paint = new Paint();
        Bitmap roundImage = createFramedPhoto();
        paint.setAntiAlias(true);
        canvas.drawBitmap(roundImage, 0, 0, paint);
    }
}
