/*
 * Keeps a local table of Contact rows through an ORMLite Dao taken from a shared
 * YibanDatabaseHelper, and hands out one lazily created instance of itself. Most write methods
 * follow the same steps: query at most one row whose user_id column equals the given id, copy the
 * new values onto it (or onto a fresh Contact in the write paths), rebuild the fuzzy keyword when
 * a searchable text changes, and save with createOrUpdate. Reads return the first matching row, a
 * filtered list or a Dao iterator. Nearly every public method is synchronized on the instance and
 * either logs or drops exceptions, so a failure shows up as no change, null, zero or an empty
 * list. Wiping the table runs on an AsyncTask under a separate lock object.
 */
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
import com.j256.ormlite.stmt.Where;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.framework.log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactHandler implements FastSearchAgentHandler<Contact> {

	/**
	 * Lock held only by doCleanAll; it is a different monitor from the instance, so a table wipe
	 * on the background thread neither waits for nor blocks the synchronized methods.
	 */
	private Object FILE_LOCK = new Object();

	/**
	 * Shared instance; release() clears it, so the next getInstance call builds a new handler with
	 * a newly obtained helper and Dao.
	 */
	private static ContactHandler _instance = null;
	/**
	 * 获取ContactHandler的实例 单例模式
	 * 
	 * @return ContactHandler实例
	 */
	public static ContactHandler getInstance(Context context){
		// Created on the first call only; while an instance exists, the Context passed to later
		// calls is ignored.
		if (_instance == null) {
			_instance = new ContactHandler(context);
		}
		return _instance;
	}
	
	
	
	
	private Context mContext; 
	
	
	/**
	 * The helper has to be obtained before the Dao is taken from it, hence this order; each
	 * construction takes one helper reference from OpenHelperManager, which releaseDataHelper
	 * gives back.
	 */
	private ContactHandler(Context aContext){
		mContext = aContext;
		initDataHelper();
		mDao = mDataHelper.getContactDao();
	}
	
	private void initDataHelper(){
		// Guard so a second call does not take another helper reference that would never be
		// released.
		if(mDataHelper == null){
			mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
		}
	}
	
	/**
	 * Gives back the reference taken in initDataHelper and forgets the helper; mDao still points
	 * at the Dao obtained earlier, and release() drops the whole instance right after calling
	 * this.
	 */
	public void releaseDataHelper(){
		if (mDataHelper != null){
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
	}
	
	/**
	 * Releases the current instance's helper, if any, then clears the singleton; with no instance
	 * it only sets the field to null.
	 */
	public static void release(){
		if(null != _instance){
			_instance.releaseDataHelper();
		}
		_instance = null;
	}
	
	private static final String TAG = ContactHandler.class.getSimpleName();
	
	private static final String APP_MAIN_DIR = "yiban";

	private static final String CACHE_DIR = "cache";

	private static final String CACHE_FILE_EXTNAME = ".dat";

	private static final int CACHE_LIMIT_SIZE_MIN = 100 * 1024; // 最小容量100Kb

	private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024; // 最大分配容量10Mb

	private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024; // 最大分配容量100Mb

	private static final int CACHE_STORE_BIG = 3 * 1024;

	private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;// 系统剩余空间


	/**
	 * 在后台线程中清空联系人表
	 */
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Handler whose doCleanAll runs on the background thread; the task keeps a reference to it
		 * for its whole run.
		 */
		private ContactHandler cahceHandler = null;

		public CleanAllDataTask(ContactHandler aHandler) {
			super();
			cahceHandler = aHandler;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				cahceHandler.doCleanAll();
			} catch (Exception e) {

			}
			return null;
		}

	}

	/**
	 * Most recently started wipe task; cleanAll checks its status to avoid starting a second wipe
	 * while one is pending or running.
	 */
	private CleanAllDataTask mCleanAllDataTask;
	
	
	
	/**
	 * Dao keyed by Integer; every lookup in this class filters on the user_id column instead of
	 * calling queryForId.
	 */
	private Dao<Contact, Integer> mDao;
	
	private YibanDatabaseHelper mDataHelper;
	
	/**
	 * 记录一个联系人
	 * 
	 * @param aContact 联系人
	 */
	public synchronized void writeOneContact(Contact aContact) {
		// Null input is ignored; otherwise the contact's values are unpacked and forwarded to the
		// field-by-field overload, which inserts or updates the row for this user id.
		if( null == aContact ){
			return;
		}
		this.writeOneContact(
				aContact.getUserId(), 
				aContact.getUserName(), 
				aContact.getSex(), 
				aContact.getBirthday(), 
				aContact.getAge(), 
				aContact.getRegion(), 
				aContact.getAddress(), 
				aContact.getSmallAvatarUrl(), 
				aContact.getLargerAvatarUrl(), 
				aContact.getWhatsUp(), 
				aContact.getWeibo(), 
				aContact.getAlbumUrl(), 
				aContact.getRemarks(), 
				aContact.getRegisterTime(), 
				aContact.getTel(), 
				aContact.getQQ(), 
				aContact.getEmail(), 
				aContact.getQrCode(),
				aContact.getUserkind(),
				aContact.getOnline(),
				aContact.getTitle(),
				aContact.getThinApps(),
				aContact.getDiscoverList(),
				aContact.getPublicName(),
				aContact.getNickName(),
				aContact.isSettingVisible(),
				aContact.getFrom(),
				aContact.isAdministrative(),
				aContact.getBrief(),
				aContact.getSchoolId(),
				aContact.getRegionId()
				);
	}

	
	/**
	 * 记录一个联系人 不带备注
	 * 
	 * @param aContact 联系人
	 */
	public synchronized void writeOneContactWithoutRemark(Contact aContact) {
		// Null input is ignored; unlike writeOneContact this forwards no remarks, discover list,
		// administrative flag, school id or region id.
		if( null == aContact ){
			return;
		}
		this.writeOneContactWithoutRemark(
				aContact.getUserId(), 
				aContact.getUserName(), 
				aContact.getSex(), 
				aContact.getBirthday(), 
				aContact.getAge(), 
				aContact.getRegion(), 
				aContact.getAddress(), 
				aContact.getSmallAvatarUrl(), 
				aContact.getLargerAvatarUrl(), 
				aContact.getWhatsUp(), 
				aContact.getWeibo(), 
				aContact.getAlbumUrl(), 
				aContact.getRegisterTime(), 
				aContact.getTel(), 
				aContact.getQQ(), 
				aContact.getEmail(), 
				aContact.getQrCode(),
				aContact.getUserkind(),
				aContact.getOnline(),
				aContact.getTitle(),
				aContact.getThinApps(),
				aContact.getPublicName(),
				aContact.getNickName(),
				aContact.isSettingVisible(),
				aContact.getFrom(),
				aContact.getBrief()
				);
	}
	
	/**
	 * 记录一个联系人
	 * 
	 * @param 各个字段们 ...
	 */
	public synchronized void writeOneContact(int user_id
			, String username
			, String sex
			, String birthday
			, String age
			, String region
			, String address
			, String smallAvatarUrl
			, String largerAvatarUrl
			, String whatsUp
			, String weibo
			, String albumUrl
			, String remarks
			, long register_time
			, String tel
			, String qq
			, String email
			, String qr_code,
			int userkind,
			int online,
			int title,
			String thin_apps,
			String discover_list,
			String public_name,
			String nick_name,
			boolean setting_visible,
			int from,
			boolean administrative,
			String brief,
			int school_id,
			int region_id) {
		try {
			
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			// Finds the stored row by the user_id column; with limit 1 only the first match is
			// ever read, so a duplicated user_id only affects that first row.
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Starts from a fresh Contact so an unknown user id is inserted; when a row exists it
			// is reused, which lets createOrUpdate match it by its id and update it in place, and
			// fields not set below, such as draft and menu settings, keep their stored values.
			Contact contact = new Contact();
			if(null != list && list.size()>0){
				contact = list.get(0);
			}
			contact.setUserId(user_id);
			contact.setUserName(username);
			contact.setSex(sex);
			contact.setBirthday(birthday);
			contact.setAge(age);
			contact.setRegion(region);
			contact.setAddress(address);
			contact.setWhatsUp(whatsUp);
			contact.setWeibo(weibo);
			contact.setAlbumUrl(albumUrl);
			contact.setRemarks(remarks);
			contact.setRegisterTime(register_time);
			contact.setTel(tel);
			contact.setQQ(qq);
			contact.setEmail(email);
			contact.setQrCode(qr_code);
			contact.setUserkind(userkind);
			contact.setOnline(online);
			// The fuzzy keyword is rebuilt from the five searchable texts of this call, so
			// searches match the new user name, nick name, public name, remarks and brief.
			contact.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(username, nick_name, public_name, remarks, brief));
			contact.setTitle(title);
			contact.setThinApps(thin_apps);
			contact.setDiscoverList(discover_list);
			contact.setPublicName(public_name);
			contact.setNickName(nick_name);
			contact.setSettingVisible(setting_visible);
			contact.setFrom(from);
			contact.setAdministrative(administrative);
			contact.setBrief(brief);
			contact.setSchoolId(school_id);
			contact.setRegionId(region_id);
			
			// createOrUpdate inserts when the object's id is not found in the table and updates
			// otherwise.
			mDao.createOrUpdate(contact);

		} catch (Exception e) {
			// Errors are logged and nothing is saved; the caller gets no signal of the failure.
			LogManager.getInstance().e(TAG,
					"cache contact on error : " + e.toString());
		}
	}

	/**
	 * 记录一个联系人 不带备注
	 * 
	 * @param 各个字段们 ...
	 */
	public synchronized void writeOneContactWithoutRemark(int user_id
			, String username
			, String sex
			, String birthday
			, String age
			, String region
			, String address
			, String smallAvatarUrl
			, String largerAvatarUrl
			, String whatsUp
			, String weibo
			, String albumUrl
			, long register_time
			, String tel
			, String qq
			, String email
			, String qr_code,
			int userkind,
			int online,
			int title,
			String thin_apps,
			String public_name,
			String nick_name,
			boolean setting_visible,
			int from,
			String brief) {
		try {

			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Same lookup-or-create step as writeOneContact: a missing user id leads to an insert,
			// an existing row is updated in place.
			Contact contact = new Contact();
			if(null != list && list.size()>0){
				contact = list.get(0);
			}
			
			contact.setUserId(user_id);
			contact.setUserName(username);
			contact.setSex(sex);
			contact.setBirthday(birthday);
			contact.setAge(age);
			contact.setRegion(region);
			contact.setAddress(address);
			contact.setWhatsUp(whatsUp);
			contact.setWeibo(weibo);
			contact.setAlbumUrl(albumUrl);
			contact.setRegisterTime(register_time);
			contact.setTel(tel);
			contact.setQQ(qq);
			contact.setEmail(email);
			contact.setQrCode(qr_code);
			contact.setUserkind(userkind);
			contact.setOnline(online);
			// Remarks are not a parameter here, so the keyword uses the remarks already stored on
			// the row (or the new Contact's default on insert), keeping remark text searchable.
			contact.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(username,
					nick_name,
					public_name,
					contact.getRemarks(),
					brief));
			contact.setTitle(title);
			contact.setThinApps(thin_apps);
			contact.setPublicName(public_name);
			contact.setNickName(nick_name);
			contact.setSettingVisible(setting_visible);
			contact.setFrom(from);
			
			mDao.createOrUpdate(contact);
			
		} catch (Exception e) {
			// Errors are logged and nothing is saved.
			LogManager.getInstance().e(TAG,
					"cache contact on error : " + e.toString());
		}
	}
	
	/**
	 * 更新一个已存在的联系人
	 * 
	 * @param aContact 联系人
	 */
	public synchronized void updateOneContact(Contact aContact) {
		// Null input is ignored; unlike writeOneContact, the overload called here only changes a
		// row that already exists.
		if( null == aContact ){
			return;
		}
		this.updateOneContact(
				aContact.getUserId(), 
				aContact.getUserName(), 
				aContact.getSex(), 
				aContact.getBirthday(), 
				aContact.getAge(), 
				aContact.getRegion(), 
				aContact.getAddress(), 
				aContact.getSmallAvatarUrl(), 
				aContact.getLargerAvatarUrl(), 
				aContact.getWhatsUp(), 
				aContact.getWeibo(), 
				aContact.getAlbumUrl(), 
				aContact.getRemarks(), 
				aContact.getRegisterTime(), 
				aContact.getTel(), 
				aContact.getQQ(), 
				aContact.getEmail(), 
				aContact.getQrCode(),
				aContact.getUserkind(),
				aContact.getOnline(),
				aContact.getTitle(),
				aContact.getThinApps(),
				aContact.getPublicName(),
				aContact.getNickName(),
				aContact.isSettingVisible(),
				aContact.getFrom(),
				aContact.getBrief()
				);
	}
	
	
	/**
	 * 更新一个已存在的联系人
	 * 
	 * @param 各个字段们 ...
	 */
	public synchronized void updateOneContact(int user_id
			, String username
			, String sex
			, String birthday
			, String age
			, String region
			, String address
			, String smallAvatarUrl
			, String largerAvatarUrl
			, String whatsUp
			, String weibo
			, String albumUrl
			, String remarks
			, long register_time
			, String tel
			, String qq
			, String email
			, String qr_code,
			int userkind,
			int online,
			int title,
			String thin_apps,
			String public_name,
			String nick_name,
			boolean setting_visible,
			int from,
			String brief) {
		try {

			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// No insert path: when no row has this user id nothing is written; exceptions are
			// dropped without logging.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				
				contact.setUserId(user_id);
				contact.setUserName(username);
				contact.setSex(sex);
				contact.setBirthday(birthday);
				contact.setAge(age);
				contact.setRegion(region);
				contact.setAddress(address);
				contact.setWhatsUp(whatsUp);
				contact.setWeibo(weibo);
				contact.setAlbumUrl(albumUrl);
				contact.setRemarks(remarks);
				contact.setRegisterTime(register_time);
				contact.setTel(tel);
				contact.setQQ(qq);
				contact.setEmail(email);
				contact.setQrCode(qr_code);
				contact.setUserkind(userkind);
				contact.setOnline(online);
				// Keyword is rebuilt from the new names, remarks and brief so the search index
				// follows this update.
				contact.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(username,
						nick_name,
						public_name,
						remarks,
						brief));
				contact.setTitle(title);
				contact.setThinApps(thin_apps);
				contact.setPublicName(public_name);
				contact.setNickName(nick_name);
				contact.setSettingVisible(setting_visible);
				contact.setFrom(from);
				
				mDao.createOrUpdate(contact);
			}
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * 更新一个已存在联系人的用户名
	 * 
	 * @param user_id
	 * @param username
	 * @param nickname
	 */
	public synchronized void updateOneContact(int user_id
			, String username
			, String nickname) {
		try {

			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Changes only an existing row; an unknown user id or a failed query leaves the table
			// as it was.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setUserName(username);
				contact.setNickName(nickname);
				// Keyword combines the two new names with the stored public name, remarks and
				// brief, so those three searchable texts stay findable.
				contact.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(
						username, 
						nickname, 
						contact.getPublicName(), 
						contact.getRemarks(), 
						contact.getBrief()
						));
				mDao.createOrUpdate(contact);
			}
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 根据用户ID， 更新草稿
	 * @param user_id
	 * @param draft
	 */
	public synchronized void updateOneContactByDraft(int user_id
			, String draft) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Only an existing row is updated; the draft is not one of the keyword texts, so the
			// fuzzy keyword is left as stored.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setDraft(draft);
				mDao.createOrUpdate(contact);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据用户ID， 更新setting Visible
	 * @param user_id
	 * @param setting_visible
	 */
	public synchronized void updateOneContactBySettingVisible(int user_id
			, boolean setting_visible) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Only an existing row is updated; an unknown user id is a no-op and errors are
			// dropped.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setSettingVisible(setting_visible);
				mDao.createOrUpdate(contact);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据用户ID， 更新tab 自定义菜单的json字符串
	 * @param user_id
	 * @param menu_define
	 * @param menu_switch
	 */
	public synchronized void updateOneContactByMenuDefineAndSwitch(int user_id
			, String menu_define, int menu_switch) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Sets both the menu definition and the switch on an existing row; nothing is inserted
			// for an unknown user id.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setMenuDefine(menu_define);
				contact.setMenuSwitch(menu_switch);
				mDao.createOrUpdate(contact);
				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据用户ID， 更新tab 自定义菜单的json字符串
	 * @param user_id
	 * @param menu_define
	 * @param switch_on
	 */
	public synchronized void updateOneContactByMenuDefine(int user_id
			, String menu_define
			, int switch_on) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Does the same as updateOneContactByMenuDefineAndSwitch: both values are written to
			// an existing row only.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setMenuDefine(menu_define);
				contact.setMenuSwitch(switch_on);
				mDao.createOrUpdate(contact);
				
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 根据用户ID， 更新tab 自定义菜单的json字符串
	 * @param user_id
	 * @param menu_define
	 */
	public synchronized void updateOneContactByMenuDefine(int user_id
			, String menu_define) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Writes only the menu definition; the stored menu switch is left unchanged.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setMenuDefine(menu_define);
				mDao.createOrUpdate(contact);
				
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 设置是否接受新消息状态
	 * @param user_id
	 * @param isReceiveMessage
	 */
	public synchronized void updateOneContactByReceiveNewMessage(int user_id
			, boolean isReceiveMessage) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Only an existing row is changed; other fields and the fuzzy keyword are left as
			// stored.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setIsReceiveNewMessage(isReceiveMessage);
				mDao.createOrUpdate(contact);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据用户ID，更新备注别名
	 * @param user_id
	 * @param remarks
	 */
	public synchronized void updateOneContactByRemarks(int user_id
			, String remarks) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);
			
			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			// Only an existing row is changed; an unknown user id or an error leaves the table
			// unchanged.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				contact.setUserId(user_id);
				contact.setRemarks(remarks);
				// Remarks are one of the keyword texts, so the keyword is rebuilt from the stored
				// user name, nick name, public name and brief plus the new remarks.
				contact.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(
						contact.getUserName(), 
						contact.getNickName(), 
						contact.getPublicName(), 
						remarks, 
						contact.getBrief()
						));
				mDao.createOrUpdate(contact);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 读取一个联系人
	 * @param contactAnything 随便一个数据， 只要UserID符合就好
	 * @return Contact
	 */
	public synchronized Contact readOneContact(Contact contactAnything) {
		// Only the argument's user id is used; a null argument throws NullPointerException here
		// because the call sits outside any try.
		return this.readOneContact(contactAnything.getUserId());
	}
	
	/**
	 * 读取一个联系人
	 * @param user_id
	 * @return Contact， 不存在时为null
	 */
	public synchronized Contact readOneContact(int user_id) {
		try {
			
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", user_id);
			
			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list= mDao.query(query);
			// Stays null when no row matches; an exception also yields null, so a missing contact
			// and a failed query look the same to the caller.
			Contact one = null;
			if(null != list && list.size()>0){
				one = list.get(0);
			}
			
			return one;
		} catch (Exception e) {
		}
		return null;
	}


	public synchronized List<Contact> readAllContactForUserkind(int userkind){
		// Starts as an empty list so a failed query returns an empty list rather than null.
		List<Contact> list = new ArrayList<>();
		try {
			QueryBuilder<Contact, Integer> queryBuilder =mDao.queryBuilder();
			queryBuilder.where().eq("userkind", userkind);
			PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();
			list = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return list;
	}


	public synchronized List<Contact> readAllContactForUserkind(int userkind,int other){
		List<Contact> list = new ArrayList<>();
		try {
			QueryBuilder<Contact, Integer> queryBuilder =mDao.queryBuilder();

			// The or() of two clauses matches rows whose userkind equals either value; passing the
			// same value twice just matches that one kind.
			Where<Contact, Integer> where = queryBuilder.where();
			where.or(where.eq("userkind", userkind), where.eq("userkind",other));

			PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();
			list = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return list;
	}

	public synchronized List<Contact> readAllContactForUserkind(int userkind,int other,boolean setting_visible){
		List<Contact> list = new ArrayList<>();
		try {
			QueryBuilder<Contact, Integer> queryBuilder =mDao.queryBuilder();

			// The and() after the or() joins them, so a row needs one of the two kinds and also
			// the given setting_visible value.
			Where<Contact, Integer> where = queryBuilder.where();
			where.or(where.eq("userkind", userkind), where.eq("userkind",other));
			where.and().eq("setting_visible", setting_visible);


			PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();
			list = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return list;
	}
	
	public synchronized List<Contact> readAllContactForFields(){
		List<Contact> list = new ArrayList<>();
		try {
			QueryBuilder<Contact, Integer> queryBuilder =mDao.queryBuilder();

			// Example: a row with userkind 13, from 2 and setting_visible false is left out; the
			// same row with from 1 is returned, as is one with from 2 and setting_visible true.
			Where<Contact, Integer> where = queryBuilder.where();
			// userkind 为 11 或 13，且 from 为 1，或 from 为 2 并且 setting_visible 为 true
			where.and(
					  where.or(where.eq("userkind",11),where.eq("userkind",13)),
					  where.or(where.eq("from", 1), 
							   where.and(where.eq("from", 2), where.eq("setting_visible", true)))
					  );


			PreparedQuery<Contact> preparedQuery = queryBuilder.prepare();
			list = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * 读取所有联系人
	 * @return List<Contact>
	 */
	public synchronized List<Contact> readAllContact() {
		// Empty list on error, as in the other list reads.
		List<Contact> list = new ArrayList<Contact>();
		try {
		
			PreparedQuery<Contact> query = mDao.queryBuilder().prepare();
			list= mDao.query(query);
			
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * 获取遍历所有联系人的迭代器
	 * @return CloseableIterator， 出错时为null
	 */
	@Override
	public synchronized CloseableIterator<Contact> getIterator() {
		// The caller owns the returned iterator and must close it to free the underlying cursor;
		// the lock covers only its creation, not the iteration, and an error gives null.
		CloseableIterator<Contact> iterator = null;
		try {
			PreparedQuery<Contact> query = mDao.queryBuilder().prepare();
			iterator = mDao.iterator(query);
		} catch (Exception e) {
		}
		return iterator;
	}
	
	/**
	 * 删除一个联系人
	 * @param aUserID UserId
	 */
	public synchronized void removeContactRow(int aUserID) {
		try {
			QueryBuilder<Contact, Integer> queryBuilder = mDao.queryBuilder();
			
			queryBuilder.where().eq("user_id", aUserID);

			PreparedQuery<Contact> query = queryBuilder.limit(1L).prepare();
			List<Contact> list = mDao.query(query);
			
			// Deletes only the first row with this user id; an unknown id deletes nothing and
			// errors are dropped.
			if(null != list && list.size()>0){
				Contact contact = list.get(0);
				mDao.delete(contact);
			}
		} catch (Exception e) {
		}
	}
	
	public synchronized void removeContactRow(Contact aContact) {
		// Null input is ignored; otherwise the row is found by the contact's user id alone.
		if( null == aContact ){
			return;
		}
		removeContactRow(aContact.getUserId());
	}
	
	
	public synchronized void cleanAll() {
		// Starts a new wipe only when none was started yet or the last one has finished; a call
		// while a task is pending or running is ignored, not queued.
		if(mCleanAllDataTask == null || mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			mCleanAllDataTask = new CleanAllDataTask(this);
			mCleanAllDataTask.execute();
		}
	}
	

	/**
	 * 获取数据分区的可用空间大小
	 * 
	 * @return
	 */
	private long getCacheSizeOnBoard() {
		File dataDirectory = Environment.getDataDirectory();
		StatFs statFs = new StatFs(dataDirectory.getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	
	/**
	 * 查询联系人表中 user_id 的总和， 出错时为0
	 * 
	 * @return
	 */
	public long getDataBaseSize() {
		StringBuffer sqlBuffer = new StringBuffer("select sum(user_id) ");
		sqlBuffer.append("from cantact");
		
		GenericRawResults<String[]> rawResults;
		String[] results;
		
		long count = 0;
		try {
			// The raw query's first result row holds a single column, the sum.
			rawResults = mDao.queryRaw(sqlBuffer.toString());
			results = rawResults.getResults().get(0);
			
			// A failed query, an absent row or a value that does not parse as a long all leave
			// count at 0.
			count = Long.parseLong(results[0]);
			
		} catch (Exception e) {
		}
		
		return count;
	}
	
	
	/**
	 * Public and not synchronized on the instance, so it can run on the AsyncTask thread while
	 * other methods hold the instance lock; only other wipes wait on FILE_LOCK.
	 */
	public void doCleanAll(){
		synchronized (FILE_LOCK) {
			try {
				// A prepared delete with no where clause, so every contact row is removed.
				PreparedDelete<Contact> deleteBuilder = mDao.deleteBuilder().prepare();
				mDao.delete(deleteBuilder);
			} catch (Exception e) {
				e.printStackTrace();	
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
