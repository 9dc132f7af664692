/*
 * Gets a one-shot device position from the AMap location client and hands it to web pages through
 * two bridges. Both entry points reduce the current page URL to its origin, show a consent dialog
 * for that origin, request the location permission group and check that system location is on
 * before they start the client. The client is built lazily and reports to onLocationChanged, which
 * passes a JSON result to the one stored result listener and then stops the client. One entry
 * point replies through a CallBackFunctionExt with code/message objects; the other calls page
 * JavaScript functions with strings.
 */
package com.telratra.app.web.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.dialog.WebPermissionDialog;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.inter.CallBackFunctionExt;
import com.telratra.onion.view.X5WebView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLocationHelper implements AMapLocationListener {

    /**
     * Built lazily by aMapInit and null until the first request, which is why stopLocation and
     * destroy check it.
     */
    private AMapLocationClient mClient;
    private AMapLocationClientOption mOption;

    private IWebCallback mCallback;
    private CommonActivity mActivity;
    private Context mContext;

    private X5WebView mWebView;


    /**
     * Only the latest listener given to startLocation is kept, so a second request made before the
     * first finishes takes over its result.
     */
    private LocationResultListener mResultListener;


    /**
     * Maps a result code, keyed by its decimal string, to the Chinese message sent to pages; the
     * entry points send 12001 to 12003.
     */
    private Map<String, String> LocationResultMap;

    /**
     * Context, activity and web view are read from the callback once, here, so later changes on
     * the callback are not seen.
     */
    public WebLocationHelper(IWebCallback callback) {
        LocationResultMap = new HashMap<>();
        LocationResultMap.put(String.valueOf(0), "正常");
        LocationResultMap.put(String.valueOf(12000), "系统或设备不支持");
        LocationResultMap.put(String.valueOf(12001), "位置服务不可用");
        LocationResultMap.put(String.valueOf(12002), "用户未授权");
        LocationResultMap.put(String.valueOf(12003), "定位失败");

        mCallback = callback;
        mContext = mCallback.context();
        mActivity = mCallback.activity();
        mWebView = mCallback.webView();
    }

    /**
     * Builds the client on the application instance in high-accuracy mode, with one fix per start
     * and background location turned off.
     */
    private void aMapInit() {
        mClient = new AMapLocationClient(YibanApplication.getInstance());
        mOption = new AMapLocationClientOption();
        mClient.setLocationListener(this);

        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔(毫秒)
        mOption.setInterval(2000);
        //设置单次定位
        mOption.setOnceLocation(true);

        mClient.setLocationOption(mOption);
        //关闭后台定位
        mClient.disableBackgroundLocation(true);
    }

    /**
     * Error code 0 becomes a JSON string with longitude, latitude, accuracy, formatted time and
     * the address from the extras' desc entry; any other code becomes a text with the code and
     * error info. Either goes to the stored listener if one is set.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float accuracy = location.getAccuracy();
                Bundle bundle = location.getExtras();
                String address = bundle != null ? bundle.getString("desc") : "";

                String result_json = null;
                try {
                    JSONObject json = new JSONObject();
                    json.put("longitude", longitude);
                    json.put("latitude", latitude);
                    json.put("accuracy", accuracy);
                    json.put("time", convertToTime(location.getTime()));
                    json.put("address", address);

                    result_json = json.toString();
                    if (mResultListener != null) {
                        mResultListener.onSuccess(result_json);
                    }
                } catch (JSONException e) {
                    // On a JSON error the listener is not called at all.
                    e.printStackTrace();
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());

                if (mResultListener != null) {
                    String error_info = "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo();
                    mResultListener.onFailed(error_info);
                }
            }
        }
        // Runs after every callback, including a null location, so the client does not keep
        // running once a request has been answered.
        stopLocation();
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as year-month-day
     * hour:minute:second.
     */
    private String convertToTime(long time) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * Lazily builds the client, then replaces the stored listener before starting, so this start's
     * result reaches this listener.
     */
    public void startLocation(LocationResultListener resultLinstener) {
        if (mClient == null) {
            aMapInit();
        }
        mResultListener = resultLinstener;
        mClient.startLocation();
    }

    /**
     * Does nothing when the client was never built, and leaves the stored listener in place.
     */
    public void stopLocation() {
        if (mClient == null) return;
        mClient.stopLocation();
    }

    /**
     * Any location mode other than off counts as enabled; a missing setting counts as disabled.
     */
    private boolean isLocationEnabled() {
        try {
            return Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE)
                    != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the {code, message} object sent to the bridge callback; for example 12001 gives
     * message 位置服务不可用, and a code with no entry gives a null message.
     */
    public JsonObject getLocationInfo(int code) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", LocationResultMap.get(String.valueOf(code)));
        return json;
    }

    /**
     * Same lookup as getLocationInfo, returning only the message text.
     */
    private String resultMessage(int code) {
        return LocationResultMap.get(String.valueOf(code));
    }

    /**
     * Must be the last call: it releases the listener and client and sets the map and callback to
     * null, which every entry point and code lookup then dereferences.
     */
    public void destroy() {
        mContext = null;
        mCallback = null;
        mActivity = null;

        if (mClient != null) {
            mClient.setLocationListener(null);
            mClient.stopLocation();
            mClient.onDestroy();
        }
        mResultListener = null;

        LocationResultMap.clear();
        LocationResultMap = null;
    }

    /**
     * Answers a bridge call without reading jsonInfo. Replies go through callbackExt: success
     * sends the fix as a Gson object, refusing the origin dialog sends 12002, a refused runtime
     * permission or disabled system location sends 12001, and a failed fix sends 12003. An empty
     * current URL returns with no reply.
     */
    public void getLocationJS(JSONArray jsonInfo, final CallBackFunction function) {
        if (mClient == null) {
            aMapInit();
        }

        String currentUrl = mCallback.getCurrentUrl();
        if (TextUtils.isEmpty(currentUrl)) return;

        // The bridge function must be a CallBackFunctionExt; a null function casts to null and
        // every reply below is then skipped.
        final CallBackFunctionExt callbackExt = (CallBackFunctionExt) function;

        Uri uri = Uri.parse(currentUrl);
        String authority = uri.getEncodedAuthority();
        currentUrl = String.format(Locale.CHINESE, "%s://%s", uri.getScheme(), authority);

        WebPermissionDialog.showLocationDialog(currentUrl, new WebPermissionDialog.DialogChooseResult() {
            @Override
            public void onGranted() {
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.LOCATION.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String group, int type, PermissionResult result) {
                                if (result == PermissionResult.Grant) {
                                    if (isLocationEnabled()) {
                                        startLocation(new LocationResultListener() {
                                            @Override
                                            public void onSuccess(String resultInfo) {
                                                try {
                                                    JSONObject json = new JSONObject(resultInfo);

                                                    if (callbackExt != null) {
                                                        // The string is parsed by org.json and again by Gson
                                                        // so that WebUtil.toArray receives a Gson
                                                        // JsonObject.
                                                        JsonObject info = GsonHelper.fromJson(json.toString(), JsonObject.class);

                                                        callbackExt.onSucceed(WebUtil.toArray(info));
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailed(String e) {
                                                // The AMap error text is dropped; the page sees only
                                                // code 12003.
                                                JsonObject info = getLocationInfo(12003);

                                                if (callbackExt != null) {
                                                    callbackExt.onFailed(WebUtil.toArray(info));
                                                }
                                            }
                                        });
                                    } else {
                                        JsonObject info = getLocationInfo(12001);

                                        if (callbackExt != null) {
                                            callbackExt.onFailed(WebUtil.toArray(info));
                                        }
                                    }
                                } else {
                                    JsonObject info = getLocationInfo(12001);

                                    if (callbackExt != null) {
                                        callbackExt.onFailed(WebUtil.toArray(info));
                                    }
                                }
                            }
                        })
                        .request(mActivity);
            }

            @Override
            public void onDenied() {
                // 授权失败
                JsonObject info = getLocationInfo(12002);

                if (callbackExt != null) {
                    callbackExt.onFailed(WebUtil.toArray(info));
                }
            }
        });
    }

    public interface LocationResultListener {
        public void onSuccess(String resultInfo);

        public void onFailed(String e);
    }


    /**
     * Runs the same dialog, permission and system-location sequence as getLocationJS, but pushes
     * results by calling the page's yibanhtml5location function: the raw JSON string on success,
     * or the mapped message for 12003 or 12001. A refused runtime permission only shows a warning
     * toast, and refusing the dialog calls mobile2js with a fixed text.
     */
    public void yibanHtml5LocationJS() {
        if (mClient == null) {
            aMapInit();
        }

        String currentUrl = mCallback.getCurrentUrl();
        if (TextUtils.isEmpty(currentUrl)) return;

        Uri uri = Uri.parse(currentUrl);
        String authority = uri.getEncodedAuthority();
        currentUrl = String.format(Locale.CHINESE, "%s://%s", uri.getScheme(), authority);

        WebPermissionDialog.showLocationDialog(currentUrl, new WebPermissionDialog.DialogChooseResult() {
            @Override
            public void onGranted() {
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.LOCATION.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String group, int type, PermissionResult result) {
                                if (result == PermissionResult.Grant) {
                                    if (isLocationEnabled()) {
                                        startLocation(new LocationResultListener() {
                                            @Override
                                            public void onSuccess(String resultInfo) {
                                                WebUtil.invokeJSFunction(mWebView, "yibanhtml5location", resultInfo);
                                            }

                                            @Override
                                            public void onFailed(String e) {
                                                String resultInfo = resultMessage(12003);
                                                WebUtil.invokeJSFunction(mWebView, "yibanhtml5location", resultInfo);
                                            }
                                        });
                                    } else {
                                        String info = resultMessage(12001);
                                        WebUtil.invokeJSFunction(mWebView, "yibanhtml5location", info);
                                    }
                                } else {
                                    String info = resultMessage(12001);
                                    mCallback.showWarnToast(info);
                                }
                            }
                        })
                        .request(mActivity);
            }

            @Override
            public void onDenied() {
                WebUtil.invokeJSFunction(mWebView, "mobile2js", "定位失败-用户拒绝授权");
            }
        });
    }
}
