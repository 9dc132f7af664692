/*
 * Explains push notifications and offers to open the system notification settings. show() displays
 * it only while notifications are disabled and the user has not ticked the "don't remind" option.
 * That choice is kept under NEXT_NOTIFICATION in SPUtils. Turning notifications on opens settings
 * and dismisses, close just dismisses, and the tip toggle flips the stored flag.
 */
package com.telratra.app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.aim.camera.SPUtils;
import com.telratra.app.helper.NotificationHelper;

/**
 * 推送消息说明弹窗
 */
public class NotificationDialog extends BaseDialogFragment {

    /**
     * Preference key. When it is true, show() stays silent.
     */
    private static final String NEXT_NOTIFICATION = "next_notification";
    /**
     * Tracks the tip view's selected state inside this instance and starts false each time, which
     * matches the stored flag, because show() only opens the dialog while that flag is false.
     */
    private boolean isSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notification;
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.btn_turn_on, R.id.iv_close, R.id.rb_notification_tip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_turn_on:
                go2NotificationSetting();
                break;

            case R.id.iv_close:
                dismiss();
                break;

            case R.id.rb_notification_tip:
                setNextNotification(v);
                break;
        }
    }

    private void setNextNotification(View v) {
        // This flips the view's selection and the stored flag together, so each tap persists
        // immediately. Two taps restore false.
        if (isSelected) {
            v.setSelected(false);
            SPUtils.putBoolean(NEXT_NOTIFICATION, false);
        } else {
            v.setSelected(true);
            SPUtils.putBoolean(NEXT_NOTIFICATION, true);
        }
        isSelected = !isSelected;
    }

    private void go2NotificationSetting() {
        FragmentActivity activity = getActivity();
        // Without an attached activity there is no context for the settings screen, so nothing
        // happens and the dialog stays open.
        if (activity == null)
            return;

        NotificationHelper.openNotificationSetting(activity);
        dismiss();
    }


    public static void show(FragmentManager fm) {
        if (!NotificationHelper.isNotificationsEnabled() && !SPUtils.getBoolean(NEXT_NOTIFICATION)) {
            NotificationDialog dialog = new NotificationDialog();
            dialog.setCancelable(false);
            dialog.setStyle(STYLE_NO_TITLE, R.style.transparent_background);
            dialog.show(fm, dialog.getClass().getSimpleName());
        }
    }
}
