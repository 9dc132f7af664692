/*
 * Static helpers that show or hide the soft keyboard for a view through the system
 * InputMethodManager; both skip the call when the service is unavailable.
 */
package com.telratra.app.dynamic.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的弹出与收起。
 */
public class CommonUtils {

    private CommonUtils() {
    }

    public static void showSoftInput(EditText editText) {
        showSoftInput(editText.getContext(), editText);
    }

    /**
     * 让输入框取得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // Focus is requested first so the keyboard is shown for this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the view's window token, so any view attached to the window works;
            // flags 0 asks for no special behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
