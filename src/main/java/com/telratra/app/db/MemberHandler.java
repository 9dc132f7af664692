package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.Member;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MemberHandler {
	private static final String TAG = MemberHandler.class.getSimpleName();
	// 缓存大小小于此值，不进行缓存
	private static final int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
	// 内部存储缓存大小
	private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 5 * 1024 * 1024 * 2;
	// 外部存储缓存大小（外部存储，移动版本对应于SD卡，大屏手机对应于内部存储）
	private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 50 * 1024 * 1024 * 2;
	// 当外部未指定大小的时候，todo 此值待定
	private static final int CACHE_STORE_BIG = 3072;
	// 缓存目录, app根目录下的
	private static final String APP_MAIN_DIR = "yiban";
	// 缓存图片存储目录
	private static final String CACHE_DIR = "cache";
	// 缓存图片的文件后缀
	private static final String CACHE_FILE_EXTNAME = ".dat";
	// 当系统可用磁盘空间小于此值的时候，需要往外删除文件
	private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;


	/**
	 * The shared instance; getInstance creates it and release() sets it back to null.
	 */
	private static MemberHandler _instance = null;

	private Context mContext;
	/**
	 * doCleanAll holds this monitor around its delete-all; the synchronized methods hold the
	 * instance monitor instead.
	 */
	private Object FILE_LOCK = new Object();
	private YibanDatabaseHelper mDataHelper;
	private Dao<Member, Integer> mDao;

	/**
	 * The last task started by cleanAll, checked there so that a second clean is not started while
	 * one is pending or running.
	 */
	private CleanAllDataTask mCleanAllDataTask;

	/**
	 * initDataHelper must come first, because getMemberDao is called on the helper it sets.
	 */
	private MemberHandler(Context context) {
		mContext =  context;
		initDataHelper();
		//得到dao
		mDao = mDataHelper.getMemberDao();
	}

	/**
	 * 获取在APP用有效的IM数据库处理句柄
	 * @param context
	 * @return
	 */
	public static  MemberHandler getInstance(Context context) {
		// Created only on the first call; a context passed to later calls is not used.
		if (  _instance == null) {
			_instance = new  MemberHandler(context);
		}
		return  _instance;
	}

	/**
	 * Gets a helper only when none is held, so repeated calls take no extra reference from
	 * OpenHelperManager's counted getHelper and releaseHelper pairs.
	 */
	private void initDataHelper() {
		if (mDataHelper == null) {
			mDataHelper = OpenHelperManager.getHelper(mContext,
					YibanDatabaseHelper.class);
		}
	}



	/**
	 * 释放掉ORM
	 */
	public void  releaseDataHelper() {
		// Releases only a helper this handler holds and then forgets it, so a repeated call does
		// not lower the manager's count again.
		if (mDataHelper != null) {
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
	}
	/**
	 * 释放掉有效的IM数据库句柄
	 * 只提供给APP生命周期系统调用
	 * 在合适条件下才能释放，需要系统提供一个生命周期回收
	 */
	public  static void release() {
		if ( _instance != null) {
			 _instance.releaseDataHelper();
		}
		// Cleared in every case, so the next getInstance gets a new helper and Dao.
		_instance = null;
	}

	/**
	 * 写入一条数据
	 * @param member
	 */
	public synchronized void writeOneMember(Member member) {
		// A null member writes nothing.
		if (member == null) {
			return;
		}
		int mid = member.getUserId();
		String userName = member.getUserName();
		String sex = member.getSex();
		String birthday = member.getBirthday();
		String age = member.getAge();
		String region = member.getRegion();
		String address = member.getAddress();
		String smallAvatarUrl = member.getSmallAvatarUrl();
		String bigAvatarUrl = member.getLargerAvatarUrl();
		String whatsUp = member.getWhatsUp();
		String weibo = member.getWeibo();
		String albumUrl = member.getAlbumUrl();
		String background = member.getBackground();
		String remarks = member.getRemarks();
		long registerTime = member.getRegisterTime();
		String tel = member.getTel();
		String qq = member.getQQ();
		String email = member.getEmail();
		String qr = member.getQrCode();
		int userkind = member.getUserkind();
		int online = member.getOnline();
		int title = member.getTitle();
		String thinApps = member.getThinApps();
		String discoverList = member.getDiscoverList();
		String publicName = member.getPublicName();
		String nickName = member.getNickName();
		boolean schoolVerify = member.isSchoolVerify();
		int constellation = member.getConstellation();
		String brief = member.getBrief();
		int schoolId = member.getSchoolId();
		int regionId = member.getRegionId();
		boolean isFriend = member.isFriend();
		// Copies the member's fields into the long overload, so there is one lookup-and-save path;
		// fields it does not take, such as the receive-new-message flag, keep their stored values
		// on an existing row.
		writeOneMember(mid, userName, sex, birthday, age, region, address, smallAvatarUrl, bigAvatarUrl
				, whatsUp, weibo, albumUrl, background, remarks, registerTime, tel, qq, email, qr, userkind, online, title, thinApps
				,discoverList, publicName, nickName, schoolVerify, constellation, brief, schoolId, regionId, isFriend);

	}
	public synchronized  void writeOneMember(int userId, String userName, String sex, String birthday, String age, String region, String address, String smallAvatarUrl,
			String bigAvatarUrl, String whatsUp, String weibo, String albumUrl, String background, String remarks, long registerTime,
			String tel, String qq, String email, String qr, int userkind, int online, int title, String thinApps,
			String discoverList,String publicName, String nickName, boolean isSchoolVerify, int constellation, String brief, int schoolId, int regionId,
			boolean isFriend){
		// Exceptions here are printed with their stack trace; most other writers in this class
		// drop them without any output.
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			// Matches on the user_id column, and limit(1) uses only the first matching row.
			queryBuilder.where().eq("user_id",
					userId);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			// A new Member is used when no row matches, so the call inserts; a loaded row is
			// changed in place and keeps any field not set below.
			Member memberItem = new Member();
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
			}
			memberItem.setUserId(userId);
			memberItem.setUserName(userName);
			memberItem.setSex(sex);
			memberItem.setBirthday(birthday);
			memberItem.setAge(age);
			memberItem.setRegion(region);
			memberItem.setAddress(address);
			memberItem.setWhatsUp(whatsUp);
			memberItem.setWeibo(weibo);
			memberItem.setAlbumUrl(albumUrl);
			memberItem.setBackground(background);
			memberItem.setRemarks(remarks);
			memberItem.setRegisterTime(registerTime);
			memberItem.setTel(tel);
			memberItem.setQQ(qq);
			memberItem.setEmail(email);
			memberItem.setQrCode(qr);
			memberItem.setUserkind(userkind);
			memberItem.setOnline(online);
			memberItem.setTitle(title);
			memberItem.setThinApps(thinApps);
			memberItem.setDiscoverList(discoverList);
			memberItem.setPublicName(publicName);
			memberItem.setNickName(nickName);
			memberItem.setSchoolVerify(isSchoolVerify);
			memberItem.setConstellation(constellation);
			memberItem.setBrief(brief);
			memberItem.setSchoolId(schoolId);
			memberItem.setRegionId(regionId);
			memberItem.setFriend(isFriend);
			// createOrUpdate chooses insert or update by whether the object's id is already in the
			// table.
			mDao.createOrUpdate(memberItem);
		} catch (Exception e) {
			// The failure is only printed; the caller gets no sign of whether the row was saved.
			e.printStackTrace();
		}
	}
	/**
	 * A lighter write that sets only the id, user name and nickname, and inserts a row with Member
	 * defaults for everything else when the user is not stored yet.
	 */
	public synchronized void writeOneMember(int userId, String userName,
			String nickName, String publicName) {
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					userId);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			// Starting from a new Member means an unknown userId becomes a new, mostly empty row,
			// not a skipped call.
			Member memberItem = new Member();
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
			}
			memberItem.setUserId(userId);
			memberItem.setUserName(userName);
			memberItem.setNickName(nickName);


			mDao.createOrUpdate(memberItem);
		} catch (Exception e) {
			// This overload reports failures through LogManager under TAG instead of printing a
			// stack trace.
			LogManager.getInstance().e(TAG, e.toString());
		}
	}
	/**
	 * 更新好友的昵称
	 * @param userId
	 * @param nickName
	 * @param remark
	 */
	public synchronized void writeOneMember(int userId, String nickName, String remark) {
		// Sets only the nickname and inserts a new row when the user is unknown; the other stored
		// fields are kept.
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					userId);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			Member memberItem = new Member();
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
			}
			memberItem.setUserId(userId);
			memberItem.setNickName(nickName);

			mDao.createOrUpdate(memberItem);
		} catch (Exception e) {
		}
	}


	/**
	 * 更新发现数据
	 * @param mid
	 * @param thinApps
	 * @param discoverList
	 */
	public synchronized void updateOneMemberByDiscover(int mid, String thinApps, String discoverList){
		// Creates the row when it is missing, like writeOneMember, so discover data can be saved
		// before any profile exists.
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					mid);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			// When a new Member is used here, the saved row has only the id and the two discover
			// fields set.
			Member memberItem = new Member();
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
			}
			memberItem.setUserId(mid);
			memberItem.setThinApps(thinApps);
			memberItem.setDiscoverList(discoverList);
			mDao.createOrUpdate(memberItem);
		} catch (Exception e) {
		}
	}


	/**
	 * 更新Member的用户名
	 * @param mid
	 * @param userName
	 */
	public synchronized void updateOneMemberByUserName(int mid, String userName){
		// Changes an existing row only; with no matching user_id nothing is written.
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					mid);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			// The new Member is replaced by the loaded row inside the branch, so a missing row is
			// never inserted.
			Member memberItem = new Member();
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
				memberItem.setUserId(mid);
				memberItem.setUserName(userName);
				mDao.createOrUpdate(memberItem);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * 更新Member的背景
	 * @param mid
	 * @param background
	 */
	public synchronized void updateOneMemberByBackground(int mid, String background){
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					mid);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			Member memberItem = new Member();
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
				memberItem.setUserId(mid);
				memberItem.setBackground(background);
				mDao.createOrUpdate(memberItem);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * 更新Member是否接收新消息
	 * @param mid
	 * @param isReceiveNewMessage
	 */
	public synchronized void updateOneMemberByReceiveNewMessage(int mid, boolean isReceiveNewMessage){
		// Updates the flag only on a stored user; an unknown id leaves the table unchanged.
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					mid);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			// No new Member is built here, so this method and updateOneMemberByRemarks can only
			// update a row, never insert one.
			if (queryResults != null && queryResults.size() > 0) {
				Member memberItem = queryResults.get(0);
				memberItem.setUserId(mid);
				memberItem.setIsReceiveNewMessage(isReceiveNewMessage);
				mDao.createOrUpdate(memberItem);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the remarks on an existing row only; an unknown id is a no-op, and any exception is
	 * dropped.
	 */
	public synchronized void updateOneMemberByRemarks(int mid, String remarks) {
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					mid);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			// Only the first matching row is changed, in line with limit(1) above.
			if (queryResults != null && queryResults.size() > 0) {
				Member memberItem = queryResults.get(0);
				memberItem.setUserId(mid);
				memberItem.setRemarks(remarks);
				mDao.createOrUpdate(memberItem);

			}
		} catch (Exception e) {
		}
	}

	public synchronized Member readOneMember(Member member) {
		// Looks up by the argument's user id alone; its other fields are ignored.
		return readOneMember(member.getUserId());
	}

	public synchronized Member readOneMember(int id) {
		// Stays null when there is no match or the query throws, so callers must handle null.
		Member memberItem = null;
		try {
			//先找到这条记录是否存在
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					id);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			if (queryResults != null && queryResults.size() > 0) {
				memberItem = queryResults.get(0);
			}
		} catch (Exception e) {
		}
		return memberItem;

	}

	/**
	 * 读取所有的信息列表
	 * @return
	 */
	public synchronized List<Member> readAllMember() {
		// Stays an empty list when the query fails, so the caller gets an empty list instead of
		// null.
		List<Member> members = new ArrayList<Member>();
		try {
			PreparedQuery<Member> preparedQuery = mDao
					.queryBuilder().prepare();
			members = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return members;

	}

	/**
	 * remove one row from db
	 */
	public synchronized void removeMemberRow(int id) {
		// Deletes at most the first row with this user_id; an unknown id changes nothing.
		try {
			QueryBuilder<Member, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("user_id",
					id);
			PreparedQuery<Member> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Member> queryResults = mDao.query(preparedQuery);
			if (queryResults != null && queryResults.size() > 0) {
				Member oldCacheRow = queryResults.get(0);
				mDao.delete(oldCacheRow);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * remove one row from db
	 */
	public synchronized void removeMemberRow(Member member) {
		if (member == null) {
			return;
		}
		removeMemberRow(member.getUserId());
	}


	/**
	 * 异步清理掉所有的数据
	 */
	public synchronized void cleanAll() {
		// Starts a new task only when none exists or the previous one is FINISHED; calls made
		// while one is PENDING or RUNNING are ignored.
		if (mCleanAllDataTask == null
				|| mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			// 开启新的异步任务来清理数据
			mCleanAllDataTask = new CleanAllDataTask(this);
			mCleanAllDataTask.execute();
		}
	}

	/*************************** 内部私有类型和方法 ***************************/
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The task keeps the handler in a field, since a static nested class has no outer instance
		 * of its own.
		 */
		private MemberHandler cahceHandler;

		public CleanAllDataTask( MemberHandler handler) {
			cahceHandler = handler;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Errors are dropped and the task returns null as its Void result.
			try {
				cahceHandler.doCleanAll();
			} catch (Exception e) {
			}
			return null;
		}
	}

	/**
	 * 获取内部存储的可用空间
	 *
	 * @return
	 */
	private long getCacheSizeOnBoard() {
		long size = 0;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();

		long availableBlocks = stat.getAvailableBlocks();
		size = availableBlocks * blockSize; // 单位字节
		return size;
	}
	/**
	 * 得到数据库的大小
	 * @return
	 */
	public long getDataBaseSize() {
		// The database's pages times its page size, in bytes; 0 if the query or the parse fails.
		long ret = 0;
		StringBuffer sb = new StringBuffer("PRAGMA ")
		.append("page_count");
		try {
			GenericRawResults<String[]> rawResults = mDao
					.queryRaw(sb.toString());
			// Takes the first column of the single result row, which holds the page count as text.
			String[] result = rawResults.getResults().get(0);
			ret = Long.parseLong(result[0]) * Long.parseLong(mDao.queryRaw("PRAGMA page_size").getResults().get(0)[0]);
		} catch (Exception e) {
		}
		return ret;
	}

	/*
	 * 清理掉所有的缓存数据 @see #cleanAll()
	 */
	public void doCleanAll() {
		// Runs synchronously when called directly; a delete builder with no where clause removes
		// every Member row.
		synchronized (FILE_LOCK) {
			//全部删除
			try {
				PreparedDelete<Member> delete = mDao.deleteBuilder().prepare();
				mDao.delete(delete);
			} catch (SQLException e) {
				// An SQLException is printed and not thrown again, so neither the direct caller
				// nor the task is told the delete failed.
				e.printStackTrace();
			}
		}
	}

}
