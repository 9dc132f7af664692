/*
 * Keeps one process-wide registry of TimeTask objects keyed by their tag. addTask starts a task
 * only if no registered task has the same tag, removeTask stops and drops the task with a given
 * tag, and clearTasks stops and drops all of them. Each list change happens while holding the
 * list's lock.
 */
package com.telratra.app.task;

import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskManager {
	protected final String TAG = getClass().getSimpleName();
	private static TimeTaskManager instance;

	private List<TimeTask> taskList = new ArrayList<TimeTask>();

	private TimeTaskManager() {

	}

	public static synchronized TimeTaskManager getInstance() {
		if (instance == null) {
			instance = new TimeTaskManager();
		}
		return instance;
	}

	public void addTask(TimeTask task) {
		synchronized (taskList) {
			for (TimeTask t : taskList) {
				// A duplicate tag is rejected and the new task is not started, so the task
				// registered first keeps running.
				if (t.getTaskTag().equals(task.getTaskTag())) {
					LogManager.getInstance().e(TAG, "TimeTask has more one in TaskManage");
					return;
				}
			}
			LogManager.getInstance().d(TAG, "addTask=" + task.getTaskTag());
			taskList.add(task);
			task.statTask();
		}
	}

	public void removeTask(String t) {
		synchronized (taskList) {
			TimeTask timeTask = null;
			for (TimeTask timeTask2 : taskList) {
				if (timeTask2.getTaskTag().equals(t)) {
					timeTask = timeTask2;
					break;
				}
			}
			if (timeTask == null) {
				return;
			}
			if (timeTask.isRunning()) {
				timeTask.stopTask();
			}
			LogManager.getInstance().d(TAG, "removeTask=" + t);
			// A stopped TimeTask cannot restart, so registering the same tag again needs a new
			// instance.
			taskList.remove(timeTask);
		}
	}

	public void removeTask(TimeTask t) {
		removeTask(t.getTaskTag());
	}

	public void clearTasks() {
		LogManager.getInstance().d(TAG, "clearTask");
		synchronized (taskList) {
			for (TimeTask t : taskList) {
				if (t.isRunning()) {
					t.stopTask();
				}
			}
			taskList.clear();
		}
	}
}
