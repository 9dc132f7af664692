/*
 * Lets the user pick contacts from a locally stored, pinyin-sorted contact list, then either
 * creates a group chat on the server or hands the picks back to the calling screen. A background
 * thread loads contacts from the chat database and indexes them by initial letter, then posts
 * LOAD_DATA_FINISH so the adapter shows them on the main thread. The letter sidebar and a floating
 * overlay jump through that index, and typing filters the list on another thread. Tapping a row
 * toggles its check flag in dic_items and adds or removes a chip in the bottom strip and an entry
 * in mySelectList. The OK button builds str_uname and str_uid from mySelectList. It then either
 * runs CreateTalkGroupTask, whose result saves a TalkGroup and opens ChatActivity, or, when
 * isCancleCheck is false, returns the list through setResult.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.search.Searcher;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.PinyinComparator;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建聊天
 * 
 */
public class CreateTalkGroupChatActivity extends BaseFragmentActivity{
	private static final String TAG = "GroupChatActivity";
	/**创建微聊任务**/
	private CreateTalkGroupTask gcTask;
	/**数据加载完成后刷新界面的Handler**/
	private Handler handler;
	/**
	 * Message code sent by the load thread; handler answers it by passing ctList to
	 * onRefreshViewListener.
	 */
	public static final int LOAD_DATA_FINISH = 1;
	 /**自定义标题栏**/
	private CustomTitleBar mTitleBar;
	/**
	 * Inner ListView of mPullRefreshListView, assigned in setViewStatus; the search and delete
	 * listeners that touch it rely on that having run.
	 */
	private ListView actualListView;
	/**刷新列表对象**/
	private List<Contact> ctList;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Built over ctList while it is still null; rows come from the list given to setmList, and
	 * getCount reads that list.
	 */
	private ContentAdapter talkAdapter;
	/**
	 * Maps each picked Contact to its chip in selected_user_layout; addUserForMap skips contacts
	 * already present, and removePath uses it to find the chip to remove.
	 */
	private HashMap<Contact, View> layoutMap = new HashMap<Contact, View>();
	/**
	 * Keyed by user id as a string and filled by handlerList; the adapter and click handlers look
	 * every row up here, so check flags live on these shared Contact objects.
	 */
	public Dictionary<String, Contact> dic_items=new Hashtable<String, Contact>();//所有通讯录联系人
	/**
	 * Filled by handlerList with the first list position of each initial, e.g. {A:0, B:2}.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private TextView overlayArea;
	private EditText edit_search;
	private LinearLayout selected_user_layout;
	private HorizontalScrollView scrollview;
	private Button ok_button;
	/**
	 * True is create mode, where OK sends a create request. False is add-members mode, set by
	 * initIntentParam, where OK returns the picks to the caller and tapping a chip does not remove
	 * it.
	 */
	private boolean isCancleCheck=true;
	
	/**获取中轴线上字母控件**/
	private MyLetterListView mSelect_inde;
	/**
	 * Used to attach the floating letter overlay in initOverlay and to detach it in onDestroy.
	 */
	private WindowManager windowManager;
	
	/** 已选用户数据结构字段. **/
	private StringBuffer str_uid = new StringBuffer();
	/**
	 * Built by the OK button from the owner's nick name and up to three picked names; str_uid
	 * above gets each picked id followed by a comma, e.g. "12,34,".
	 */
	private	StringBuffer	str_uname	= new StringBuffer();
	/**
	 * Contacts in the order they were tapped; chips, the OK count and the value passed by
	 * saveTmpGroup all follow this list.
	 */
	private List<Contact> mySelectList;
	
	
	/**搜索框布局**/
	private RelativeLayout l_edit_search;
	
	/**
	 * Shown in place of the list when a search finds no contact.
	 */
	private TextView txt_no_contact;
	private Dialog mLoadDialog;
	/**
	 * Members already in the group, passed in by the caller; their rows show a disabled check and
	 * they are appended to the picks on return.
	 */
	private List<Contact> exChangeList;
	
	@Override
	public void initIntentParam(Intent intent) {
		// Extras are read only when present; otherwise isCancleCheck keeps its default of true.
		if(intent!=null && intent.getExtras()!=null){
			exChangeList=(List<Contact>) intent.getExtras()
					.getSerializable("intent_extra_exchange_grouplist");
			String updateGroupList = intent.getExtras()
					.getString("intent_extra_update_grouplist","0");
			// && binds tighter than ||, so add-members mode is chosen when the list is non-empty
			// or the flag is "1"; an empty list with flag "0" stays in create mode.
			if(exChangeList!=null && exChangeList.size()>0 || "1".equals(updateGroupList)){
				isCancleCheck=false;
			}else{
				isCancleCheck=true;
			}
		}
	}
	
