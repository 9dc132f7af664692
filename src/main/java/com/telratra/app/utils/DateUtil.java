/*
 * Formats, parses and shifts dates for display, mostly through format(Date, String), which applies
 * a pattern to one shared static SimpleDateFormat under a lock. Calendar helpers add months, days,
 * hours or minutes, read single fields, and makeDate builds local timestamps from 1-based months.
 * The display methods compare a timestamp with a supplied current date by formatted year and
 * yyyyMMdd strings to choose a shorter or longer layout; some take epoch milliseconds and others
 * epoch seconds. A final group moves wall-clock fields between the PRC zone, the device default
 * zone and GMT.
 */
package com.telratra.app.utils;

import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil {

    private static final String TAG = DateUtil.class.getSimpleName();

    /**
     * Used only inside format(Date, String), which applies a pattern before every use, so the
     * getDateInstance pattern it starts with is never what gets printed.
     */
    private static SimpleDateFormat mSimpleDateFormate = (SimpleDateFormat) SimpleDateFormat.getDateInstance();

    public static final String PATTERN_DEFAULT_DATE = "yyyy-MM-dd";
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds only the time of day; getTimeFormatText(Date, long, boolean) appends it after its date
     * part.
     */
    public static final String PATTERN_FULL_DATE = "HH:mm:ss";

    public static String getToday() {
        return format(new Date());
    }

    public static long getNowTime() {
        return new Date().getTime();
    }

    public static String format(Date date) {

        // A null date gives an empty string instead of an exception; otherwise the text is
        // yyyy-MM-dd in the device zone.
        return date == null ? "" : format(date, DateUtil.PATTERN_DEFAULT_DATE);
    }

    public static String format(Date date, String pattern) {
        // The lock makes applyPattern and format one step; without it another thread could change
        // the pattern between the two calls or disturb the formatter's internal calendar.
        synchronized (mSimpleDateFormate) {
            mSimpleDateFormate.applyPattern(pattern);
            return date == null ? "" : mSimpleDateFormate.format(date);
        }
    }

    public static String formatFullDateToString(Date date) {
        // A new formatter per call needs no lock; the text uses the device default zone.
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    public static long formatDateFromString(String dateString) throws ParseException {
        // Returns epoch milliseconds for text read as device-local yyyy-MM-dd HH:mm:ss; a mismatch
        // propagates as ParseException, unlike parse(String, String).
        return new SimpleDateFormat(DATE_PATTERN).parse(dateString).getTime();
    }

    public static Date parse(String strDate) {

        // Null or empty text gives null; other text is read as yyyy-MM-dd.
        return TextUtils.isEmpty(strDate) ? null : parse(strDate, PATTERN_DEFAULT_DATE);
    }

    public static String parseToShortDate(String strDate) {

        // Empty or unparseable text ends as an empty string, because parse yields null and
        // format(Date) maps null to empty; a longer string with a trailing time still parses,
        // since DateFormat.parse(String) need not consume the whole text, so the time is dropped.
        return format(parse(strDate));
    }

    public static Date parse(String strDate, String pattern) {
        Date date = null;
        try {
            if (!TextUtils.isEmpty(strDate)) {
                // A fresh formatter keeps parsing off the shared instance, so no lock is taken
                // here.
                SimpleDateFormat df = new SimpleDateFormat(pattern);
                date = df.parse(strDate);
            }
        } catch (ParseException e) {
            // Failures are logged and turned into null, so callers null-check rather than catch.
            Log.e(TAG, "Date parse Exception ", e);
            date = null;
        }
        return date;
    }

    public static Date addMonth(Date date, int amount) {
        // Calendar.add carries into the year and clamps the day when the target month is shorter:
        // a day-31 date plus one month lands on day 30 of a 30-day month.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, amount);
        return c.getTime();
    }

    public static Date addDay(Date date, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Steps by calendar day, so the clock time is kept even when a daylight-saving change
        // makes the elapsed milliseconds differ from 24 hours.
        c.add(Calendar.DATE, amount);
        return c.getTime();
    }

    public static Date addHour(Date date, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.HOUR_OF_DAY, amount);
        return c.getTime();
    }

    public static Date addMinute(Date date, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MINUTE, amount);
        return c.getTime();
    }

    public static long betDate(Date date, Date otherDate) {
        // Difference in milliseconds, positive when date is later than otherDate; neither argument
        // may be null.
        return date.getTime() - otherDate.getTime();

    }

    public static Date makeDate(int yyyy, int mm, int dd) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, yyyy);
        // mm is 1-based and is shifted to Calendar's 0-based MONTH, so mm 1 means January; every
        // field below the day is zeroed, giving local midnight. The calendar is lenient, so dd 0
        // resolves to the last day of the previous month.
        c.set(Calendar.MONTH, mm - 1);
        c.set(Calendar.DATE, dd);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Same 1-based month as the three-argument form, with the time fields taken from the caller
     * and only milliseconds zeroed.
     */
    public static Date makeDate(int yyyy, int mm, int dd, int hh, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, yyyy);
        c.set(Calendar.MONTH, mm - 1);
        c.set(Calendar.DATE, dd);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding 1 gives the same 1-based month that makeDate accepts.
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DATE);
    }

    public static int getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar numbers Sunday 1 through Saturday 7; the lines below remap to Monday 1 through
        // Sunday 7, so Sunday's 1 becomes 7 and Monday's 2 becomes 1.
        int week = c.get(Calendar.DAY_OF_WEEK);
        if (week == 1) {
            return 7;
        } else {
            return week - 1;
        }
    }

    public static int getHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static Date getLastDateOfMonth(Date date) {
        int yyyy = getYear(date);
        int mm = getMonth(date);
        Date firstDate = makeDate(yyyy, mm, 1);
        // Day 1 of the next month minus one day; because makeDate zeroes the time, the result is
        // the month's last day at midnight, e.g. day 30 for a 30-day month.
        Date lastDate = addDay(addMonth(firstDate, 1), -1);
        return lastDate;
    }

    public static Date getFirstDateOfMonth(Date date) {
        int yyyy = getYear(date);
        int mm = getMonth(date);
        Date firstDate = makeDate(yyyy, mm, 1);
        return firstDate;
    }

    /**
     * week uses getWeek's Monday-1 numbering and the offset stays inside the same Monday-to-Sunday
     * week: a Wednesday (3) with week 1 gives addDay(now, -2), the Monday, at now's time of day.
     */
    public static Date getDayOfWeek(Date now, int week) {
        if (week < 1 || week > 7)
            throw new IllegalArgumentException("resultWeek must in 1-7");
        int w = getWeek(now);
        return addDay(now, week - w);
    }

    public static synchronized Long getSerialNum() {
        // Local time digits yyyyMMddHHmmss followed by the millisecond count with no padding, so 7
        // ms adds one digit and 123 ms adds three.
        Long serialNum = new Long(format(new Date(), "yyyyMMddHHmmssS"));
        try {
            // The method is synchronized on the class, so sleeping here while holding the lock
            // makes callers in one process take turns at least 50 ms apart and read different
            // times.
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        return serialNum;
    }

    public static String getTimeInterval(Date nowDate, long time) {
        StringBuffer dateBuffer = new StringBuffer();
        // time is in epoch seconds; zero or negative input gives an empty string.
        if (0 >= time) {
            return "";
        }
        // time is reused as the seconds elapsed from it up to nowDate; a time after nowDate gives
        // a negative count and the date_format_now text.
        time = nowDate.getTime() / 1000 - time;

        if (0 > time) {
            return YibanApplication.getContext().getString(R.string.date_format_now);
        }
        // Each unit is truncating division with fixed lengths, a year as 365 days and a month as
        // 30, so 45 days (3,888,000 s) gives year 0 and month 1.
        long year = time / (60 * 60 * 24 * 365);
        long month = time / (60 * 60 * 24 * 30);
        long week = time / (60 * 60 * 24 * 7);
        long day = time / (60 * 60 * 24);
        long hour = time / (60 * 60);
        long minute = time / (60);
        long second = time;
        // The first nonzero unit from years down is formatted through the context's getString with
        // that count as the argument.
        if (0 != year) {
            return YibanApplication.getContext().getString(R.string.date_format_year, year);
        } else if (0 != month) {
            return YibanApplication.getContext().getString(R.string.date_format_month, month);
        } else if (0 != week) {
            return YibanApplication.getContext().getString(R.string.date_format_week, week);
        } else if (0 != day) {
            return YibanApplication.getContext().getString(R.string.date_format_day, day);
        } else if (0 != hour) {
            return YibanApplication.getContext().getString(R.string.date_format_hour, hour);
        } else if (0 != minute) {
            return YibanApplication.getContext().getString(R.string.date_format_minute, minute);
        } else if (0 <= second) {
            if (0 == second) {
                // Under one second is shown as 1 second.
                second = 1;
            }
            return YibanApplication.getContext().getString(R.string.date_format_second, second);
        }

        return dateBuffer.toString();
    }

    /**
     * Description:
     *
     * @return 返回显示时间
     * @Param @param showToday ：是否显示 今天
     */
    public static String getTimeFormatText(Date nowDate, long date, boolean showToday) {
        // date is epoch milliseconds here, unlike the seconds-based methods further down.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date);
        StringBuffer dateBuffer = new StringBuffer();
        // Years and days are compared as formatted local strings, so the same day means the same
        // device-zone calendar date, not within 24 hours.
        String nowDateYear = format(nowDate, "yyyy");
        String nowDateBfThDay = format(nowDate, "yyyyMMdd");
        String myDateYear = format(myDate, "yyyy");
        String myDateBfThDay = format(myDate, "yyyyMMdd");

        // When showToday is false a same-day time falls through to the same-year branch and shows
        // MM-dd.
        if (showToday && nowDateBfThDay.equals(myDateBfThDay)) {
            dateBuffer.append(YibanApplication.getContext().getString(R.string.date_format_today));
        } else if (nowDateYear.equals(myDateYear)) {
            dateBuffer.append(format(myDate, "MM-dd"));
        } else {
            dateBuffer.append(format(myDate, "yyyy-MM-dd"));
        }

        // Every branch gets a space and HH:mm:ss appended.
        dateBuffer.append(" ").append(format(myDate, PATTERN_FULL_DATE));
        return dateBuffer.toString();
    }

    /**
     * Description:
     *
     * @return 返回显示时间
     * @Param @param showToday ：是否显示 今天
     */
    public static String getTimeFromDate(Date nowDate, long date, boolean showToday) {
        // Milliseconds input; today with showToday shows only the time, other dates show no time
        // and carry the 月/日 marks, plus 年 for another year.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date);
        StringBuilder dateBuilder = new StringBuilder();
        String nowDateYear = format(nowDate, "yyyy");
        String nowDateBfThDay = format(nowDate, "yyyyMMdd");
        String myDateYear = format(myDate, "yyyy");
        String myDateBfThDay = format(myDate, "yyyyMMdd");

        if (showToday && nowDateBfThDay.equals(myDateBfThDay)) {
            dateBuilder.append(format(myDate, "HH:mm:ss"));
        } else if (nowDateYear.equals(myDateYear)) {
            dateBuilder.append(format(myDate, "MM月dd日"));
        } else {
            dateBuilder.append(format(myDate, "yyyy年MM月dd日"));
        }
        return dateBuilder.toString();
    }

    /**
     * Same branches as getTimeFromDate, but the non-today layouts add HH:mm.
     */
    public static String getTimeFromDateFromNotification(Date nowDate, long date, boolean showToday) {
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date);
        StringBuilder builder = new StringBuilder();
        String nowDateYear = format(nowDate, "yyyy");
        String nowDateBfThDay = format(nowDate, "yyyyMMdd");
        String myDateYear = format(myDate, "yyyy");
        String myDateBfThDay = format(myDate, "yyyyMMdd");

        if (showToday && nowDateBfThDay.equals(myDateBfThDay)) {
            builder.append(format(myDate, "HH:mm:ss"));
        } else if (nowDateYear.equals(myDateYear)) {
            builder.append(format(myDate, "MM月dd日 HH:mm"));
        } else {
            builder.append(format(myDate, "yyyy年MM月dd日 HH:mm"));
        }
        return builder.toString();
    }

    public static String getShortTimeFormatText(Date nowDate, long date, boolean showToday) {
        if (0 >= date) {
            return "";
        }
        // date is in seconds and is scaled to milliseconds.
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        String nowDateYear = format(nowDate, "yyyy");
        String nowDateBfThDay = format(nowDate, "yyyyMMdd");
        String myDateYear = format(myDate, "yyyy");
        String myDateBfThDay = format(myDate, "yyyyMMdd");

        // With showToday a same-day value returns the today text alone with no time; without it
        // the next branch returns just HH:mm.
        if (showToday && nowDateBfThDay.equals(myDateBfThDay)) {
            dateBuffer.append(YibanApplication.getContext().getString(R.string.date_format_today));
        } else if (nowDateBfThDay.equals(myDateBfThDay)) {
            return format(myDate, "HH:mm");
        } else if (nowDateYear.equals(myDateYear)) {
            dateBuffer.append(format(myDate, "MM-dd HH:mm"));
        } else {
            dateBuffer.append(format(myDate, "yyyy-MM-dd HH:mm"));
        }

        return dateBuffer.toString();
    }

    /**
     * Description:
     *
     * @param date 秒值
     * @return 返回显示时间
     */
    public static String getTodayTimeFormatText(Date nowDate, long date) {
        // Seconds input; nowDate is not read, and the result starts with a space before HH:mm.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);

        StringBuffer dateBuffer = new StringBuffer();

        dateBuffer.append(" ").append(format(myDate, "HH:mm"));

        return dateBuffer.toString();
    }

    /**
     * Description:
     *
     * @param date 秒值
     * @return 返回显示时间
     */
    public static String getTimeFormatText(Date nowDate, long date) {
        // Seconds input; nowDate is not read and the result is always yyyy-MM-dd.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        format(myDate, "yyyy");

        dateBuffer.append(format(myDate, "yyyy-MM-dd"));

        return dateBuffer.toString();
    }

    /**
     * Description:
     *
     * @param date 秒值（10位）或毫秒值
     * @return 返回显示时间
     */
    public static String getTimeAndDateFormatText(Date nowDate, long date) {
        if (0 >= date) {
            return "";
        }
        String tempStr = String.valueOf(date);
        // Only a value with exactly 10 digits is taken as seconds and scaled: 1,700,000,000
        // becomes milliseconds, while a 13-digit millisecond value passes through unchanged.
        if (tempStr.length() == 10) {
            date = date * 1000;
        }
        Date myDate = new Date(date);
        StringBuffer dateBuffer = new StringBuffer();
        String nowDateYear = format(nowDate, "yyyy");
        String nowDateBfThDay = format(nowDate, "yyyyMMdd");
        String myDateYear = format(myDate, "yyyy");
        String myDateBfThDay = format(myDate, "yyyyMMdd");
        // The helpers expect seconds, hence date / 1000; the dropped sub-second part never appears
        // in their HH:mm, MM-dd or yyyy-MM-dd output.
        if (nowDateBfThDay.equals(myDateBfThDay)) {
            return DateUtil.getTodayTimeFormatText(nowDate, date / 1000);
        } else if (nowDateYear.equals(myDateYear)) {
            return DateUtil.getDayAndMonth(nowDate, date / 1000);
        } else {
            return DateUtil.getYearMonthDay(nowDate, date / 1000);
        }
    }

    /**
     * Description:
     *
     * @param date 秒值
     * @return 返回显示时间
     */
    public static String getYearMonthDayAndTimeFormatText(Date nowDate, long date) {
        // Seconds input; nowDate is not read and the output is yyyy-MM-dd HH:mm.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        format(myDate, "yyyy");
        return dateBuffer.append(format(myDate, "yyyy-MM-dd HH:mm")).toString();
    }

    /**
     * Description:
     *
     * @param date 秒值
     * @return 返回显示时间
     */
    public static String getYearMonthDayAndTimeFormat(Date nowDate, long date) {
        // Seconds input; nowDate is not read and the output includes seconds.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        return dateBuffer.append(format(myDate, "yyyy-MM-dd HH:mm:ss")).toString();
    }

    /**
     * date is in seconds, and a value after nowDate returns an empty string.
     */
    public static String getYearMonthFormat(Date nowDate, long date) {
        if (0 >= date) {
            return "";
        }
        long intervalTime = nowDate.getTime() / 1000 - date;

        if (0 > intervalTime) {
            return "";
        }
        // Counts whole 365-day spans elapsed, not calendar years: 400 days (34,560,000 s) gives 1
        // and the yy-MM-dd form, while anything under 365 days gives MM-dd even across a year
        // boundary.
        long year = intervalTime / (60 * 60 * 24 * 365);

        Date myDate = new Date(date * 1000);
        String myDateYear = format(myDate, "yy-MM-dd");
        String myDateBfThDay = format(myDate, "MM-dd");

        if (year > 0) {
            return myDateYear;
        } else {
            return myDateBfThDay;
        }
    }

    /**
     * Seconds input; unlike getYearMonthFormat this compares calendar years, so any earlier year
     * gives yyyy-MM-dd and the same or a later year gives MM-dd.
     */
    public static String getFileDateFormat(Date nowDate, long date) {
        if (0 >= date) {
            return "";
        }

        Date myDate = new Date(date * 1000);
        String myDateYear = format(myDate, "yyyy-MM-dd");
        String myDateBfThDay = format(myDate, "MM-dd");


        int nowYears = Integer.valueOf(format(nowDate, "yyyy"));
        int myYears = Integer.valueOf(format(myDate, "yyyy"));

        if (myYears < nowYears) {
            return myDateYear;
        }
        return myDateBfThDay;
    }

    public static String getYearMonthDayByStartYear1970(long date) {
        if (0 >= date) {
            return "";
        }
        Calendar startCalender = Calendar.getInstance();
        // Fields are set down to seconds in the device zone; copying them into a GMT calendar
        // makes the base the epoch to within a second, so date is effectively epoch milliseconds.
        startCalender.set(1970, 0, 1, 0, 0, 0);


        date = convertCNTimeToGMT(startCalender).getTime().getTime() + date;
        Date myDate = new Date(date);
        StringBuffer dateBuffer = new StringBuffer();
        Calendar c = Calendar.getInstance();
        // Day 0 is lenient and resolves to the last day of the previous December at 00:00:00;
        // times from there on get MM-dd HH:mm and earlier ones include the year.
        c.set(c.get(Calendar.YEAR), 0, 0, 0, 0, 0);
        String fileDate;
        if (myDate.getTime() >= c.getTime().getTime()) {
            fileDate = format(myDate, "MM-dd HH:mm");
        } else {
            fileDate = format(myDate, "yyyy-MM-dd HH:mm");
        }
        return dateBuffer.append(fileDate).toString();
    }


    /**
     * Seconds input; nowDate is not read and the result is yyyy-MM-dd.
     */
    public static String getYearMonthDay(Date nowDate, long date) {
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        return dateBuffer.append(format(myDate, "yyyy-MM-dd")).toString();
    }

    public static String getDayAndMonth(Date nowDate, long date) {
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        return dateBuffer.append(format(myDate, "MM-dd")).toString();
    }

    /**
     * Seconds input; year and month with the 年 and 月 marks, unlike the yyyy-MM overload with a
     * Date parameter.
     */
    public static String getYearAndMonth(long date) {
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        return dateBuffer.append(format(myDate, "yyyy年MM月")).toString();
    }

    /**
     * Seconds input; full date with 年, 月 and 日 marks, unlike the dashed overload with a Date
     * parameter.
     */
    public static String getYearMonthDay(long date) {
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        return dateBuffer.append(format(myDate, "yyyy年MM月dd日")).toString();
    }

    /**
     * Seconds input; nowDate is not read and the result is yyyy-MM.
     */
    public static String getYearAndMonth(Date nowDate, long date) {
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date * 1000);
        StringBuffer dateBuffer = new StringBuffer();
        return dateBuffer.append(format(myDate, "yyyy-MM")).toString();
    }

    /**
     * The three ints go to Calendar.set as year, 0-based month and day of month, keeping the
     * current time of day; for today's date the result is false because c captured its time before
     * today was read.
     */
    public static boolean theDateisAfterToday(int bfThDay, int millisPerSecond, int second) {
        Calendar c = Calendar.getInstance();
        c.set(bfThDay, millisPerSecond, second);
        SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
        Date date = c.getTime();
        Date today = Calendar.getInstance().getTime();
        return date.getTime() > today.getTime();
    }

    /**
     * Same argument order as theDateisAfterToday, so a month argument of 0 prints as 01.
     */
    public static String formatStringToYYYY_MM_dd(int bfThDay, int millisPerSecond, int second) {
        Calendar c = Calendar.getInstance();
        c.set(bfThDay, millisPerSecond, second);
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        return formate.format(c.getTime());
    }

    public static String formatStringToYYYYMM(int bfThDay, int millisPerSecond, int second) {
        Calendar c = Calendar.getInstance();
        c.set(bfThDay, millisPerSecond, second);
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM");
        return formate.format(c.getTime());
    }

    public static String formatStringToYYYYMMdd(int bfThDay, int millisPerSecond, int second) {
        Calendar c = Calendar.getInstance();
        c.set(bfThDay, millisPerSecond, second);
        SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
        return formate.format(c.getTime());
    }

    public static String formatStringToYYYY_MM_dd_HH_mm_ss(int bfThDay, int millisPerSecond,
                                                             int second) {
        Calendar c = Calendar.getInstance();
        c.set(bfThDay, millisPerSecond, second);
        // The time part uses underscores, e.g. 14_05_09, and is the current time of day because
        // set(year, month, day) leaves time fields alone.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
        return formate.format(c.getTime());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    }

    public static String getDateTimePattern() {
        return "yyyy-MM-dd HH:mm:ss.S";
    }

    /**
     * Wall-clock zone used to parse and print in the conversion helpers, separate from the device
     * default zone that Calendar.getInstance uses.
     */
    private static TimeZone USER_TIMEZONE = TimeZone.getTimeZone("PRC");
    private static TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

    /**
     * <p>转换时间成 数据库存储的 服务器时间</p>
     *
     * @param srcDate
     * @return null when srcDate does not match DATE_PATTERN
     */
    public static String convert(String srcDate) {
        // The text is parsed as PRC wall time and printed back in PRC, so its clock value stays;
        // what changes is normalisation to yyyy-MM-dd HH:mm:ss, with lenient parsing carrying an
        // out-of-range field such as minute 61 into the next hour.
        String sdt = new String(srcDate);
        Calendar gmt = null;
        try {
            gmt = convertLocalDateStringToGMTCalendar(sdt);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        convertGMTToCNTime(gmt);
        gmt = convertCNTimeToGMT(gmt);
        sdt = convertToLocalTimeString(gmt);
        return sdt;
    }


    /**
     * Trims, parses yyyy-MM-dd HH:mm:ss as PRC wall time, then wraps that instant in a GMT
     * calendar whose fields show the same moment in GMT.
     */
    public static Calendar convertLocalDateStringToGMTCalendar(String date) throws ParseException {

        Date myDate = getDateFormat(USER_TIMEZONE).parse(date.trim());
        //必须是GMT格式
        Calendar cnCalendar = new GregorianCalendar(GMT_TIMEZONE);
        cnCalendar.setTime(myDate);
        return cnCalendar;

    }

    /**
     * <p>把GMT 时间的各字段设置到本地时区的日历中</p>
     *
     * @param gmt
     * @return
     */
    public static Calendar convertGMTToCNTime(Calendar gmt) {
        // Sets the argument's own zone to GMT, then copies its GMT fields into a device-zone
        // calendar, giving the same digits but a different instant unless the device zone is GMT;
        // MILLISECOND is not copied and keeps the getInstance value.
        gmt.setTimeZone(GMT_TIMEZONE);

        Calendar cn = Calendar.getInstance();

        int amonth = gmt.get(Calendar.MONTH);
        int adate = gmt.get(Calendar.DAY_OF_MONTH);
        int ayear = gmt.get(Calendar.YEAR);
        int ahour = gmt.get(Calendar.HOUR_OF_DAY);
        int aminute = gmt.get(Calendar.MINUTE);
        int asecond = gmt.get(Calendar.SECOND);

        cn.set(Calendar.YEAR, ayear);
        cn.set(Calendar.MONTH, amonth);
        cn.set(Calendar.DATE, adate);
        cn.set(Calendar.HOUR_OF_DAY, ahour);
        cn.set(Calendar.MINUTE, aminute);
        cn.set(Calendar.SECOND, asecond);

        return cn;
    }

    /**
     * Reads fields in the argument's own zone and writes them into a GMT calendar, so a calendar
     * showing 08:00 in any zone becomes 08:00 GMT.
     */
    public static Calendar convertCNTimeToGMT(Calendar gmt) {
        Calendar cnCal = new GregorianCalendar(GMT_TIMEZONE);

        int amonth = gmt.get(Calendar.MONTH);
        int adate = gmt.get(Calendar.DAY_OF_MONTH);
        int ayear = gmt.get(Calendar.YEAR);
        int ahour = gmt.get(Calendar.HOUR_OF_DAY);
        int aminute = gmt.get(Calendar.MINUTE);
        int asecond = gmt.get(Calendar.SECOND);

        cnCal.set(Calendar.YEAR, ayear);
        cnCal.set(Calendar.MONTH, amonth);
        cnCal.set(Calendar.DATE, adate);
        cnCal.set(Calendar.HOUR_OF_DAY, ahour);
        cnCal.set(Calendar.MINUTE, aminute);
        cnCal.set(Calendar.SECOND, asecond);

        return cnCal;

    }

    public static SimpleDateFormat getDateFormat(TimeZone tz) {
        // A new formatter per call, so each caller can set its own zone without sharing state.
        SimpleDateFormat df = new SimpleDateFormat(DateUtil.DATE_PATTERN);
        df.setTimeZone(tz);
        return df;
    }

    public static String convertToLocalTimeString(Calendar calendar) {
        // Null in gives null out; otherwise the instant is printed as PRC wall time.
        if (calendar == null) {
            return null;
        }
        Date date = calendar.getTime();
        return getDateFormat(USER_TIMEZONE).format(date);
    }

    /**
     * 判断时间格式并转换
     *
     * @param curTime 编辑时间
     * @param physicalTime    实际时间
     * @return
     */

    public static String Compare(String curTime, String physicalTime) {
        String result = "";

        // Both strings must contain a space, or substring gets -1 and throws; the text before the
        // first space, the date part for yyyy-MM-dd HH:mm:ss input, decides the layout.
        String editYear = curTime.substring(0, curTime.indexOf(" "));
        String spendYear = physicalTime.substring(0, physicalTime.indexOf(" "));

        if (editYear.equals(spendYear)) {
            // Same date: the text between the space and the last colon, so a time of 14:05:09
            // gives 14:05.
            result = curTime.substring(curTime.indexOf(" ") + 1, curTime.lastIndexOf(":"));
        } else {
            // Different date: from after the first dash to the space, which for yyyy-MM-dd input
            // is MM-dd.
            result = curTime.substring(curTime.indexOf("-") + 1, curTime.indexOf(" "));
        }
        return result;
    }

    /**
     * 时间格式转换
     *
     * @param nowDate
     * @param date
     * @return
     */
    public static String getTimeFormatDateText(Date nowDate, long date) {
        // Milliseconds input; today shows HH:mm, the same year MM月dd日, and other years add the
        // year with 年.
        if (0 >= date) {
            return "";
        }
        Date myDate = new Date(date);
        StringBuffer dateBuffer = new StringBuffer();
        String nowDateYear = format(nowDate, "yyyy");
        String nowDateBfThDay = format(nowDate, "yyyyMMdd");
        String myDateYear = format(myDate, "yyyy");
        String myDateBfThDay = format(myDate, "yyyyMMdd");
        if (nowDateBfThDay.equals(myDateBfThDay)) {
            dateBuffer.append(format(myDate, "HH:mm"));
        } else if (nowDateYear.equals(myDateYear)) {
            dateBuffer.append(format(myDate, "MM月dd日"));
        } else {
            dateBuffer.append(format(myDate, "yyyy年MM月dd日"));
        }
        return dateBuffer.toString();
    }

    /**
     * 时间修正
     * (非今年返回原时间；今年去掉年份；今天只保留时间部分)
     *
     * @param createTime
     * @return
     */
    public static String ConvertDateTime(String createTime) {
        String changedCreatTime = null;
        if (TextUtils.isEmpty(createTime)) {
            return null;
        }
        // The current time in yyyy-MM-dd HH:mm:ss supplies the year, month and day to compare, and
        // createTime must use that same layout with at least one dash and one colon.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String createYear = at.split("-")[0].trim();
        String createMonth = at.split("-")[1].trim();
        // The day runs from after the last dash to two characters before the first colon, i.e. dd
        // plus the following space, which trim removes.
        String createDay = at.substring(at.lastIndexOf("-") + 1, at.indexOf(":") - 2).trim();

        // A different year returns createTime unchanged.
        if ((createTime.substring(0, createTime.indexOf("-")) != null && !createYear.equals(createTime.substring(0, createTime.indexOf("-"))))) {
            changedCreatTime = createTime;
        } else if ((createTime.substring(createTime.indexOf("-") + 1, createTime.lastIndexOf("-")) == null || createTime.substring(createTime.lastIndexOf("-") + 1, createTime.indexOf(":") - 2) == null)) {
            changedCreatTime = null;
        } else if ((!(createMonth.equals(createTime.substring(createTime.indexOf("-") + 1, createTime.lastIndexOf("-")))) || !(createDay.equals((createTime.substring(createTime.lastIndexOf("-") + 1, createTime.indexOf(":") - 2).trim()))))) {
            changedCreatTime = createTime.substring(createTime.indexOf("-") + 1, createTime.length());
        } else if ((createMonth.equals(createTime.substring(createTime.indexOf("-") + 1, createTime.lastIndexOf("-"))) && (createDay.equals((createTime.substring(createTime.lastIndexOf("-") + 1, createTime.indexOf(":") - 2).trim()))))) {
            changedCreatTime = createTime.substring(createTime.lastIndexOf("-") + 3, createTime.length());
        }

        return changedCreatTime;
    }

}
