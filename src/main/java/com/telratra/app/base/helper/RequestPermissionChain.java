/*
 * Runs several RequestPermissionBuilders one after another and then calls an outer callback,
 * pausing when a step sends the user to the system settings page. PermissionChain nests callbacks
 * recursively, and DefaultChainCallback ties the finish to the host's lifecycle. The static
 * pending slot carries a paused step until the next ON_RESUME. Any other result, including a plain
 * deny, lets the chain move on at once.
 */
package com.telratra.app.base.helper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.base.interfaces.IRequestPermission;

import java.util.List;

/**
 * 动态申请权限chain,关注权限被永远拒绝-->去设置的情况
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class RequestPermissionChain {

    // One slot shared by every chain; a newer paused step replaces an older one, and finishing or
    // destroying any chain clears it.
    private static IChainCallback mPendingChainCallback;

    /**
     * @param requestPermission 权限申请的宿主
     * @param builders 主权限申请的权限builder list
     * @param outer chain完成的外部回调
     */
    public static void request(IRequestPermission requestPermission, List<RequestPermissionBuilder> builders, IChainCallback outer) {
        // The builder list must not be empty, since process reads index 0 unconditionally.
        PermissionChain chain = new PermissionChain(requestPermission, builders, 0);
        chain.process(new DefaultChainCallback(requestPermission.getLifecycleOwner(), outer));
    }

    public static class DefaultChainCallback implements IChainCallback, LifecycleObserver {

        private LifecycleOwner mLifecycleOwner;
        private IChainCallback mChainCallback;

        public DefaultChainCallback(LifecycleOwner lifecycleOwner, IChainCallback callback) {
            mLifecycleOwner = lifecycleOwner;
            mChainCallback = callback;
            // Registers at construction, so the resume hook is live from the first request.
            mLifecycleOwner.getLifecycle().addObserver(this);
        }

        @Override
        public void onDone() {
            mLifecycleOwner.getLifecycle().removeObserver(this);
            mPendingChainCallback = null;
            if (mChainCallback != null) {
                mChainCallback.onDone();
            }
        }


        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // Fires on every resume of the owner but only acts when a step has paused for
            // settings, continuing the chain whatever the user chose there.
            if (mPendingChainCallback != null) {
                mPendingChainCallback.onDone();
                mPendingChainCallback = null;
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Drops a paused step without calling the outer callback, so the chain ends silently
            // if the host is destroyed.
            mLifecycleOwner.getLifecycle().removeObserver(this);
            mPendingChainCallback = null;
        }
    }

    public static class PermissionChain {

        private IRequestPermission mRequestPermission;
        private List<RequestPermissionBuilder> mBuilders;
        private int mCurIndex;

        public PermissionChain(IRequestPermission requestPermission, List<RequestPermissionBuilder> builders, int curIndex) {
            mRequestPermission = requestPermission;
            mBuilders = builders;
            mCurIndex = curIndex;
        }

        public void process(final IChainCallback callback) {
            final RequestPermissionBuilder builder = mBuilders.get(mCurIndex);
            // Recurses to the last builder first and wraps each earlier one in that chain's
            // onDone, so requests run from the end of the list back to the start: for [A, B, C], C
            // is requested, then B, then A, then the outer callback.
            if (mCurIndex < mBuilders.size() - 1) {
                PermissionChain chain = new PermissionChain(mRequestPermission, mBuilders, mCurIndex + 1);
                chain.process(new IChainCallback() {

                    @Override
                    public void onDone() {
                        builder.requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String action, int requestCode, PermissionResult result) {
                                handleChainCallback(callback, action, requestCode, result);
                            }
                        })
                                .request(mRequestPermission);
                    }

                });
            } else {
                builder.requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String action, int requestCode, PermissionResult result) {
                        handleChainCallback(callback, action, requestCode, result);
                    }
                })
                        .request(mRequestPermission);
            }
        }

        private void handleChainCallback(IChainCallback callback, String action, int requestCode, PermissionResult result) {
            if (result == PermissionResult.DenyForever) {
                if ("gotoDetailSetting".equals(action)) {
                    // Stores this step's continuation instead of calling it;
                    // DefaultChainCallback.onResume runs it when the host comes back to the
                    // foreground.
                    mPendingChainCallback = callback;
                } else {
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onDone();
                }
            }
        }
    }
}
