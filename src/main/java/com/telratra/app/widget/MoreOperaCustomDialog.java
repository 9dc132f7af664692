/*
 * Dialog built through its nested Builder. create inflates the more-operations layout into a
 * dialog themed with R.style.Dialog. When a listener was given, create sends clicks on the delete
 * row to that listener as BUTTON_POSITIVE, together with the dialog itself.
 */
package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telratra.app.R;

public class MoreOperaCustomDialog extends Dialog {

    public MoreOperaCustomDialog(Context context) {
        super(context);
    }

    public MoreOperaCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder so calls can be chained before create.
         */
        public Builder setPositiveButton(
                OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public MoreOperaCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MoreOperaCustomDialog dialog = new MoreOperaCustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_more_layout, null);
            RelativeLayout deleteLayout = ((RelativeLayout) layout.findViewById(R.id.delete_btn_layout));
            // Without a listener, no click handler is attached to the delete row here.
            if (positiveButtonClickListener != null) {
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener receives the dialog being built, so it can dismiss it.
                        // dialog is final so the anonymous class can capture it.
                        positiveButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
