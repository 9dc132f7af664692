/*
 * Runs the share menu for a web page host. It shows a popup of channels and turns the chosen index
 * into an action: a WeChat or QQ share, copy link, refresh, report or open in the browser. Share
 * data comes from one of two sources, chosen by bIsNative: the page's extracted data from the host
 * callback, or the link, title, content and icon fields filled by shareJS or the setters. Every
 * outgoing link first passes through regExrToken. A JavaScript callback stored by shareJS is
 * answered once by onShared or onShareCanceled and then cleared; with none pending, onShared
 * reports to the host instead.
 */
package com.telratra.app.web.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.telratra.app.R;
import com.telratra.app.activity.ReportCategoryActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.utils.openqq.OpenQQUtil;
import com.telratra.app.utils.openqq.QQShareBean;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.app.utils.wechat.WeShareBean;
import com.telratra.app.web.bean.ShareBean;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.app.widget.popshare.PopShareInterface;
import com.telratra.app.widget.popshare.PopShareWidget;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.inter.CallBackFunctionExt;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebShareHelper {

    /**
     * The host supplies the context, views, intent, current URL, page data and toasts; it is set
     * in the constructor and nulled by destroy.
     */
    private IWebCallback mCallback;
    private Context mContext;

    private String mShareIcon;
    private String mShareTitle;
    private String mShareContent;
    private String mShareLink;

    /**
     * Popup indexes as strings, matched case-insensitively in matchShareChannel; "0" and the
     * refresh, report and browser codes all answer a pending JavaScript call as cancelled.
     */
    final String CHANNEL_CANCEL = "0";
    final String CHANNEL_SHARE_WX = "3";
    final String CHANNEL_SHARE_WX_AREA = "4";
    final String CHANNEL_SHARE_QQ = "5";
    final String CHANNEL_SHARE_QQ_ZONE = "6";
    final String CHANNEL_REFRESH = "7";
    final String CHANNEL_REPORT = "8";
    final String CHANNEL_COPY_LINK = "9";
    final String CHANNEL_OPEN_SYSTEMBROWSER = "10";
    /**
     * Pending JavaScript reply set by shareJS; each answering path nulls it so the page is
     * answered at most once.
     */
    private CallBackFunction jsCallback;
    final int SHARE_TYPE_QQ = 1;
    final int SHARE_TYPE_QQ_ZONE = 2;
    final int SHARE_TYPE_WX = 3;
    final int SHARE_TYPE_WX_AREA = 4;


    /**
     * Channel names sent to JavaScript in the "channel" field of onShared's reply.
     */
    private static final String WECHAT = "wechat";
    private static final String WECHAT_TIMELINE = "wechat-timeline";
    private static final String QQ = "qq";
    private static final String QQ_QZONE = "qq-qzone";
    private static final String COPY_LINK = "copy-link";

    private PopShareWidget mPopShareWidget;

    public WebShareHelper(IWebCallback callback) {
        mCallback = callback;
        // The context is read once here and held until destroy.
        mContext = callback.context();
    }

    public void showSharePop(final boolean bIsNative) {
        // The widget is built once, and its listener keeps the bIsNative of that first call; later
        // calls only reshow it, so the mode stays fixed until destroy clears the widget.
        if (mPopShareWidget == null) {
            mPopShareWidget = new PopShareWidget(mContext, new PopShareInterface() {

                @Override
                public void onClick(int index) {
                    // The int index becomes a string so it can be compared with the channel codes;
                    // an index matching no code, such as 1 or 2, does nothing.
                    matchShareChannel(String.valueOf(index), bIsNative);
                }
            });
        }
        mPopShareWidget.showPopWindow(mCallback.decorView());
    }

    private void matchShareChannel(String index, boolean bIsNative) {
        // The token-stripped link, computed once and reused by the report, copy and browser
        // branches.
        String content = regExrToken();
        if (CHANNEL_CANCEL.equalsIgnoreCase(index)) {
            onShareCanceled();
        } else if (CHANNEL_SHARE_WX.equalsIgnoreCase(index)) { //微信
            // The share is reported and JavaScript is answered before the install check, so the
            // page learns the chosen channel even when the app is missing and only a toast
            // follows.
            startShareResultTask(true);
            onShared(WECHAT);

            if (isWeixinAvilible(mContext)) {
                logThirdBackTask(content, SHARE_TYPE_WX);
                // 0: 微信会话
                shareToWeChat(mContext, 0, bIsNative);
            } else {
                mCallback.showWarnToast("未安装微信,不能分享");
            }
        } else if (CHANNEL_SHARE_WX_AREA.equalsIgnoreCase(index)) { // 朋友圈
            startShareResultTask(true);
            onShared(WECHAT_TIMELINE);

            if (isWeixinAvilible(mContext)) {
                logThirdBackTask(content, SHARE_TYPE_WX_AREA);
                // 1: 朋友圈
                shareToWeChat(mContext, 1, bIsNative);
            } else {
                mCallback.showWarnToast("未安装微信,不能分享");
            }
        } else if (CHANNEL_SHARE_QQ.equalsIgnoreCase(index)) {  //QQ
            startShareResultTask(true);
            onShared(QQ);

            if (isQQClientAvailable(mContext)) {
                logThirdBackTask(content, SHARE_TYPE_QQ);
                shareToQQ(mContext, bIsNative);
            } else {
                mCallback.showWarnToast("未安装QQ,不能分享");
            }

        } else if (CHANNEL_SHARE_QQ_ZONE.equalsIgnoreCase(index)) { // QQ空间
            startShareResultTask(true);
            onShared(QQ_QZONE);

            if (isQQClientAvailable(mContext)) {
                logThirdBackTask(content, SHARE_TYPE_QQ_ZONE);
                shareToQZone(mContext, bIsNative);
            } else {
                mCallback.showWarnToast("未安装QQ,不能分享");
            }
        } else if (CHANNEL_REFRESH.equalsIgnoreCase(index)) { //刷新
            onShareCanceled();
            WebUtil.clearCache(mCallback.webView());
            mCallback.reload();
        } else if (CHANNEL_REPORT.equalsIgnoreCase(index)) { // 举报
            onShareCanceled();
            Intent i = new Intent(mContext, ReportCategoryActivity.class);
            i.putExtra("intent_extra_is_report_user", false);
            // Native mode reports the stripped link and a comment taken from the host's intent;
            // web mode reports the raw share link and share content. Null or empty comments become
            // "".
            if (bIsNative) {
                i.putExtra("intent_extra_report_url", content);
                String text = mCallback.getIntent().getStringExtra("intent_extra_report_comment");
                i.putExtra("intent_extra_report_comment", TextUtils.isEmpty(text) ? "" : text);
            } else {
                i.putExtra("intent_extra_report_url", mShareLink);
                i.putExtra("intent_extra_report_comment", TextUtils.isEmpty(mShareContent) ? "" : mShareContent);
            }

            String username = mCallback.getIntent().getStringExtra("intent_extra_report_username");
            i.putExtra("intent_extra_report_username", TextUtils.isEmpty(username) ? "" : username);
            // Started for a result with request code 16, so the host receives the report screen's
            // outcome.
            mCallback.startActivityForResult(i, 16);
        } else if (CHANNEL_COPY_LINK.equalsIgnoreCase(index)) {//复制链接
            // Copy link answers JavaScript as a share, not a cancel.
            onShared(COPY_LINK);
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            if (bIsNative) {
                // Both modes copy the same token-stripped link.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
            }

            mCallback.showToast(mContext.getString(R.string.clip_board_succ));
        } else if (CHANNEL_OPEN_SYSTEMBROWSER.equalsIgnoreCase(index)) {//打开系统浏览器
            onShareCanceled();
            openUrlBySystemBrowser(content);
        }
    }

    /**
     * 通知后台文章已被分享
     *
     * @param bIsClickShare 是否由点击分享渠道触发
     */
    public void startShareResultTask(boolean bIsClickShare) {
        // The optional recommend_type parameter is taken from the host's intent extra.
        List<NameValuePair> params = new ArrayList<>();

        Intent intent = mCallback.getIntent();
        String articleType = intent.getStringExtra("aim_log_article_tag");
        if (!TextUtils.isEmpty(articleType)) {
            params.add(new BasicNameValuePair("recommend_type", articleType));
        }

        String loadUrl = mCallback.getCurrentUrl();
        // Without a current URL nothing is sent, and the params built above are dropped.
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }

        try {
            // A request goes out only for a click-triggered share on one of two hosts whose URL
            // contains "=".
            if (bIsClickShare && (loadUrl.contains("share.portal.example") || loadUrl.contains("news.portal-dev.example")) && loadUrl.lastIndexOf("=") != -1) {
                // The id sits between the last "id=" and the last "&recommendType":
                // "...?id=42&recommendType=x" gives "42". A URL without "&recommendType" makes
                // substring throw, and the catch below swallows it, so nothing is sent.
                String aimId = loadUrl.substring(loadUrl.lastIndexOf("id=") + 3, loadUrl.lastIndexOf("&recommendType"));
                NetWorkHelper.voiceShareTask(APIActions.ApiApp_AIM_Share(aimId, articleType), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logThirdBackTask(String content, int shareType) {
    }

    private boolean isWeixinAvilible(Context context) {
        // Scans every installed package for WeChat's package name; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void shareToWeChat(Context context, int type, boolean bIsNative) {
        ExtractData extData = mCallback.extractData();
        WeShareBean wxData = new WeShareBean();
        // Default thumbnail name, used for every native share and for web shares without an icon.
        String thumbPath = "shareWeChat.png";

        if (bIsNative) {
            // Native mode takes title and text from the page's extracted data, falling back to the
            // app name and a fixed description when the data or a field is null or empty.
            if (extData == null || TextUtils.isEmpty(extData.getTitle())) {
                wxData.setTitle(mCallback.appName());
            } else {
                wxData.setTitle(extData.getTitle());
            }

            wxData.setWebpageUrl(regExrToken());

            if (extData == null || TextUtils.isEmpty(extData.getText())) {
                wxData.setDescription(context.getResources().getString(R.string.yiban_click_detail));
            } else {
                wxData.setDescription(extData.getText());
            }

            wxData.setImagePath(thumbPath);
        } else {
            wxData.setWebpageUrl(regExrToken());

            // Web mode falls back only on null, so an empty title or content set by shareJS is
            // shared as empty.
            String title = (mShareTitle == null) ? context.getResources().getString(R.string.yiban_web) : mShareTitle;
            wxData.setTitle(title);

            String content = (mShareContent == null) ? context.getResources().getString(R.string.yiban_click_detail) : mShareContent;
            wxData.setDescription(content);

            wxData.setImagePath((mShareIcon != null) ? mShareIcon : thumbPath);
        }

        // type is 0 for a chat and 1 for the timeline, as passed by matchShareChannel.
        WeChat.getInstance(context).wechatShare(type, wxData);
    }

    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    //分享给好友
    private void shareToQQ(Context context, boolean bIsNative) {
        ExtractData mShareQQData = mCallback.extractData();
        QQShareBean qqData = new QQShareBean();

        qqData.setAppName(context.getResources().getString(R.string.app_name));

        if (bIsNative) {
            if (mShareQQData != null) {
                // The extracted image list is copied into the bean only when page data exists.
                qqData.setImageUrls(new ArrayList<>(mShareQQData.getImageUrl()));
            }

            if (mShareQQData == null || TextUtils.isEmpty(mShareQQData.getText())) {
                qqData.setSummary(context.getResources().getString(R.string.yiban_click_detail));
            } else {
                qqData.setSummary(mShareQQData.getText());
            }

            qqData.setTargetUrl(regExrToken());

            if (mShareQQData == null || TextUtils.isEmpty(mShareQQData.getTitle())) {
                qqData.setTitle(mCallback.appName());
            } else {
                qqData.setTitle(mShareQQData.getTitle());
            }
        } else {
            qqData.setTargetUrl(regExrToken());

            String titile = (mShareTitle == null) ? context.getResources().getString(R.string.yiban_web) : mShareTitle;
            qqData.setTitle(titile);

            String content = (mShareContent == null) ? context.getResources().getString(R.string.yiban_click_detail) : mShareContent;
            qqData.setSummary(content);

            if (mShareIcon != null) {
                qqData.setImageUrl(mShareIcon);
            }
        }

        // On completion the listener calls startShareResultTask(false), which builds the params
        // but skips the request because that needs a click-triggered call.
        OpenQQUtil.shareToQQ(mCallback.activity(), qqData, new UiListener(SHARE_TYPE_QQ));
    }

    //分享到QQ空间
    private void shareToQZone(Context context, boolean bIsNative) {
        ExtractData mShareQQData = mCallback.extractData();
        QQShareBean qqData = new QQShareBean();
        qqData.setAppName(context.getResources().getString(R.string.app_name));

        if (bIsNative) {
            // Native mode clears the single image and relies on the image list copied below.
            qqData.setImageUrl(null);

            if (mShareQQData == null || TextUtils.isEmpty(mShareQQData.getText())) {
                qqData.setSummary(context.getResources().getString(R.string.yiban_click_detail));
            } else {
                qqData.setSummary(mShareQQData.getText());
            }

            qqData.setTargetUrl(regExrToken());

            if (mShareQQData == null || TextUtils.isEmpty(mShareQQData.getTitle())) {
                qqData.setTitle(mCallback.appName());
            } else {
                qqData.setTitle(mShareQQData.getTitle());
            }

            if (mShareQQData != null) {
                qqData.setImageUrls(new ArrayList<>(mShareQQData.getImageUrl()));
            }
        } else {
            qqData.setTargetUrl(regExrToken());
            // Web mode passes the title as is, with no fallback, unlike shareToQQ.
            qqData.setTitle(mShareTitle);

            String content = (mShareContent == null) ? context.getResources().getString(R.string.yiban_click_detail) : mShareContent;
            qqData.setSummary(content);

            // The icon is skipped when null or empty here, while shareToQQ skips it only when
            // null.
            if (!TextUtils.isEmpty(mShareIcon)) {
                qqData.setImageUrl(mShareIcon);
            }
        }

        OpenQQUtil.shareToQzone(mCallback.activity(), qqData, new UiListener(SHARE_TYPE_QQ_ZONE));
    }

    private void openUrlBySystemBrowser(String url) {
        // mContext is null after destroy, and then the browser is not opened.
        if (mContext != null) {
            Intent openUrl = new Intent(Intent.ACTION_VIEW);
            openUrl.addCategory(Intent.CATEGORY_BROWSABLE);
            openUrl.setData(Uri.parse(url));
            mContext.startActivity(openUrl);
        }
    }

    /**
     * Receives the QQ SDK's result for one share. Only completion acts; errors and cancels are
     * ignored and send nothing to JavaScript.
     */
    private class UiListener implements IUiListener {
        private int mShareType;
        private Context mContext;

        public UiListener(int shareType) {
            mShareType = shareType;
            mContext = mCallback.context();
        }

        @Override
        public void onComplete(Object o) {
            startShareResultTask(false);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    }

    private String regExrToken(){
        if (WebUtil.hasYiBanDomain(mShareLink)) {
            return mShareLink.replaceAll("&?(?i)(access_token)[=|/]\\w+", "");
        }
        return mShareLink;
    }


    public void setShareDetail(ShareBean shareData) {
        // A null bean leaves the previous share fields in place; otherwise all four are
        // overwritten, including with nulls.
        if (shareData != null) {
            mShareLink = shareData.getLink();
            mShareTitle = shareData.getTitle();
            mShareContent = shareData.getContent();
            mShareIcon = shareData.getIcon();
        }
    }

    public String getShareIcon() {
        return mShareIcon;
    }

    public void setShareIcon(String shareIcon) {
        mShareIcon = shareIcon;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    public void destroy(){
        // After this, every method that reads mCallback fails, so it must be the last call on the
        // helper.
        mContext = null;
        mCallback = null;
        if (mPopShareWidget != null) {
            mPopShareWidget.dismass();
            mPopShareWidget=null;
        }
    }

    public void shareJS(JSONArray args, CallBackFunction jsCallback) {
        // The callback is stored even when args holds no object. In that case it stays pending,
        // because no popup is shown and nothing answers it.
        this.jsCallback = jsCallback;
        // Only an object at index 0 is used; further elements are ignored.
        if (args.optJSONObject(0) != null) {
            JSONObject shareObj = args.optJSONObject(0);
            String shareData = shareObj.toString();
            // The JSON object is mapped to ShareBean through Gson, then the popup opens in web
            // mode.
            ShareBean shareBean = GsonHelper.fromJson(shareData , ShareBean.class) ;
            setShareDetail(shareBean);
            showSharePop(false);
        }else {
            mCallback.showWarnToast("分享数据异常");
        }
    }

    /**
     * 取消分享(回调js)
     */
    private void onShareCanceled(){
        try {
            // The cast assumes the stored callback is a CallBackFunctionExt. If it is not, the
            // exception is caught and printed, and the callback is not cleared.
            if (jsCallback != null) {
                ((CallBackFunctionExt) jsCallback).onFailed(WebUtil.toArray("取消分享"));
                jsCallback = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 回传所选分享渠道(回调js)
     */
    private void onShared(String resp){
        try {
            JSONObject object = new JSONObject() ;
            object.put("channel" , resp);
            // The url field carries the token-stripped link, the same one handed to the share
            // SDKs.
            object.put("url" , regExrToken());
            if (jsCallback != null) {
                ((CallBackFunctionExt) jsCallback).onSucceed(WebUtil.toArray(object));
                jsCallback = null;
            }else {
                // Native and popup-only flows have no pending JavaScript reply, so the channel is
                // reported to the host instead.
                mCallback.onShared(object);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
