/*
 * Static entry points for loading images with Glide, all sharing one default option set that shows
 * a light grey colour while loading, on error and for a null source. Most display methods return
 * early when the context is an Activity that is already destroyed. The rest build a request
 * through getGlideApp, adding fit-centre, rounded corners, placeholders, cache skipping or avatar
 * signatures as needed. They finish through intoImage, which first greys the view when the
 * app-wide grayscale mode is on. Bitmap-callback variants report the decoded result to a listener
 * instead, and two listener base classes adapt Glide's RequestListener to simpler success and
 * failure callbacks.
 */
package com.telratra.app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.glide.module.GlideApp;
import com.telratra.app.glide.module.GlideRequest;
import com.telratra.app.transform.GlideRoundTransform;
import com.telratra.app.utils.SPUtil;

public class GlideHelper {
    private static final String TAG = "GlideHelper";

    /**
     * Shared by requests built here through applyDefaultRequestOptions or apply. A placeholder or
     * error set later on a single request overrides the grey default.
     */
    private static RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(0xfff5f5f5))
            .error(new ColorDrawable(0xfff5f5f5))
            .fallback(new ColorDrawable(0xfff5f5f5));

    /**
     * Uses the application context, so the clear is not tied to any Activity's lifecycle.
     */
    public static void clearImageView(Context context, final View imageView) {
        GlideApp.with(context.getApplicationContext()).clear(imageView);
    }

    private static GlideRequest<Drawable> getGlideApp(Context context, Object resource) {
        // A null context falls back to the application, whose requests follow the process lifetime
        // rather than a screen.
        if (context == null) context = YibanApplication.getInstance();
        return GlideApp.with(context).applyDefaultRequestOptions(options).load(resource);
    }

    /**
     * Rounds the corners with the given radius on top of the defaults. No fitCenter is added on
     * this path.
     */
    private static GlideRequest<Drawable> getRoundGlideApp(Context context, Object resource, float radius) {
        return getGlideApp(context, resource)
                .transform(new GlideRoundTransform(radius));
    }

    /**
     * Decodes to a Bitmap and hands it only to the listener through a SimpleTarget. defResId
     * supplies the placeholder and error drawables, and a null listener drops the outcome.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageTarget, Integer defResId, final LoadImageListener listener) {
        if (isDestroyedActivity(context)) {
            return;
        }

        GlideApp.with(context)
                .applyDefaultRequestOptions(options)
                .asBitmap()
                .fitCenter()
                .placeholder(defResId)
                .error(defResId)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadSuccess(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * Only Activities are checked. Any other context, including null, counts as alive.
     */
    private static boolean isDestroyedActivity(Context context) {
        return context instanceof Activity && ActivityHelper.isActivityDestroyed((Activity) context);
    }


    /**
     * Same Bitmap delivery as above, but with the shared grey placeholder and error and any model
     * Glide accepts.
     */
    public static void displayImageFromUrl(Context context, Object url, ImageView imageTarget, final LoadImageListener listener) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideApp.with(context)
                .applyDefaultRequestOptions(options)
                .asBitmap()
                .fitCenter()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadSuccess(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * Shows the image in the view and reports its size through the listener. The listener returns
     * false, so Glide still sets the image.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageTarget, LoadImageSizeListener listener) {
        if (isDestroyedActivity(context)) {
            return;
        }

        GlideRequest<Drawable> glideRequest = getGlideApp(context, url)
                .addListener(listener)
                .fitCenter();
        intoImage(glideRequest, imageTarget);
    }

    /**
     * The encoded byte array itself is the model Glide decodes, fit-centred and sent through the
     * grayscale-aware path.
     */
    public static void displayImageFromBytes(Context context, byte[] bytes, ImageView imageTarget) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getGlideApp(context, bytes).fitCenter();
        intoImage(glideRequest, imageTarget);
    }

    /**
     * The placeholder resource replaces the grey default only while loading. A failed load still
     * shows the grey error colour.
     */
    public static void displayRoundImageFromUrl(Context context, Object url, ImageView imageTarget, float radius, int placeholder) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getRoundGlideApp(context, url, radius)
                .placeholder(placeholder);
        intoImage(glideRequest, imageTarget);
    }

    public static void displayRoundImageFromUrl(Context context, Object url, ImageView imageTarget, float radius) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getRoundGlideApp(context, url, radius);
        intoImage(glideRequest, imageTarget);
    }


    public static void displayImageFromUrl(Context context, Object resource, ImageView imageTarget) {
        if (isDestroyedActivity(context)) {
            return;
        }

        GlideRequest<Drawable> glideRequest = getGlideApp(context, resource).fitCenter();
        intoImage(glideRequest, imageTarget);
    }

    /**
     * Custom targets are loaded directly rather than through intoImage, so grayscale mode is not
     * applied.
     */
    public static void displayImageFromUrl(Context context, Object resource, CustomViewTarget<View, Drawable> target) {
        if (isDestroyedActivity(context)) {
            return;
        }

        getGlideApp(context, resource).fitCenter().into(target);
    }

    /**
     * The preference string becomes part of the cache key. Storing a new value makes Glide fetch
     * the user's own avatar again instead of reusing the cached image for the same URL.
     */
    public static void displaySelfAvatarFromUrl(Context context, Object url, ImageView imageTarget, Integer defResId) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getGlideApp(context, url)
                .signature(new ObjectKey(SPUtil.instance().App().getString("self_avatar_signature", "")))
                .placeholder(defResId)
                .error(defResId);
        intoImage(glideRequest, imageTarget);
    }

    /**
     * A separate preference key lets friend avatars be refreshed independently of the user's own
     * avatar.
     */
    public static void displayFriendAvatarFromUrl(Context context, String url, ImageView imageTarget, Integer defResId) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getGlideApp(context, url)
                .signature(new ObjectKey(SPUtil.instance().App().getString("friend_avatar_signature", "")))
                .placeholder(defResId)
                .error(defResId);
        intoImage(glideRequest, imageTarget);
    }


    /**
     * The int overload uses defResId for both placeholder and error, with no fitCenter.
     */
    public static void displayImageFromUrl(Context context, Object url, ImageView imageTarget, int defResId) {
        if (isDestroyedActivity(context)) {
            return;
        }

        GlideRequest<Drawable> glideRequest = getGlideApp(context, url).placeholder(defResId).error(defResId);
        intoImage(glideRequest, imageTarget);

    }

    /**
     * Disk and memory caches are neither read nor written, so each call fetches the source again.
     */
    public static void displayImageFromUrlSkipCache(Context context, Object url, ImageView imageTarget) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getGlideApp(context, url).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        intoImage(glideRequest, imageTarget);

    }

    public static void displayImageFromUrlSkipCache(Context context, Object url, ImageView imageTarget, Integer defResId) {
        if (isDestroyedActivity(context)) {
            return;
        }
        GlideRequest<Drawable> glideRequest = getGlideApp(context, url).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(defResId)
                .error(defResId);
        intoImage(glideRequest, imageTarget);

    }

    /**
     * A saturation of 0 turns the colour matrix into a grayscale conversion. The filter stays on
     * the view for later images.
     */
    private static void setImageViewGreyscale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * Pause and resume act on the request manager of the application context.
     */
    public static void pauseRequests() {
        GlideApp.with(YibanApplication.getInstance()).pauseRequests();
    }

    public static void resumeRequests() {
        GlideApp.with(YibanApplication.getInstance()).resumeRequests();
    }

    /**
     * Fetches into the cache without a target. DiskCacheStrategy.RESOURCE stores the decoded
     * result rather than the source data.
     */
    public static void preloadImage(String url) {
        GlideApp.with(YibanApplication.getInstance())
                .load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload();
    }


    /**
     * Turns Drawable results into a Bitmap callback: a BitmapDrawable gives its bitmap and a
     * GifDrawable its first frame. Other drawable types trigger neither success nor failure.
     * Returning false lets Glide go on to set the target.
     */
    public static abstract class LoadImageListener implements RequestListener<Drawable> {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            onLoadFailed();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof BitmapDrawable) {
                Log.d(TAG, "onResourceReady: resource is BitmapDrawable");
                onLoadSuccess(((BitmapDrawable) resource).getBitmap());
            } else if (resource instanceof GifDrawable) {
                Log.d(TAG, "onResourceReady: resource is GifDrawable");
                onLoadSuccess(((GifDrawable) resource).getFirstFrame());
            }
            return false;
        }

        public abstract void onLoadSuccess(Bitmap bitmap);

        public abstract void onLoadFailed();
    }

    /**
     * Reports the width and height: pixel size for a bitmap, intrinsic size for a GIF. Other
     * drawable types produce no callback. Returning false keeps Glide's normal display.
     */
    public static abstract class LoadImageSizeListener implements RequestListener<Drawable> {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            onLoadFailed();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                onLoadSuccess(bitmap.getWidth(), bitmap.getHeight());
            } else if (resource instanceof GifDrawable) {
                GifDrawable mDrawable = ((GifDrawable) resource);
                onLoadSuccess(resource.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            }

            return false;
        }

        public abstract void onLoadSuccess(int width, int height);

        public abstract void onLoadFailed();
    }

    /**
     * Grayscale mode is read on every call. When it is off, the view's existing filter is left
     * untouched, so a view greyed earlier stays grey.
     */
    public static void intoImage(GlideRequest<Drawable> request, ImageView imageView) {
        if (AppConfigHelper.isGrayscaleMode()) {
            setImageViewGreyscale(imageView);
        }
        request.into(imageView);
    }



    /**
     * Animated GIF from the address.
     */
    public static void displayGifFromUrl(Context context, String url, ImageView imageView) {
        if (isDestroyedActivity(context)) {
            return;
        }
        // Requests a GifDrawable without the shared grey defaults and without grayscale mode.
        GlideApp.with(context).asGif().load(url).into(imageView);
    }

    public static void displayImageFromResourceId(Context context, Integer resId, ImageView imageView, Integer defResId) {
        if (isDestroyedActivity(context)) {
            return;
        }
        // Goes straight to into rather than intoImage, so grayscale mode is not applied.
        getGlideApp(context, resId).fitCenter().placeholder(defResId).error(defResId).into(imageView);
    }
}
