/*
 * TextureView that plays one URL through a MediaPlayer it creates on demand. State moves IDLE →
 * PREPARING → PLAYING ⇄ PAUSED, and stop always returns it to IDLE. play only records the wish
 * (mPlayWhenReady) until both the surface and the URL exist, and either play or
 * onSurfaceTextureAvailable starts preparation, whichever comes last. While playing, a main-thread
 * runnable reports position and duration every 500 ms. The surface is rebuilt each time the
 * texture becomes available.
 */
package com.telratra.app.aim.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.telratra.framework.log.LogManager;

/**
 * 在 TextureView 上播放一个视频（setUrl 设定地址）。play 在画面可用后开始或继续播放，pause 暂停，
 * stop 停止并回到未准备状态，release 释放播放器。播放状态经 OnVideoPlayingListener 报告，播放中
 * 每 500 毫秒报告一次进度。
 */
public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoPlayer";
    /**
     * Internal state; MediaPlayer's own state is never queried.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private String mUrl;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private int mState = STATE_IDLE;
    /**
     * Set by play and cleared by stop. It lets a play request made before the surface exists start
     * playback once the surface arrives.
     */
    private boolean mPlayWhenReady;
    private OnVideoPlayingListener mListener;
    /**
     * Main-looper handler, so progress reports always arrive on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself only while playing. Pause, stop and completion also
            // remove pending posts, so reports end within one tick.
            if (mPlayer != null && mState == STATE_PLAYING) {
                if (mListener != null) {
                    mListener.onPlaying(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                }
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public TextureVideoPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public void play() {
        // Resumes an already prepared player directly and reports onRestart rather than onStart.
        // After completion the state is PAUSED, so this path replays from the start.
        if (mState == STATE_PAUSED && mPlayer != null) {
            mPlayer.start();
            mState = STATE_PLAYING;
            mHandler.post(mProgress);
            if (mListener != null) {
                mListener.onRestart();
            }
            return;
        }
        // While preparing or playing, play is ignored.
        if (mState != STATE_IDLE) {
            return;
        }
        mPlayWhenReady = true;
        // Without a surface, preparation waits for onSurfaceTextureAvailable, which checks
        // mPlayWhenReady.
        if (mSurface != null) {
            prepare();
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING && mPlayer != null) {
            mPlayer.pause();
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mProgress);
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    public void stop() {
        // Cleared first so a later surface callback does not start playback again.
        mPlayWhenReady = false;
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even when no player exists, so play can always start over after stop.
        mState = STATE_IDLE;
    }

    public void release() {
        // Also frees this view's Surface; a later play prepares again once the texture is
        // available.
        stop();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void seekTo(int msec) {
        // Seeking is only allowed once the player has been prepared; during preparation or when
        // idle it is ignored.
        if (mPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            mPlayer.seekTo(msec);
        }
    }

    private void prepare() {
        // With no URL the state stays IDLE and mPlayWhenReady stays set, so a later play (after
        // setUrl) or surface callback can still start it.
        if (mUrl == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        // Set before prepareAsync so further play calls are ignored until preparation ends.
        mState = STATE_PREPARING;
        try {
            player.setDataSource(mUrl);
            player.setSurface(mSurface);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only while a play request is still pending.
                    if (!mPlayWhenReady) {
                        return;
                    }
                    mp.start();
                    mState = STATE_PLAYING;
                    mHandler.post(mProgress);
                    if (mListener != null) {
                        mListener.onStart();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion counts as paused, so play resumes through start and the progress
                    // ticks stop.
                    mState = STATE_PAUSED;
                    mHandler.removeCallbacks(mProgress);
                    if (mListener != null) {
                        mListener.onPlayingFinish();
                    }
                }
            });
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (mListener != null) {
                        mListener.onVideoSizeChanged(width, height);
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, "prepare " + mUrl + " failed", e);
            // A failed setup is released and the state goes back to IDLE; mPlayWhenReady is also
            // cleared, so another play is needed.
            stop();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is made each time the texture becomes available, such as when the view is
        // re-attached.
        mSurface = new Surface(surface);
        // Carries out a play request made before the surface existed.
        if (mPlayWhenReady && mState == STATE_IDLE) {
            prepare();
        } else if (mPlayer != null) {
            // An existing player is moved onto the new surface instead of being recreated.
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mListener != null) {
            mListener.onTextureDestory();
        }
        if (mSurface != null) {
            // Only this view's Surface wrapper is released; the player is not stopped here.
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public interface OnVideoPlayingListener {
        void onStart();

        void onPause();

        void onRestart();

        void onPlayingFinish();

        void onPlaying(int curPosition, int duration);

        void onTextureDestory();

        void onVideoSizeChanged(int width, int height);
    }
}
