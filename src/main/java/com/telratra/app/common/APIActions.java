package com.telratra.app.common;

import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.application.YibanApplication;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: APIActions
 * @PackageName: com.telratra.app.common
 */

public class APIActions {
    public static final String TAG = APIConstant.class.getSimpleName();

    /**
     * 生成完整的API URL
     *
     * @param aimActions 接口路径
     * @param param      请求参数
     * @return 完整的URL，失败时为null
     */

    public static String createAimUrl(String aimActions, List<NameValuePair> param) {
        // Uses the MM domain from GlobalSetting, which loads the saved server type the first time
        // the domain is empty.
        return createAimUrl(GlobalSetting.getInstance().getMMDomian(), aimActions, param);
    }

    private static String createAimUrl(String domain, String aimActions, List<NameValuePair> param) {
        // An empty path or a null list gives null. An empty list is accepted and yields a query
        // with only loginToken, if any.
        if (TextUtils.isEmpty(aimActions) || param == null) {
            return null;
        }

        try {
            List<NameValuePair> realParams = new ArrayList<>();
            // loginToken is added before the caller's parameters, so it comes first in the query.
            // It is left out when no session is stored.
            String loginToken = JsonResponse.loadSession(YibanApplication.getContext());
            if (!TextUtils.isEmpty(loginToken)) {
                realParams.add(new BasicNameValuePair("loginToken", loginToken));
            }
            realParams.addAll(param);

            URI uri = URIUtils.createURI("https", domain, -1, aimActions,
                    URLEncodedUtils.format(realParams, "UTF-8"), null);
            LogManager.getInstance().d(TAG, uri.toString());

            return uri.toString();
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * 获取新消息数量
     */
    public static String ApiApp_NewAimMessage() {
        List<NameValuePair> list = new ArrayList<>();
        return createAimUrl(APIConstant.URL_API_AIM_MESSAGE_NUM, list);
    }

    /**
     * 检测是否有新消息
     */
    public static String ApiApp_NewUnreadMessage() {
        List<NameValuePair> list = new ArrayList<>();
        return createAimUrl(APIConstant.URL_API_AIM_MESSAGE_ISNEW, list);
    }

    /**
     * 分享接口
     */
    public static String ApiApp_AIM_Share(String id, String recommend_type) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", id));
        // id is always added, but recommend_type only when it is non-empty.
        if (!TextUtils.isEmpty(recommend_type)) {
            list.add(new BasicNameValuePair("recommend_type", recommend_type));
        }
        return createAimUrl(APIConstant.URL_API_AIM_SHARE_RECORD, list);
    }


    public static String ApiApp_MessageImageUpload(String uploadImageSize) {
        return "";
    }

}
