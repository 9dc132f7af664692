/*
 * Lazily created singleton around the WeChat OpenSDK IWXAPI, registered once with the configured
 * app id. It sends webpage shares to a chat or the timeline, and opens mini programs described by
 * a JSON object. Every instance method uses the one wxApi and the application context captured on
 * first creation.
 */
package com.telratra.app.utils.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.helper.EncodeConfigHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.app.utils.Util;

import org.json.JSONObject;

public class WeChat {
    //友 0 圈 1
    public static final int FRIEND = 0;
    /**
     * wechatShare only tests for 0, so any flag other than FRIEND, not just AREA, goes to the
     * timeline.
     */
    public static final int AREA = 1;

    private static WeChat instance;
    private Context mContext;

    /**
     * The context argument is ignored; the single instance always uses the application context.
     * Synchronization stops two first callers from each building and registering an instance.
     */
    public static synchronized WeChat getInstance(Context context) {
        if (instance == null) {
            instance = new WeChat(YibanApplication.getContext());
        }
        return instance;
    }

    private IWXAPI wxApi;

    private WeChat(Context context) {
        String appId = EncodeConfigHelper.getHelper().getWeChatAppId();
        // The third argument is the SDK's signature-check flag.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
        mContext = context;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void wechatShare(int flag, WeShareBean bean) {
        //判断是否安装微信
        if (!wxApi.isWXAppInstalled()) {
            YibanToastHelper.warnToast(mContext.getString(R.string.wechat_no_install));
            return;
        }
        WXWebpageObject webpg = new WXWebpageObject();
        webpg.webpageUrl = bean.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpg);
        msg.title = bean.getTitle();
        msg.description = bean.getDescription();
        // The thumbnail comes from the assets file named by the bean, not from a URL.
        msg.setThumbImage(Util.getImageFromAssetsFile(mContext, bean.getImagePath()));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Example: flag 0 gives WXSceneSession, flag 1 gives WXSceneTimeline.
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Example: type "webpage" at millisecond 1234 gives "webpage1234"; a null type gives just
        // "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //打开微信小程序
    public void launchWXMiniProgram(JSONObject jsonObject) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // optString yields an empty string for missing keys, and miniProgramType falls back to 0,
        // so a bare object still sends a request.
        req.userName = jsonObject.optString("userName");
        req.path = jsonObject.optString("path");
        req.miniprogramType = jsonObject.optInt("miniProgramType", 0);
        wxApi.sendReq(req);
    }
}
