/*
 * Home row for check-in data that also keeps a reference to its CountDownTimerView. This lets the
 * page reach the running timer and stop it when the page goes away.
 */
package com.telratra.app.home.bean;

import com.telratra.app.widget.CountDownTimerView;

/**
 * Check-in row: also holds the countdown of its view, which is stopped when the page goes.
 */
public class CheckinItem extends HomePageItem<CheckinBean> {
    private CountDownTimerView countDownTimerView;

    public CountDownTimerView getCountDownTimerView() {
        return countDownTimerView;
    }

    public void setCountDownTimerView(CountDownTimerView countDownTimerView) {
        this.countDownTimerView = countDownTimerView;
    }
}
