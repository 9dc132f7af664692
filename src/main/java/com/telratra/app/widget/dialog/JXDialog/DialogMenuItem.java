/*
 * Plain holder for one list-dialog entry's label and left-icon drawable id.
 */
package com.telratra.app.widget.dialog.JXDialog;

/**
 * One entry of a NormalListDialog: its text and an optional icon (0 for none).
 */
public class DialogMenuItem {
    public String mOperName;
    public int mResId;

    public DialogMenuItem(String operName, int resId) {
        mOperName = operName;
        mResId = resId;
    }
}
