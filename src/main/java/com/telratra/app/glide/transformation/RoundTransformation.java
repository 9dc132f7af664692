/*
 * Glide bitmap transformation that paints the source bitmap through a clamped BitmapShader into a
 * pooled ARGB_8888 bitmap of the same size, drawn as a rounded rectangle with the configured
 * radius. equals, hashCode and updateDiskCacheKey are keyed on radius, the last two together with
 * the class name, so instances with the same radius share cache entries.
 */
package com.telratra.app.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * 功能介绍：自定义glide圆角
 */
public class RoundTransformation extends BitmapTransformation {

    private int radius;
    private final String ID = getClass().getName();

    public RoundTransformation(int radius) {
        super();
        this.radius = radius;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Output keeps the source size and ignores outWidth/outHeight; alpha is enabled so the
        // corners left outside the rounded rectangle can be transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 创建着色器
        BitmapShader bitmapShader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);

        RectF rectF = new RectF(0f, 0f, width, height);
        // Same radius on both axes: radius 12 on a 200x100 bitmap curves each corner 12 px each
        // way.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundTransformation) {
            RoundTransformation other = (RoundTransformation) o;
            return radius == other.radius;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(
                ID.hashCode(),Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
