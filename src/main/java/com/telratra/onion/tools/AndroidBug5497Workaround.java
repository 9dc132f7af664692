/*
 * Resizes the activity's content view to the visible window area whenever the soft keyboard
 * appears. The constructor registers a global-layout listener on the first child of
 * android.R.id.content. On each layout pass it compares the visible height with the last one, and
 * only on a change sets the child's height to that visible height or back to MATCH_PARENT.
 * onDestroy removes the listener again.
 */
package com.telratra.onion.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen activity, adjustResize does not shrink the content when the soft keyboard
 * opens (Android issue 5497), so a web page's input stays under the keyboard. This follows the
 * visible part of the window and sets the content's height to it while the keyboard is up.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewTreeObserver.OnGlobalLayoutListener mListener;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int mUsableHeightPrevious;

    public AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        };
        // With an empty content view no listener is added, so possiblyResizeChildOfContent never
        // runs.
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // More than a quarter of the root height hidden counts as the keyboard: with a 2000-pixel
        // root and 1200 visible, 800 > 500, so the height becomes 1200; with 1900 visible, 100 <
        // 500, so it stays MATCH_PARENT.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            // the keyboard is up
            params.height = usableHeightNow;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The new height takes effect only after requestLayout.
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }

    public void onDestroy() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        }
    }
}
