/*
 * Builds request addresses for server actions. Each public Api_ method collects its own parameters
 * and hands them, with an action name, to createFullUrl. That method reads the server domain and
 * path from the GlobalSetting singleton. It wraps the parameters in a JSON payload together with
 * the action and the shared client fields taken from preferences, settings and network state, then
 * signs the serialized JSON with an MD5 digest. It returns a two-element array holding the encoded
 * URI and a plain name=value string of the same request, or null if building fails.
 */
package com.telratra.app.common;

import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.entity.User;
import com.telratra.app.utils.ServerUtil;
import com.telratra.app.utils.Util;
import com.telratra.framework.net.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类用于存放服务器API接口Url<br>
 */
public class YibanAPIUtil {

    private final static String TAG = YibanAPIUtil.class.getSimpleName();
    
    public static final String URL_API_PROTOCOL = "http://mobile.campus.example/api/pages/clause.php";
    public static final String URL_API_HELP = "http://mobile.campus.example/api/pages/help.php";
    public static final String URL_API_PUSH_SETTING = "http://mobile.campus.example/api/pages/push.php";
    /**
     * Action names go into the "do" field of the signed JSON, not into the URL path; the three
     * page constants above are complete addresses used as they are.
     */
    private static final String URL_API_GET_LOGO = "source_logo";
    
    private static final String URL_API_AUTH = "security_cert";
    private static final String URL_API_REGISTER = "security_reg";
    private static final String URL_API_LOGIN = "security_login";
    private static final String URL_API_LOGOUT = "security_logout";
    private static final String URL_API_AUTO_LOGIN = "security_autologin";

    /**
     * Joins scheme, server domain and method path into a URI with no query or fragment; port -1
     * leaves the port out. On any failure the warning is logged and an empty string is returned,
     * so callers must handle "".
     */
    public static String getBaseUrl() {
        String baseUrl = "";
        try {
            URI baseURI = URIUtils.createURI(ServerUtil.scheme("http"), GlobalSetting.getInstance()
                    .getServerDomain(), -1, GlobalSetting.getInstance().getServerMethod(), null, null);
            baseUrl = baseURI.toString();
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
        }
        return baseUrl;
    }
    
    /**
     * Reads domain and path from GlobalSetting on every call and always adds the common fields; no
     * extra JSON object or array is nested.
     */
    public static String[] createFullUrl(String action, List<NameValuePair> params) {
        String serverDomain = GlobalSetting.getInstance().getServerDomain();
        String serverMethod = GlobalSetting.getInstance().getServerMethod();
        return createFullUrl(serverDomain, serverMethod, action, params, true, null, null, null, null);
    }

    /**
     * Same as createFullUrl, but obj is nested under objName in the data JSON and is also appended
     * as text to the plain string; it is skipped if objName is empty or obj is null.
     */
    public static String[] createFullUrlWithJSONObject(String action, List<NameValuePair> params, String objName,
            JSONObject obj) {
        String serverDomain = GlobalSetting.getInstance().getServerDomain();
        String serverMethod = GlobalSetting.getInstance().getServerMethod();
        return createFullUrl(serverDomain, serverMethod, action, params, true, objName, obj, null, null);
    }

    /**
     * Array counterpart of createFullUrlWithJSONObject: arr goes under arrName in the data JSON
     * and as text in the plain string, and is skipped if arrName is empty or arr is null.
     */
    public static String[] createFullUrlWithJSONArray(String action, List<NameValuePair> params, String arrName,
            JSONArray arr) {
        String serverDomain = GlobalSetting.getInstance().getServerDomain();
        String serverMethod = GlobalSetting.getInstance().getServerMethod();
        return createFullUrl(serverDomain, serverMethod, action, params, true, null, null, arrName, arr);
    }
    
