/*
 * Owns the single Camera instance used for scanning and derives screen and preview geometry from
 * it. openDriver opens the camera, attaches the preview surface, picks the preview size and focus
 * mode, and resets the cached rectangles. startPreview must follow before requestPreviewFrame.
 * Each request arms a one-shot callback that delivers a single frame, so the decoder must ask
 * again for every frame. closeDriver stops and releases the camera. All public methods synchronize
 * on the manager, so calls from different threads see consistent state.
 */
package com.telratra.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the back camera for scanning, shows its preview on a SurfaceHolder and hands single
 * preview frames to the decoder. The framing rectangle is the centred square of the screen that
 * the viewfinder draws and the decoder reads.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int FOCUS_AREA_HALF = 100;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    public CameraManager(Context context) {
        // The application context is kept so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second openDriver reuses the open camera and only re-attaches the surface and
        // reapplies settings.
        if (camera == null) {
            Camera theCamera;
            try {
                // Camera.open returns null when there is no back-facing camera; both that case and
                // an open failure become IOException.
                theCamera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("Camera cannot be opened", e);
            }
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        camera.setPreviewDisplay(holder);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            // setDisplayOrientation rotates only what is shown; the frame bytes handed to the
            // decoder keep the sensor's orientation.
            camera.setDisplayOrientation(90);
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        int screenLong = Math.max(screenResolution.x, screenResolution.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Picks the size whose width is closest to the screen's long side: for a 1080x1920
                // screen, 1920x1080 (difference 0) beats 1280x720 (difference 640); on a tie the
                // earlier size stays.
                if (best == null || Math.abs(size.width - screenLong) < Math.abs(best.width - screenLong)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is preferred, auto focus is the fallback, and otherwise the camera's
        // default mode is left.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // The size is read back from the camera, so previewResolution reflects what the camera
        // reports, and it is set even when no size list was given.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        previewResolution = new Point(previewSize.width, previewSize.height);
        // Both rectangles are derived from the resolutions, so they are cleared to be recomputed
        // for the new ones.
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is cleared first so that no frame arrives after
            // stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message (arg1 width, arg2 height, obj the
     * YUV bytes).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        // Outside preview the request is dropped and no message is ever sent, so the caller must
        // not wait on it.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    Point size = previewResolution;
                    if (handler != null && size != null) {
                        // The size sent is previewResolution as read in openDriver, which the
                        // decoder needs to interpret the raw bytes.
                        handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * The centred square on screen where a code should be held, or null before the camera opens.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                return null;
            }
            // The side is five eighths of the shorter screen side, at least 240: a 1080x1920
            // screen gives 675, placed at left 202, top 622.
            int side = Math.max(MIN_FRAME_SIZE, Math.min(screenResolution.x, screenResolution.y) * 5 / 8);
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing square in preview-frame pixels (the same centred share of the frame).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            if (rect == null || previewResolution == null) {
                return null;
            }
            int screenLong = Math.max(screenResolution.x, screenResolution.y);
            int previewLong = Math.max(previewResolution.x, previewResolution.y);
            // Scales the side by the ratio of the long sides and caps it at the preview's short
            // side: side 675 on a 1080x1920 screen with a 1920x1080 preview gives 675*1920/1920 =
            // 675, at left 622, top 202.
            int side = Math.min(rect.width() * previewLong / screenLong,
                    Math.min(previewResolution.x, previewResolution.y));
            int left = (previewResolution.x - side) / 2;
            int top = (previewResolution.y - side) / 2;
            framingRectInPreview = new Rect(left, top, left + side, top + side);
        }
        return framingRectInPreview;
    }

    /**
     * Focuses and meters on the point (view coordinates) the user touched.
     */
    public synchronized void handleFocusMetering(float x, float y) {
        if (camera == null || screenResolution == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // camera areas run from -1000 to 1000 on both axes
        int cx = (int) (x / screenResolution.x * 2000 - 1000);
        // Assumes touch coordinates span the screen size: a touch at (540, 960) on a 1080x1920
        // screen maps to (0, 0), the centre.
        int cy = (int) (y / screenResolution.y * 2000 - 1000);
        // A 200-unit square around the touch, clamped at the edges: a centre at (950, 0) gives
        // left 850 and right 1000 instead of 1050.
        Rect area = new Rect(clamp(cx - FOCUS_AREA_HALF), clamp(cy - FOCUS_AREA_HALF),
                clamp(cx + FOCUS_AREA_HALF), clamp(cy + FOCUS_AREA_HALF));
        List<Camera.Area> areas = new ArrayList<>();
        // 1000 is the highest weight a camera area takes; with a single area the weight competes
        // with nothing.
        areas.add(new Camera.Area(area, 1000));
        // Each kind of area is set only if the device supports at least one area of that kind.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Focus switches to auto here and stays auto until openDriver sets the mode again.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        if (previewing) {
            // One focus run starts without a callback, and only while previewing.
            camera.autoFocus(null);
        }
    }

    public synchronized void handleZoom(boolean zoomIn) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int zoom = parameters.getZoom();
        int max = parameters.getMaxZoom();
        // Zoom moves one step per call and stops at 0 and getMaxZoom; at a limit the unchanged
        // value is written back.
        if (zoomIn && zoom < max) {
            zoom++;
        } else if (!zoomIn && zoom > 0) {
            zoom--;
        }
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    private static int clamp(int value) {
        // Keeps an area edge within -1000..1000, the range Camera.Area uses.
        return Math.max(-1000, Math.min(1000, value));
    }
}
