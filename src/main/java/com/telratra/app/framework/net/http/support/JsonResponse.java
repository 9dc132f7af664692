/*
 * Wraps one server reply parsed from JSON text. responseFromJson reads the status code, the
 * message and any access_token under "data" from one of two layouts, chosen by the request URL,
 * and marks the result valid only when a status field is found. The is...Code checks require that
 * valid flag before they compare mResponseCode. Static helpers keep the access token and a second
 * token in the default SharedPreferences, and rebuild minimal cache JSON from a response.
 * Instances are Serializable: the parsed JSONObject is transient and is rebuilt from the saved
 * text on read.
 */
package com.telratra.app.framework.net.http.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.framework.log.LogManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json response data
 */
public class JsonResponse implements Serializable {

    /**
     * Used both as the key read from the reply's "data" object and as the SharedPreferences key
     * for the stored session token.
     */
    public static final String K_ACCESS_TOKEN = "access_token";

    /**
     * Preference key for the value handled by storeToken, loadToken and cleanToken, kept apart
     * from the access token.
     */
    public static final String K_TOKEN = "token";

    public static final String K_CAN_AUTO_LOGIN = "can_auto_login";

    private static final long serialVersionUID = -5067780590333497371L;

    private static final String TAG = JsonResponse.class.getSimpleName();

    // valid bit
    private boolean mIsValid;

    // url
    private String mUrl;

    /**
     * Raw reply text exactly as passed to responseFromJson; it is serialized and is the source for
     * rebuilding mJsonObj.
     */
    private String mJsonString;

    // valid response code
    private int mResponseCode;

    /**
     * Taken from the reply's "message" field; optString yields "" when the field is missing.
     */
    private String mMessage;

    // 备份下来的accessToken
    private String mAccessToken;

    // JsonObject, rebuilt from mJsonString after deserialization
    private transient JSONObject mJsonObj;

    // 异常错误
    private Exception mException;

    /**
     * Starts from the -1 sentinel so isResponseCodeValid() is false until responseFromJson stores
     * a code.
     */
    public JsonResponse() {
        mResponseCode = -1;
        mIsValid = false;
    }

    /**
     * mResponseCode keeps Java's default 0, not -1, so isResponseCodeValid() returns true while
     * isValid() stays false and every is...Code check returns false.
     */
    public JsonResponse(Exception exception) {
        this.mException = exception;
    }

    /**
     * defaultReadObject must run first to restore mJsonString, and only then is the transient
     * mJsonObj reparsed; malformed text leaves it null instead of failing the read, and a null
     * string leaves it null too.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (mJsonString != null) {
            try {
                mJsonObj = new JSONObject(mJsonString);
            } catch (JSONException e) {
                mJsonObj = null;
            }
        }
    }

    /**
     * Compares against the -1 sentinel only, so it can be true for a reply that isValid() rejects.
     */
    public boolean isResponseCodeValid() {
        return mResponseCode != -1;
    }

    public String getURL() {
        return mUrl;
    }

