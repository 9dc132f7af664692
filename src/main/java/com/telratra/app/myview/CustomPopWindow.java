/*
 * Wraps one PopupWindow that is built once, from the builder's content view and size. The window
 * has a transparent background and takes no touches, inside or outside, so it is display-only and
 * touches reach the window beneath. The first showAtLocation shows it; later calls only move it
 * with update, keeping the size fixed at construction. dissmiss hides it only if it is showing,
 * and showAtLocation can show it again afterwards.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by PopupWindowBuilder: a content view at a given size; showAtLocation shows
 * it again at a new place, dissmiss hides it.
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;
    private final int mWidth;
    private final int mHeight;

    private CustomPopWindow(PopupWindowBuilder builder) {
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mPopupWindow = new PopupWindow(builder.mContentView, mWidth, mHeight);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not touchable, so touch events pass to the window behind the popup.
        mPopupWindow.setTouchable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow.isShowing()) {
            // Already showing, so update moves it to x, y; parent and gravity are ignored on this
            // path, so a new gravity takes effect only after dissmiss.
            mPopupWindow.update(x, y, mWidth, mHeight);
        } else {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    public void dissmiss() {
        // A call while hidden does nothing, so repeated calls do no harm.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context mContext;
        private View mContentView;
        /**
         * WRAP_CONTENT unless size is called, so getWidth and getHeight then return that constant
         * (-2), not pixels.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            mContentView = view;
            return this;
        }

        public CustomPopWindow create() {
            // Without setView an empty View is used, so the popup still shows but displays
            // nothing.
            if (mContentView == null) {
                mContentView = new View(mContext);
            }
            return new CustomPopWindow(this);
        }
    }
}
