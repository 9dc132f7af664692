/*
 * Builds a full-width dialog anchored to the bottom of the screen, styled by
 * BottomSheetDialogStyle. Callers set options on the Builder, and build() applies them to a new
 * instance; calling show() is left to the caller.
 */
package com.telratra.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.telratra.app.R;

public class BottomSheetDialog extends Dialog {
    /**
     * The constructor is private, so instances come only from Builder.build().
     */
    private BottomSheetDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutResId;
        /**
         * These are boxed so that null means "never set", and build() then leaves the Dialog
         * default untouched instead of forcing false.
         */
        private Boolean mCancelable;
        private Boolean mCanceledOutside;
        private OnDismissListener mDismissListener;
        private View mContentView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(@LayoutRes int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public BottomSheetDialog build() {
            BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialogStyle);
            // An explicit View wins over a layout id. If neither is set, mLayoutResId is still 0
            // and is passed as is.
            if (mContentView != null) {
                dialog.setContentView(mContentView);
            } else {
                dialog.setContentView(mLayoutResId);
            }
            if (mCancelable != null) {
                dialog.setCancelable(mCancelable);
            }
            if (mCanceledOutside != null) {
                dialog.setCanceledOnTouchOutside(mCanceledOutside);
            }
            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            // The window width is forced to the display width in pixels, and gravity pins the
            // window to the bottom edge.
            param.width = mContext.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(param);
            window.setGravity(Gravity.BOTTOM);
            return dialog;
        }
    }
}
