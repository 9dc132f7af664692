/*
 * Supplies the mask for a MaskedImage subclass: a view-sized bitmap holding an opaque black,
 * anti-aliased oval inscribed in the view bounds and transparent outside it.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

    public CircularImage(final Context context) {
        super(context);
    }

    public CircularImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // Needs the view to be laid out with non-zero width and height, because
        // Bitmap.createBitmap rejects zero dimensions; a new bitmap is made on each call.
        final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mask);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        final float w = getWidth(), h = getHeight();
        canvas.drawOval(new RectF(0, 0, w, h), paint);

        return mask;
    }
}
