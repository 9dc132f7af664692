/*
 * Shows an hours:minutes:seconds countdown as six single-digit TextViews from the inflated layout,
 * and these digits are the only record of the remaining time. setTime writes the starting digits.
 * start schedules a java.util.Timer that posts a message every 1000 ms to a Handler, whose
 * handleMessage runs countDown on the thread that built the view, so the TextViews are changed
 * there rather than on the timer thread. countDown borrows across digits and, on reaching zero,
 * calls the finish listener and stops the timer.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerView extends LinearLayout {

    private Timer timer;
    private TextView tv_hour_decade;
    private TextView tv_hour_unit;
    private TextView tv_min_decade;
    private TextView tv_min_unit;
    private TextView tv_sec_decade;
    private TextView tv_sec_unit;
    private OnTimerFinishListener listener;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            countDown();
        };
    };

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_countdowntimer, this);

        tv_hour_decade = (TextView) layout.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) layout.findViewById(R.id.tv_hour_unit);

        tv_min_decade = (TextView) layout.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) layout.findViewById(R.id.tv_min_unit);

        tv_sec_decade = (TextView) layout.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) layout.findViewById(R.id.tv_sec_unit);

    }

    public void setFinishListener(OnTimerFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while a timer exists, so repeated calls never stack tickers. The first tick
     * fires at once (delay 0), so one second comes off immediately.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * Clearing the field lets a later start create a fresh Timer, because a cancelled Timer cannot
     * schedule again.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each field, hours included, must be 0 to 59, or a RuntimeException is thrown. The digits are
     * split by integer division, so 45 minutes becomes decade 4 and unit 5.
     */
    public void setTime(int hour, int minute, int second) {
        if (hour >= 60 || minute >= 60 || second >= 60 || hour < 0
                || minute < 0 || second < 0) {
            throw new RuntimeException(
                    "Time format is error,please check out your code");
        }
        int hd = hour / 10;
        int minutedd = minute / 10;
        int secondd = second / 10;
        tv_hour_decade.setText(hd + "");
        tv_hour_unit.setText((hour - hd * 10) + "");

        tv_min_decade.setText(minutedd + "");
        tv_min_unit.setText((minute - minutedd * 10) + "");

        tv_sec_decade.setText(secondd + "");
        tv_sec_unit.setText((second - secondd * 10) + "");
    }

    /**
     * Borrows from right to left: 01:00:00 becomes 00:59:59. The listener, if set, fires on the
     * tick that reaches 00:00:00, and the count stops there; a count already at 00:00:00 finishes
     * on its next tick without changing the display.
     */
    private void countDown() {
        if (isAllZero()) {
            notifyFinish();
            return;
        }
        // Each nested call decrements one digit and returns true only when it wrapped, so the next
        // digit up is decremented only on a borrow. For 00:01:00, the seconds unit wraps from 0 to
        // 9 and the seconds decade from 0 to 5, then the minutes unit drops from 1 to 0 without a
        // borrow, giving 00:00:59.
        if (isCarry4Unit(tv_sec_unit)) {
            if (isCarry4Decade(tv_sec_decade)) {
                if (isCarry4Unit(tv_min_unit)) {
                    if (isCarry4Decade(tv_min_decade)) {
                        if (isCarry4Unit(tv_hour_unit)) {
                            if (isCarry4Decade(tv_hour_decade)) {
                                //  倒计时结束
                                notifyFinish();
                            }
                        }
                    }
                }
            }
        }
        if (isAllZero()) {
            notifyFinish();
        }
    }

    /**
     * Compares the displayed text, so any digit not written as exactly "0" counts as non-zero.
     */
    private boolean isAllZero() {
        return "0".equals(tv_hour_decade.getText().toString())
                && "0".equals(tv_hour_unit.getText().toString())
                && "0".equals(tv_min_decade.getText().toString())
                && "0".equals(tv_min_unit.getText().toString())
                && "0".equals(tv_sec_decade.getText().toString())
                && "0".equals(tv_sec_unit.getText().toString());
    }

    private void notifyFinish() {
        if (listener != null) {
            listener.onTimerFinish();
        }
        stop();
    }

    /**
     * 十位减一，不足时置为5
     *
     * @param tv 十位
     * @return 是否进位
     */
    private boolean isCarry4Decade(TextView tv) {
        boolean isCarry = false;  //  没有进位
        // Relies on the TextView holding a decimal number, as setTime writes; any other text makes
        // Integer.valueOf throw NumberFormatException.
        int newVal = Integer.valueOf(tv.getText().toString()) - 1;
        if (newVal < 0) {
            isCarry = true;  //  有进位
            newVal = 5;
        }
        tv.setText(newVal + "");
        return isCarry;
    }

    /**
     * 个位减一，不足时置为9
     *
     * @param tv 个位
     * @return 是否进位
     */
    private boolean isCarry4Unit(TextView tv) {
        boolean isCarry = false;
        int newVal = Integer.valueOf(tv.getText().toString()) - 1;
        if (newVal < 0) {
            isCarry = true;
            newVal = 9;
        }
        tv.setText(newVal + "");
        return isCarry;
    }

    public static interface OnTimerFinishListener {
        public void onTimerFinish();
    }
}
