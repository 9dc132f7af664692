/*
 * Turns the share popup of a light-app page into one concrete action: share to WeChat chat or
 * timeline, QQ or QZone, copy the link, open it in a browser, report the page, refresh, or cancel.
 * showSharePop lazily builds one PopShareWidget whose listener sends the picked type to
 * matchShareChannel. matchShareChannel picks the link (the current page URL or the page-supplied
 * share URL), strips any access_token from it, and reports the choice to the activity. It then
 * hands off to a per-platform builder that fills a share bean. The builder prefers the activity's
 * extracted page data and falls back to HTML share fields or string resources. The activity is
 * held only weakly, and release drops both it and the widget.
 */
package com.telratra.app.js;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.telratra.app.R;
import com.telratra.app.activity.ReportCategoryActivity;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.openqq.OpenQQUtil;
import com.telratra.app.utils.openqq.QQShareBean;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.app.utils.wechat.WeShareBean;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.widget.popshare.PopShareWidget;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.ArrayList;

/**
 * 处理轻应用分享
 */
public class ShareHelper {

    /**
     * Channel names passed to activity.onShared; each one is reported together with the unstripped
     * page-supplied share URL, not the link that is actually shared.
     */
    private static final String COPY_LINK = "copy-link";
    private static final String WECHAT = "wechat";
    private static final String WECHAT_TIMELINE = "wechat-timeline";
    private static final String QQ = "qq";
    private static final String QQ_QZONE = "qq-qzone";

    private WeakReference<YibanLightAppActivity> appActivity; //弱引用、避免内存泄漏
    private PopShareWidget popShareWidget;
    /**
     * The popup listener reads this field when the user clicks, not a value captured when the
     * listener was built, so the flag from the latest showSharePop call applies even though the
     * widget is created only once.
     */
    private boolean shareUseCurrentUrl;


    public ShareHelper(YibanLightAppActivity activity) {
        this.appActivity = new WeakReference<>(activity);
    }

    /**
     * Returns null both after release has nulled the reference and after the activity has been
     * garbage-collected, so callers must check the result.
     */
    private YibanLightAppActivity getAppActivity() {
        if (appActivity != null && appActivity.get() != null) {
            return appActivity.get();
        } else {
            return null;
        }
    }

    /**
     * 显示分享框
     */
    public void showSharePop(final boolean useCurrentUrl) {
        final YibanLightAppActivity activity = getAppActivity();
        // After release, or once the activity is gone, the call does nothing and no popup appears.
        if (activity == null) {
            return;
        }
        shareUseCurrentUrl = useCurrentUrl;
        // The widget and its listener are built on the first call only; the listener keeps the
        // activity passed in that first call, and later calls reuse both.
        if (popShareWidget == null) {
            popShareWidget = new PopShareWidget(activity,
                    type -> matchShareChannel(activity, String.valueOf(type), shareUseCurrentUrl));
        }
        // The popup is anchored to the view with id R.id.relative, so the activity's layout must
        // contain it.
        popShareWidget.showPopWindow(activity.findViewById(R.id.relative));
    }

