/*
 * Hosts the phone-number change flow: initView sets the layout and a blue title bar with a back
 * button, and setViewStatus then places the first step fragment into change_phone_layout.
 */
package com.telratra.app.activity;

import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.R;
import com.telratra.app.fragment.ChangePhoneNumberStep1Fragment;
import com.telratra.app.widget.CustomTitleBar;

public class ChangePhoneNumberActivity extends BaseFragmentActivity {
    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_change_number);
        CustomTitleBar customTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        customTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        customTitleBar.setBackBtnIcon();
        customTitleBar.setCenterTitle("更换手机号");
        customTitleBar.setActivity(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ChangePhoneNumberStep1Fragment fragment = new ChangePhoneNumberStep1Fragment();
        ft.replace(R.id.change_phone_layout, fragment);
        // commitAllowingStateLoss commits even after state has been saved, at the cost that the
        // transaction can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

}