    public String getJSONString() {
        return mJsonString;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public Exception getException() {
        return mException;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public JSONObject getJSONObj() {
        return mJsonObj;
    }

    /**
     * Both layouts reach 100 for success, because the "code" layout maps its 200 to 100; an
     * invalid response never counts, even if mResponseCode matches.
     */
    public boolean isOKCode() {
        return isValid() && mResponseCode == 100;
    }

    /**
     * Same pattern as isOKCode, for code 140.
     */
    public boolean isBlockedCode() {
        return isValid() && mResponseCode == 140;
    }

    public boolean isUpdateCode() {
        if (isValid()) {
        }

        return false;
    }

    public boolean isForceUpdateCode() {
        if (isValid()) {
        }
        return false;
    }

    /**
     * Same pattern for code 105.
     */
    public boolean isInvalidParam() {
        return isValid() && mResponseCode == 105;
    }

    public void processOtherCode() {
    }

    /**
     * Returns null for null input and throws JSONException for text that is not a JSON object. A
     * non-numeric "response" value throws NumberFormatException from parseInt. Otherwise it
     * returns an instance whose mUrl, mJsonString and mJsonObj are set, even when no status field
     * is found.
     */
    public static JsonResponse responseFromJson(String responseJson, String strURL) throws JSONException {

        if (responseJson == null) {
            return null;
        }

        JsonResponse jsonResponse = new JsonResponse();
        jsonResponse.mUrl = strURL;
        jsonResponse.mJsonString = responseJson;
        // Json object
        JSONObject jsonObj = new JSONObject(responseJson);
        LogManager.getInstance().i("aaa", "strURL:" + strURL);
        jsonResponse.mJsonObj = jsonObj;
        String url_host = null;
        if (strURL != null) {
            int queryIndex = strURL.indexOf("?");
            url_host = queryIndex >= 0 ? strURL.substring(0, queryIndex) : strURL;
        }

        JSONObject jsonObj_data;
        // these hosts report their status in "code" (200 = success) instead of "response"
        if (strURL != null && (url_host.contains("portal.service.example") || url_host.contains("feed.service.dev.example"))) {
            // A "code" of 200 is stored as 100 so isOKCode() behaves the same for both layouts;
            // any other value, or 0 when "code" is absent, is stored as is.
            if (jsonObj.optInt("code") == 200) {
                jsonResponse.mResponseCode = 100;
            } else {
                jsonResponse.mResponseCode = jsonObj.optInt("code");
            }

            jsonResponse.mMessage = jsonObj.optString("message");
            // optJSONObject returns null when "data" holds an array or a plain value, so the null
            // check skips token extraction then.
            if (jsonObj.has("data")) {
                jsonObj_data = jsonObj.optJSONObject("data");
                if (jsonObj_data != null) {
                    if (jsonObj_data.has(K_ACCESS_TOKEN)) {
                        jsonResponse.mAccessToken = jsonObj_data.optString(K_ACCESS_TOKEN);
                    }
                }
            }
            // Set even when "code" is missing, because this layout is chosen by URL alone.
            jsonResponse.mIsValid = true;
        } else if (!jsonObj.isNull("response")) {
            // optString accepts both 100 and "100" in the reply and hands the text to parseInt;
            // the resulting exception for non-numeric text is not caught here.
            jsonResponse.mResponseCode = Integer.parseInt(jsonObj.optString("response"));
            jsonResponse.mMessage = jsonObj.optString("message");
            if (jsonObj.has("data")) {
                jsonObj_data = jsonObj.optJSONObject("data");
                if (jsonObj_data != null) {
                    if (jsonObj_data.has(K_ACCESS_TOKEN)) {
                        jsonResponse.mAccessToken = jsonObj_data.optString(K_ACCESS_TOKEN);
                    }
                }
            }
            jsonResponse.mIsValid = true;
        } else {
            // mResponseCode stays -1 here, so isValid() and isResponseCodeValid() both report
            // false; the warning logs the full reply text.
            String msg = String.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.", strURL, responseJson);
            Log.w(TAG, msg);
            jsonResponse.mIsValid = false;
        }

        return jsonResponse;
    }

    // Helper for Session
    public synchronized static void storeSession(Context context, JsonResponse resp) {
        // Every session and token helper is static synchronized, so they share the class lock and
        // run one at a time within the process.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // A write happens only for a valid response with a non-empty token that differs from the
        // stored one, so repeated identical replies do not rewrite preferences.
        if (null != preference && null != resp && resp.isValid()) {
            if (!TextUtils.isEmpty(resp.mAccessToken) && !resp.mAccessToken.equals(preference.getString(K_ACCESS_TOKEN, null))) {
                SharedPreferences.Editor editor = preference.edit();
                // commit() writes synchronously on the calling thread.
                editor.putString(K_ACCESS_TOKEN, resp.mAccessToken).commit();
            }
        }
    }

    public synchronized static void storeSession(Context context, String session) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Same rule as the response overload: null or empty input and an unchanged value are
        // ignored.
        if (!TextUtils.isEmpty(session) && !session.equals(preference.getString(K_ACCESS_TOKEN, null))) {
            preference.edit().putString(K_ACCESS_TOKEN, session).commit();
        }
    }

    public synchronized static String loadSession(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" rather than null when nothing was stored or after cleanSession, so callers
        // should test for emptiness.
        return preference == null ? null : preference.getString(K_ACCESS_TOKEN, "");
    }

    public synchronized static void cleanSession(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            // Writes "" instead of removing the key; loadSession then returns the same "" it gives
            // for a missing key.
            preference.edit().putString(K_ACCESS_TOKEN, "").commit();
        }
    }