    /**
     * Returns {signed URI, plain query string}, or null when params is null, action is empty, or
     * any step throws. Params that share a name collapse to the last one in the JSON but all still
     * appear in the plain string.
     */
    private static String[] createFullUrl(String serverDomain, String serverMethod, String action,
            List<NameValuePair> params, boolean withCommonField, String objName, JSONObject obj, String arrName,
            JSONArray arr) {
        if (null == params || TextUtils.isEmpty(action)) {
            return null;
        }

        String[] result = new String[2];
        List<NameValuePair> signFieldList = new ArrayList<NameValuePair>();
        try {
            /* 构造请求参数json串 */
            int size = params.size();
            // Each param becomes a top-level key of dataJson; a later entry with the same name
            // replaces the earlier one.
            JSONObject dataJson = new JSONObject();
            for (int i = 0; i < size; i++) {
                dataJson.put(params.get(i).getName(), params.get(i).getValue());
            }
            // The object and array are put after the params, so either one overrides a param that
            // has the same name.
            if (!TextUtils.isEmpty(objName) && obj != null) {
                dataJson.put(objName, obj);
            }

            if (!TextUtils.isEmpty(arrName) && arr != null) {
                dataJson.put(arrName, arr);
            }

            // "do" is put first, and the common fields follow only when withCommonField is true,
            // which every caller in this class passes.
            signFieldList.add(new BasicNameValuePair("do", action));
            if (withCommonField) {
                signFieldList.addAll(getCommonFieldsPair());
            }

            // signJson holds do, the common fields and the nested data; it is not changed between
            // its two toString calls, so sig is the digest of exactly the text sent as json.
            JSONObject signJson = new JSONObject();
            size = signFieldList.size();
            for (int i = 0; i < size; i++) {
                signJson.put(signFieldList.get(i).getName(), signFieldList.get(i).getValue());
            }
            signJson.put("data", dataJson);

            String sig = Util.md5(signJson.toString());

            List<NameValuePair> fieldList = new ArrayList<NameValuePair>();
            fieldList.add(new BasicNameValuePair("json", signJson.toString()));
            fieldList.add(new BasicNameValuePair("sig", sig));

            // URLEncodedUtils.format percent-encodes both values as UTF-8 form data, giving a
            // query of the form json=...&sig=... on the server path.
            URI uri = URIUtils.createURI(ServerUtil.scheme("http"), serverDomain, -1, serverMethod,
                    URLEncodedUtils.format(fieldList, "UTF-8"), null);

            StringBuffer buf = new StringBuffer();
            // Builds a second, readable form of the request. It contains do, the raw params, obj
            // and arr as JSON text, and the app version. When a user is logged in it also carries
            // userID and the stored session id. For example, logout with no user yields
            // "do=security_logout&v=" followed by the version.
            my: {
                List<NameValuePair> tmpList = new ArrayList<NameValuePair>();
                tmpList.add(new BasicNameValuePair("do", action));
                tmpList.addAll(params);
                if (!TextUtils.isEmpty(objName) && obj != null) {
                    tmpList.add(new BasicNameValuePair(objName, obj.toString()));
                }
                if (!TextUtils.isEmpty(arrName) && arr != null) {
                    tmpList.add(new BasicNameValuePair(arrName, arr.toString()));
                }

                tmpList.add(new BasicNameValuePair("v", GlobalSetting.getInstance().getAppVersion()));
                if (User.getCurrentUser() != null) {
                    tmpList.add(new BasicNameValuePair("userID", String.valueOf(User.getCurrentUser().getUserId())));
                    tmpList.add(new BasicNameValuePair("sessionid", ((YibanApplication) YibanApplication
                            .getContext()).getAppPreferences().getString("auto_login_sessionid", null)));
                } 

                size = tmpList.size();
                for (int i = 0; i < size; i++) {
                    // The separator goes only between entries, so the string never starts or ends
                    // with "&".
                    if (i != 0) {
                        buf.append("&");
                    }
                    buf.append(tmpList.get(i).getName() + "=" + tmpList.get(i).getValue());
                }
            }

            result[0] = uri.toString();
            result[1] = buf.toString();

        } catch (Exception ex) {
            Log.w(TAG, ex.toString(), ex);
            return null;
        }

        return result;
    }
    
