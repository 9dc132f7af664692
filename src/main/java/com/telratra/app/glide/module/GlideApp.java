/*
 * Static entry points that wrap Glide's RequestManager lookup in GlideRequests, so callers get
 * GlideRequest builders. Each with overload passes its argument to the matching Glide.with, so the
 * requests follow that Activity's, Fragment's or View's lifecycle. An application context gives
 * the app-wide manager, whose requests are not tied to any screen.
 */
package com.telratra.app.glide.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Entry to Glide with typed requests (what glide's annotation processor would generate for an
 * AppGlideModule; the app has no @GlideModule, so it is written here over Glide's own API).
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }

    public static GlideRequests with(Activity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    public static GlideRequests with(FragmentActivity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    public static GlideRequests with(Fragment fragment) {
        return new GlideRequests(Glide.with(fragment));
    }

    public static GlideRequests with(View view) {
        return new GlideRequests(Glide.with(view));
    }
}