    /**
     * 匹配分享类型
     */
    private void matchShareChannel(final YibanLightAppActivity activity, final String type, final boolean useCurrentUrl) {
        //分享
        final String currentUrl = activity.getCurrentUrl();
        final String url_h5 = activity.getHtmlShareUrl();
        // Only the link that gets shared, copied, opened or reported is stripped; url_h5 and
        // currentUrl stay unchanged for reporting to the activity.
        final String url = regExrToken(useCurrentUrl ? currentUrl : url_h5);
        activity.getHtmlShareTitle();
        final String words = activity.getHtmlShareText();
        activity.getHtmlShareIcon();
        // type is String.valueOf of the widget's int code, so it is matched as text; a code not
        // listed here does nothing.
        switch (type) {
            case "3":
                // The choice is reported to the activity before the install check, so onShared
                // fires even when WeChat is missing and nothing is shared.
                activity.onShared(WECHAT, url_h5);
                if (!YibanApplication.isWeixinAvilible(activity)) {
                    activity.showWarnToast("未安装微信,不能分享");
                    return;
                }
                logThirdBackTask(currentUrl, 3);
                // 0: 微信会话
                shareToWeChat(activity, 0, useCurrentUrl, url);
                break;
            case "4":
                activity.onShared(WECHAT_TIMELINE, url_h5);
                if (!YibanApplication.isWeixinAvilible(activity)) {
                    activity.showWarnToast("未安装微信,不能分享");
                    return;
                }
                logThirdBackTask(currentUrl, 4);
                // 1: 微信朋友圈
                shareToWeChat(activity, 1, useCurrentUrl, url);
                break;
            case "5":
                activity.onShared(QQ, url_h5);
                if (!YibanApplication.isQQClientAvailable(activity)) {
                    activity.showWarnToast("未安装QQ,不能分享");
                    return;
                }
                logThirdBackTask(currentUrl, 1);
                shareToQQ(activity, useCurrentUrl, url);
                break;
            case "6":
                activity.onShared(QQ_QZONE, url_h5);
                if (!YibanApplication.isQQClientAvailable(activity)) {
                    activity.showWarnToast("未安装QQ,不能分享");
                    return;
                }
                logThirdBackTask(currentUrl, 2);
                shareToQZone(activity, useCurrentUrl, url);
                break;
            // Treated as a cancelled share: the web cache is cleared and the Cordova page is
            // reloaded.
            case "7":
                activity.onShareCanceled();
                activity.clearCache();
                activity.cordovaRefresh();
                break;
            case "8":
                Intent report = new Intent(activity, ReportCategoryActivity.class);
                report.putExtra("intent_extra_is_report_user", false);
                // Both branches send the same stripped link; they differ only in where the comment
                // text comes from: the launching intent for the current page, or the page's share
                // text otherwise. Null or empty values become "".
                if (useCurrentUrl) {
                    String wordUrl = url;
                    report.putExtra("intent_extra_report_url", wordUrl);
                    String word = activity.getIntent().getStringExtra("intent_extra_report_comment");
                    report.putExtra("intent_extra_report_comment", TextUtils.isEmpty(word) ? "" : word);
                } else {
                    String wordUrl = url;
                    report.putExtra("intent_extra_report_url", wordUrl);
                    report.putExtra("intent_extra_report_comment", TextUtils.isEmpty(words) ? "" : words);
                }
                String username = activity.getIntent().getStringExtra("intent_extra_report_username");
                report.putExtra("intent_extra_report_username", TextUtils.isEmpty(username) ? "" : username);
                activity.startActivityForResult(report, 0x303);
                activity.onShareCanceled();
                break;
            case "9":
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds the stripped link, so a token removed by
                // regExrToken never reaches the clipboard.
                ClipData clipData = ClipData.newPlainText(null, url);
                clip.setPrimaryClip(clipData);
                activity.showToast(activity.getString(R.string.clip_board_succ));
                activity.onShared(COPY_LINK, url_h5);
                break;
            case "10":
                // The browser is started before the cancel is reported; an empty link makes
                // openUrlBySystemBrowser return without opening anything.
                openUrlBySystemBrowser(activity, url);
                activity.onShareCanceled();
                break;
            case "0":
                activity.onShareCanceled();
                break;
        }
    }


