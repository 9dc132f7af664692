/*
 * Wraps CustomDialog.Builder to build a two-button message dialog once and reuse it. The setters
 * only store text and listeners. initDialog or initDialogNoCancel copies them into the builder and
 * builds the dialog only if none exists yet. After that, changed values reach only the builder and
 * not the shown dialog, until destoryDialog drops the dialog and a later init builds a new one.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.DialogInterface;

public class CreateDialog {

  /**
   * Empty strings until the setters are called, so an init call before any setter passes "" rather
   * than null to the builder.
   */
  private String message = "";
  private String positiveText = "";
  private String negativeText = "";
  private Context context;
  private CustomDialog.Builder builder;
  private CustomDialog dialog;
  private DialogInterface.OnClickListener positiveButtonClickListener;
  private DialogInterface.OnClickListener negativeButtonClickListener;

  public CreateDialog(Context context) {
    this.context = context;
  }

  /**
   * 新建对话框，两个按钮
   */
  public void initDialog() {
    if (builder == null) {
      builder = new CustomDialog.Builder(context);
    }
    builder.setMessage(message);
    builder.setPositiveButton(positiveText, positiveButtonClickListener);
    builder.setNegativeButton(negativeText, negativeButtonClickListener);
    // Built once. Repeat calls update the builder, but the existing dialog keeps its first text
    // and listeners.
    if (dialog == null) {
      dialog = builder.create();
      dialog.setCanceledOnTouchOutside(false);// 对话框之外不可点击
    }
  }

  public void initDialogNoCancel() {
    if (builder == null) {
      builder = new CustomDialog.Builder(context);
    }
    builder.setMessage(message);
    builder.setPositiveButton(positiveText, positiveButtonClickListener);
    builder.setNegativeButton(negativeText, negativeButtonClickListener);
    if (dialog == null) {
      dialog = builder.create();
      dialog.setCanceledOnTouchOutside(false);// 对话框之外不可点击
      // Also blocks the back key from cancelling, in addition to outside touches.
      dialog.setCancelable(false);
    }
  }

  public void setMessage(String mes) {
    this.message = mes;
  }

  public void setPositiveText(String text) {
    this.positiveText = text;
  }

  public void setPositiveButton(DialogInterface.OnClickListener listener) {
    this.positiveButtonClickListener = listener;
  }

  public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
    this.negativeText = text;
    this.negativeButtonClickListener = listener;
  }

  public void showDialog() {
    try {
      // The isShowing check avoids showing twice, and any exception from show() is discarded.
      if (dialog != null && !dialog.isShowing()) {
        dialog.show();
      }
    } catch (Exception e) {
    }

  }

  public void destoryDialog() {
    try {
      if (dialog != null) {
        dialog.cancel();
        dialog.dismiss();
        // Clearing the reference makes the next init build a fresh dialog from the current values.
        dialog = null;
      }
    } catch (Exception e) {
    }

  }

  /**
   * Keeps the reference, so showDialog can show the same dialog again; unlike destoryDialog,
   * exceptions propagate.
   */
  public void desDialog() {
    if (dialog != null) {
      dialog.cancel();
      dialog.dismiss();
    }
  }

  public CustomDialog getDialog() {
    if (dialog != null) {
      return dialog;
    } else {
      return null;
    }
  }

  public void setCancelable(boolean cancelable) {
    // Has no effect before an init call has built the dialog.
    if (dialog != null) {
      dialog.setCancelable(cancelable);
    }
  }
}
