package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.db.support.FuzzyContentUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Through FastSearchAgentHandler<Group>, getIterator gives a cursor over every Group row for
 * searching.
 */
public class GroupHandler implements FastSearchAgentHandler<Group> {
	private static final String TAG = GroupHandler.class.getSimpleName();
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
	private static  GroupHandler _instance = null;

	private Context mContext;
	/**
	 * doCleanAll holds this monitor around its delete-all; the synchronized methods hold the
	 * instance monitor instead.
	 */
	private Object FILE_LOCK = new Object();
	private YibanDatabaseHelper mDataHelper;
	private Dao<Group, Integer> mDao;

	/**
	 * The task most recently started by cleanAll, kept so cleanAll can see whether it is still
	 * pending or running.
	 */
	private  CleanAllDataTask mCleanAllDataTask;

	/**
	 * initDataHelper must run first, because the next line calls getGroupDao on the helper it
	 * sets.
	 */
	private GroupHandler(Context context) {
		mContext =  context;
		initDataHelper();
		//得到dao
		mDao = mDataHelper.getGroupDao();
	}

	/**
	 * 获取在APP用有效的IM数据库处理句柄
	 * @param context
	 * @return
	 */
	public static  GroupHandler getInstance(Context context) {
		// Built only on the first call; once an instance exists, the context passed to later calls
		// is not used.
		if (  _instance == null) {
			_instance = new  GroupHandler(context);
		}
		return  _instance;
	}

