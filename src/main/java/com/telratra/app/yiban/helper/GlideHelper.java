/*
 * Wraps Glide image loading in static calls that each bind one source, such as a Uri, File,
 * Bitmap, byte array, url string, resource id or Drawable, to an ImageView. Every request is built
 * from the application context, so loads follow the app's lifecycle, not the calling screen's, and
 * are not stopped when that screen stops. Most calls scale with fitCenter; overloads add a
 * resource shown as placeholder and error, a listener, or both. Avatar loads mix a stored
 * signature into the cache key, and skip-cache loads bypass both caches.
 */
package com.telratra.app.yiban.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.glide.module.GlideApp;

import java.io.File;

public class GlideHelper {


    /**
     * Log tag for the resource-type messages printed by LoadImageListener.
     */
    private static final String TAG = "GlideHelper";

    /**
     * Cancels any load still pending for the view and releases what Glide put there; since the
     * loads here are not bound to a screen, this is how one is stopped early, for example when a
     * list row is reused.
     */
    public static void undisplayImage(Context context, View view) {
        GlideApp.with(context.getApplicationContext()).clear(view);
    }

    /**
     * fitCenter fits the whole image inside the view while keeping its aspect ratio.
     */
    public static void displayImageFromUri(Context context, Uri uri, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(uri)
                .fitCenter()
                .into(imageView);
    }

    /**
     * The listener is called before Glide sets the result; because LoadImageListener returns
     * false, Glide still sets the image or the failure state itself.
     */
    public static void displayImageFromUri(Context context, Uri uri, ImageView imageView, LoadImageListener loadImageListener) {
        GlideApp.with(context.getApplicationContext())
                .load(uri)
                .addListener(loadImageListener)
                .fitCenter()
                .into(imageView);
    }

