/*
 * Holds a positive-button listener and builds a MoreOperaCustomDialog from it in initDialog, so
 * the listener must be set first. showDialog does nothing before initDialog or after
 * destoryDialog, which dismisses and clears the dialog.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.DialogInterface;

public class MoreOperaCreateDialog {

    private Context context;

    private MoreOperaCustomDialog dialog;

    private DialogInterface.OnClickListener positiveButtonClickListener;

    public MoreOperaCreateDialog(Context context) {
        this.context = context;
    }

    public void initDialog() {
        MoreOperaCustomDialog.Builder builder = new MoreOperaCustomDialog.Builder(context);
        builder.setPositiveButton(positiveButtonClickListener);
        dialog = builder.create();
        // A tap outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);

    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveButtonClickListener = listener;

    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void destoryDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
