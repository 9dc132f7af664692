/*
 * Strips every character outside printable ASCII (0x21 to 0x7e, so spaces and Chinese included)
 * after each edit, and shows a toast when anything was removed.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.app.helper.YibanToastHelper;

/**
 * 密码输入框：只允许字母、数字和英文符号，其他字符（空格、中文等）输入后即被去掉并提示。
 */
public class EditTextInputWatcher implements TextWatcher {

    private final Context mContext;

    public EditTextInputWatcher(Context context) {
        mContext = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean removed = false;
        // Walks backwards so a deletion does not shift unvisited indexes. Each delete calls this
        // watcher again, which can shorten the text, so the next index is clamped to the new
        // length.
        for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
            char c = s.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                s.delete(i, i + 1);
                removed = true;
            }
        }
        if (removed) {
            YibanToastHelper.infoToast(mContext, "密码只能包含字母、数字和符号");
        }
    }
}
