package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;

/**
 * Activity pop-up: an image loaded from a URL, a title, a message and one button. It is the
 * layout of CountdownDialog2 without the countdown.
 */
public class ActivityDialog extends Dialog {

    public ActivityDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String url;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The image URL.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The button reports BUTTON_POSITIVE to its listener and does not dismiss the dialog itself.
         */
        public ActivityDialog create() {
            final ActivityDialog dialog = new ActivityDialog(context, R.style.TranslucentWithNoAnim);
            View layout = LayoutInflater.from(context).inflate(R.layout.countdown_dlg_layout, null);
            layout.findViewById(R.id.count_down_view).setVisibility(View.GONE);
            Button positive = (Button) layout.findViewById(R.id.positiveButton);
            if (positiveButtonText != null) {
                positive.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positive.setOnClickListener(v -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                }
            } else {
                positive.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) layout.findViewById(R.id.activity_img);
            GlideHelper.displayImageFromUrl(context, url, imageView);
            ((TextView) layout.findViewById(R.id.activity_title)).setText(title);
            ((TextView) layout.findViewById(R.id.activity_content)).setText(message);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