    /**
     * The same resource is shown while loading and after a failure. defaultResId is unboxed to an
     * int, so a null value throws instead of meaning no placeholder.
     */
    public static void displayImageFromUri(Context context, Uri uri, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(uri)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * On failure the listener runs first, and the error resource then replaces the placeholder,
     * since the listener does not claim the event.
     */
    public static void displayImageFromUri(Context context, Uri uri, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(uri)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * File counterpart of the Uri loads, with the same fitCenter scaling and the image read from
     * the given file.
     */
    public static void displayImageFromFile(Context context, File file, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(file)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromFile(Context context, File file, ImageView imageView, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(file)
                .addListener(listener)
                .fitCenter()
                .into(imageView);
    }

    /**
     * Shows defaultResId while the file loads and again if it cannot be read or decoded.
     */
    public static void displayImageFromFile(Context context, File file, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(file)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    public static void displayImageFromFile(Context context, File file, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(file)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Glide does not write Bitmap models to its disk cache, so the bitmap is only scaled and
     * shown.
     */
    public static void displayImageFromBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(bitmap)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromBitmap(Context context, Bitmap bitmap, ImageView imageView, LoadImageListener loadImageListener) {
        GlideApp.with(context.getApplicationContext())
                .load(bitmap)
                .addListener(loadImageListener)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromBitmap(Context context, Bitmap bitmap, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(bitmap)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Full bitmap variant: listener, fitCenter and a placeholder that doubles as the error image.
     */
    public static void displayImageFromBitmap(Context context, Bitmap bitmap, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(bitmap)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Decodes an in-memory encoded image, such as JPEG or PNG bytes; by default Glide skips both
     * its caches for byte array models.
     */
    public static void displayImageFromBytes(Context context, byte[] bytes, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(bytes)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromBytes(Context context, byte[] bytes, ImageView imageView, LoadImageListener loadImageListener) {
        GlideApp.with(context.getApplicationContext())
                .load(bytes)
                .addListener(loadImageListener)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromBytes(Context context, byte[] bytes, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(bytes)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Full byte-array variant; a failed decode reaches the listener first and then shows
     * defaultResId.
     */
    public static void displayImageFromBytes(Context context, byte[] bytes, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(bytes)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Loads from a url string; Glide also takes local paths and Uri strings in the same form.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .fitCenter()
                .into(imageView);
    }

    /**
     * Takes any model Glide has a loader for; a String argument goes to the String overload
     * instead, since Java picks the most specific parameter type.
     */
    public static void displayImageFromUrl(Context context, Object model, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(model)
                .fitCenter()
                .into(imageView);
    }


    /**
     * circleCrop crops to a centred square and masks it to a circle; fixOptions uses centerCrop,
     * which fills the view and cuts off what overflows. Every call that applies them shares these
     * two instances.
     */
    private static RequestOptions circleOptions = new RequestOptions().circleCrop();
    private static RequestOptions fixOptions = new RequestOptions().centerCrop();

    /**
     * Unlike the fitCenter loads, this fills the whole view and may crop the image's edges.
     */
    public static void displayFitImageFromUrl(Context context, String url, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .apply(fixOptions)
                .into(imageView);
    }

    /**
     * Circle load with no placeholder or error image, so the view stays blank until the image
     * arrives.
     */
    public static void displayCircleImageFromUrl(Context context, String url, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .apply(circleOptions)
                .into(imageView);
    }

    /**
     * placeholderId is shown while loading; no error resource is set, so on failure Glide keeps
     * the placeholder in view.
     */
    public static void displayCircleImageFromUrl(Context context, String url, ImageView imageView, int placeholderId) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .apply(circleOptions)
                .placeholder(placeholderId)
                .into(imageView);
    }


    /**
     * Only the listener type tells this apart from the size-listener and default-resource
     * overloads, so a literal null in the fourth position does not compile.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageView, LoadImageListener loadImageListener) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .addListener(loadImageListener)
                .fitCenter()
                .into(imageView);
    }

    /**
     * Reports just the decoded image's pixel size through LoadImageSizeListener while the image is
     * still set into the view.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageView, LoadImageSizeListener loadImageListener) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .addListener(loadImageListener)
                .fitCenter()
                .into(imageView);
    }

    /**
     * The stored self_avatar_signature value is mixed into the cache key, so writing a new value
     * there makes the same url load again, while an unchanged value reuses the cached copy. No
     * transform is chosen here, so Glide derives one from the view's scale type.
     */
    public static void displaySelfAvatarFromUrl(Context context, String url, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .signature(
                        new ObjectKey(
                                SpHelper.getString("self_avatar_signature")
                        )
                )
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Same pattern keyed on friend_avatar_signature; changing it refreshes friend avatars without
     * touching the cached self avatar.
     */
    public static void displayFriendAvatarFromUrl(Context context, String url, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .signature(
                        new ObjectKey(
                                SpHelper.getString("friend_avatar_signature")
                        )
                )
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Unlike the other placeholder overloads, no fitCenter is applied, so the view's scale type
     * decides the scaling.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * asGif keeps the animation as a GifDrawable; a url whose data is not a GIF makes the load
     * fail.
     */
    public static void displayGifFromUrl(Context context, String url, ImageView imageView) {
        Glide.with(context.getApplicationContext()).asGif().load(url).into(imageView);
    }

    /**
     * Neither reads nor writes the memory or disk cache, so each call fetches the url again and
     * the result is not kept for later loads.
     */
    public static void displayImageFromUrlSkipCache(Context context, String url, ImageView imageView) {
        GlideApp.with(context.getApplicationContext()).load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);

    }

    /**
     * Same uncached fetch, with defaultResId covering the wait and any failure.
     */
    public static void displayImageFromUrlSkipCache(Context context, String url, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext()).load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Full url variant: listener, fitCenter, and defaultResId as placeholder and error image; the
     * listener sees the outcome before the view changes.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Like the previous call but uncached; the order of the builder calls does not matter, since
     * each one only adds an option to the request.
     */
    public static void displayImageFromUrlSkipCache(Context context, String url, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * An Integer model is read as an Android resource id, so resId must name a drawable or image
     * resource.
     */
    public static void displayImageFromResourceId(Context context, Integer resId, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(resId)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromResourceId(Context context, Integer resId, ImageView imageView, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(resId)
                .addListener(listener)
                .fitCenter()
                .into(imageView);
    }

    /**
     * If resId cannot be loaded, defaultResId is shown in its place.
     */
    public static void displayImageFromResourceId(Context context, Integer resId, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(resId)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    public static void displayImageFromResourceId(Context context, Integer resId, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(resId)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * A Drawable model is shown as given and is not written to the disk cache.
     */
    public static void displayImageFromDrawable(Context context, Drawable drawable, ImageView imageView) {
        GlideApp.with(context.getApplicationContext())
                .load(drawable)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromDrawable(Context context, Drawable drawable, ImageView imageView, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(drawable)
                .addListener(listener)
                .fitCenter()
                .into(imageView);
    }

    public static void displayImageFromDrawable(Context context, Drawable drawable, ImageView imageView, Integer defaultResId) {
        GlideApp.with(context.getApplicationContext())
                .load(drawable)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Full drawable variant with listener, fitCenter and a placeholder that doubles as the error
     * image.
     */
    public static void displayImageFromDrawable(Context context, Drawable drawable, ImageView imageView, Integer defaultResId, LoadImageListener listener) {
        GlideApp.with(context.getApplicationContext())
                .load(drawable)
                .addListener(listener)
                .fitCenter()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Pauses loads queued on the application instance's request manager, for example while a list
     * flings; they stay paused until resumeRequests is called.
     */
    public static void pauseRequests() {
        GlideApp.with(YibanApplication.getInstance()).pauseRequests();
    }

    public static void resumeRequests() {
        GlideApp.with(YibanApplication.getInstance()).resumeRequests();
    }

    /**
     * Turns Glide's callbacks into onLoadSuccess with a Bitmap or a bare onLoadFailed. Both
     * overrides return false, so Glide still puts the image or the error resource into the view.
     */
    public static abstract class LoadImageListener implements RequestListener<Drawable> {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The exception and model are dropped; subclasses only learn that the load failed.
            onLoadFailed();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Only BitmapDrawable and GifDrawable are handled; any other drawable, such as one
            // from a vector resource, calls neither callback, so a subclass hears nothing for that
            // load.
            if (resource instanceof BitmapDrawable) {
                Log.d(TAG, "onResourceReady: resource is BitmapDrawable");
                onLoadSuccess(((BitmapDrawable) resource).getBitmap());
            } else if (resource instanceof GifDrawable) {
                Log.d(TAG, "onResourceReady: resource is GifDrawable");
                // A GIF is reported through its first frame.
                onLoadSuccess(((GifDrawable) resource).getFirstFrame());
            }
            return false;
        }

        public abstract void onLoadSuccess(Bitmap bitmap);

        public abstract void onLoadFailed();
    }

    /**
     * Like LoadImageListener, but passes only the image's width and height in pixels.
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
                // A GIF reports its intrinsic size, which for a GifDrawable is its frame size;
                // other drawable types again call neither callback.
                onLoadSuccess(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
            }
            return false;
        }

        public abstract void onLoadSuccess(int width, int height);

        public abstract void onLoadFailed();
    }
}
