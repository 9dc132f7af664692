/*
 * Keeps a rolling log of error messages as one newline-separated string under KEY in SPUtil's App
 * preferences. Each write reads the whole log, trims it and stores it back, and both methods are
 * synchronized on the class so two writes do not lose each other's line.
 */
package com.telratra.app.utils.ybstatistic;

import com.telratra.app.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录最近的网络/登录异常（最多20条），供登录页长按查看反馈。
 */
public class YiBanStatistic {

    private static final String KEY = "yb_statistic_exception";
    private static final int MAX = 20;

    public static synchronized void writeException(String message) {
        String old = SPUtil.instance().App().getString(KEY, "");
        String line = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE).format(new Date()) + " " + message;
        String[] lines = old.length() == 0 ? new String[0] : old.split("\n");
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, lines.length - (MAX - 1)); i < lines.length; i++) {
            sb.append(lines[i]).append('\n');
        }
        sb.append(line);
        SPUtil.putString(SPUtil.instance().App(), KEY, sb.toString());
    }

    /**
     * The recorded messages, newest last, or null when there are none.
     */
    public static synchronized String getException() {
        String s = SPUtil.instance().App().getString(KEY, "");
        return s.length() == 0 ? null : s;
    }
}
