/*
 * Base for repeating jobs run on a java.util.Timer thread: subclasses supply excute and a tag,
 * statTask schedules the job and stopTask cancels the timer.
 */
package com.telratra.app.task;

import com.telratra.framework.log.LogManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeTask {
	protected final String TAG = getClass().getSimpleName();

	private long mIntervalTime;// 间隔时间

	private Timer timer;

	private TimerTask task;

	private boolean isRunning;

	public TimeTask(long mIntervalTime) {
		// A zero or negative interval falls back to 10000 ms.
		this.mIntervalTime = mIntervalTime <= 0 ? 10000 : mIntervalTime;
		this.task = new TimerTask() {

			@Override
			public void run() {
				// Exceptions from excute are swallowed, so one failing run does not end the timer
				// thread.
				try {
					if (isRunning) {
						excute();
					}
				} catch (Exception e) {
				}
			}
		};
		this.timer = new Timer();
	}

	public abstract void excute();

	public abstract String getTaskTag();

	public void statTask() {
		if (!isRunning) {
			LogManager.getInstance().d(TAG, "startTask=" + getTaskTag());
			isRunning = true;
			// The first run happens at once, then runs repeat with a fixed delay between them;
			// because the Timer and TimerTask are made once in the constructor, an instance cannot
			// start again after stopTask.
			timer.schedule(task, 0, this.mIntervalTime);
		} else {
			LogManager.getInstance().e(TAG, "ChatRepeatTimeTask has already start");
		}
	}

	public void stopTask() {
		if (isRunning) {
			LogManager.getInstance().d(TAG, "stopTask=" + getTaskTag());
			isRunning = false;
			timer.cancel();
		} else {
			LogManager.getInstance().e(TAG, "ChatRepeatTimeTask has already start");
		}
	}

	public boolean isRunning() {
		return isRunning;
	}
}
