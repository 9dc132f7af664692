package com.telratra.app.widget;

import android.content.Context;

import com.telratra.app.R;

/**
 * The message dialog of CustomDialog (message, then the two buttons side by side), as its own type.
 */
public class HorizontalCustomDialog extends CustomDialog {

    public HorizontalCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CustomDialog newDialog(Context context) {
            return new HorizontalCustomDialog(context, R.style.Dialog);
        }

        @Override
        public HorizontalCustomDialog create() {
            return (HorizontalCustomDialog) super.create();
        }
    }
}