	/**
	 * Handles results the same way as CreateTalkGroupTask; its doQuery only logs the names and ids
	 * and starts no request.
	 */
	class UpdateTalkGroupTask extends BaseRequestCallBack{
		protected HttpPostTask mTask;
		@Override
		public void doQuery() {
			LogManager.getInstance().d(TAG, "userName=" + GetNikeName()
					+ "#####userId=" + GetUserId());
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			Log.e("onSuggestMsg", response+"");
			return super.onSuggestMsg(response);
		}
		
		
		@Override
		public void onResult(JSONObject jsonData) {
			super.onResult(jsonData);
			Log.e("onResult", jsonData+ "");
			// On a response it reads id (default -1), avatar and name (default ""), stores a local
			// group, opens ChatActivity with the id and str_uname, and finishes this screen.
			if(jsonData!=null){
				try {
					int id = -1;
					if(jsonData.has("id")) {
						id = jsonData.getInt("id");
					}
					// getString throws when "result" is absent; here that happens before
					// saveTmpGroup, so nothing is saved and the screen stays open.
					String result =  jsonData.getString("result");
					String avatar = "";
					if(jsonData.has("avatar"))
					{
						avatar =  jsonData.getString("avatar");
					}
					
					String name = "";
					if(jsonData.has("name"))
					{
						name =  jsonData.getString("name");
					}
					saveTmpGroup(id,name, avatar);
					LogManager.getInstance().d(TAG, "onResult222="+result+"###"+id+"$%$% avatar="+avatar);
					Intent intent = new Intent(CreateTalkGroupChatActivity.this, ChatActivity.class);
					intent.putExtra("intent_extra_group_id", id);
					intent.putExtra("intent_extra_group_name",CreateTalkGroupChatActivity.this.str_uname.toString());
					startActivity(intent);
					CreateTalkGroupChatActivity.this.finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(int errorNo, String strMsg) {
			super.onError(errorNo, strMsg);
			Log.e(TAG, strMsg+"");
		}
		
		@Override
		public void onCancelled() {
			super.onCancelled();

		}
		
	}
	
	/**
	 * Sends the create request from the current str_uname and str_uid, so it has to run after the
	 * OK button fills them.
	 */
	class CreateTalkGroupTask extends BaseRequestCallBack
	{
		protected HttpPostTask mTask;
		@Override
		public void doQuery() {
			LogManager.getInstance().d(TAG, "userName=" + GetNikeName()
					+ "#####userId=" + GetUserId());
			// Names and ids are URL-encoded before being placed in the request URL.
			String url = APIActions.ApiApp_TalksCreate(
					URLEncoder.encode(GetNikeName()), URLEncoder.encode(GetUserId()));
			mTask = new HttpPostTask(getActivity(), url, this);
			mTask.execute();
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			Log.e("onSuggestMsg", response+"");
			return super.onSuggestMsg(response);
		}
		
		
		@Override
		public void onResult(JSONObject jsonData) {
			super.onResult(jsonData);
			Log.e("onResult", jsonData+ "");
			if(jsonData!=null){
				try {
					int id = -1;
					if(jsonData.has("id")) {
						id = jsonData.getInt("id");
					}
					String avatar = "";
					if(jsonData.has("avatar"))
					{
						avatar =  jsonData.getString("avatar");
					}
					
					String name = "";
					if(jsonData.has("name"))
					{
						name =  jsonData.getString("name");
					}
					// The group is saved before "result" is read, so a response without "result"
					// still writes the group but then throws and does not open the chat.
					saveTmpGroup(id,name, avatar);
					
					String result =  jsonData.getString("result");
					LogManager.getInstance().d(TAG, "onResult222="+result+"###"+id+" @@@ avatar ="+avatar);
					Intent intent = new Intent(CreateTalkGroupChatActivity.this, ChatActivity.class);
					intent.putExtra("intent_extra_group_id", id);
					intent.putExtra("intent_extra_group_name", CreateTalkGroupChatActivity.this.str_uname.toString());
					startActivity(intent);
					CreateTalkGroupChatActivity.this.finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(int errorNo, String strMsg) {
			super.onError(errorNo, strMsg);
			Log.e(TAG, strMsg+"");
			// Shows the server message; the screen stays open so the user can press OK again.
			showWarnToast(strMsg);
			
		}
		
		@Override
		public void onCancelled() {
			super.onCancelled();

		}
		
	}
	
	/**
	 * Writes a local TalkGroup row for the new chat. The name falls back to str_uname when the
	 * server sends none, and the value passed is one more than the number of picks, e.g. 4 for
	 * three picks.
	 */
	private void saveTmpGroup(int id, String name, String avatar) {
		String dummyName = name;
		if(TextUtils.isEmpty(name)){
			dummyName = str_uname.toString();
		}
		TalkGroup tmpTalk = new TalkGroup(id, dummyName,
				User.getCurrentUser().getUserId(), "", "", "", "",avatar,"","","","","",0L,mySelectList.size()+1,
				3, "",0,0,"",true,"",-1
				);
		ChatDatabaseManager.getInstance(this).writeOneTalkGroup(tmpTalk);
		
	}
	
	/**拼接获取用户名称**/
	private String GetNikeName() {
		return str_uname.toString();
	}
	
	/**拼接获取用户Id**/
	private String GetUserId() {
		// Drops the trailing comma the OK button adds after each id, so "12,34," becomes "12,34";
		// an empty buffer gives "".
		if(!TextUtils.isEmpty(str_uid)){
			if(str_uid.length()>=1){
				return 	str_uid.substring(0, str_uid.length()- 1);
			}
		}
		return "";
	}
	
	/** 跳转到搜索页面 */
	final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			toSearchPage();
		}
	};
	
	/**
	 * Clears the title and hides the back button before opening SearchActivity.
	 */
	private void toSearchPage() {
		mTitleBar.setCenterTitle("");
		mTitleBar.getBackButton().setVisibility(View.GONE);
		Intent intent = new Intent(CreateTalkGroupChatActivity.this, SearchActivity.class);
		startActivity(intent);
	}
	
	/**定义搜索结果回调接口**/
	private SearchContactCallBack mcallBack;
	private String mkeyWord = null;
	private List<Contact> mCtList;

	/**异步搜索后展示结果的回调接口**/
	private interface SearchContactCallBack {
		void resultContact(List<Contact> results);
	}

	/**本地检索结果回调接口**/
	private interface SearcherLocalList {
		void onResult(String key, List<Contact> results);
	}

	/**搜索结果回调Handler控制**/
	public static final int MSG_RESULT_CONTACT = 0x10;
	
	
	/**
	 * Runs on the main thread and forwards results posted by searchContact to mcallBack, so only
	 * the most recently registered callback sees them.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mcallBack == null) {
				return;
			}
			if (msg.what == MSG_RESULT_CONTACT) {
				mcallBack.resultContact((List<Contact>) msg.obj);
			}
		};
	};

	/**
	 *启动线程搜索联系人
	 */
	public void searchContact(String key, SearchContactCallBack callBack) {
		// An empty key answers at once on the calling thread with an empty list and leaves
		// mcallBack unchanged.
		if (TextUtils.isEmpty(key)) {
			callBack.resultContact(new ArrayList<Contact>());
			return;
		}
		mcallBack = callBack;
		mkeyWord = key;
		final String keyWord = key;
		// Scans ctList off the main thread. A contact matches when its display name contains the
		// key as typed, or its pinyin contains the trimmed key ignoring case, so the key "ZH"
		// matches pinyin "zhang".
		new Thread() {
			public synchronized void run() {
				// With ctList non-null the second clause is always true, so this only skips the
				// scan before contacts load, and then no callback fires.
				if (ctList != null && (ctList == null || ctList.size() >= 0)) {
					List<Contact> found = new ArrayList<Contact>();
					{
						for (Contact ct : ctList) {
							if (!TextUtils.isEmpty(ct
									.getPriorinameWithRealAndNick())
									&& (ct.getPriorinameWithRealAndNick()
											.contains(keyWord) || PingYinUtil
											.getPingYin(
													ct.getPriorinameWithRealAndNick()).toLowerCase().contains(keyWord.toLowerCase().trim()))) {
								found.add(ct);
							}
						}
					}
					// mCtList keeps the last result set; the same list object goes to the main
					// thread through the Message.
					mCtList = found;
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_RESULT_CONTACT;
					msg.obj = found;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}
	

	/**
	 * Scratch values shared by handlerList and getView for the current and previous row's initial.
	 */
	public String currentStr;// 当前联系人姓名的首字母
	public String previewStr;// 前一个联系人姓名的首字母

	private SearcherLocalList mSearchList; // 检索
	
	/**
	 * 分装获取中间线上的字母点击控件监听
	 * 
	 */	
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters that have no contact are ignored; sections[position] is the letter stored
			// for the first row of that group.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				actualListView.setSelection(position);
				overlayArea.setText(sections[position]);
				overlayArea.setVisibility(View.VISIBLE);
				// overlayThread hides the overlay 1500 ms later.
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
	
	/**
	 * Hides the letter overlay and drops any other pending run of itself.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlayArea.setVisibility(View.GONE);
			handler.removeCallbacks(overlayThread);
		}
	}

	private OverlayThread overlayThread; // 显示首字母的对话框
	/**
	 * Same length as the last list indexed; only the first position of each initial holds a
	 * letter, the rest stay null.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	
	
	@Override
	public void initView() {
		setContentView(R.layout.friend_page_activity);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mySelectList = new ArrayList<Contact>();
		new Searcher<Contact>();
		// Created once and reused on each OK press.
		if (gcTask == null) {
			gcTask = new CreateTalkGroupTask();
		}
		
		// Receives LOAD_DATA_FINISH from reSetData's thread so the adapter is updated on the main
		// thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case LOAD_DATA_FINISH:
					if (ctList != null) {
						onRefreshViewListener.onRefresh(ctList);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		overlayThread = new OverlayThread();
		mSelect_inde = (MyLetterListView) findViewById(R.id.myselect_index);
		mSelect_inde.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		talkAdapter = new ContentAdapter(getActivity(), android.R.layout.simple_list_item_1,
				ctList);
		
		/**自定义标题栏**/
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
		mTitleBar.setActivity(this);
		
		//无结果提示信息界面
		txt_no_contact=(TextView) findViewById(R.id.txt_no_contact);
		txt_no_contact.setVisibility(View.GONE);
		
		edit_search = (EditText) findViewById(R.id.edit_search);
		//监听删除键
		edit_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Any delete key press clears the whole query and restores the full list.
				// Returning false lets the EditText still handle the key.
				if(keyCode == KeyEvent.KEYCODE_DEL){
					 edit_search.setText("");
					 txt_no_contact.setVisibility(View.GONE);
					 actualListView.setVisibility(View.VISIBLE);
					 talkAdapter.setmList(ctList);
					 talkAdapter.notifyDataSetChanged();
					 
				}
				return false;
			}
		});
		
		l_edit_search = (RelativeLayout) findViewById(R.id.l_edit_search);
		
		/**点击删除图标**/
		Button deteleButtin=(Button) findViewById(R.id.iv_delete);
		deteleButtin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit_search.setText("");
				txt_no_contact.setVisibility(View.GONE);
				actualListView.setVisibility(View.VISIBLE);
				talkAdapter.setmList(ctList);
				talkAdapter.notifyDataSetChanged();
			}
		});
		
