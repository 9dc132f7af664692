/*
 * Compound view that inflates the change-password layout into itself and exposes its tip text,
 * password field and show-password button as public fields for callers to set up. Every
 * constructor leads to the three-argument one, so inflation runs once per instance.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class ChangePasswordView extends LinearLayout {
    public TextView tipTextView;
    public EditText passwordEditText;
    public Button showPasswordButton;

    public ChangePasswordView(Context context) {
        this(context, null);
    }

    public ChangePasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChangePasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with true adds the inflated views as children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.change_password_layout, this, true);
        tipTextView = (TextView) findViewById(R.id.change_password_text_view);
        passwordEditText = (EditText) findViewById(R.id.change_password_edit_text);
        showPasswordButton = (Button) findViewById(R.id.show_password);
    }
}
