/*
 * Compound view that inflates its layout into itself and exposes four child views, found by id, as
 * public fields for callers to configure directly.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class ChangePhoneView extends LinearLayout {
    public ImageView tipImageView;
    public EditText editText;
    public Button showPsdButton;
    public TextView codeStateText;

    public ChangePhoneView(Context context) {
        // The shorter constructors chain to the three-argument one, so initView runs once per
        // instance.
        this(context, null);
    }

    public ChangePhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangePhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the layout's views are added under this view, so
        // findViewById can be called on this afterwards.
        LayoutInflater.from(context).inflate(R.layout.change_phone_layout, this,true);
        tipImageView = (ImageView) findViewById(R.id.change_phone_tip_image_view);
        editText = (EditText) findViewById(R.id.change_phone_edit_text);
        showPsdButton = (Button) findViewById(R.id.change_phone_show_password_button);
        codeStateText = (TextView) findViewById(R.id.change_phone_verify_code_state);
    }
}
