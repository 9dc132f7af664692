/*
 * Builds a title/message dialog with up to two buttons using PromptDialogStyle and
 * layout_prompt_dialog. Builder setters record choices, and build() inflates the layout, fills or
 * hides each part and returns the dialog without showing it. Each button runs its optional
 * callback and then dismisses. By default a touch outside does not cancel, back-press does, the
 * negative button uses red_default and the positive one blue_default.
 */
package com.telratra.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.telratra.app.R;

public class PromptDialog extends Dialog {
    /**
     * The constructor is private, so dialogs are created only through Builder.build().
     */
    private PromptDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private PositiveCallback mPositiveCallback;
        private NegativeCallback mNegativeCallback;
        private boolean mNegativeHide = false; // 隐藏negativeTextView
        private boolean mPositiveHide = false; // 隐藏postiveTextView
        private boolean mCanceledTouchOutside = false; // 默认点击外部不能取消Dialog
        private boolean mCancelable = true;
        /**
         * -1 marks "no color chosen". Opaque white (0xFFFFFFFF) is also -1 as an int, so passing
         * it leads to the default color.
         */
        private int mNegativeColor = -1;
        private int mPositiveColor = -1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder message(String message) {
            mMessage = message;
            return this;
        }

        public Builder negative(String text) {
            mNegativeText = text;
            return this;
        }

        public Builder negativeCallback(NegativeCallback callback) {
            mNegativeCallback = callback;
            return this;
        }

        public Builder hideNegative() {
            mNegativeHide = true;
            return this;
        }

        public Builder positive(String text) {
            mPositiveText = text;
            return this;
        }

        public Builder positiveCallback(PositiveCallback callback) {
            mPositiveCallback = callback;
            return this;
        }

        public Builder hidePositive() {
            mPositiveHide = true;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean canceled) {
            mCancelable = canceled;
            return this;
        }

        public Builder setNegativeColor(int color) {
            mNegativeColor = color;
            return this;
        }

        public Builder setPositiveColor(int color) {
            mPositiveColor = color;
            return this;
        }

        /**
         * Colors resolved here are written back into the builder, so a later build() on the same
         * builder reuses them.
         */
        public PromptDialog build() {
            PromptDialog dialog = new PromptDialog(mContext, R.style.PromptDialogStyle);
            dialog.setContentView(R.layout.layout_prompt_dialog);
            View dialogView = dialog.getWindow().getDecorView();
            TextView titleText = dialogView.findViewById(R.id.tv_title);
            // A null or empty title hides both the text and its container, so the message stands
            // alone.
            titleText.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            titleText.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
            dialogView.findViewById(R.id.fl_title_container).setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            TextView messageText = dialogView.findViewById(R.id.tv_message);
            messageText.setText(mMessage);
            TextView negative = dialogView.findViewById(R.id.tv_nagative);
            if (mNegativeColor == -1) {
                mNegativeColor = ContextCompat.getColor(mContext, R.color.red_default);
            }
            if (mPositiveColor == -1) {
                mPositiveColor = ContextCompat.getColor(mContext, R.color.blue_default);
            }
            negative.setVisibility(mNegativeHide ? View.GONE : View.VISIBLE);
            // Text and color are applied only when custom text is given. Without it the layout's
            // text and color stay, and a color set alone has no effect.
            if (!TextUtils.isEmpty(mNegativeText)) {
                negative.setText(mNegativeText);
                negative.setTextColor(mNegativeColor);
            }
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so it sees the dialog still showing.
                    // Hidden buttons keep their listeners but cannot be clicked.
                    if (mNegativeCallback != null) {
                        mNegativeCallback.onCallback();
                    }
                    dialog.dismiss();
                }
            });
            TextView positive = dialogView.findViewById(R.id.tv_positive);
            positive.setVisibility(mPositiveHide ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(mPositiveText)) {
                positive.setText(mPositiveText);
                positive.setTextColor(mPositiveColor);
            }
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveCallback != null) {
                        mPositiveCallback.onCallback();
                    }
                    dialog.dismiss();
                }
            });
            // The divider between the buttons shows only when both are visible. For example,
            // hideNegative() alone removes it.
            dialogView.findViewById(R.id.view_divider).setVisibility((!mNegativeHide && !mPositiveHide) ? View.VISIBLE : View.GONE);
            dialog.setCanceledOnTouchOutside(mCanceledTouchOutside);
            dialog.setCancelable(mCancelable);
            return dialog;
        }
    }

    /**
     * Callbacks take no arguments. The dialog dismisses itself after calling them.
     */
    public interface PositiveCallback {
        void onCallback();
    }

    public interface NegativeCallback {
        void onCallback();
    }
}
