/*
 * Drives a scan loop across two threads: this handler runs on the main looper, and a second
 * handler decodes on its own HandlerThread. A preview frame is requested for the decode handler
 * with DECODE, and decode posts DECODE_SUCCEEDED or DECODE_FAILED back here. The state field gates
 * restarts, and quitSynchronously stops both the preview and the decode thread.
 */
package com.telratra.zxing.hanlder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telratra.app.R;
import com.telratra.zxing.activity.CaptureActivity;
import com.telratra.zxing.camera.CameraManager;
import com.telratra.zxing.decode.DecodeFormatManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of CaptureActivity: starts the preview, has each preview frame decoded on a
 * background thread (inside the framing square) and hands a found code to the activity. A frame
 * without a code asks for the next one. R.id.restart_preview starts the loop again.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only by decode on the decode thread, after the constructor has set its hints, and reset
     * after every attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * SUCCESS lets restartPreviewAndDecode request a frame. PREVIEW means a frame is on its way or
     * being decoded. DONE, set by quitSynchronously, blocks every restart.
     */
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> formats = decodeFormats;
        // A null or empty list means every format: ten one-dimensional formats plus QR Code and
        // Data Matrix, twelve in all.
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>();
            formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("zxing-decode");
        decodeThread.start();
        // Built on the started thread's looper, so decode runs off the main thread. getLooper
        // waits for that looper, which is why start must come first.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };

        // SUCCESS here lets the following restartPreviewAndDecode pass its check, switch to
        // PREVIEW and request the first frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == DECODE_SUCCEEDED) {
            // Back in SUCCESS, so a later restart_preview message starts a new scan.
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            // no code in this frame: decode the next one
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * DONE is set first so that a late restart request does nothing. The thread gets at most 500
     * ms to end, and queued results are then removed so that none reaches the activity afterwards.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // Only the framing square of the preview frame is decoded. With no frame data or no
        // square, the attempt counts as a failure and the next frame is requested.
        Rect rect = cameraManager.getFramingRectInPreview();
        if (data != null && rect != null) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // not found in this frame
            } finally {
                // Reset in finally so that reader state from this frame never carries into the
                // next, whether it decoded or threw.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            // Messages obtained with this handler as target are handled on the main looper.
            Message.obtain(this, DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(this, DECODE_FAILED).sendToTarget();
        }
    }
}
