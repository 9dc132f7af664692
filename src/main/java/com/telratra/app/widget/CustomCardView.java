/*
 * Clips all of its children to a rounded rectangle. The corner radius, in pixels, comes from the
 * view's styled attributes and can be changed with setRadius. Each draw pass renders the children
 * into an offscreen layer. It then draws an alpha-only rounded-rect mask over them with DST_IN, so
 * only child pixels inside the shape survive before the layer is merged back.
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
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telratra.app.R;

public class CustomCardView extends FrameLayout {

  private int mRadius;

  private Paint mPaint;

  private Xfermode mXfermode;

  public CustomCardView(Context context) {
    this(context, null);
  }

  public CustomCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView);
    // Index 0 of the CustomCardView styleable array; the default 0 gives square corners.
    mRadius = typedArray.getDimensionPixelSize(0, 0);
    typedArray.recycle();

    init();
  }

  private void init() {
    mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(0xFFFFFFFF);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Bitmap.createBitmap rejects a zero width or height, so drawing is skipped until the view
        // has a size.
        if (width <= 0 || height <= 0) {
                return;
        }

        // The separate layer confines DST_IN to this view's children, so whatever was already
        // drawn beneath the card is not masked away.
        canvas.saveLayer(0.0f, 0.0f, width, height, null,
                Canvas.ALL_SAVE_FLAG);

    super.dispatchDraw(canvas);

    mPaint.setXfermode(mXfermode);

    // A new mask is built and recycled on every frame; only its alpha channel matters to DST_IN.
    Bitmap shape = createShape(width, height);
    canvas.drawBitmap(shape, 0, 0, mPaint);
    shape.recycle();

    // Reset so the shared paint carries no transfer mode into the next frame.
    mPaint.setXfermode(null);

        canvas.restore();
  }

  private Bitmap createShape(float width, float height) {
    Bitmap shape = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ALPHA_8);

    RectF rect = new RectF(0, 0, width, height);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xFFFFFFFF);

    Canvas canvas = new Canvas(shape);
    canvas.drawRoundRect(rect, (float) mRadius, (float) mRadius, paint);

    return shape;
  }

  /**
   * Does not invalidate, so the new radius shows on the next redraw.
   */
  public void setRadius(int radius) {
    mRadius = radius;
  }
}
