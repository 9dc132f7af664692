/*
 * Plays one video at a time in a loop through a single shared MediaPlayer. playMedia first tears
 * down any previous player and surface. It then either uses the given Surface or wraps the
 * TextureView's current SurfaceTexture, and starts playback once asynchronous preparation
 * finishes. stopMedia releases both the player and the stored surface, including one supplied by
 * the caller.
 */
package com.telratra.app.aim.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.telratra.framework.log.LogManager;

/**
 * 单例视频播放：把本地或网络视频循环播放到一个 TextureView 上。surface 为 null 时取该 TextureView
 * 当前的 SurfaceTexture。同一时刻只播放一个视频，再次 playMedia 会先停掉上一个。
 */
public class MediaPlayerManager {

    private static final String TAG = "MediaPlayerManager";
    private static MediaPlayerManager sInstance;

    private final Context mAppContext;
    private MediaPlayer mPlayer;
    private Surface mSurface;

    private MediaPlayerManager(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance. Only the
     * application context is kept, so an activity passed here is not held.
     */
    public static synchronized MediaPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaPlayerManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void playMedia(Context context, TextureView textureView, Surface surface, String path) {
        // Releasing the previous player and surface first keeps at most one player alive.
        stopMedia();
        if (surface == null) {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The TextureView has no SurfaceTexture until it is available on screen. In that case
            // the call returns with nothing playing, and the earlier playback has already been
            // stopped.
            if (texture == null) {
                return;
            }
            surface = new Surface(texture);
        }
        // Kept so stopMedia can release it. A surface passed in by the caller is released here
        // too, so it must not be reused after stopMedia.
        mSurface = surface;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setSurface(surface);
            player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // start is only valid after preparation, which prepareAsync completes later on
                    // a callback.
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, "play " + path + " failed", e);
            // A bad path or state leaves a half-set-up player; stopMedia releases it and the
            // surface.
            stopMedia();
        }
    }

    public void stopMedia() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException if the player was never prepared; it is
                // ignored because release below is what frees the resources.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
