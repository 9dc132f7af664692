/*
 * Static entry points for loading images into views or callbacks, through GlideApp (plain Glide
 * for GIFs). Every call first passes canLoad, which drops it when the context is null or is a
 * destroyed Activity, and then builds one request. The request may be a plain URL load, one with
 * placeholder and error images, one that hands its result to a callback, a cache-skipping load, a
 * signed avatar load or a raw bitmap load. The own avatar's signature comes from the stored
 * "self_avatar_signature" value, which must change whenever the avatar does for the new picture to
 * be fetched.
 */
package com.telratra.app.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.telratra.app.R;
import com.telratra.app.glide.interfaces.LoadBitmapCallback;
import com.telratra.app.glide.interfaces.RequestCallback;
import com.telratra.app.glide.module.GlideApp;
import com.telratra.app.glide.module.GlideRequest;
import com.telratra.app.helper.ActivityHelper;
import com.telratra.app.utils.SPUtil;

/**
 * 图片加载：网络地址、资源、GIF，以及头像（带签名，头像更换后不再用旧缓存）。
 */
public class GlideUtil {

    /**
     * Glide refuses a destroyed activity, so such loads are dropped.
     */
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        // A non-Activity context, such as the application context, always passes. A load from an
        // Activity that has already been destroyed is skipped instead of being given to Glide.
        return !(context instanceof Activity && ActivityHelper.isActivityDestroyed((Activity) context));
    }

    public static void load(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) return;
        GlideApp.with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context)) return;
        GlideApp.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    public static void load(Context context, String url, Drawable placeholder, Drawable error, ImageView imageView) {
        if (!canLoad(context)) return;
        GlideApp.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * The callback gets the drawable and shows it itself; on failure it is told so.
     */
    public static void load(Context context, String url, final RequestCallback<Drawable> callback, ImageView imageView) {
        if (!canLoad(context)) return;
        GlideApp.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailed();
                }
                // Returning false lets Glide go on with its usual failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    // Returning true tells Glide the resource is handled, so Glide does not set it
                    // on imageView and the callback has to show it. Without a callback Glide sets
                    // the image as usual.
                    callback.onReady(resource);
                    return true;
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * With skipCache the image is read fresh each time (for pictures that change under one URL).
     */
    public static void loadMutable(Context context, String url, ImageView imageView, boolean skipCache) {
        if (!canLoad(context)) return;
        GlideRequest<Drawable> request = GlideApp.with(context).load(url);
        if (skipCache) {
            // NONE keeps the image out of the disk cache and skipMemoryCache keeps it out of
            // memory, so the URL is fetched again on every call.
            request = request.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        }
        request.into(imageView);
    }

    /**
     * A user's avatar; the signature keeps avatars of different keys apart in the cache.
     */
    public static void loadUserAvatar(Context context, String url, String signature, ImageView imageView) {
        if (!canLoad(context)) return;
        // Null becomes an empty key because ObjectKey takes a non-null object. The same URL with a
        // different signature is a separate cache entry, so changing the signature forces a fresh
        // download.
        GlideApp.with(context).load(url)
                .signature(new ObjectKey(signature == null ? "" : signature))
                .placeholder(R.drawable.avatar_def)
                .error(R.drawable.avatar_def)
                .into(imageView);
    }

    /**
     * The own avatar, signed with the value stored when it was last changed.
     */
    public static void loadMineAvatar(Context context, String url, ImageView imageView) {
        // When no value is stored, the empty string is used as the signature for every load.
        loadUserAvatar(context, url, SPUtil.instance().App().getString("self_avatar_signature", ""), imageView);
    }

    public static void loadGif(Context context, int resId, ImageView imageView) {
        if (!canLoad(context)) return;
        // asGif makes a load fail when the resource data is not a GIF.
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    public static void loadBitmap(Context context, String url, final LoadBitmapCallback callback) {
        if (!canLoad(context)) return;
        // The target is not tied to any view, so the bitmap is loaded at its original size.
        // onLoadCleared has nothing of its own to release.
        GlideApp.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSucceed(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
