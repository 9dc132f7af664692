/*
 * Stand-in for fancycoverflow (at.technikum.mti.fancycoverflow, not served by any registry):
 * a working Gallery-like horizontal view. Items away from the centre are scaled down, faded,
 * desaturated and turned, each by its distance to the centre over the action distance.
 * Written from the callers in this app.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation = 0;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = Integer.MAX_VALUE;

    private final Camera camera = new Camera();
    private final Paint saturationPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * 0 scales items down towards their top, 1 towards their bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    /**
     * Distance from the centre, in pixels, over which an item goes from selected to unselected.
     */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * Draws the item nearest the centre last, so it lies above its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i >= selected ? i + 1 : i;
    }

    /**
     * -1 (far left) .. 0 (centre) .. 1 (far right).
     */
    private float effectOf(View child) {
        int coverFlowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int distance = actionDistance == Integer.MAX_VALUE
                ? Math.max(1, getWidth() / 2 + child.getWidth() / 2) : Math.max(1, actionDistance);
        float effect = (childCenter - coverFlowCenter) / (float) distance;
        return Math.max(-1f, Math.min(1f, effect));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effectOf(child);
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        t.setAlpha(1f - (1f - unselectedAlpha) * amount);

        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(-maxRotation * effect);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        float scale = 1f - (1f - unselectedScale) * amount;
        matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - unselectedSaturation) * Math.abs(effectOf(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                saturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
