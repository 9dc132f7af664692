/*
 * Editor-action listener that hides the soft keyboard when the action id is IME_ACTION_UNSPECIFIED
 * and consumes that action.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorAction implements TextView.OnEditorActionListener {
    private Context context;
    private Activity activity;

    public EditorAction(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionid, KeyEvent e) {
        // Returning true marks the action as handled. Any other action id returns false, so the
        // view's default handling still runs.
        if (actionid == EditorInfo.IME_ACTION_UNSPECIFIED) {
            Util.hideSoftInput(context, activity);
            return true;
        } else {
            return false;
        }

    }
}
