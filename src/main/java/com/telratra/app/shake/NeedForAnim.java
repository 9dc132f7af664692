/*
 * Supplies shake animations through a lazily created shared instance: a shake AnimationSet loaded
 * from R.anim.shake_sign with a listener attached, and an endlessly repeating spin for loading.
 * The shake listener sends message 101 to the caller's Handler when the animation starts, so the
 * caller reacts at the start rather than the end. The timing and count constants are public for
 * callers.
 */
package com.telratra.app.shake;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.telratra.app.R;

/**
 * 摇摇动画辅助类
 */
public class NeedForAnim {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NeedForAnim needForAnim;

    /**
     * 加载动画
     */
    public static final long LOADDING_DELAY = 1500;
    public static final long SHAKE_FIRST_TIME = 4000;
    public static final long SHAKE_SECOND_TIME = 8000;
    public static final long SHAKE_THIRD_TIME = 4000;

    public static final int SHAKE_COUNT = 15;

    public static NeedForAnim getInstance() {
        if (needForAnim == null) {
            needForAnim = new NeedForAnim();
        }
        return needForAnim;
    }

    public AnimationSet getShakeAnim(Context context, final Handler handler) {
        // The cast requires the resource's root element to be a set.
        AnimationSet shakeSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.shake_sign);
        // 摇摇动画监听
        shakeSet.setAnimationListener(getShakeListener(handler));
        return shakeSet;
    }

    public AnimationSet getShakeLoaddingAnim() {
        AnimationSet loaddingAnim;
        // Passing true makes the child animations share this set's interpolator.
        loaddingAnim = new AnimationSet(true);
        // Pivots at half the view's width and height, so the view spins about its own centre, one
        // full turn per LOADDING_DELAY, which is 1500 ms.
        RotateAnimation rotateShakeAnim = new RotateAnimation(
                0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        // -1为无限循环
        rotateShakeAnim.setRepeatCount(-1);
        rotateShakeAnim.setDuration(LOADDING_DELAY);
        loaddingAnim.addAnimation(rotateShakeAnim);
        return loaddingAnim;

    }

    public Animation.AnimationListener getShakeListener(final Handler handler) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The handler passed to getShakeAnim must not be null, or the first start throws a
                // NullPointerException.
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        };
    }
}
