/*
 * Stand-in for asha MD360Player4Android vrlib (VR 360 renderer, not served by any registry): a
 * plain stand-in that lets the callers run. It keeps the configuration it is given but renders
 * nothing: no GL renderer is attached to the GLSurfaceView and no video Surface is created, so a
 * player built on it plays sound only; a picture source is asked for its bitmap, which is kept
 * but not drawn.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;

public class MDVRLibrary {

    private final Builder mBuilder;
    private Bitmap mTexture;

    private MDVRLibrary(Builder builder) {
        mBuilder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * This body is empty, and so are onPause and onDestroy below. In the library, these lifecycle
     * calls pass on to its GLSurfaceView and its interactive-mode handling.
     */
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(BitmapReceiver receiver);
    }

    public interface BitmapReceiver {
        void texture(Bitmap bitmap);
    }

    public interface IProjectionFactory {
        Object createStrategy(int mode);
    }

    public static class Builder {
        private final Activity mActivity;
        private int mDisplayMode;
        private int mInteractiveMode;
        private IOnSurfaceReadyCallback mSurfaceReadyCallback;
        private IBitmapProvider mBitmapProvider;
        private INotSupportCallback mNotSupportCallback;
        private MDPinchConfig mPinchConfig;
        private boolean mPinchEnabled;
        private MD360DirectorFactory mDirectorFactory;
        private IProjectionFactory mProjectionFactory;
        private BarrelDistortionConfig mBarrelDistortionConfig;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder displayMode(int displayMode) {
            mDisplayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            mInteractiveMode = interactiveMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            mSurfaceReadyCallback = callback;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            mBitmapProvider = provider;
            return this;
        }

        /**
         * The callback is kept but never called here. The library calls it when a chosen
         * interactive mode is not supported on the device.
         */
        public Builder ifNotSupport(INotSupportCallback callback) {
            mNotSupportCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            mPinchConfig = config;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            mPinchEnabled = enabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            mDirectorFactory = factory;
            return this;
        }

        public Builder projectionFactory(IProjectionFactory factory) {
            mProjectionFactory = factory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            mBarrelDistortionConfig = config;
            return this;
        }

        /**
         * A picture source is asked for its bitmap at once; the bitmap is kept but not drawn.
         */
        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            final MDVRLibrary library = new MDVRLibrary(this);
            if (mBitmapProvider != null) {
                mBitmapProvider.onProvideBitmap(new BitmapReceiver() {
                    @Override
                    public void texture(Bitmap bitmap) {
                        library.mTexture = bitmap;
                    }
                });
            }
            return library;
        }
    }
}