    /**
     * Collects the fields added to every signed request: the session id, a fixed ct value, the app
     * version, the market channel under rv, the APN type and the device identifier under identify.
     */
    private static List<NameValuePair> getCommonFieldsPair() {
        List<NameValuePair> tmpList = new ArrayList<NameValuePair>();
        String sessID = null;
        try {
            // The stored session id ("" when none is saved) is URL-encoded as UTF-8, then any "=",
            // "&" or "+" left are escaped. For example, "a b=c" encodes to "a+b%3Dc" and then
            // becomes "a%2Bb%3Dc".
            sessID = URLEncoder.encode(
                ((YibanApplication) YibanApplication.getContext()).getAppPreferences().getString(
                    "auto_login_sessionid", ""), "UTF-8");

            sessID = sessID.replace("=", "%3D");
            sessID = sessID.replace("&", "%26");
            sessID = sessID.replace("+", "%2B");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        tmpList.add(new BasicNameValuePair("sessID", sessID));

        tmpList.add(new BasicNameValuePair("ct", String.valueOf(2)));

        tmpList.add(new BasicNameValuePair("v", GlobalSetting.getInstance().getAppVersion()));
        tmpList.add(new BasicNameValuePair("rv", GlobalSetting.getInstance().getMarketChannel()));
        tmpList
                .add(new BasicNameValuePair("apn", NetworkUtil.getAPNType(YibanApplication.getContext())));

        tmpList.add(new BasicNameValuePair("identify", GlobalSetting.getInstance().getIMEI()));

        return tmpList;
    }

    /** 获取Logo/闪屏的Url */
    public static String[] Api_Welcome_GetLogo() {

        // Sends only do and the common fields, because the data object is empty.
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        return createFullUrl(URL_API_GET_LOGO, postParams);
    }

    /**
     * @param account 用户账号
     * @param pwd 用户密码
     * */
    public static String[] Api_Login_SecurityLogin(String account, String pwd) {

        // Credentials travel inside the data JSON with a fixed app value of "1", and in the plain
        // string after do.
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("username", account));
        postParams.add(new BasicNameValuePair("password", pwd));
        postParams.add(new BasicNameValuePair("app", "1"));

        return createFullUrl(URL_API_LOGIN, postParams);
    }
    
    /**
     * No data parameters; any session information comes only from the common sessID field and the
     * userID/sessionid pair added to the plain string.
     */
    public static String[] Api_Auto_Login() {
        return createFullUrl(URL_API_AUTO_LOGIN, new ArrayList<NameValuePair>());
    }

    /**
     * 退出登陆
     * */
    public static String[] Api_Logout_SecurityLogout() {
        // Like Api_Auto_Login, this sends an empty data object, so the session fields are all that
        // identify the user.
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        return createFullUrl(URL_API_LOGOUT, postParams);
    }
    
    /**
     * 用户注册
     * @param account 用户账号
     * @param nickName 用户昵称
     * @param pwd 用户密码
     * @param sex 用户性别
     * @param schoolID 用户所在学校ID，-1 表示不传
     * @param eClassID 用户所在班级ID，-1 表示不传
     * @param isNew isnew 参数
     * */
    public static String[] Api_Register_SecurityRegister(String account, String nickName, String pwd, int sex,
            int schoolID, int eClassID, int isNew) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("username", account));
        postParams.add(new BasicNameValuePair("nickname", nickName));
        postParams.add(new BasicNameValuePair("password", pwd));
        postParams.add(new BasicNameValuePair("sex", String.valueOf(sex)));

        // -1 means "omit the field", so an ID of -1 can never be sent; isnew is always included.
        if (schoolID != -1) {
            postParams.add(new BasicNameValuePair("schoolid", String.valueOf(schoolID)));
        }
        if (eClassID != -1) {
            postParams.add(new BasicNameValuePair("eclassid", String.valueOf(eClassID)));
        }

        postParams.add(new BasicNameValuePair("isnew", String.valueOf(isNew)));

        return createFullUrl(URL_API_REGISTER, postParams);
    }

    /**
     * 用户认证
     * @param schoolId 学校Id
     * @param realName 用户真实姓名
     * @param certKey cert_key，可为空
     * @param certNum cert_num，可为空
     * @param phone 手机号码
     * @param verCode 验证码，可为空
     * */
    public static String[] Api_Auth_SecurityCert(int schoolId, String realName, String certKey, String certNum,
            String phone, String verCode) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("schoolid", String.valueOf(schoolId)));
        postParams.add(new BasicNameValuePair("realname", realName));
        // The optional fields are left out when null or empty, while schoolid, realname and phone
        // are always added.
        if (!TextUtils.isEmpty(certKey)) {
            postParams.add(new BasicNameValuePair("cert_key", certKey));
        }
        if (!TextUtils.isEmpty(certNum)) {
            postParams.add(new BasicNameValuePair("cert_num", certNum));
        }
        postParams.add(new BasicNameValuePair("phone", phone));
        if (!TextUtils.isEmpty(verCode)) {
            postParams.add(new BasicNameValuePair("ver_code", verCode));
        }

        return createFullUrl(URL_API_AUTH, postParams);
    }
}
