/*
 * Redraws itself every 20 ms over the framing square while a CameraManager is set and gives a
 * square. Each draw moves the scan line one step, and drawViewfinder sends it back to the top.
 */
package com.telratra.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telratra.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen is dimmed outside the framing square, whose corners
 * are marked, and a scan line runs down the square while scanning.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xff1fa9fc;
    private static final int LASER_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * Any value outside the square makes the next draw put the line at the top; -1 is used for
     * that.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Starts drawing the square again (after a result).
     */
    public void drawViewfinder() {
        laserTop = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a camera manager or square, nothing is drawn and no redraw is scheduled, so the
        // animation stops until the next invalidate.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(MASK_COLOR);
        // Four strips dim everything outside the square. The +1 on the bottom and right leaves the
        // square's last row and column undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // For a 600 px wide square, the corner arms are 60 px long and max(4, 10) = 10 px thick.
        // For a 200 px square they are 20 px long and max(4, 3) = 4 px thick.
        int corner = frame.width() / 10;
        int thick = Math.max(4, corner / 6);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The line moves 5 px per draw from the top and wraps back once it would reach the bottom
        // corner bars.
        if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
            laserTop = frame.top;
        } else {
            laserTop += LASER_STEP;
        }
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + 2, paint);

        // Only the square is invalidated, so onDraw runs again after the delay.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
