/*
 * Collects the message, button texts and listeners, then builds a HorizontalCustomDialog from them
 * in initDialog. Setters must be called before initDialog, since the values are read only then.
 * showDialog does nothing until initDialog has run. destoryDialog dismisses the dialog and drops
 * it, so it must be built again before it can be shown.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 文件描述: Dialog弹窗
 */
public class HorizontalCreateDialog {

    private Context context;

    /**
     * Unset texts reach the builder as empty strings, not null.
     */
    private String message = "";

    private String positiveText = "";

    private String negativeText = "";

    private HorizontalCustomDialog dialog;

    private DialogInterface.OnClickListener positiveButtonClickListener;

    private DialogInterface.OnClickListener negativeButtonClickListener;

    public HorizontalCreateDialog(Context context) {
        this.context = context;
    }

    public void initDialog() {
        HorizontalCustomDialog.Builder builder = new HorizontalCustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveButtonClickListener);
        builder.setNegativeButton(negativeText, negativeButtonClickListener);
        dialog = builder.create();
        // A tap outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);

    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveButtonClickListener = listener;

    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        negativeButtonClickListener = listener;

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
