/*
 * Shows a dialog that names an app's developer and counts down three seconds before the app opens.
 * showDialog sets the developer name and a listener, then shows the dialog. Once the view exists,
 * a handler sends itself a message each second, with msg.what counting elapsed seconds, and
 * updates the remaining-time text. At TOTAL_TIME it calls the listener's timeFinish and closes.
 * The close button calls onClose instead. onDestroy drops pending ticks and the listener.
 */
package com.telratra.app.square.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.dialog.BaseDialogFragment;
import com.telratra.app.utils.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * Description: 打开应用前显示开发者并倒计时的弹窗
 */
public class OpenAppDialog extends BaseDialogFragment {

    @BindView(R.id.tv_developer)
    protected TextView tvDeveloper;

    @BindView(R.id.tv_left_time)
    protected TextView tvLeftTime;

    private String developer;

    /**
     * 单位为秒，传入 3 代表3秒后
     */
    private static final int TOTAL_TIME = 3;

    private Handler mHandler = new OpenAppDialogHandler(this);


    protected TimeFinishListener listener;

    /**
     * It is static, so it holds no hidden reference to the dialog. It reaches the dialog only
     * through a weak reference and does nothing once that is cleared.
     */
    private static class OpenAppDialogHandler extends Handler {

        private final WeakReference<OpenAppDialog> mDialog;

        public OpenAppDialogHandler(OpenAppDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OpenAppDialog dialog = mDialog.get();
            if (dialog == null)
                return;

            // Trace: the first tick has what 1 and shows 3 - 1 = 2. The next, what 2, shows 1.
            // What 3 takes the finishing branch.
            if (msg.what < TOTAL_TIME) {
                dialog.tvLeftTime.setText(String.format(dialog.getString(R.string.txt_left_time), TOTAL_TIME - msg.what));
                sendEmptyMessageDelayed(++msg.what, 1000);
            } else {
                if (dialog.listener != null) {
                    dialog.listener.timeFinish();
                    // dismissAllowingStateLoss lets the dialog close even after the host has saved
                    // its state, where a plain dismiss would throw.
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvDeveloper.setText(String.format(getString(R.string.txt_app_developer), this.developer));
        // Starts the countdown. The first tick arrives one second later with what 1.
        mHandler.sendEmptyMessageDelayed(1, 1000);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getDialog() && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(DensityUtil.dp2px(300), DensityUtil.dp2px(286));
        }
    }

    public static void showDialog(final FragmentManager fragmentManager
            , String developer, OpenAppDialog.TimeFinishListener listener) {
        OpenAppDialog openAppDialog = new OpenAppDialog();
        openAppDialog.setCancelable(false);
        // These fields are set directly before show, and onViewCreated reads developer, so both
        // must be in place before the view is created.
        openAppDialog.developer = developer;
        openAppDialog.listener = listener;
        openAppDialog.setStyle(STYLE_NO_TITLE, R.style.transparent_background);
        openAppDialog.show(fragmentManager, openAppDialog.getClass().getSimpleName());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_open_app;
    }

    public interface TimeFinishListener {
        public void timeFinish();

        public void onClose();
    }

    @OnClick(R.id.iv_close)
    public void onClick() {
        if (null != listener) {
            listener.onClose();
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every pending tick keeps the handler from touching views after destroy.
            // Nulling the handler and listener drops those references.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        listener = null;

    }
}
