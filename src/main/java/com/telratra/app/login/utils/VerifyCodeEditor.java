/*
 * Shows a typed code as four separate character boxes over one EditText inflated from the layout.
 * Every text change in the editor rewrites all boxes: slot i shows the i-th character and its
 * underline switches between a filled and an empty colour. getCode reads the editor, not the
 * boxes.
 */
package com.telratra.app.login.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telratra.app.R;

import java.util.LinkedList;
import java.util.List;

public class VerifyCodeEditor extends FrameLayout {

    private final String TAG = VerifyCodeEditor.class.getSimpleName();

    // 验证码位数
    private final int CODE_MAX =4;

    private EditText mEditor;

    /**
     * mCodes and mUndlines are indexed in parallel, with slot order set by the add order in init.
     * Each needs at least CODE_MAX entries, or updateCode throws.
     */
    private List<TextView> mCodes = new LinkedList<>();

    private List<View> mUndlines = new LinkedList<>();

    public VerifyCodeEditor(Context context) {
        this(context, null);
    }

    public VerifyCodeEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_verify_code_editor, this, true);

        mEditor = (EditText) findViewById(R.id.et_vce_editor);
        mEditor.addTextChangedListener(new EditorTextWatcher());

        mCodes.add((TextView) findViewById(R.id.tv_vce_code_one));
        mCodes.add((TextView) findViewById(R.id.tv_vce_code_two));
        mCodes.add((TextView) findViewById(R.id.tv_vce_code_three));
        mCodes.add((TextView) findViewById(R.id.tv_vce_code_four));

        mUndlines.add(findViewById(R.id.v_vce_undline_one));
        mUndlines.add(findViewById(R.id.v_vce_undline_two));
        mUndlines.add(findViewById(R.id.v_vce_undline_three));
        mUndlines.add(findViewById(R.id.v_vce_undline_four));
    }

    /**
     * Example: text "37" fills slots 0 and 1 with "3" and "7" in the filled colour, and clears
     * slots 2 and 3 with the empty colour. Characters beyond the fourth are not shown.
     */
    private void updateCode(CharSequence code) {

        String sequenceCode = code.toString();
        TextView tv;
        View undline;
        for (int i = 0; i < CODE_MAX; i++) {

            tv = mCodes.get(i);
            undline = mUndlines.get(i);

            if (i < sequenceCode.length()) {
                tv.setText(String.valueOf(sequenceCode.charAt(i)));
                undline.setBackgroundColor(Color.parseColor("#B3000000"));
            } else {
                tv.setText("");
                undline.setBackgroundColor(Color.parseColor("#0D000000"));
            }
        }
    }

    /**
     * Returns the full editor text, which is not limited to CODE_MAX characters.
     */
    public String getCode() {
        return mEditor.getText().toString();
    }

    private class EditorTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole current text is passed on each change, so the boxes are redrawn from
            // scratch, deletions included.
            updateCode(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
