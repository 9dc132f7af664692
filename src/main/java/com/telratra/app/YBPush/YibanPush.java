/*
 * Registers the app with the MiPush client and turns an incoming push payload into an open chat
 * screen. Registration goes ahead only from the process whose name equals the package name.
 * toChatActivity parses the JSON, reads content.poster as a member id and loads that member from
 * ChatDatabaseManager into the mMember field. It then starts ChatActivity directly if HomeActivity
 * roots one of the most recent tasks; otherwise it starts the app's launch intent carrying the
 * same member extra.
 */
package com.telratra.app.YBPush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Member;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YibanPush {
	private Context mContext;
	private ChatDatabaseManager chatDBM;
	/**
	 * Set by toChatActivity on each successful id parse; on a JSON or number error it keeps the
	 * member from an earlier call.
	 */
	private Member mMember;
	
	// 小米推送的 AppID 和 AppKey
	public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
	public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";

	public YibanPush(Context context) {
		this.mContext = context;
	}

	public void registerMiPush() {
		// Any process of the app whose name differs from the package name skips registration.
		if (shouldInit()) {
			MiPushClient.registerPush(mContext, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
		}
	}

	/**
	 * 判断当前是否为主进程
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = mContext.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// Both the pid and the name must match, so this is true only when running in the
			// process named after the package.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断指定的activity是否已在最近的任务中启动
	 * 
	 * @param context
	 * @param toClass
	 * @return
	 */
	private boolean isExistMainActivity(Context context, Class<?> toClass) {
		Intent intent = new Intent(context, toClass);
		// A null component means nothing in the system resolves to toClass, so flag stays false
		// without querying tasks.
		ComponentName cmpName = intent.resolveActivity(context
				.getPackageManager());
		boolean flag = false;
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = am
					.getRunningTasks(3);
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				// baseActivity is the root of the task, so a match means toClass started that
				// task, not merely that it is on top.
				if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
					flag = true;
					break; // 跳出循环
				}
			}
		}
		return flag;
	}

	/**
	 * 根据推送消息打开聊天界面
	 * 
	 * @param msg
	 */
	public void toChatActivity(String msg) {
		chatDBM = ChatDatabaseManager.getInstance(mContext);
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// A payload without a content object is ignored silently.
			JSONObject content = jsonObject.optJSONObject("content");
			if (content == null) {
				return;
			}
			String userID = content.optString("poster");
			// An empty or non-numeric poster makes parseInt throw NumberFormatException, which is
			// caught below.
			if (userID != null) {
				// Example: poster "42" reads member 42; if the database returns null, no screen is
				// opened.
				mMember = chatDBM.readOneMember(Integer.parseInt(userID));
			}
			if (mMember != null) {
				if (isExistMainActivity(mContext, HomeActivity.class)) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					// NEW_TASK is required because mContext need not be an Activity when starting
					// an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.putExtra("common_intent_extra_base_object", mMember);
					mContext.startActivity(intent);
				} else {
					Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.telratra.app");
					// setFlags replaces whatever flags the launch intent came with, unlike
					// addFlags above.
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					launchIntent.putExtra("common_intent_extra_base_object", mMember);
					mContext.startActivity(launchIntent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
