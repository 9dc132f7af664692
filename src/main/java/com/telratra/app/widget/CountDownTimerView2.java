/*
 * Counts down hours, minutes and seconds held as six single-digit TextViews. A java.util.Timer
 * posts to a Handler every 1000 ms, so countDown runs on the thread that built the view. setTime
 * writes the starting digits and start begins ticking. countDown borrows digit by digit and, when
 * the hour decade itself must borrow, calls the listener and stops.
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

public class CountDownTimerView2 extends LinearLayout {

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

	public CountDownTimerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_countdowntimer2, this);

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
	 * Ignored while a timer exists; the first tick comes without delay.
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
	 * Nulls the field so a later start can build a new Timer.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Accepts 0 to 59 for each field and throws otherwise; 7 seconds becomes decade 0 and unit 7.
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
	 * No zero check comes first, so the finish branch runs one tick after the display reads
	 * 00:00:00, when every digit borrows in turn up to the hour decade. The listener is called
	 * directly, so setFinishListener must be called before the count can end.
	 */
	private void countDown() {
		if (isCarry4Unit(tv_sec_unit)) 
		{
			if (isCarry4Decade(tv_sec_decade)) 
			{
				if (isCarry4Unit(tv_min_unit)) 
				{
					if (isCarry4Decade(tv_min_decade)) 
					{
						if (isCarry4Unit(tv_hour_unit)) 
						{
							if (isCarry4Decade(tv_hour_decade)) 
							{
								//  倒计时结束
								listener.onTimerFinish();
								stop();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 十位减一，不足时置为5
	 * 
	 * @param tv 十位
	 * @return 是否进位
	 */
	private boolean isCarry4Decade(TextView tv) {
		boolean isCarry = false;  //  没有进位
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
		// Needs the TextView to hold a decimal number, as setTime writes; otherwise
		// Integer.valueOf throws NumberFormatException.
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
