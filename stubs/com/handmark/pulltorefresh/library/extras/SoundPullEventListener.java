// Stand-in for handmark pull-to-refresh's extras (not served by any registry): plays the sound
// registered for a pull state when the pull view enters that state.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    private final Context mContext;
    private final HashMap<PullToRefreshBase.State, Integer> mSoundMap = new HashMap<>();
    private MediaPlayer mCurrentMediaPlayer;

    public SoundPullEventListener(Context context) {
        mContext = context;
    }

    @Override
    public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event,
                                  PullToRefreshBase.Mode direction) {
        Integer soundResIdObj = mSoundMap.get(event);
        if (soundResIdObj != null) {
            playSound(soundResIdObj);
        }
    }

    /**
     * Sounds can only be added here; the library's listener can also clear them and hand out its
     * sound map and current player.
     */
    public void addSoundEvent(PullToRefreshBase.State event, int resId) {
        mSoundMap.put(event, resId);
    }

    private void playSound(int resId) {
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.stop();
            mCurrentMediaPlayer.release();
        }
        mCurrentMediaPlayer = MediaPlayer.create(mContext, resId);
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.start();
        }
    }
}