    /**
     * Starts a VIEW intent restricted to BROWSABLE handlers, so the URL goes to whichever
     * installed app claims it. Null activity or empty URL is ignored.
     */
    public static void openUrlBySystemBrowser(YibanLightAppActivity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * 微信分享
     */
    private void shareToWeChat(final YibanLightAppActivity activity, final int type, final boolean useCurrentUrl, final String url) {
        // All page fields are read up front, but only the branch chosen by useCurrentUrl uses
        // them.
        final ExtractData extractData = activity.getExtractData();
        final String subject_h5 = activity.getHtmlShareTitle();
        final String words_h5 = activity.getHtmlShareText();
        final String image_h5 = activity.getHtmlShareIcon();

        WeShareBean bean = new WeShareBean();
        // For the current page, the title and text come from the extracted page data when they are
        // non-empty; otherwise the activity's share title and the "click for detail" string are
        // used. The image is always the fixed name shareWeChat.png.
        if (useCurrentUrl) {
            if (extractData != null && !TextUtils.isEmpty(extractData.getTitle())) {
                bean.setTitle(extractData.getTitle());
            } else {
                bean.setTitle(activity.getShareTitle());
            }
            bean.setWebpageUrl(url);
            if (extractData != null && !TextUtils.isEmpty(extractData.getText())) {
                bean.setDescription(extractData.getText());
            } else {
                bean.setDescription(activity.getResources().getString(R.string.yiban_click_detail));
            }
            bean.setImagePath("shareWeChat.png");

        } else {
            // For the page-supplied share, only null values fall back to defaults; an empty title
            // or text string is passed through as is.
            bean.setWebpageUrl(url);
            bean.setTitle(subject_h5 == null ? activity.getResources().getString(R.string.yiban_web) : subject_h5);
            bean.setDescription(words_h5 == null ? activity.getResources().getString(R.string.yiban_click_detail) : words_h5);
            bean.setImagePath(image_h5 == null ? "shareWeChat.png" : image_h5);
        }
        // type 0 targets a chat session and 1 the timeline, as chosen in matchShareChannel.
        WeChat.getInstance(activity).wechatShare(type, bean);
    }

    /**
     * Builds a QQ share the same way as shareToWeChat. For the current page it uses the extracted
     * image list, copied into a new list, and no image when that list is empty. For the
     * page-supplied share it uses the single HTML icon, which is set only when non-null.
     */
    private void shareToQQ(final YibanLightAppActivity activity, final boolean useCurrentUrl, final String url) {
        QQShareBean bean = new QQShareBean();
        bean.setAppName(activity.getResources().getString(R.string.app_name));
        final ExtractData extractData = activity.getExtractData();
        final String subject_h5 = activity.getHtmlShareTitle();
        final String words_h5 = activity.getHtmlShareText();
        final String image_h5 = activity.getHtmlShareIcon();
        if (useCurrentUrl) {
            if (extractData != null && !extractData.getImageUrl().isEmpty()) {
                bean.setImageUrls(new ArrayList<>(extractData.getImageUrl()));
            }
            if (extractData != null && !TextUtils.isEmpty(extractData.getText())) {
                bean.setSummary(extractData.getText());
            } else {
                bean.setSummary(activity.getResources().getString(R.string.yiban_click_detail));
            }
            bean.setTargetUrl(url);
            if (extractData != null && !TextUtils.isEmpty(extractData.getTitle())) {
                bean.setTitle(extractData.getTitle());
            } else {
                bean.setTitle(activity.getShareTitle());
            }

        } else {
            bean.setTargetUrl(url);
            bean.setTitle(subject_h5 == null ? activity.getResources().getString(R.string.yiban_web) : subject_h5);
            bean.setSummary(words_h5 == null ? activity.getResources().getString(R.string.yiban_click_detail) : words_h5);

            if (image_h5 != null) {
                bean.setImageUrl(image_h5);
            }
        }

        // The listener bodies are empty, so completion, error and cancel from QQ are not passed on
        // to the activity.
        OpenQQUtil.shareToQQ(activity, bean, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Matches shareToQQ for the current page. In the page-supplied branch only the summary gets a
     * default; the title and image are passed exactly as the page provided them, including null.
     */
    private void shareToQZone(final YibanLightAppActivity activity, final boolean useCurrentUrl, final String url) {
        QQShareBean bean = new QQShareBean();
        bean.setAppName(activity.getResources().getString(R.string.app_name));
        final ExtractData extractData = activity.getExtractData();

        final String subject_h5 = activity.getHtmlShareTitle();
        final String words_h5 = activity.getHtmlShareText();
        final String image_h5 = activity.getHtmlShareIcon();
        if (useCurrentUrl) {
            if (extractData != null && !TextUtils.isEmpty(extractData.getText())) {
                bean.setSummary(extractData.getText());
            } else {
                bean.setSummary(activity.getResources().getString(R.string.yiban_click_detail));
            }
            bean.setTargetUrl(url);
            if (extractData != null && !TextUtils.isEmpty(extractData.getTitle())) {
                bean.setTitle(extractData.getTitle());
            } else {
                bean.setTitle(activity.getShareTitle());
            }

            if (extractData != null && !extractData.getImageUrl().isEmpty()) {
                bean.setImageUrls(new ArrayList<>(extractData.getImageUrl()));
            }
        } else {
            bean.setTargetUrl(url);
            bean.setTitle(subject_h5);
            bean.setSummary(words_h5 == null ? activity.getResources().getString(R.string.yiban_click_detail) : words_h5);
            bean.setImageUrl(image_h5);
        }

        OpenQQUtil.shareToQzone(activity, bean, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 去除易班域名下链接中的access_token
     */
    private String regExrToken(final String url) {
        // Null or empty input is returned unchanged, without running the pattern.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String regEx;
        Pattern pattern;
        Matcher matcher;
        // Only links that WebUtil.hasYiBanDomain accepts are rewritten; any other link, token
        // included, is shared as given.
        if (WebUtil.hasYiBanDomain(url)) {
            //先只裁剪掉 易班域名下的access_token ，其余分享不裁剪
            regEx = "&?(?i)(access_token)[=|/]\\w+";
            pattern = Pattern.compile(regEx);
            matcher = pattern.matcher(url);
            return matcher.replaceAll("");
        }
        return url;
    }


    /**
     * After this, getAppActivity returns null, so showSharePop becomes a no-op. The widget is only
     * unreferenced, not dismissed.
     */
    public void release() {
        if (appActivity != null) {
            appActivity.clear();
            appActivity = null;
        }
        if (popShareWidget != null) {
            popShareWidget = null;
        }

    }

    private void logThirdBackTask(final String url, final int channel) {
    }
}
