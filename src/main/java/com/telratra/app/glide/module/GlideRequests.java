/*
 * Wraps a RequestManager from GlideApp.with so that new requests come out as GlideRequest. Each
 * as... call copies the manager's fresh builder of the matching type into a new GlideRequest. The
 * load overloads start from asDrawable, so a load without an as... call yields a Drawable.
 * Clearing, pausing and resuming pass straight to the manager.
 */
package com.telratra.app.glide.module;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * A RequestManager whose requests are GlideRequest (see GlideApp).
 */
public class GlideRequests {

    private final RequestManager mManager;

    GlideRequests(RequestManager manager) {
        mManager = manager;
    }

    public GlideRequests applyDefaultRequestOptions(RequestOptions options) {
        // Changes the defaults of the manager itself, so later requests from any GlideRequests
        // built on the same manager get them. Returns this for chaining.
        mManager.applyDefaultRequestOptions(options);
        return this;
    }

    public GlideRequest<Drawable> asDrawable() {
        // Each call gives a new builder, so settings made on one request never reach another.
        return new GlideRequest<>(Drawable.class, mManager.asDrawable());
    }

    public GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return new GlideRequest<>(com.bumptech.glide.load.resource.gif.GifDrawable.class, mManager.asGif());
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(Bitmap.class, mManager.asBitmap());
    }

    public GlideRequest<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public GlideRequest<Drawable> load(String model) {
        return asDrawable().load(model);
    }

    public GlideRequest<Drawable> load(Integer model) {
        return asDrawable().load(model);
    }

    public GlideRequest<Drawable> load(byte[] model) {
        return asDrawable().load(model);
    }

    public void clear(View view) {
        // Cancels the view's pending load and frees what Glide holds for it.
        mManager.clear(view);
    }

    public void clear(Target<?> target) {
        mManager.clear(target);
    }

    public void pauseRequests() {
        mManager.pauseRequests();
    }

    public void resumeRequests() {
        mManager.resumeRequests();
    }
}