		/**搜索框焦点监听切换背景图片**/		
		edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					l_edit_search.setBackgroundResource(R.drawable.create_talk_edithightlight);
				}else{
					l_edit_search.setBackgroundResource(R.drawable.create_talk_editnormal);
				}
			}
		});
		
		edit_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text changes nothing here; the delete key and the delete button
				// restore the full list.
				if (TextUtils.isEmpty(s)) {
					return;
				}
				if (!TextUtils.isEmpty(s) && s.length()>0) {
					searchContact(s.toString(),
							new SearchContactCallBack() {

								@Override
								public void resultContact(List<Contact> results) {
									if(results!=null && results.size()>0){
										txt_no_contact.setVisibility(View.GONE);
										actualListView.setVisibility(View.VISIBLE);
										// handlerList re-sorts the matches and rebuilds the letter
										// index for them, so the sidebar then jumps within the
										// filtered rows.
										handlerList(results);
										talkAdapter.setmList(results);
										talkAdapter.notifyDataSetChanged();
									}else{
										// With no match the list is hidden behind the empty hint,
										// while the adapter is pointed back at the full list.
										txt_no_contact.setVisibility(View.VISIBLE);
										actualListView.setVisibility(View.GONE);
										talkAdapter.setmList(ctList);
										talkAdapter.notifyDataSetChanged();
									}

								}
							});
				}else{
					txt_no_contact.setVisibility(View.GONE);
					actualListView.setVisibility(View.VISIBLE);
					talkAdapter.setmList(ctList);
					talkAdapter.notifyDataSetChanged();
				}

			}
		});
		
		selected_user_layout = (LinearLayout) findViewById(R.id.selected_user_layout);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选择用户Id与用户名称结构名称显示
				if(mySelectList.size()==0){
					showWarnToast("请选择讨论组成员");
					return;
				}else{
					int memberCount=mySelectList.size();
					// Up to 99 picks are accepted; 100 or more show the limit tip.
					if(memberCount<100){
						// Both buffers are rebuilt on every press so an earlier press leaves
						// nothing behind.
						str_uname.setLength(0);
						str_uid.setLength(0);
						if(!TextUtils.isEmpty(User.getCurrentUser().getNickName())){
							str_uname.append(User.getCurrentUser().getNickName());
						}
						// The name is the owner's nick name, then the last pick, then the first
						// and second picks if present. Picks [A,B,C,D] with owner O give
						// "O,D,A,B"; an empty owner nick name makes it start with a comma.
						str_uname.append(","+mySelectList.get(mySelectList.size()-1).getNickName());
						if(mySelectList.size()>=2){
							str_uname.append(","+mySelectList.get(0).getNickName());
							if(mySelectList.size()>=3){
								str_uname.append(","+mySelectList.get(1).getNickName());
							}
						}
						for (int i = 0; i < mySelectList.size(); i++) {
							LogManager.getInstance().d(TAG, "已选择的用户 ："+mySelectList.get(i).getPriorinameWithRealAndNick());
							LogManager.getInstance().d(TAG, "已选择的用户ID Value ："+mySelectList.get(i).getUserId());
							// getUserId()+"" is never empty, so every pick's id is appended with a
							// trailing comma.
							if(!TextUtils.isEmpty(mySelectList.get(i).getUserId()+"")){
								str_uid = str_uid.append(mySelectList.get(i).getUserId() + ",");
									
							}
						}
						LogManager.getInstance().d(
								TAG,
								"userId=" + str_uid + "********" + "userName="
										+ str_uname);
						//创建微聊
						if(!TextUtils.isEmpty(GetUserId()) && !TextUtils.isEmpty(GetNikeName())){
							// Create mode sends the request. Add mode appends the existing members
							// to the picks and returns them under the same extra key they arrived
							// with.
							if(isCancleCheck){
								gcTask.doQuery();
							}else{
								Intent mIntent = new Intent();
								if(exChangeList!=null){
									mySelectList.addAll(exChangeList);
								}
								mIntent.putExtra("intent_extra_exchange_grouplist", (Serializable)mySelectList);
								setResult(RESULT_OK, mIntent);
								finish();

							}
							

						}else{
							showToast("请选择用户 ");
						}
						if(String.valueOf(User.getCurrentUser().getUserId())==CreateTalkGroupChatActivity.this.GetUserId()){
							showWarnToast("无法与自己创建聊天");
						}
						
					}else{
						showWarnToast(getString(R.string.group_home_page_over_memver_count_max_limit_tip));
					}
					
				}
			}
		});
		
		initOverlay();
	}
	
	/**
	 * Adds a TextView as its own window that cannot take focus or touches, so the current letter
	 * floats over the screen; onDestroy removes it.
	 */
	private void initOverlay() {
		overlayArea = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position,null);
		overlayArea.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(overlayArea, lp);
		mSelect_inde.setTextView(overlayArea); // 显示当前位置首字母
	}
	
	@Override
	public void setViewStatus() {
		// Row taps are handled by the per-row listener set in getView, so this one does nothing.
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
			}
		});
		
		actualListView = mPullRefreshListView.getRefreshableView();
		
		// Pull-to-refresh is turned off; the widget serves as a plain list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		//是否为添加成员模式
		if(!isCancleCheck){
			mTitleBar.setCenterTitle("添加成员");
			
		}else{
			mTitleBar.setCenterTitle(R.string.crate_gourpchat);
			
		}
		
		mSelect_inde.setListView(actualListView);
		actualListView.setAdapter(talkAdapter);
		// The dialog stays up until onRefreshViewListener runs after the load.
		showLoadDialog();
		reSetData(false);
	}
	
	public interface RefreshViewListener {
		void onRefresh(List<Contact> ctList);
	}
	
	/**
	 * Hides the loading dialog even for an empty list, but in that case the adapter keeps its
	 * previous rows.
	 */
	public RefreshViewListener onRefreshViewListener = new RefreshViewListener() {
		@Override
		public void onRefresh(List<Contact> ctList) {
				if (talkAdapter != null) {
					hideLoadDialog(mLoadDialog);
					if (ctList != null && ctList.size() > 0) {
						talkAdapter.setmList(ctList);
						talkAdapter.notifyDataSetChanged();
						
					}
				}
			}
	};
	
	/**
	 * Registers every contact in dic_items by id, sorts the list in place with PinyinComparator,
	 * and records the first position of each pinyin initial. Sorted initials A,A,B give
	 * alphaIndexer {A:0,B:2} and sections [A,null,B]. Contacts whose name or pinyin is empty get
	 * no entry.
	 */
	private void handlerList(List<Contact> results) {
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[results.size()];
		if (results == null || results != null && results.size() <= 0) {
			return;
		}
		for (int i = 0; i < results.size(); i++) {
			// The key is never empty, so every contact is stored; a later contact with the same id
			// replaces the earlier one.
			if(!TextUtils.isEmpty(results.get(i).getUserId()+""))
				dic_items.put(""+results.get(i).getUserId(), results.get(i));
		}

		// Sorting changes the caller's list, so ctList or the search results are also in pinyin
		// order when the adapter shows them.
		Collections.sort(results, new PinyinComparator());
		for (int i = 0; i < results.size(); i++) 
		{
			if(!TextUtils.isEmpty(dic_items.get(""+results.get(i).getUserId()).getPriorinameWithRealAndNick())
					&& !TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+results.get(i).getUserId()).getPriorinameWithRealAndNick()).trim()))
			{
				currentStr = PingYinUtil
						.getPingYin(dic_items.get(""+results.get(i).getUserId()).getPriorinameWithRealAndNick()).trim()
						.substring(0, 1).toUpperCase();
				int preIndex = i - 1;
				if(preIndex>=0)
				{
					//有时无法转化成拼音，所以就没有首字母，在 preIndex<=0 时会数组越界
					if(!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+results.get(preIndex).getUserId()).getPriorinameWithRealAndNick())))
					{
						previewStr = PingYinUtil
								.getPingYin(dic_items.get(""+results.get(preIndex).getUserId()).getPriorinameWithRealAndNick()).substring(0, 1)
								.toUpperCase();
					}
					else
					{
						previewStr = "";
					}
				}
				else
				{
					previewStr = "";
				}
				// Only the first contact of each initial is indexed, because every later one with
				// that letter matches previewStr.
				if (!previewStr.equals(currentStr)) {
					String name = "";
					if(!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+results.get(i).getUserId()).getPriorinameWithRealAndNick())))
					{
						name = PingYinUtil
								.getPingYin(dic_items.get(""+results.get(i).getUserId()).getPriorinameWithRealAndNick())
								.substring(0, 1).toUpperCase();
					}
					if(!TextUtils.isEmpty(name))
					{
						alphaIndexer.put(name, i);
						sections[i] = name;

					}

				}
			}		
		}
	}
	
	/**
	 * Reads contacts on a new thread, optionally writes each back as a contact and member row,
	 * indexes them with handlerList, and then tells handler to refresh the list.
	 */
	private void reSetData(final boolean writeDb) {
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// ctList is replaced from this background thread; the main thread picks it up
				// through the handler message.
				ctList = ChatDatabaseManager.getInstance(getActivity()).readAllContactForUserkind(13, 11);
				// Both calls in this file pass false, so the write-back is skipped.
				if(writeDb) {
					for (Contact contact : ctList) {
						ChatDatabaseManager.getInstance(getActivity()).writeOneContact(contact);
						ChatDatabaseManager.getInstance(getActivity()).writeOneMember(contact.toMember());
					}
				}

				// The null check comes after the write loop, so it guards only handlerList and the
				// refresh message.
				if (ctList == null) {
					return;
				}
				handlerList(ctList);
				LogManager.getInstance().d("reSetData", "加载数据库数据处理完成");
				handler.sendEmptyMessage(LOAD_DATA_FINISH);
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		reSetData(false);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Removes the overlay window added in initOverlay.
		if (windowManager != null) {
			windowManager.removeView(overlayArea);
		}
		super.onDestroy();
	}
	
	/**
	 * Rows read their data through dic_items by user id, so check state set on those Contact
	 * objects survives switching between the full and filtered lists.
	 */
	private class ContentAdapter extends ArrayAdapter<Contact> {
		private LayoutInflater mflater;
		private List<Contact> mList;

		public ContentAdapter(Context context, int textViewResourceId,
				List<Contact> list) {
			super(context, textViewResourceId, list);
			mflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the row source; each caller follows it with notifyDataSetChanged.
		 */
		public void setmList(List<Contact> list) {
			mList = list;
		}

		private void updateGroupMember(List<Contact> e_data) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			getItemViewType(position);
				// Reuses the holder stored in a recycled row so findViewById runs once per
				// inflated row.
				ViewHolder vh = null;
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = mflater.inflate(R.layout.list_item_contact, null);
					vh.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
					vh.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
					vh.alpha = (TextView) convertView.findViewById(R.id.alpha);
					vh.view1 = convertView.findViewById(R.id.view1);
					vh.view2 = convertView.findViewById(R.id.view2);
					vh.view3 = convertView.findViewById(R.id.view3);
					vh.isCheck = (ImageView) convertView.findViewById(R.id.img_isCheck);
					vh.overlay=(RelativeLayout) convertView.findViewById(R.id.overlay);
					vh.contactitem_layout=(RelativeLayout) convertView.findViewById(R.id.contactitem_layout);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				vh.view3.setVisibility(View.VISIBLE);
				// The avatar loads only if the id is in dic_items; the lines below look the
				// contact up without that check.
				Contact ct = dic_items.get(""+mList.get(position).getUserId());
				if (ct != null) {
					GlideHelper.displayImageFromUrl(getContext(),
							ct.getSmallAvatarUrl(), vh.ivAvatar, R.drawable.avatar_def);
				}
				
				// The checked icon is shown only for contacts picked here; existing members get
				// the disabled icon set below.
				if(dic_items.get(""+mList.get(position).getUserId()).isCheck() && !dic_items.get(""+mList.get(position).getUserId()).isDefaultCheck())
				{
					final ViewHolder vh1=vh;
					vh1.isCheck.setImageResource(R.drawable.group_chat_checkbox_press);
				}
				else
				{
					final ViewHolder vh1=vh;
					vh1.isCheck.setImageResource(R.drawable.group_chat_checkbox_default);
				}
				
				if(!TextUtils.isEmpty(dic_items.get(""+mList.get(position).getUserId()).getPriorinameWithRealAndNick()))
				{
					final ViewHolder vh2=vh;
					vh2.tvNick.setText(dic_items.get(""+mList.get(position).getUserId()).getPriorinameWithRealAndNick());
					
					/**不能点击的已经添加的成员**/
					if(exChangeList!=null && exChangeList.size()>0){
						for (int i = 0; i < exChangeList.size(); i++) {
							if(dic_items.get(""+mList.get(position).getUserId()).getUserId()==exChangeList.get(i).getUserId()){
								final ViewHolder vh3=vh;
								vh3.isCheck.setImageResource(R.drawable.unclick_echeck);
								dic_items.get(""+mList.get(position).getUserId()).setDefaultCheck(true);
								break;
							}
							dic_items.get(""+mList.get(position).getUserId()).setDefaultCheck(false);
						}
						
					}
					vh2.contactitem_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					// Contacts without a display name are hidden in place.
					final ViewHolder vh3=vh;
					vh3.contactitem_layout.setVisibility(View.GONE);
					vh3.view3.setVisibility(View.GONE);
				}
				// The header logic compares this row's pinyin initial with the previous row's, in
				// the same way as handlerList.
				if(!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+mList.get(position).getUserId()).getPriorinameWithRealAndNick())) )
				{
					currentStr = PingYinUtil.getPingYin(dic_items.get(""+mList.get(position).getUserId()).getPriorinameWithRealAndNick())
							.trim().substring(0, 1).toUpperCase();
				}
				else
				{
					currentStr = "";
				}
				
				
				
				int preIndex = position - 1;
				if(preIndex>=0)	
				{
					if(!TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+mList.get(preIndex).getUserId()).getPriorinameWithRealAndNick())))
					{
						previewStr = preIndex >= 0 ? PingYinUtil
								.getPingYin(dic_items.get(""+mList.get(preIndex).getUserId()).getPriorinameWithRealAndNick())
								.trim().substring(0, 1).toUpperCase() : "";
					}
					else
					{
						previewStr = "";
					}
				}
				else
				{
					previewStr = "";
				}
				
				
				
				// Letter headers appear only for A–Z initials; any other initial shows "#" on row
				// 0 only. Rows with initials A,A,B show headers on rows 0 and 2.
				if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentStr) && "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentStr)) {
					if (!previewStr.equals(currentStr)) {
						vh.alpha.setVisibility(View.VISIBLE);
						vh.view1.setVisibility(View.GONE);
						vh.view2.setVisibility(View.VISIBLE);
						vh.alpha.setText(currentStr);
					} else {
						vh.alpha.setVisibility(View.GONE);
						vh.view1.setVisibility(View.GONE);
						vh.view2.setVisibility(View.GONE);
					}
				} else {
					vh.alpha.setVisibility(View.GONE);
					if (position == 0) {
						vh.alpha.setText("#");
						vh.alpha.setVisibility(View.VISIBLE);
					}
					vh.view1.setVisibility(View.GONE);
					vh.view2.setVisibility(View.GONE);
				}
				

			// A new listener on each bind carries this row's position and holder.
			vh.contactitem_layout.setOnClickListener(new onItemClick(vh,
					position));

			return convertView;
		}

	
		/**
		 * Taps on existing members (defaultCheck) are only logged; other taps toggle the check and
		 * add or remove the chip.
		 */
		private class onItemClick implements android.view.View.OnClickListener {
			private int position;
			private ViewHolder mViewHolder;
			public onItemClick(ViewHolder viewHolder,int pos) {
				this.position = pos;
				this.mViewHolder = viewHolder;
			}
			@Override
			public void onClick(View view) {
				if(view.getId()==R.id.contactitem_layout)
				{
					if(!dic_items.get(""+mList.get(position).getUserId()).isDefaultCheck())
					{
						if(dic_items.get(""+mList.get(position).getUserId()).isCheck())
						{
							dic_items.get(""+mList.get(position).getUserId()).setCheck(false);
								mViewHolder.isCheck.setImageResource(R.drawable.group_chat_checkbox_default);
								removePath(dic_items.get(""+mList.get(position).getUserId()));
						}
						else
						{
							dic_items.get(""+mList.get(position).getUserId()).setCheck(true);
							mViewHolder.isCheck.setImageResource(R.drawable.group_chat_checkbox_press);
								addUserForMap(position);
						}
					}
					else
					{
						LogManager.getInstance().d("", "不能点击~~");
					}
				}	
				return;
			}
		
		}
		/**
		 * Builds a chip for the picked contact, adds it to the strip, records it in layoutMap and
		 * mySelectList, and updates the OK count; a contact already in layoutMap is skipped.
		 */
		private void addUserForMap(int pos) {
			if (!layoutMap.containsKey(dic_items.get(""+mList.get(pos).getUserId()))) {// 防止不能清除
				LayoutInflater layoutInflater = LayoutInflater
						.from(CreateTalkGroupChatActivity.this);
				View layout = layoutInflater.inflate(
						R.layout.groupchat_select_item, selected_user_layout,
						false);
				LinearLayout l_groupchat_select = (LinearLayout) layout
						.findViewById(R.id.l_groupchat_select);
				TextView txt_groupchat_select_username = (TextView) layout
						.findViewById(R.id.txt_groupchat_select_username);
				ImageView iv_groupchat_select = (ImageView) layout
						.findViewById(R.id.iv_groupchat_select);
				txt_groupchat_select_username
						.setText(dic_items.get(""+mList.get(pos).getUserId()).getPriorinameWithRealAndNick());
				Contact ct = dic_items.get(""+mList.get(pos).getUserId());
				if (ct != null) {
					GlideHelper.displayImageFromUrl(getContext(),
							ct.getSmallAvatarUrl(), iv_groupchat_select, R.drawable.avatar_def);
				}
				LogManager.getInstance().d(TAG, "add bottom name=" + dic_items.get(""+mList.get(pos).getUserId()).getPriorinameWithRealAndNick());
				l_groupchat_select.setTag(dic_items.get(""+mList.get(pos).getUserId()));
			
					selected_user_layout.addView(l_groupchat_select);
					
					// The 100 ms delay lets the strip measure its new width before scrolling to
					// the end.
					l_groupchat_select.postDelayed(new Runnable() {

						@Override
						public void run() {
							int w = selected_user_layout.getMeasuredWidth();
							int viewWidth = scrollview.getWidth();
							// Scroll distance is content width minus visible width, e.g. 900 - 600
							// = 300; there is no scroll when the chips fit.
							int scrollDistance = w - viewWidth;
							if (scrollDistance > 0) {
								scrollview.smoothScrollTo(scrollDistance, 0);
							}
						}
					}, 100);

				layoutMap.put(dic_items.get(""+mList.get(pos).getUserId()), l_groupchat_select);
				mySelectList.add(dic_items.get(""+mList.get(pos).getUserId()));
				l_groupchat_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// Tapping a chip removes the pick only in create mode.
						if(isCancleCheck)
						{
							removePath((Contact) (v.getTag()));
						}
					}
				});
				ok_button.setText("完成" + "(" + mySelectList.size() + ")");
			}
		}

		/**
		 * Undoes addUserForMap for one contact: removes the chip, the map entry and the list
		 * entry, clears its check and redraws the rows. Returns false when the contact has no
		 * chip.
		 */
		private boolean removePath(Contact Contact) {
			if (layoutMap.containsKey(Contact)) {
				selected_user_layout.removeView(layoutMap.get(Contact));
				layoutMap.remove(Contact);
				removeOneData(mySelectList, Contact);	
				Contact.setCheck(false);
				talkAdapter.notifyDataSetChanged();
				ok_button.setText("完成" + "(" + mySelectList.size() + ")");
				return true;
			}
			return false;
		}
	
		/**
		 * Removes only the first element equal to the contact.
		 */
		private void removeOneData(List<Contact> mList, Contact Contact) {
			 for(int i=0;i< mList.size();i++){
				 if(mList.get(i).equals(Contact)){
					 mList.remove(i);
					 return;
				 }
			 }
			
		}
		/**
		 * Counts from mList; null and empty both give 0.
		 */
		@Override
		public int getCount() {
			if (mList == null) {
				return 0;
			} else if (mList != null && mList.size() > 0) {
				return mList.size();
			} else {
				return 0;
			}
		}

		/**
		 * Caches a row's views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView alpha;
			ImageView ivAvatar;
			ImageView isCheck;
			TextView tvNick;
			RelativeLayout overlay;
			View view1;
			View view2;
			View view3;
			RelativeLayout contactitem_layout;
			LinearLayout l_groupchat;
			LinearLayout l_organizationgroup; 
			LinearLayout l_publicgroup;
		}
	
	}
	
	/**正在加载dialog**/
	public void showLoadDialog() {
		// The dialog is built once and reused on later calls.
		if (mLoadDialog == null) {
			mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
			mLoadDialog.setContentView(R.layout.dialog_loading_progress);
			mLoadDialog.setCanceledOnTouchOutside(false);
		}
		mLoadDialog.show();
	}
	
	@Override
	public void onPageResume() {
		
	}

}
