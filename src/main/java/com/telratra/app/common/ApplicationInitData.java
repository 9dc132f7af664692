/*
 * Fills the local chat database from the server when its tables are empty, then refreshes menus
 * and restores a backup. updateContactAndGroupInfo checks which tables have no rows and starts
 * only the matching HTTP tasks. Each task parses its JSON reply, often on a new thread, writes
 * rows through ChatDatabaseManager and calls endTask. A synchronized counter tracks the tasks in
 * flight: each start increments it and each result or error decrements it. When endTask brings it
 * to zero, a message goes to the handler, whose handleMessage starts the menu request and the
 * database restore; both broadcast a finish-init action when done.
 */
package com.telratra.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.DatabaseUtil;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationInitData implements Handler.Callback {

	private final static String TAG = "ApplicationInitData";

	/**
	 * Created on the first getInstance call and kept in a static field from then on.
	 */
	private static ApplicationInitData _instance;

	private ContactTask mContactTask;
	private GroupTask mGroupTask;
	private TalkGroupTask mTalkGroupTask;

	private ContactAndGroupTask mContactAndGroupTask;

	private MyCreateGroupListTask mCreateTask;

	private UpdateMenuTask mMenuTask;

	private LightAppListTask mLightAppTask;

	private Context mContext;

	/**
	 * Bound to the looper of the thread that constructed the instance, so handleMessage and the
	 * menu parsing posted to it run on that thread.
	 */
	private Handler mHandler;

	/**
	 * Counts tasks in flight, plus one while updateContactAndGroupInfo is starting them; it is
	 * read and written only inside synchronized (this) because worker threads call endTask.
	 */
	private int mCount = 0;

	private ApplicationInitData(Context context) {
		mHandler = new Handler(this);
		mContext = context;
	}

	/**
	 * Later calls return the existing instance and ignore their argument, so the first context
	 * given is used for every request and database access.
	 */
	public static ApplicationInitData getInstance(Context context) {
		if (_instance == null) {
			_instance = new ApplicationInitData(context);
		}
		return _instance;
	}

	/**
	 * 启动更新通讯录/分组/讨论组/轻应用信息任务
	 * 
	 */
	public void updateContactAndGroupInfo() {
		// 如果已经正在下载，就不再下载
		synchronized (this) {
			if (mCount != 0) {
				return;
			}
		}
		startNanoTime = getNanoTime();

		// Holds the count above zero while tasks are started, so a task that finishes quickly
		// cannot bring it to zero and fire the handler before the rest are started.
		increase();
		// Each table is loaded only when it is empty; a table with any rows is left as is.
		boolean needToLoadContact = (ChatDatabaseManager.getInstance(mContext)
				.readAllContact().size() == 0);

		boolean needToLoadGroup = (ChatDatabaseManager.getInstance(mContext)
				.readAllGroup().size() == 0);

		boolean needToLoadTalkGroup = (ChatDatabaseManager
				.getInstance(mContext).readAllTalkGroup().size() == 0);
		boolean needToLoadLightApp = (ChatDatabaseManager.getInstance(mContext)
				.readAllThinApp().size() == 0);

		// Contacts and groups come from one combined request, plus the created-groups list, and
		// both run if either table is empty.
		if (needToLoadContact || needToLoadGroup) {
			startUpdateContactAndGroupTask();
			startCreateGroupTask();
		}

		if (needToLoadTalkGroup) {
			startUpdateTalkGroupTask();
		}

		if (needToLoadLightApp) {
			startUpdateLightAppTask();
		}

		// Releases the hold taken by increase; this decrement does not go through endTask, so if
		// no task was started the count returns to zero without sending the handler message, and
		// neither the menu update nor the restore runs.
		decrease();
	}

	/**
	 * 开始刷新分类信息
	 */
	private void startUpdateGroupTask() {
		if (mGroupTask == null)
			mGroupTask = new GroupTask();
		// Incremented before the request starts, so the endTask in the callback balances it.
		increase();
		mGroupTask.doQuery();
	}

	/**
	 * 开始刷新通讯录人名信息
	 */
	private void startUpdateContactTask() {
		if (mContactTask == null)
			mContactTask = new ContactTask();
		increase();
		mContactTask.doQuery();
	}

	/**
	 * 开始刷新讨论组信息
	 */
	private void startUpdateTalkGroupTask() {
		if (mTalkGroupTask == null)
			mTalkGroupTask = new TalkGroupTask();
		increase();
		mTalkGroupTask.doQuery();
	}

	/**
	 * 更新首页菜单
	 */
	private void startUpdateMenu() {
		if (mMenuTask == null)
			mMenuTask = new UpdateMenuTask();

		// The menu request neither increments mCount nor calls endTask, since it is started only
		// after the count has reached zero.
		mMenuTask.doQuery();
	}

	/**
	 * 开始刷新分类信息和通讯录人名信息
	 */
	private void startUpdateContactAndGroupTask() {
		if (mContactAndGroupTask == null)
			mContactAndGroupTask = new ContactAndGroupTask();
		increase();
		mContactAndGroupTask.doQuery();
	}

	private void startUpdateLightAppTask() {
		if (mLightAppTask == null)
			mLightAppTask = new LightAppListTask();
		increase();
		mLightAppTask.doQuery();
	}

	private void startCreateGroupTask() {
		if (mCreateTask == null) {
			mCreateTask = new MyCreateGroupListTask();
		}

		increase();
		mCreateTask.doQuery();
	}

	private Member toMember(Contact contact) {
		Member member = new Member();
		member.setUserId(contact.getUserId());
		member.setUserName(contact.getUserName());
		member.setNickName(contact.getNickName());
		member.setRemarks(contact.getRemarks());
		// Friends get user kind 13; cachePub and cacheOrg pass 11 and 12 when parsing their lists.
		member.setUserkind(13);
		return member;
	}

	/**
	 * 结束一个任务
	 */
	private void endTask() {
		// Decrements first, then sends message 0 only on the call that brings the count to zero;
		// for example, with three tasks started the count goes to 4, then to 3 when the hold is
		// released, and only the third endTask reaches 0.
		decrease();
		// 若所有任务结束，则通知更新菜单并恢复数据
		synchronized (this) {
			if (mCount != 0) {
				return;
			}
		}

		mHandler.sendEmptyMessage(0);
		return;
	}

	private void increase() {
		synchronized (this) {
			mCount++;
		}
	}

	private void decrease() {
		synchronized (this) {
			mCount--;
		}
	}

	class ContactTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Cancels the earlier request this object still holds before replacing it.
			if (mTask != null) {
				mTask.cancel();
			}

			String url = APIActions.ApiApp_UserFriendsList();

			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d(TAG, jsonObj.toString());
			List<Contact> contacts = Contact.paresJosnToContact(jsonObj);
			if (contacts != null && !contacts.isEmpty()) {
				for (Contact contact : contacts) {
					LogManager.getInstance().d(TAG, contact.getNickName());
					ChatDatabaseManager.getInstance(mContext).writeOneContact(
							contact);
				}
			}

			// onResult and onError each call endTask once, so the counter drops whether or not the
			// request succeeds.
			endTask();
		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);

			endTask();
		}
	}

	class GroupTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}

			String url = APIActions.ApiApp_GroupsList("1");

			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d(TAG, jsonObj.toString());
			List<Group> groups = Group.getMyCrateGroupJsonListObj(jsonObj);
			if (groups != null && !groups.isEmpty()) {
				for (Group group : groups) {
					LogManager.getInstance().d(TAG, group.getGroupName());
					// Each group is stored twice: as a group row, and after conversion by
					// toTalkGroup as a talk group row.
					ChatDatabaseManager.getInstance(mContext).writeOneGroup(group);
					ChatDatabaseManager.getInstance(mContext).writeOneTalkGroup(
							Group.toTalkGroup(group));
				}
			}

			endTask();
		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);

			endTask();
		}
	}

	class TalkGroupTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		/**
		 * Nanosecond timestamps taken at query start, parse start, store start and store end.
		 */
		long startQueryNanoTime;
		long startParseNanoTime;
		long startStoreNanoTime;
		long endStoreNanoTime;

		@Override
		public void doQuery() {
			startQueryNanoTime = getNanoTime();
			if (mTask != null) {
				mTask.cancel();
			}
			String url = APIActions.ApiApp_UserTalksList(
					String.valueOf(User.getCurrentUser().getUserId()), null);

			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public void onResult(final JSONObject jsonObj) {
			super.onResult(jsonObj);
			// Parsing and storing run on a new thread so the callback's thread is not held by
			// database writes; endTask is therefore called from that thread.
			new Thread() {
				public void run() {
					startParseNanoTime = getNanoTime();
					List<TalkGroup> groups = TalkGroup
							.getTempGroupListFromJson(jsonObj);
					startStoreNanoTime = getNanoTime();
					if ((groups != null) && (!groups.isEmpty())) {
						for (TalkGroup group : groups) {
							LogManager.getInstance().d(TAG,
									group.getTalkGroupName());
							ChatDatabaseManager.getInstance(mContext)
									.writeOneTalkGroup(group);
						}
					}
					endStoreNanoTime = getNanoTime();
					endTask();
				};
			}.start();
		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);
			endTask();
		}
	}

	class ContactAndGroupTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		/**
		 * Shared by the three cache methods, each of which overwrites the values set by the one
		 * before.
		 */
		long startQueryNanoTime;
		long startParseNanoTime;
		long startStoreNanoTime;
		long endStoreNanoTime;

		@Override
		public void doQuery() {
			startQueryNanoTime = getNanoTime();
			if (mTask != null) {
				mTask.cancel();
			}

			String url = APIActions.ApiApp_UserContacts();

			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public void onResult(final JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d(TAG, jsonObj.toString());
			new Thread() {
				public void run() {
					startParseNanoTime = getNanoTime();
					// opt getters return null for a missing key, and each cache method returns
					// early on null, so a reply that lacks a section just skips it.
					JSONObject publicsObj = jsonObj.optJSONObject("publics");
					JSONArray orgsArr = jsonObj.optJSONArray("organizations");
					JSONArray friendsArr = jsonObj.optJSONArray("friends");

					// Sections are cached in the order publics, organizations, friends, and
					// endTask runs only after all three return.
					cachePub(publicsObj);

					cacheOrg(orgsArr);

					// 接着缓存朋友列表
					cacheContact(friendsArr);

					endTask();
				};
			}.start();

		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);

			endTask();
		}

		/**
		 * 缓存公共号群组信息
		 * 
		 * @param publicsObj
		 */
		public void cachePub(JSONObject publicsObj) {
			startParseNanoTime = getNanoTime();
			if (null == publicsObj)
				return;

			List<Contact> memberList = new ArrayList<Contact>();

			// Reads keys "0" through "8" of the publics object, each holding an array of contacts
			// parsed with kind 11; for example, keys "0" and "3" give two arrays appended in that
			// order, and a key "9" is never read.
			for (int index = 0; index < 9; index++) {
				JSONArray objArr = publicsObj.optJSONArray(index + "");
				if (null != objArr) {
					memberList.addAll(Contact.getContactListFromJsonArray(
							objArr, 11));
				}
			}

			startStoreNanoTime = getNanoTime();
			for (Contact contact : memberList) {
				ChatDatabaseManager.getInstance(mContext).writeOneContact(contact);
				ChatDatabaseManager.getInstance(mContext).writeOneMember(
						contact.toMember());

				List<Group> groups = contact.getGroups();
				for (Group group : groups) {
					// Groups of public contacts are tagged user kind 1 before being stored as both
					// a group and a talk group.
					group.setUserKind(1);
					ChatDatabaseManager.getInstance(mContext).writeOneGroup(group);
					ChatDatabaseManager.getInstance(mContext).writeOneTalkGroup(
							Group.toTalkGroup(group));
				}

			}
			endStoreNanoTime = getNanoTime();
		}

		/**
		 * 缓存组织号群组信息
		 * 
		 * @param orgsArr
		 */
		public void cacheOrg(JSONArray orgsArr) {
			startParseNanoTime = getNanoTime();
			if (null == orgsArr)
				return;

			List<Contact> memberList = new ArrayList<Contact>();
			if (null != orgsArr) {
				memberList.addAll(Contact.getContactListFromJsonArray(orgsArr,
						12));
			}

			startStoreNanoTime = getNanoTime();
			for (Contact contact : memberList) {
				ChatDatabaseManager.getInstance(mContext).writeOneContact(contact);
				ChatDatabaseManager.getInstance(mContext).writeOneMember(
						contact.toMember());

				List<Group> groups = contact.getGroups();
				for (Group group : groups) {
					// Organization groups are tagged user kind 2 and are otherwise stored as in
					// cachePub.
					group.setUserKind(2);
					ChatDatabaseManager.getInstance(mContext).writeOneGroup(group);
					ChatDatabaseManager.getInstance(mContext).writeOneTalkGroup(
							Group.toTalkGroup(group));
				}

			}
			endStoreNanoTime = getNanoTime();
		}

		/**
		 * 缓存朋友的数据
		 * 
		 * @param friendsArr
		 */
		public void cacheContact(JSONArray friendsArr) {
			startParseNanoTime = getNanoTime();
			if (null == friendsArr)
				return;

			List<Contact> memberList = new ArrayList<Contact>();
			if (null != friendsArr)
				memberList.addAll(Contact.getContactListFromJsonArray(friendsArr));

			startStoreNanoTime = getNanoTime();
			for (Contact contact : memberList) {
				ChatDatabaseManager.getInstance(mContext).writeOneContact(contact);

				Member member = toMember(contact);
				ChatDatabaseManager.getInstance(mContext).writeOneMember(
						member);
			}
			endStoreNanoTime = getNanoTime();
		}

	}

	private class MyCreateGroupListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		long startQueryNanoTime;
		long startParseNanoTime;
		long startStoreNanoTime;
		long endStoreNanoTime;

		@Override
		public void doQuery() {
			startQueryNanoTime = getNanoTime();
			if (mTask != null) {
				mTask.cancel();
			}

			String url = APIActions.ApiApp_GroupsList("2");
			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();

			super.doQuery();
		}

		@Override
		public void onResult(final JSONObject jsonObj) {
			super.onResult(jsonObj);
			new Thread() {
				public void run() {
					startParseNanoTime = getNanoTime();
					List<Group> groups = Group
							.getMyCrateGroupJsonListObj(jsonObj);

					startStoreNanoTime = getNanoTime();
					// A null list from the parser writes nothing, since the loop condition checks
					// it on each pass.
					for (int i = 0; groups != null && i < groups.size(); i++) {
						Group talkGroup = groups.get(i);
						ChatDatabaseManager.getInstance(mContext)
								.writeOneGroup(talkGroup);
						ChatDatabaseManager.getInstance(mContext)
								.writeOneTalkGroup(Group.toTalkGroup(talkGroup));
					}
					endStoreNanoTime = getNanoTime();

					endTask();
				};
			}.start();
		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);

			endTask();
		}
	}

	private class UpdateMenuTask extends BaseRequestCallBack {
		HttpGetTask mTask;

		@Override
		public void doQuery() {
			super.doQuery();

			long updateTime = 0;

			String url = APIActions.ApiApp_MessageMenuUpdate(updateTime);
			Log.e(TAG, url);
			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public void onResult(final JSONObject jsonObj) {
			super.onResult(jsonObj);

			// Parsing and database updates are posted to mHandler, so they run on the handler's
			// thread rather than the callback's.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					JSONArray menuArray = jsonObj.optJSONArray("list");
					for (int i = 0; menuArray != null && i < menuArray.length(); i++) {
						JSONObject menuObject = menuArray.optJSONObject(i);
						int userId = menuObject.optInt("user_id");
						int editMode = 0;

						String unactive = menuObject.optInt("unactive") + "";
						// optInt gives 0 when "unactive" is missing, so a missing flag counts as
						// active, and editMode is read from "switch" only in that case; for
						// example, unactive 0 with switch.editMode 2 stores 2, while unactive 1
						// stores 0.
						if ("0".equals(unactive)) {
							editMode = menuObject.optJSONObject("switch")
									.optInt("editMode");
						}

						// Stays an empty string when the entry has no nested "list"; otherwise it
						// holds that array serialized as JSON text.
						String buttonsStr = "";
						if (menuObject.has("list")) {
							buttonsStr = menuObject.optJSONArray("list")
									.toString();
						}

						ChatDatabaseManager.getInstance(mContext)
								.updateOneContactByMenuDefine(userId,
										buttonsStr, editMode);
					}

					// Sends the same action as restoreData, so a receiver can get it twice in one
					// run.
					if (mContext != null) {
						Intent intent = new Intent(
								"intent_action_finish_init_data");
						mContext.sendBroadcast(intent);
						LogManager.getInstance().d("xwz",
								"==========sendBroadcast==========");
					}
				}
			});

		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);
		}

		/**
		 * Returns the previously stored time (0 on first use) and saves the current time in its
		 * place; commit writes synchronously.
		 */
		long updateMenuTime() {
			SharedPreferences userPrefs = YibanApplication.getInstance()
					.getUserPreferences();

			long restartTime = userPrefs.getLong("menu_update_time",
					0);

			// 保存本次更新时间
			long currentTime = System.currentTimeMillis();

			userPrefs.edit().putLong("menu_update_time", currentTime)
					.commit();

			return restartTime;
		}

	}

	/**
	 * Any message starts both steps; returning true marks the message handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// 取菜单
		startUpdateMenu();

		restoreData();

		return true;
	}

	/**
	 * 加载数据库消息文件（备份）
	 */
	public void restoreData() {

		// Runs on a new thread and does nothing without an SD card or when the current user id is
		// 0; a failed restore is printed and swallowed, so the broadcast is still sent.
		new Thread() {
			@Override
			public void run() {

				if (GlobalSetting.getInstance().isSDCardAvailable()) {

					if (User.getCurrentUser().getUserId() == 0)
						return;

					try {
						DatabaseUtil.restoreDatabaseFile(mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mContext != null) {
						Intent intent = new Intent(
								"intent_action_finish_init_data");
						mContext.sendBroadcast(intent);
						LogManager.getInstance().d(TAG,
								"==========on restoreData finish==========");
					}

				}
			}
		}.start();

	}

	/**
	 * Set from getNanoTime when updateContactAndGroupInfo starts a run.
	 */
	long startNanoTime;

	public static long getNanoTime() {
		return System.nanoTime();
	}

	/**
	 * Gives elapsed nanoseconds as end minus start, since nanoTime values mean something only as
	 * differences; for example, 1500000 minus 500000 gives 1000000 ns, one millisecond.
	 */
	public static long getNanoTimeDiff(long endL, long startL) {
		return endL - startL;
	}

	class LightAppListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		long startQueryNanoTime;
		long startParseNanoTime;
		long startStoreNanoTime;
		long endStoreNanoTime;

		@Override
		public void doQuery() {
			startQueryNanoTime = getNanoTime();
			String url = APIActions.ApiApp_LightAppList("1");
			mTask = new HttpGetTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public void onResult(final JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d(TAG, jsonObj.toString());
			new Thread() {
				public void run() {
					if (jsonObj != null) {
						startParseNanoTime = getNanoTime();
						List<ThinApp> apps = ThinApp
								.parseJsonForApps(jsonObj);
						startStoreNanoTime = getNanoTime();
						for (int i = 0; apps != null && i < apps.size(); i++) {
							ChatDatabaseManager.getInstance(mContext)
									.writeOneThinApp(apps.get(i));
						}
						endStoreNanoTime = getNanoTime();
					}
					// endTask sits outside the null check, so the counter drops after this thread
					// finishes in either case.
					endTask();
				};
			}.start();
		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);
			endTask();
		}
	}

}