    public synchronized static void storeToken(Context context, String session) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Mirrors storeSession(Context, String), but under K_TOKEN.
        if (!TextUtils.isEmpty(session) && !session.equals(preference.getString(K_TOKEN, null))) {
            preference.edit().putString(K_TOKEN, session).commit();
        }
    }

    public synchronized static String loadToken(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference == null ? null : preference.getString(K_TOKEN, "");
    }

    public synchronized static void cleanToken(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            preference.edit().putString(K_TOKEN, "").commit();
        }
    }

    /**
     * Builds {"response": code, "message": msg, "data": data}, or returns null when resp or data
     * is null or a put fails. A null message leaves out the "message" key, because JSONObject.put
     * removes a key given null. The code is written as a number, which responseFromJson reads back
     * through optString and parseInt when the URL selects the "response" layout.
     */
    public static String responseToJsonCache(Activity curActivity, JsonResponse resp, JSONObject data) {
        if (null != resp && null != data) {
            JSONObject json = new JSONObject();
            try {
                json.put("response", resp.getResponseCode());
                json.put("message", resp.getMessage());
                json.put("data", data);
                if (null != json) {
                    return json.toString();
                }
            } catch (JSONException e) {

                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Produces only {"data": data}; returns null when either argument is null.
     */
    public static String responseToJsonCacheForLaunch(JsonResponse resp, JSONObject data) {
        if (null != resp && null != data) {
            JSONObject json = new JSONObject();
            try {
                json.put("data", data);
                if (null != json) {
                    return json.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + ((mException == null) ? 0 : mException.hashCode());
        result = prime * result + (mIsValid ? 1231 : 1237);
        result = prime * result + ((mJsonObj == null) ? 0 : mJsonObj.hashCode());
        result = prime * result + ((mJsonString == null) ? 0 : mJsonString.hashCode());
        result = prime * result + ((mMessage == null) ? 0 : mMessage.hashCode());
        result = prime * result + mResponseCode;
        result = prime * result + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
        result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        JsonResponse other = (JsonResponse) obj;
        if (mException == null) {
            if (other.mException != null) {
                return false;
            }
        } else if (!mException.equals(other.mException)) {
            return false;
        }
        if (mIsValid != other.mIsValid) {
            return false;
        }
        // JSONObject inherits identity equals from Object, so this passes only when both sides
        // hold the same JSONObject instance or both hold null.
        if (mJsonObj == null) {
            if (other.mJsonObj != null) {
                return false;
            }
        } else if (!mJsonObj.equals(other.mJsonObj)) {
            return false;
        }
        if (mJsonString == null) {
            if (other.mJsonString != null) {
                return false;
            }
        } else if (!mJsonString.equals(other.mJsonString)) {
            return false;
        }
        if (mMessage == null) {
            if (other.mMessage != null) {
                return false;
            }
        } else if (!mMessage.equals(other.mMessage)) {
            return false;
        }
        if (mResponseCode != other.mResponseCode) {
            return false;
        }
        if (mAccessToken == null) {
            if (other.mAccessToken != null) {
                return false;
            }
        } else if (!mAccessToken.equals(other.mAccessToken)) {
            return false;
        }
        if (mUrl == null) {
            if (other.mUrl != null) {
                return false;
            }
        } else if (!mUrl.equals(other.mUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the parsed mJsonObj but not mJsonString, and includes the stored access token.
        return "JsonResponse [mIsValid=" + mIsValid + ", mUrl=" + mUrl + ", mResponseCode=" + mResponseCode + ", mMessage=" + mMessage
                + ", mAccessToken=" + mAccessToken + ", mJsonObj=" + mJsonObj + ", mException=" + mException + "]";
    }

}
