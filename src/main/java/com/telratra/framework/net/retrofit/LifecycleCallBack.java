/*
 * Wraps a CallBack so that its result reaches the delegate only while the given lifecycle owner
 * has not been destroyed. It registers itself as an observer when constructed. The first of a
 * response, a failure or ON_DESTROY drops the delegate and unregisters, so at most one delegate
 * call is ever made and the lifecycle is no longer held.
 */
package com.telratra.framework.net.retrofit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleCallBack<T> implements CallBack<T>, LifecycleObserver {
    private Lifecycle mLifecycle;
    private CallBack<T> mDelegate;
    private Boolean mDestroyed = false;

    public LifecycleCallBack(LifecycleOwner lifecycleOwner, CallBack<T> mDelegate) {
        this.mDelegate = mDelegate;
        mLifecycle = lifecycleOwner.getLifecycle();
        mLifecycle.addObserver(this);
    }

    @Override
    public void onResponse(T t) {
        if (!mDestroyed) {
            if (mDelegate != null) {
                mDelegate.onResponse(t);
            }
        }

        // Runs even when the result was dropped, so a result arriving after destruction still
        // clears the state.
        callbackDone();
    }

    @Override
    public void onFailure(int code, String message) {
        if (!mDestroyed) {
            if (mDelegate != null) {
                mDelegate.onFailure(code, message);
            }
        }

        callbackDone();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        mDestroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mDestroyed = true;

        callbackDone();
    }

    private void callbackDone() {
        mDelegate = null;
        if (mLifecycle != null) {
            mLifecycle.removeObserver(this);
            mLifecycle = null;
        }
    }
}
