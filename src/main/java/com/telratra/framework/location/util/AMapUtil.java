/*
 * Provides static helpers for AMap map and route display: Chinese label constants, a distance
 * formatter, conversions between the map LatLng and search-service LatLonPoint coordinate types,
 * and a millisecond timestamp formatter. No method keeps state.
 */
package com.telratra.framework.location.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * map相关工具类
 */
public class AMapUtil {

    public final static String To = "去往";
    public final static String Station = "车站";
    public final static String Zhan = "站";
    public final static String About = "大约";
    public final static String Arrive = "到达";
    public final static String ByBus = "乘车";
    public final static String ByFoot = "步行";
    public final static String GetOn = "上车";
    public final static String GetOff = "下车";
    public final static String NextStep = "下一步";
    public final static String Direction = "方向";
    public final static String Kilometer = "公里";
    public final static String Gong = "公交";
    public final static String Meter = "米";
    public final static String StartPlace = "出发地";
    public final static String TargetPlace = "目的地";
    public final static String PrevStep = "上一步";
    public final static String type = "类别";
    public final static String address = "地址";
    public final static String cross = "交叉路口";

    /**
     * Picks a unit by size. Above 10000 m it gives truncated whole kilometres (12345 gives 12公里),
     * and above 1000 m one decimal (1500 gives 1.5公里). Above 100 m it rounds down to a multiple of
     * 50 (237 gives 200米), otherwise down to a multiple of 10, and anything that rounds to 0 shows
     * as 10米 (5 gives 10米).
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter > 10000) // 10 km
        {
            int dis = lenMeter / 1000;
            return dis + Kilometer;
        }

        if (lenMeter > 1000) {
            float dis = (float) lenMeter / 1000;
            // DecimalFormat rounds half-even by default, and exactly 10000 m reaches this branch
            // as 10.0公里.
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis);
            return dstr + Kilometer;
        }

        if (lenMeter > 100) {
            int dis = lenMeter / 50 * 50;
            return dis + Meter;
        }

        int dis = lenMeter / 10 * 10;
        if (dis == 0) {
            dis = 10;
        }

        return dis + Meter;
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Keeps the input order, and an empty list yields an empty list.
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = AMapUtil.convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    public static String convertToTime(long time) {
        // Formats in the device's default time zone; a new formatter per call avoids sharing a
        // SimpleDateFormat, which is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(time));
    }

}
