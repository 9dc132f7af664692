/*
 * Shows a dialog that cannot be cancelled, with the privacy-policy text and two buttons, and asks
 * the user to accept or decline. The static show methods create the instance, store the listener
 * and button texts on it, and add it to the given FragmentManager. onViewCreated then fills the
 * content from AppConfigHelper's privacy policy. Each match of a configured link text becomes a
 * coloured clickable span that passes its LinksBean to ServiceProtocolListener.onClickProtocol.
 * Either button passes its view id to onClickButton and then closes the dialog, and the accept
 * button also runs the application's initThreeLibrary.
 */
package com.telratra.app.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.utils.ScreenUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceProtocolDialog extends BaseDialogFragment {
    public static final String PRIVATE_SERVICE_RULE = "《示例APP隐私保护指引》";
    public static final String YIBAN_SERVICE_RULE = "《示例服务协议》";
    /**
     * The timestamp is read once, when the class is initialized, so every use of these URLs in one
     * process carries the same v value.
     */
    public static final String PRIVATE_PROTOCOL_URL = "https://www.app.example/privacy.html?v=" + System.currentTimeMillis();
    public static final String SERVICE_PROTOCOL_URL = "https://www.app.example/service_treaty.php?v=" + System.currentTimeMillis();
    public static final String MODIFY_PHONE_APPLY_TIP_URL = "https://www.app.example/user/appeal/index/";
    public static final String IMPORTANCE_TIP_URL = "https://www.app.example/write_off.html?v=" + System.currentTimeMillis();
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_no_use)
    Button btnNoUse;
    @BindView(R.id.btn_use)
    Button btnUse;
    /**
     * Set only by show() and cleared in onDestroy; both the buttons and every clickable span
     * report to it.
     */
    private ServiceProtocolListener listener;
    private String mCancelButtonText;
    private String mOkButtonText;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_service_protocol;
    }

    @Override
    protected void initData() {
        // The button texts are set only by show(), before the view is built. An instance created
        // any other way has null texts and closes in onViewCreated.
        initButtonText();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An instance the system recreated (after a rotation, say) has lost the listener and the
        // texts that show() set; it closes, as the recreated host shows a new one.
        if (listener == null) {
            dismiss();
            return;
        }
        // Lets the text scroll inside the fixed-height window; goNewProtocolLogic replaces this
        // with LinkMovementMethod when it adds links.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        // 服务设置点击事件
        initServiceProtocolContentListener(tvContent, listener);
    }

    private void initButtonText() {
        btnNoUse.setText(mCancelButtonText);
        btnUse.setText(mOkButtonText);
    }

    /**
     * Reports the click before dismissing, so the listener still sees the dialog's host when it
     * reacts.
     */
    @OnClick({R.id.btn_no_use, R.id.btn_use})
    public void onClick(View view) {
        if (listener != null) {
            listener.onClickButton(view.getId());
        }
        // Third-party libraries are started only after the user accepts; declining only notifies
        // the listener and closes.
        if (view.getId() == R.id.btn_use) {
            YibanApplication.getInstance().initThreeLibrary();
        }
        dismiss();
    }

    public static void show(FragmentManager fragmentManager, ServiceProtocolListener listener) {
        show(YibanApplication.getInstance().getString(R.string.service_no_use), YibanApplication.getInstance().getString(R.string.service_use), fragmentManager, listener);
    }

    public static void show(String cancelText, String okText, FragmentManager fragmentManager, ServiceProtocolListener listener) {
        ServiceProtocolDialog serviceProtocolDialog = new ServiceProtocolDialog();
        // Back and outside touches do not close the dialog, so one of the two buttons must be
        // pressed.
        serviceProtocolDialog.setCancelable(false);
        serviceProtocolDialog.listener = listener;
        serviceProtocolDialog.mCancelButtonText = cancelText;
        serviceProtocolDialog.mOkButtonText = okText;
        serviceProtocolDialog.setStyle(STYLE_NO_TITLE, R.style.transparent_background);
        // The tag is the simple class name, so each call adds a new instance under the same tag.
        serviceProtocolDialog.show(fragmentManager, serviceProtocolDialog.getClass().getSimpleName());
    }

    /**
     * 新的隐私协议处理逻辑
     *
     * @param tvContent
     * @param listener
     * @param privacyPolicyBean
     */
    private void goNewProtocolLogic(@NonNull TextView tvContent,
                                    ServiceProtocolListener listener,
                                    AppConfigBean.PrivacyPolicyBean privacyPolicyBean) {
        String content = privacyPolicyBean.getContent();
        SpannableStringBuilder spanContent = new SpannableStringBuilder(content);

        List<AppConfigBean.LinksBean> namesList = privacyPolicyBean.getLinks();
        // With no links the method returns before setText, so the text view keeps whatever text
        // the layout gave it.
        if (namesList == null || namesList.size() <= 0) return;
        for (AppConfigBean.LinksBean item : namesList) {
            matchLinkText(item, spanContent, listener);
        }
        tvContent.setText(spanContent);
        // LinkMovementMethod is needed for ClickableSpan taps to be delivered, and it still
        // scrolls the text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void matchLinkText(AppConfigBean.LinksBean item, SpannableStringBuilder span, ServiceProtocolListener listener) {
        // The link text is compiled as a regular expression, so it is matched by pattern rather
        // than as a literal string.
        Pattern pattern = Pattern.compile(item.getLinkText());
        Matcher matcher = pattern.matcher(span);
        // Every occurrence gets its own span, so text that appears twice is clickable in both
        // places.
        while (matcher.find()) {
            int startPos = matcher.start();
            int endPos = matcher.end();
            TextClickableSpan textClickableSpan = TextClickableSpan.getInstance(item, listener);
            // Exclusive on both ends, so text inserted next to a link does not become part of it.
            span.setSpan(textClickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 服务设置点击事件
     *
     * @param tv TextView
     */
    private void initServiceProtocolContentListener(@NonNull TextView tv, ServiceProtocolListener listener) {
        AppConfigBean.PrivacyPolicyBean privacyPolicyBean = AppConfigHelper.getPrivacyPolicy();
        // Without a privacy policy in the app config, the content and its movement method stay as
        // set above.
        if (privacyPolicyBean == null) return;
        goNewProtocolLogic(tv, listener, privacyPolicyBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window dialogWindow = getDialog().getWindow();
            // Sized from the screen, not the layout: on a 1080 by 2340 screen the window is 864 by
            // 1053 pixels.
            dialogWindow.setLayout((int) (ScreenUtil.getScreenWidth(getContext()) * 0.8f), (int) (ScreenUtil.getScreenHeight(getContext()) * 0.45f));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // Drops the reference so the host behind the listener is not kept alive by this
            // fragment.
            listener = null;
        }
    }

    /**
     * Draws a link in the primary colour without an underline, and on a tap passes its LinksBean
     * to the listener.
     */
    private static class TextClickableSpan extends ClickableSpan {
        private AppConfigBean.LinksBean linksBean;
        protected ServiceProtocolListener listener;

        private TextClickableSpan(AppConfigBean.LinksBean linksBean, ServiceProtocolListener listener) {
            this.linksBean = linksBean;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去下划线
            ds.setColor(ContextCompat.getColor(YibanApplication.getInstance(), R.color.colorPrimary));//改字体颜色
        }

        @Override
        public void onClick(@NonNull View widget) {
            // A span created with a null listener ignores taps.
            if (listener == null) return;
            listener.onClickProtocol(linksBean);
        }

        public static TextClickableSpan getInstance(AppConfigBean.LinksBean item, ServiceProtocolListener listener) {
            return new TextClickableSpan(item, listener);
        }
    }

    public interface ServiceProtocolListener {

        /**
         * 点击底部按钮
         *
         * @param id 取消或者确定的id
         */
        void onClickButton(int id);

        /**
         * 点击服务协议的关键字
         *
         * @param linksBean
         */
        void onClickProtocol(AppConfigBean.LinksBean linksBean);
    }
}
