/*
 * Shows a non-cancelable consent dialog. Its text comes from a string resource, and clickable
 * links are overlaid on the service agreement and privacy guide titles. Every interaction goes to
 * one ServiceProtocolListener as an integer code: 1 or 2 for tapping a title, and 3 or 4 for the
 * agree or decline button. Both buttons also dismiss the dialog. show() stores the listener on the
 * instance, and initData builds the spans from it. onResume sizes the window, and onDismiss drops
 * the listener.
 */
package com.telratra.app.dialog;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.stepcount.util.ScreenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceProcotolDialog extends BaseDialogFragment {

    private ServiceProtocolListener listener;


    /**
     * The v parameter is the time at which this class was initialized. It is fixed once and stays
     * the same for the rest of the process, rather than changing on each use.
     */
    public static final String SERVICE_PROTOCOL_URL = "https://www.campus.example/service_treaty.php?v=" + System.currentTimeMillis();
    public static final String PRIVATE_PROTOCOL_URL = "https://www.campus.example/privacy.html?v=" + System.currentTimeMillis();

    public static final String MODIFY_PHONE_APPLY_TIP_URL = "https://www.campus.example/user/appeal/index/";//modifyPhoneApplyTipUrl申诉
    public static final String IMPORTANCE_TIP_URL = "https://www.campus.example/write_off.html?v=" + System.currentTimeMillis(); // 注销提示
    public static final String YIBAN_HELP = "https://www.campus.example/help-m.html?v=" + System.currentTimeMillis(); // 帮助中心


    /**
     * These codes are the values passed to ServiceProtocolListener.onClick. The spans send 1 and
     * 2, and the buttons send 3 and 4.
     */
    public static final int SERVICE_PROTOCOL = 1;
    public static final int PRIVATE_POLICY = 2;

    public static final int AGREEMENT_POLICY = 3;
    public static final int DENY_AGREEMENT_POLICY = 4;

    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * The listener is kept only in a field, not in fragment arguments. An instance recreated by
     * the FragmentManager therefore has a null listener, and the null checks make its clicks
     * report nothing.
     */
    public static void show(FragmentManager manager, ServiceProtocolListener listener) {
        ServiceProcotolDialog dialog = new ServiceProcotolDialog();
        dialog.setCancelable(false);
        dialog.listener = listener;
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.transparent_background);
        dialog.show(manager, dialog.getClass().getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_service_protocol;
    }

    @Override
    protected void initData() {
        // If building the spans below throws, this scrolling method stays in place and the text
        // can still scroll.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        initServiceProtocolContentListener(tvContent, listener);
    }

    @OnClick({R.id.btn_no_use, R.id.btn_use})
    public void onClick(View view) {
        // Each button reports its code only if a listener is set, but dismisses in either case.
        switch (view.getId()) {
            case R.id.btn_no_use:
                if (listener != null) {
                    listener.onClick(DENY_AGREEMENT_POLICY);
                }
                dismiss();
                break;
            case R.id.btn_use:
                if (listener != null) {
                    listener.onClick(AGREEMENT_POLICY);
                }
                dismiss();
                break;
        }
    }

    /**
     * A link span that reports a fixed code. It is drawn in the app's accent color instead of the
     * default link style.
     */
    private static class TextClickableSpan extends ClickableSpan {

        public static TextClickableSpan getInstance(int clickPosition, ServiceProtocolListener listener) {
            return new TextClickableSpan(clickPosition, listener);
        }

        private int clickPosition;

        private ServiceProtocolListener listener;

        private TextClickableSpan(int clickPosition, ServiceProtocolListener listener) {
            this.clickPosition = clickPosition;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the standard link color and underline. The two lines after it
            // override both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(YibanApplication.getInstance(), R.color.color_1fa9fc));
        }

        @Override
        public void onClick(View widget) {
            if (listener == null) {
                return;
            }
            listener.onClick(clickPosition);

        }
    }

    /**
     * 服务协议点击的监听器
     * 1:服务协议  2:隐私协议  3:同意  4:不同意
     */
    public interface ServiceProtocolListener {
        void onClick(int clickPosition);
    }

    public static final String PRIVATE_SERVICE_RULE = "《易班APP隐私保护指引》";
    public static final String YIBAN_SERVICE_RULE = "《易班服务协议》";

    /**
     * 添加协议中的点击事件
     */
    private void initServiceProtocolContentListener(TextView tvContent, ServiceProtocolListener listener) {
        try {
            String originStr = getString(R.string.service_protocol_content);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(originStr);

            //添加服务协议
            Pattern serviceRuleCompile = Pattern.compile(YIBAN_SERVICE_RULE);
            Matcher serviceRuleMatcher = serviceRuleCompile.matcher(spannableString);
            while (serviceRuleMatcher.find()) {

                int start = serviceRuleMatcher.start();
                int end = serviceRuleMatcher.end();

                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right at either edge of the title
                // falls outside the span.
                spannableString.setSpan(TextClickableSpan.getInstance(SERVICE_PROTOCOL, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //添加隐私协议
            Pattern privateRuleCompile = Pattern.compile(PRIVATE_SERVICE_RULE);
            Matcher privateRuleMatcher = privateRuleCompile.matcher(spannableString);
            while (privateRuleMatcher.find()) {

                int start = privateRuleMatcher.start();
                int end = privateRuleMatcher.end();

                spannableString.setSpan(TextClickableSpan.getInstance(PRIVATE_POLICY, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            tvContent.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps. It also extends
            // ScrollingMovementMethod, so scrolling still works.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window may not exist yet, so the method returns early if it is missing. The layout
        // is applied again on every resume.
        if (getDialog() != null) {
            if (getDialog().getWindow() == null) {
                return;
            }

            // The height is the smaller of 400dp and 60% of the screen height. For example, on a
            // 1080x2340 px screen at density 3, 400dp is 1200 and 60% is 1404, so the height is
            // 1200. The width is 80% of 1080, which is 864.
            int maxHeight = ScreenUtil.dp2px(getContext(), 400);
            int screenCapHeight;

            screenCapHeight = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.6f);
            maxHeight = Math.min(maxHeight, screenCapHeight);

            int width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8f);
            getDialog().getWindow().setLayout(width, maxHeight);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener = null;
        }
    }
}
