/*
 * Shows two buttons. Verify opens AuthActivity and nothing is expected back. Change school opens
 * RegProvinceActivity for a result, tagged with this class's simple name as its origin. Only a
 * RESULT_OK reply to that request closes this screen.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public class SetSchoolActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code 0 is used only for the change-school flow and is matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CHANGE_SCHOOL = 0;
    private CustomTitleBar titleBar;
    private Button btnSchoolVerify;
    private Button btnChangeSchool;

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_set_school);

        titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        btnSchoolVerify = (Button) findViewById(R.id.btn_school_verify);
        btnChangeSchool = (Button) findViewById(R.id.btn_change_school);
    }

    @Override
    public void setViewStatus() {
        titleBar.setCenterTitle(getString(R.string.set_my_school));
        titleBar.setBackBtnIcon();
        titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        titleBar.setCenterTitleColor();
        titleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        titleBar.setActivity(this);

        btnSchoolVerify.setOnClickListener(this);
        btnChangeSchool.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_school_verify:
                startActivity(new Intent(SetSchoolActivity.this, AuthActivity.class));
                break;
            case R.id.btn_change_school:
                Intent changeSchoolInent = new Intent(SetSchoolActivity.this, RegProvinceActivity.class);
                // The extra holds the text "SetSchoolActivity", so the receiving screen can tell
                // where it was opened from.
                changeSchoolInent.putExtra("intent_extra_set_school_from", SetSchoolActivity.class.getSimpleName());
                startActivityForResult(changeSchoolInent, REQUEST_CODE_CHANGE_SCHOOL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the change-school flow closes the screen. Cancelled or other
        // results leave it open. AuthActivity is started without a request code, so it never
        // reaches this method.
        if (requestCode == REQUEST_CODE_CHANGE_SCHOOL
                && resultCode == RESULT_OK) {
            finish();
        }
    }

}
