/*
 * Converts a wall-clock time string, read in the device's default time zone, into the same instant
 * formatted in GMT. Both the input and the output use the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.telratra.app.db.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimezoneUtil {


    public static void getToday(){
        long curTime = System.currentTimeMillis();// 当前时间
        TimeZone timeZone = TimeZone.getDefault();// 系统当前时区
    }

    /**
     * 将本地时间转化成格林威治时间。
     * @param beijingTime 格式:yyyy-MM-dd HH:mm:ss
     */
    public static String LocalTimeToGMT(String beijingTime) throws ParseException {
        // A null input returns null. Text that does not match the pattern makes parse throw
        // ParseException to the caller.
        if(beijingTime==null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(beijingTime);

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the output zone changes, so the instant stays the same. For example, with a default
        // zone of UTC+8, 10:00:00 comes out as 02:00:00.
        sdf2.setTimeZone(TimeZone.getTimeZone("GMT 00:00"));
        return sdf2.format(date);
    }

}
