/*
 * Shows a password-recovery screen with two tabs, recovery by phone and recovery by mail, each
 * backed by its own fragment in one shared container. setViewStatus puts the phone fragment in
 * place and marks the phone tab selected. The shared click listener swaps in the other fragment
 * and flips both tabs' selected states. Both fragments are kept in fields once created, so
 * switching back reuses the same instance instead of building a new one.
 */
package com.telratra.app.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.R;
import com.telratra.app.fragment.ForgetPasswordFragmentMail;
import com.telratra.app.fragment.ForgetPasswordFragmentPhone;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.PacketRangeTab;

public class ForgetPasswordActivity extends BaseFragmentActivity{

    private FragmentManager fragmentManager;
    /**
     * This field is replaced by a fresh beginTransaction before each swap, since a committed
     * transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private ForgetPasswordFragmentPhone phoneFragment;
    private ForgetPasswordFragmentMail mailFragment;

    private PacketRangeTab phoneTab;
    private PacketRangeTab mailTab;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_forget_password);
        CustomTitleBar customTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        customTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        customTitleBar.setBackBtnIcon();
        customTitleBar.setCenterTitle("忘记密码?");
        customTitleBar.setActivity(this);
        phoneTab = (PacketRangeTab)findViewById(R.id.packet_range_tab_top);
        mailTab = (PacketRangeTab)findViewById(R.id.packet_range_tab_luck);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Must run after initView, which looks up the two tabs this method configures.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        phoneFragment = new ForgetPasswordFragmentPhone();
        // Phone recovery is the default view, which matches phoneTab starting out selected below.
        fragmentTransaction.replace(R.id.forget_password_layout, phoneFragment);
        fragmentTransaction.commit();
        phoneTab.setTText("手机找回");
        phoneTab.setOnClickListener(tabClickEvent);
        phoneTab.setViewColor(getResources().getColor(R.color.blue_default));
        phoneTab.setSSelected(true);
        mailTab.setTText("邮箱找回");
        mailTab.setOnClickListener(tabClickEvent);
        mailTab.setViewColor(getResources().getColor(R.color.blue_default));
        mailTab.setSSelected(false);
    }

    View.OnClickListener tabClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.packet_range_tab_luck: {
                    // Clicking the tab that is already selected returns early, so the container is
                    // not replaced with the fragment it already shows.
                    if(mailTab.getSelectedState())return;
                    enterMailFind();
                    phoneTab.setSSelected(false);
                    mailTab.setSSelected(true);
                    break;
                }
                case R.id.packet_range_tab_top: {
                    if(phoneTab.getSelectedState())return;
                    enterPhoneFind();
                    phoneTab.setSSelected(true);
                    mailTab.setSSelected(false);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Creates the mail fragment on first use; later calls put the same instance back into the
     * container.
     */
    public void enterMailFind(){
        if(mailFragment==null){
            mailFragment = new ForgetPasswordFragmentMail();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.forget_password_layout,mailFragment);
        fragmentTransaction.commit();
    }

    /**
     * phoneFragment is normally already set by setViewStatus, so the null check only matters if
     * this runs before that.
     */
    public void enterPhoneFind(){
        if(phoneFragment==null){
            phoneFragment = new ForgetPasswordFragmentPhone();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.forget_password_layout,phoneFragment);
        fragmentTransaction.commit();
    }


}
