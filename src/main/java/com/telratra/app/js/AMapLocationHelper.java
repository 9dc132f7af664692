/*
 * Obtains a single high-accuracy position from the AMap location client and passes it back as a
 * JSON string, or as an error message, to a callback. The constructor sets the client up for one
 * fix with background location off and registers this object as its listener. startLocation stores
 * the callback and starts the client, and onLocationChanged builds the result and then stops the
 * client. release detaches the listener, stops the client and destroys it.
 */
package com.telratra.app.js;

import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:高德定位JS调用帮助类
 */
public class AMapLocationHelper implements AMapLocationListener {

    /**
     * Created once in the constructor with the application instance rather than the activity, and
     * configured there before any start.
     */
    public AMapLocationClient        mlocationClient;
    public AMapLocationClientOption  mLocationOption;
    /**
     * Held weakly so that this helper does not keep the activity alive.
     */
    private WeakReference<YibanLightAppActivity>    appActivity;

    public AMapLocationHelper(YibanLightAppActivity appActivity) {
        mlocationClient = new AMapLocationClient(YibanApplication.getInstance());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔(毫秒)
        mLocationOption.setInterval(2000);
        //该方法默认为false，true表示只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //关闭后台定位
        mlocationClient.disableBackgroundLocation(true);
        this.appActivity = new WeakReference<>(appActivity);
    }

    /**
     * Returns null when no activity was given or it has already been collected.
     */
    private YibanLightAppActivity getAppActivity() {
        if (appActivity == null || appActivity.get() == null) {
            return null;
        }
        return appActivity.get();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored, but the client is still stopped below.
        if (null != aMapLocation) {
            //解析定位结果
            if (aMapLocation.getErrorCode() == 0) {
                double latitude  = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                float  accuracy  = aMapLocation.getAccuracy();
                Bundle extras    = aMapLocation.getExtras();
                // The address stays empty when the result has no extras; if the extras lack
                // "desc", the null from getString makes JSONObject.put remove the key, so
                // "address" is left out.
                String desc      = "";
                if (extras != null) {
                    desc = extras.getString("desc");
                }
                // The result looks like
                // {"longitude":…,"latitude":…,"accuracy":…,"time":"yyyy-MM-dd
                // HH:mm:ss","address":…}.
                JSONObject json = new JSONObject();
                try {
                    json.put("longitude", longitude);
                    json.put("latitude", latitude);
                    json.put("accuracy", accuracy);
                    json.put("time", convertToTime(aMapLocation.getTime()));
                    json.put("address", desc);
                    String jsonStr = json.toString();
                    // The callback is set only by startLocation and cleared by release, so a
                    // result that arrives without one is dropped.
                    if (listener != null) {
                        listener.onSuccess(jsonStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                if (listener != null) {
                    String result = "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo();
                    listener.onFailed(result);
                }
            }
        }
        // Runs for every delivery, including null and error results, so each startLocation yields
        // at most one result even beyond the once-location option.
        stopLocation();
    }

    /**
     * 毫秒转换成时间
     */
    public static String convertToTime(long timeInMilliseconds) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // The output uses the device's default time zone, so 0 ms becomes "1970-01-01 00:00:00"
        // only on a device set to UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(timeInMilliseconds);
        return formatter.format(date);
    }

    /**
     * 开始定位
     */
    public void startLocation(LocationResultListener listener) {
        // Replaces any earlier callback, so only the most recent caller receives the next result.
        this.listener = listener;
        //启动定位
        mlocationClient.startLocation();
    }

    public void stopLocation() {
        mlocationClient.stopLocation();
    }

    /**
     * The listener is removed before stopping and destroying the client, so no result can reach
     * this object during teardown.
     */
    public void release() {
        if (mlocationClient != null) {
            mlocationClient.setLocationListener(null);
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        if (listener != null) {
            listener = null;
        }
    }


    public interface LocationResultListener {
        void onSuccess(String result);

        void onFailed(String result);
    }

    /**
     * Written by startLocation, cleared by release, and read by onLocationChanged.
     */
    private LocationResultListener listener;

}