	/**
	 * Gets the helper only when none is held, so each handler takes at most one helper reference
	 * from OpenHelperManager, which counts its getHelper and releaseHelper calls.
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
		// The null check and the reset allow only one releaseHelper per helper, so a second call
		// does not lower the manager's count again.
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
		// Cleared whether or not an instance existed, so the next getInstance gets a new helper
		// and Dao.
		_instance = null;
	}

	/**
	 * 写入一条数据
	 * @param group
	 */
	public synchronized void writeOneGroup(Group group) {
		// A null group writes nothing.
		if (group == null) {
			return;
		}
		int id = group.getGroupId();
		String name = group.getGroupName();
		int ownerId = group.getOwnerId();
		String sex = group.getSex();
		String age = group.getAge();
		String region = group.getRegion();
		String address = group.getAddress();
		String avatarUrl = group.getAvatarUrl();
		String whatsUp = group.getWhatsUp();
		String brief = group.getBrief();
		String weibo = group.getWeibo();
		String albumUrl = group.getAlbumUrl();
		String remarks = group.getRemarks();
		long createTime = group.getCreateTime();;
		int memberCount = group.getMemberCount();
		int userKind = group.getUserKind();
		int category = group.getCategory();
		String qrCode = group.getQrCode();
		int auth = group.getAuth();
		int sort = group.getSort();
		String egpa = group.getEgpa();
		String thinApps = group.getThinApps();
		int talkGroupId = group.getTalkGroupId();
		// Passes each field to the overload below, so both entry points share one lookup-and-save
		// path; draft and the two receive flags are not passed, so an existing row keeps its
		// values for them.
		writeOneGroup(id, name, ownerId, sex, age, region, address, avatarUrl,
				whatsUp, brief, weibo, albumUrl, remarks, createTime,
				memberCount, userKind, category, qrCode, auth, sort, egpa,
				thinApps, talkGroupId);

	}
	public synchronized  void writeOneGroup(int id,String name, int ownerId,String sex,String age,String region,String address,
			String avatarUrl,String whatsUp,String brief,String weibo,String albumUrl,String remarks,
			long  createTime,int memberCount,int userKind,int category,String qrCode,int auth,int sort,
			String egpa,String thinApps,int talkGroupId
			){
		// Any exception from the query or the save is caught and dropped, so the caller gets no
		// sign of whether the row was written.
		try {
			//先找到这条记录是否存在
			QueryBuilder<Group, Integer> queryBuilder = mDao
					.queryBuilder();
			// Matches on the group_id column, and limit(1) takes only the first matching row.
			queryBuilder.where().eq("group_id",
					id);
			PreparedQuery<Group> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Group> queryRess = mDao.query(preparedQuery);
			// Starts from a new Group so that a missing id becomes an insert; when a row is found,
			// the loaded object keeps the fields not set below, such as draft.
			Group groupItem = new Group();
			if (queryRess != null && queryRess.size() > 0) {
				groupItem = queryRess.get(0);
			}
			groupItem.setGroupId(id);
			groupItem.setGroupName(name);
			groupItem.setOwnerId(ownerId);
			groupItem.setSex(sex);
			groupItem.setAge(age);
			groupItem.setRegion(region);
			groupItem.setAddress(address);
			groupItem.setAvatarUrl(avatarUrl);
			groupItem.setWhatsUp(whatsUp);
			groupItem.setBrief(brief);
			groupItem.setWeibo(weibo);
			groupItem.setAlbumUrl(albumUrl);
			groupItem.setRemarks(remarks);
			groupItem.setCreateTime(createTime);
			groupItem.setMemberCount(memberCount);
			groupItem.setUserKind(userKind);
			groupItem.setCategory(category);

			groupItem.setQrCode(qrCode);
			groupItem.setAuth(auth);
			groupItem.setSort(sort);
			groupItem.setEgpa(egpa);
			groupItem.setThinApps(thinApps);

			groupItem.setTalkGroupId(talkGroupId);

			// The fuzzy keyword is rebuilt from the name on every write, so it follows renames.
			groupItem.setFuzzyKeyword(FuzzyContentUtil
					.buildJsonStringFromKeyword(name));
			// createOrUpdate inserts or updates depending on whether the object's id is already in
			// the table.
			mDao.createOrUpdate(groupItem);
		} catch (Exception e) {
		}

	}
	/**
	 * 更新Group信息的草稿
	 * @param id
	 * @param draft
	 */
	public synchronized void updateOneGroupByDraft(int id,String draft){
		try {
			//先找到这条记录是否存在
			QueryBuilder<Group, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("group_id",
					id);
			PreparedQuery<Group> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Group> queryResults = mDao.query(preparedQuery);
			// Unlike writeOneGroup, nothing is saved when no row has this group_id, so an unknown
			// id is a no-op.
			Group groupItem = new Group();
			if (queryResults != null && queryResults.size() > 0) {
				groupItem = queryResults.get(0);
				// Sets the same value the query matched on; only the draft really changes.
				groupItem.setGroupId(id);
				groupItem.setDraft(draft);
				mDao.createOrUpdate(groupItem);

			}

		} catch (Exception e) {
		}
	}
	/**
	 * 更新一条Grop信息简介消息接受
	 * @param id
	 * @param isReceiveNewMessage
	 */
	public synchronized void updateOneGroupByReceiveNewMessage(int id,boolean isReceiveNewMessage){
		try {
			//先找到这条记录是否存在
			QueryBuilder<Group, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("group_id",
					id);
			PreparedQuery<Group> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Group> queryResults = mDao.query(preparedQuery);
			// Updates only a row that already exists; with no match nothing is written.
			Group groupItem = new Group();
			if (queryResults != null && queryResults.size() > 0) {
				groupItem = queryResults.get(0);
				groupItem.setGroupId(id);
				groupItem.setReceiveNewMessage(isReceiveNewMessage);
				mDao.createOrUpdate(groupItem);

			}
		} catch (Exception e) {
		}
	}


	/**
	 * 更新一条Grop信息简介接受公告
	 * @param id
	 * @param isRecceivenotice
	 */
	public synchronized void updateOneGroupByReceiveNotice(int id,boolean isRecceivenotice){
		try {
			//先找到这条记录是否存在
			QueryBuilder<Group, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("group_id",
					id);
			PreparedQuery<Group> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Group> queryResults = mDao.query(preparedQuery);
			// Same pattern: only an existing row gets the new notice flag.
			Group groupItem = new Group();
			if (queryResults != null && queryResults.size() > 0) {
				groupItem = queryResults.get(0);
				groupItem.setGroupId(id);
				groupItem.setReceiveNotice(isRecceivenotice);
				mDao.createOrUpdate(groupItem);

			}
		} catch (Exception e) {
		}
	}
	public synchronized Group readOneGroup(Group group) {
		// Looks up by the argument's group id alone; its other fields are ignored.
		return readOneGroup(group.getGroupId());
	}

