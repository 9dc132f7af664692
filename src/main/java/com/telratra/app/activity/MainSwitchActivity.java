/*
 * Shows the alert settings screen: message, notification, sound and vibration switches, each
 * backed by a boolean in the app preferences, plus a label showing whether system notifications
 * are on. initView binds the views and links. setViewStatus then loads each switch, defaulting to
 * true, and attaches the shared listener only after that. The listener writes the changed key
 * through one editor and applies it. A result on request 291 refreshes the notification label.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.app.helper.NotificationHelper;

public class MainSwitchActivity extends BaseActivity {
    private CustomTitleBar mTitleBar;
    private NewSwitch mMessageSwitch;
    private NewSwitch mNotifySwitch;
    private NewSwitch mSoundSwitch;
    private NewSwitch mVibrateSwitch;

    private TextView mNotificationState;

    /**
     * Created in setViewStatus and reused for every toggle, so the listener relies on
     * setViewStatus having run first.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main_switch);
        mTitleBar = (CustomTitleBar) this.findViewById(R.id.widget_custom_titlebar);
        mMessageSwitch = (NewSwitch) findViewById(R.id.main_switch_page_msg_switch);
        mNotifySwitch = (NewSwitch) findViewById(R.id.main_switch_page_notify_switch);
        mSoundSwitch = (NewSwitch) findViewById(R.id.main_switch_page_sound_switch);
        mVibrateSwitch = (NewSwitch) findViewById(R.id.main_switch_page_vibrate_switch);
        mNotificationState = (TextView) findViewById(R.id.tv_notification_state);

        TextView switchTv = (TextView) findViewById(R.id.thinapp_msg_text);
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSwitchActivity.this, ThinAppSwitchActivity.class);
                startActivity(intent);
            }
        });

        // The label reflects the state when the screen is built; onActivityResult refreshes it
        // after the settings screen returns.
        mNotificationState.setText(getString(NotificationHelper.isNotificationsEnabled() ?
                R.string.notification_on : R.string.notification_off));
        findViewById(R.id.rl_turn_on_notification).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NotificationHelper.openNotificationSettingForResult(MainSwitchActivity.this);
            }
        });
    }

    @Override
    public void setViewStatus() {
        YibanApplication mApplication = YibanApplication.getInstance();
        SharedPreferences appPreferences = mApplication.getAppPreferences();
        mEditor = appPreferences.edit();

        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(this.getResources().getString(R.string.main_message_switch));
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setCenterTitleColor();

        mMessageSwitch.setChecked(appPreferences.getBoolean("main_msg_alert", true));
        mNotifySwitch.setChecked(appPreferences.getBoolean("main_notify_alert", true));
        mSoundSwitch.setChecked(appPreferences.getBoolean("main_sound_alert", true));
        mVibrateSwitch.setChecked(appPreferences.getBoolean("main_vibrate_alert", true));

        // Listeners are attached only after the stored values are set, so any change callback
        // raised by setChecked above has no listener to reach.
        mMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNotifySwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSoundSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mVibrateSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Maps each switch id to its preference key. An unknown id writes nothing, but apply still
     * runs.
     */
    final NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(View v, boolean checked) {
            switch (v.getId()) {
                case R.id.main_switch_page_msg_switch:
                    mEditor.putBoolean("main_msg_alert", checked);
                    break;
                case R.id.main_switch_page_notify_switch:
                    mEditor.putBoolean("main_notify_alert", checked);
                    break;
                case R.id.main_switch_page_sound_switch:
                    mEditor.putBoolean("main_sound_alert", checked);
                    break;
                case R.id.main_switch_page_vibrate_switch:
                    mEditor.putBoolean("main_vibrate_alert", checked);
                    break;
            }
            // apply saves in the background without blocking the UI thread, and each toggle is
            // saved immediately.
            mEditor.apply();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is recomputed whatever the result code, because the user may have changed
        // notifications in system settings either way.
        if (requestCode == 291) {
            mNotificationState.setText(getString(NotificationHelper.isNotificationsEnabled() ?
                    R.string.notification_on : R.string.notification_off));
        }
    }
}
