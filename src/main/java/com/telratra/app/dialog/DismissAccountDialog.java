/*
 * Confirmation dialog for cancelling the current account. initData masks the user's phone number
 * into the warning text, and the static show() attaches the callback and displays the dialog as
 * non-cancelable, so only its buttons close it. The ok button reports its id to the listener
 * before the dialog dismisses; cancel only dismisses.
 */
package com.telratra.app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DensityUtil;

import java.util.Locale;

public class DismissAccountDialog extends BaseDialogFragment {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    private ItemClickListener listener;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dismiss_account;
    }

    @Override
    protected void initData() {
        // This needs a current user whose phone has at least 4 characters, otherwise substring
        // throws. For example, "13812345678" becomes "13" + "****" + "5678" = "13****5678".
        String phone = User.getCurrentUser().getPhone();
        String s = phone.substring(0, 2) + "****" + phone.substring(phone.length() - 4);
        String content = String.format(Locale.CHINA,
                "当前账号将被注销，注销后将不能使用本账号关联的手机（%s）登录使用易班产品和服务，注销账号并不支持解绑您的认证信息。如使用（%s）重新注册，将生成新的未认证的易班账号，是否确认操作？",
                s, s);
        tvContent.setText(content);
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onClick(View view) {
        // Only the ok button notifies the listener, and both buttons fall through to dismiss().
        if (view.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.itemClick(view.getId());
            }
        }
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width is fixed at 270dp and the height wraps the content. It is reapplied on
            // each resume, once the dialog and its window exist.
            getDialog().getWindow().setLayout(DensityUtil.dp2px(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal. The fragment tag is the
     * class's simple name.
     */
    public static void show(FragmentManager fm, ItemClickListener listener) {
        DismissAccountDialog dialog = new DismissAccountDialog();
        dialog.listener = listener;
        dialog.setCancelable(false);
        dialog.setStyle(STYLE_NO_TITLE, R.style.transparent_background);
        dialog.show(fm, dialog.getClass().getSimpleName());
    }

    public interface ItemClickListener {
        void itemClick(int itemId);
    }
}