	public synchronized Group readOneGroup(int id) {
		// Stays null when no row matches or the query throws.
		Group groupItem = null;
		try {
			//先找到这条记录是否存在
			QueryBuilder<Group, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("group_id",
					id);
			PreparedQuery<Group> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Group> queryResults = mDao.query(preparedQuery);
			if (queryResults != null && queryResults.size() > 0) {
				groupItem = queryResults.get(0);
			}
		} catch (Exception e) {
		}
		return groupItem;

	}
	/**
	 * 读取所有的信息列表
	 * @return
	 */
	public synchronized List<Group> readAllGroup() {
		// Starts as an empty list, so a failed query returns an empty list instead of null.
		List<Group> groups = new ArrayList<Group>();
		try {
			PreparedQuery<Group> preparedQuery = mDao
					.queryBuilder().prepare();
			groups = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return groups;

	}
	/**
	 * Iterates over every row with no filter; the caller must close the iterator to free its
	 * cursor, and null comes back if it could not be opened.
	 */
	@Override
	public synchronized CloseableIterator<Group> getIterator() {
		CloseableIterator<Group> closeableIterator = null;
		try {
			PreparedQuery<Group> preparedQuery = mDao
					.queryBuilder().prepare();
			closeableIterator = mDao.iterator(preparedQuery);
		} catch (Exception e) {
		}
		return closeableIterator;

	}

	/**
	 * remove one row from db
	 */
	public synchronized void removeGroupRow(int id) {
		// Deletes at most the first row with this group_id; an id with no row changes nothing.
		try {
			QueryBuilder<Group, Integer> queryBuilder = mDao
					.queryBuilder();
			queryBuilder.where().eq("group_id",
					id);
			PreparedQuery<Group> preparedQuery = queryBuilder
					.limit(1L).prepare();
			List<Group> queryResults = mDao.query(preparedQuery);
			if (queryResults != null && queryResults.size() > 0) {
				Group oldCacheRow = queryResults.get(0);
				mDao.delete(oldCacheRow);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * remove one row from db
	 */
	public synchronized void removeGroupRow(Group group) {
		if (group == null) {
			return;
		}
		removeGroupRow(group.getGroupId());
	}




	/**
	 * 异步清理掉所有的数据
	 */
	public synchronized void cleanAll() {
		// Allows one clean task at a time: a new task starts only when none exists or the last one
		// is FINISHED, and a call made while it is PENDING or RUNNING is ignored.
		if (mCleanAllDataTask == null
				|| mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			// 开启新的异步任务来清理数据
			mCleanAllDataTask = new CleanAllDataTask(this);
			// AsyncTask runs doInBackground on a background thread, so this call returns before
			// the rows are deleted.
			mCleanAllDataTask.execute();
		}
	}

	/*************************** 内部私有类型和方法 ***************************/
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * A static nested class holds the handler in this field instead of through an implicit
		 * outer reference.
		 */
		private GroupHandler cahceHandler;

		public CleanAllDataTask( GroupHandler handler) {
			cahceHandler = handler;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Errors from the delete are dropped, and the task returns null as its Void result.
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
			String[] result = rawResults.getResults().get(0);
			// Multiplies the page count by the page size; for example, 250 pages × 4096 bytes =
			// 1,024,000 bytes.
			ret = Long.parseLong(result[0]) * Long.parseLong(mDao.queryRaw("PRAGMA page_size").getResults().get(0)[0]);
		} catch (Exception e) {
		}
		return ret;
	}

	/*
	 * 清理掉所有的缓存数据 @see #cleanAll()
	 */
	public void doCleanAll() {
		// Public and synchronous: it can also be called directly, and a delete builder with no
		// where clause removes every Group row.
		synchronized (FILE_LOCK) {
			//全部删除
			try {
				PreparedDelete<Group> delete = mDao.deleteBuilder().prepare();
				mDao.delete(delete);
			} catch (SQLException e) {
				// A failed delete is only printed, not thrown, so the task's catch block does not
				// see it.
				e.printStackTrace();
			}
		}
	}

}
