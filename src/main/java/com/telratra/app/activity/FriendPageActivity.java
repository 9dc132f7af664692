/*
 * Shows a friend list with one fixed header row, pull-to-refresh, and a letter side bar that jumps
 * to friends by the pinyin initial of their nickname. initView fills friendList2 with 27 fixed
 * users, adds a floating letter overlay to the window and wires the side bar. setViewStatus then
 * builds ContentAdapter, the refresh and sound listeners and the title bar from fields that
 * initView assigned, so initView must run first. The adapter's constructor writes the shared
 * alphaIndexer and sections fields, and LetterListViewListener later reads them. Tapping a friend
 * row toggles that User's group-chat check flag and its checkbox image, and onDestroy takes the
 * overlay back out of the window.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.entity.User;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class FriendPageActivity  extends CommonActivity {
	private static FriendPageActivity _instance ;
	public static FriendPageActivity getInstance(){
		if (_instance==null){
			_instance = new FriendPageActivity();
		}
		return _instance;
	}

	private ListView actualListView;	
	//搜索 
	private MyLetterListView mSelect_inde;
	/**
	 * Maps an upper-case pinyin initial to the friendList2 index where a run of that initial
	 * starts; ContentAdapter's constructor writes it and the letter bar listener reads it.
	 */
	private HashMap<String, Integer> alphaIndexer;	
	/**
	 * Has the same length as friendList2, but only indices where a new initial begins hold that
	 * letter and the rest stay null, so it is read only at indices taken from alphaIndexer.
	 */
	private String[] sections;
	private Handler handler;
	/**
	 * Posted on handler to hide overlayArea a while after a letter touch.
	 */
	private OverlayThread overlayThread;
	/**
	 * The large letter shown while the side bar is touched; it is attached straight to the window,
	 * not to the activity layout.
	 */
	private TextView overlayArea;	
	private WindowManager windowManager; 
	private InputMethodManager inputMethodManager;
	
	//临时进行 初始化 数据
	private List<User> friendList2;
	//------------------------------------------------------------------------------
	//自定义组件
	private CustomTitleBar mTitleBar;
	private PullToRefreshListView mPullRefreshListView;
	//------------------------------------------------------------------------------
	
	/**添加测试数据**/
	private void addTestData() {
		// Nothing sorts this list afterwards, so the order of the adds below is the display order.
		friendList2.clear();
		User mfriend = new User();
		mfriend.setNickName("打发");
		mfriend.setUserId(27);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("空间");
		mfriend.setUserId(1);
		friendList2.add(mfriend);
		mfriend = new User();
		mfriend.setNickName("热飞");
		mfriend.setUserId(2);	
		friendList2.add(mfriend);		
		
		mfriend = new User();
		mfriend.setNickName("好人");
		mfriend.setUserId(3);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("自己");
		mfriend.setUserId(4);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("cdfaHunger Games");
		mfriend.setUserId(5);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("xhe Hunger Games");
		mfriend.setUserId(6);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("zhe Hunger Games");
		mfriend.setUserId(7);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("lhe Hunger Games");
		mfriend.setUserId(8);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("khe Hunger Games");
		mfriend.setUserId(9);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("jhe Hunger Games");
		mfriend.setUserId(10);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("hhe Hunger Games");
		mfriend.setUserId(11);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("ghe Hunger Games");
		mfriend.setUserId(12);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("fhe Hunger Games");
		mfriend.setUserId(13);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("dhe Hunger Games");
		mfriend.setUserId(14);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("she Hunger Games");
		mfriend.setUserId(15);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("acahe Hunger Games");
		mfriend.setUserId(16);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("phe Hunger Games");
		mfriend.setUserId(17);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("ohe Hunger Games");
		mfriend.setUserId(18);	
		friendList2.add(mfriend);			
		
		
		mfriend = new User();
		mfriend.setNickName("ihe Hunger Games");
		mfriend.setUserId(19);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("uhe Hunger Games");
		mfriend.setUserId(20);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("yhe Hunger Games");
		mfriend.setUserId(21);	
		friendList2.add(mfriend);			
		
		mfriend = new User();
		mfriend.setNickName("the Hunger Games");
		mfriend.setUserId(22);	
		friendList2.add(mfriend);		
		
		mfriend = new User();
		mfriend.setNickName("rhe Hunger Games");
		mfriend.setUserId(23);	
		friendList2.add(mfriend);		
			
		mfriend = new User();
		mfriend.setNickName("ehe Hunger Games");
		mfriend.setUserId(24);	
		friendList2.add(mfriend);		
		
		mfriend = new User();
		mfriend.setNickName("whe Hunger Games");
		mfriend.setUserId(25);	
		friendList2.add(mfriend);		
		
		mfriend = new User();
		mfriend.setNickName("qhe Hunger Games");
		mfriend.setUserId(26);	
		friendList2.add(mfriend);				
		
		 
	}

	
	@Override
	public void initView() {
		setContentView(R.layout.friend_page_activity);
		
		// ---------好友列表--------------------.
		 
		//初始化 好友列表数据
		friendList2 = new ArrayList<User>();		
		// The list must be filled before setViewStatus, because ContentAdapter reads the names and
		// builds its index arrays once, in its constructor.
		addTestData();
		
		handler = new Handler();
		// The overlay must exist before the side bar listener is attached, since that listener
		// sets its text without a null check.
		initOverlay();
		overlayThread = new OverlayThread();
		//字母搜索
		mSelect_inde = (MyLetterListView) findViewById(R.id.myselect_index); 
		mSelect_inde.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		
		
		// These views are only looked up here; setViewStatus configures them.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mTitleBar=(CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		
		//好友列表
		final RelativeLayout mRelativeLayout=(RelativeLayout) findViewById(R.id.to_friend_layout);
		//没有好友
		final FrameLayout nofriendtext=(FrameLayout) findViewById(R.id.nofriendtext);
		//没找到结果
		final TextView no_user_text=(TextView) findViewById(R.id.no_user_text);
		
		
	}
	
	
	
	private void initOverlay() {
		// Inflated with a null parent because it is attached to the window below rather than to
		// the activity's view tree.
		overlayArea = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlayArea.setVisibility(View.INVISIBLE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let key input and touches pass through to the
		// activity beneath, and TRANSLUCENT allows the view's see-through background.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
		        WindowManager.LayoutParams.TYPE_APPLICATION,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		        PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The window holds this view until onDestroy removes it.
		windowManager.addView(overlayArea, lp);
	}

	
	@Override
	public void setViewStatus() {
		//创建绑定数据
		ContentAdapter mAdapter = new ContentAdapter(FriendPageActivity.this,android.R.layout.simple_list_item_1, friendList2);
		
		
		//下拉刷新 -------begin --------------------------------------------------
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds an abbreviated date-and-time label that records when the list was last
				// pulled.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The refresh ends at once and reloads no data, so a pull only updates the label.
				refreshView.onRefreshComplete();
			}
		});
		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				showToast("End of List"); 
			}
		});
		
		
		// The adapter goes on the inner ListView that the pull-to-refresh widget wraps, and the
		// letter bar is handed the same inner view.
		actualListView = mPullRefreshListView.getRefreshableView();
		
		// Add Sound Event Listener
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(FriendPageActivity.this);
		// Each pull state is paired with its own raw sound resource.
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
		mPullRefreshListView.setOnPullEventListener(soundListener);
								
		actualListView.setAdapter(mAdapter);
		//下拉刷新 -------end --------------------------------------------------
		
		
		//自定义组件
		//title---------------------
		mTitleBar.setActivity(this);
		mTitleBar.setCenterButtonText(R.string.page_friend_title);
		
		mSelect_inde.setListView(actualListView);
	}


	/**
	 * Adapter over friendList2 with one extra header row at position 0, so friend i is shown at
	 * row i+1. Besides serving rows, its constructor refills the activity's alphaIndexer and
	 * sections fields. Users are looked up by nickname, so two users with the same nickname both
	 * resolve to the later one.
	 */
	private class ContentAdapter extends ArrayAdapter<User> implements SectionIndexer {
		//头部结合列表 布局  两个 --> 聊天 和 群组
		
		private LayoutInflater mflater;
		private List<User> mList;	
		/**
		 * View type ids returned by getItemViewType; they must stay within 0 to
		 * getViewTypeCount()-1, that is 0 and 1.
		 */
		final int itemType = 0;
        final int itemTypeCheckBox = 1;
		/**
		 * Nickname-to-User lookup; a duplicate nickname overwrites the earlier entry.
		 */
		private Dictionary<String, User> dic_items = new Hashtable<String, User>();
		private String[] itemNames;
		/**
		 * Scratch fields for the current and previous initials, reused by the constructor and
		 * getView; nothing is carried between calls.
		 */
		private String currentStr;
		private String previewStr;
	
		public ContentAdapter(Context context, int textViewResourceId, List<User> objects) {
			super(context, textViewResourceId, objects);
				
			mflater = LayoutInflater.from(context);
			mList = objects;
			
			// A new adapter replaces the activity's shared index, so the index always describes
			// the latest adapter's list.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[objects.size()];
			itemNames=new String[objects.size()]; 
			
			for (int i = 0; i < objects.size(); i++) {
				itemNames[i] = objects.get(i).getNickName();
				dic_items.put(objects.get(i).getNickName(), objects.get(i));
			}
			
			// Records only the first index of each run of equal initials. Example: initials D, K,
			// K, D give K->1 and D->3, and sections becomes [D, K, null, D]; D ends at 3 because
			// HashMap.put keeps the last value written for a key.
			for(int i=0;i<itemNames.length;i++){
				 //获取每个姓名的拼音首字母 就是分类
				currentStr = PingYinUtil.getPingYin(dic_items.get(itemNames[i]).getNickName()).trim().substring(0, 1).toUpperCase(); 
				//取前一个首字母 上一个头部索引首字母
				previewStr = ((i - 1) >= 0) ? PingYinUtil.getPingYin( dic_items.get( itemNames[i - 1 ] ).getNickName() ).substring( 0, 1 ).toUpperCase() : "";
				if(!previewStr.equals(currentStr)){
					String name = PingYinUtil.getPingYin(dic_items.get(itemNames[i]).getNickName()).substring(0, 1).toUpperCase();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}			
			}
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 is the header and every later row is a friend, so friend rows use
			// itemNames[position-1].
			int type = getItemViewType(position);
			ViewHolder holder = null;
			// ListView recycles views per view type, so a reused view has the same type as this
			// position and its holder has the matching fields.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
					case itemType:
						//头部列表-->view进行更新
						convertView = mflater.inflate(R.layout.list_for_headview, null);
						//----------设置集合处理
						holder.l_groupchat= (LinearLayout) convertView.findViewById(R.id.l_groupchat);
						// Header listeners are set only when the header is inflated; the header is
						// always position 0, so the stored position never goes stale.
						holder.l_groupchat.setOnClickListener(new onItemClick(holder, position));
						
						holder.l_publicgroup= (LinearLayout) convertView.findViewById(R.id.l_publicgroup);
						holder.l_publicgroup.setOnClickListener(new onItemClick(holder, position));
						
						holder.l_organizationgroup= (LinearLayout) convertView.findViewById(R.id.l_organizationgroup);
						holder.l_organizationgroup.setOnClickListener(new onItemClick(holder, position));
						
						break;
					case itemTypeCheckBox:
						convertView = mflater.inflate(R.layout.list_item_contact, null);						
						holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv); 
						holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
						holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
						holder.isCheck = (ImageView) convertView.findViewById(R.id.img_isCheck);
						holder.overlay= (RelativeLayout) convertView.findViewById(R.id.overlay);
						holder.overlay.setOnClickListener(new onItemClick(holder, position));
					
						break;			
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The checkbox image is redrawn from the User's group-chat flag each time the row is
			// bound, so a recycled view never shows another friend's state.
			if(type == itemTypeCheckBox){
				// Rebound on every call, also for recycled views, so a click acts on the friend
				// now shown rather than on the one the view was first built for.
				holder.overlay.setOnClickListener(new onItemClick(holder, position));
				//填充
				if(dic_items.get(itemNames[position-1]).isGroupChatisCheck()){
					//选中
					holder.isCheck.setImageResource(R.drawable.group_chat_checkbox_press);
				}else{
					//未选中
					holder.isCheck.setImageResource(R.drawable.group_chat_checkbox_default);
				}
				
				holder.tvNick.setText(dic_items.get(itemNames[position-1]).getNickName());	
				// A letter label shows above a friend only when its initial differs from the
				// friend above. Position 1 compares against the empty string, so the first friend
				// always gets one. Example: initials A, A, B show labels on rows 1 and 3 only.
				currentStr = PingYinUtil.getPingYin(dic_items.get(itemNames[position-1]).getNickName()).trim().substring(0, 1).toUpperCase(); 				
				previewStr = ((position - 2) >= 0) ? PingYinUtil.getPingYin(dic_items.get(itemNames[position - 2 ]).getNickName()).trim().substring(0, 1).toUpperCase() : "";
				if(!previewStr.equals(currentStr)){
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);					
				}
				else{
					// GONE takes the label's space away; it must be reset here because a recycled
					// view may still have a visible label.
					holder.alpha.setVisibility(View.GONE);
				}		
			}
			return convertView;
		}
		
		
		//当前点击的view 对象
		class ViewHolder{
			//头部
			LinearLayout l_groupchat;//群聊
			LinearLayout l_publicgroup;//公共群
			LinearLayout l_organizationgroup;//公共组织
			
			//好友
			ImageView ivAvatar;
			TextView tvNick;
			TextView alpha;
			ImageView isCheck;
			RelativeLayout overlay;
		}
		
		/*
		 * 添加点击
		 * */
		private class onItemClick implements View.OnClickListener{
			/**
			 * Holds the views of the row the listener belongs to; a click updates the isCheck
			 * image directly without notifying the adapter.
			 */
			ViewHolder mViewHolder;
			private int position;	
			public onItemClick(ViewHolder pViewHolder,int pposition){
				position = pposition;
				mViewHolder = pViewHolder;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//群聊 
				case R.id.l_groupchat:
					LogManager.getInstance().d("", "群聊 开始了 ~~~~~" );
					break;
				case R.id.l_publicgroup:
					LogManager.getInstance().d("", "进入公共群 ~~~~~" );
				    break;
				case R.id.l_organizationgroup:
					LogManager.getInstance().d("", "进入公共组织 ~~~~~" );
					break;
				// The flag is toggled on the User itself, so the choice survives scrolling and
				// getView redraws it from that flag.
				case R.id.overlay:
					LogManager.getInstance().d("", "选中"+dic_items.get(itemNames[position-1]).getNickName()+"用户 ~~~~~ userisCheck="+dic_items.get(itemNames[position-1]).isGroupChatisCheck());
					//选中改变
					if(dic_items.get(itemNames[position-1]).isGroupChatisCheck()){
						//是不是选中的好友？
						dic_items.get(itemNames[position-1]).setGroupChatisCheck(false);
						mViewHolder.isCheck.setImageResource(R.drawable.group_chat_checkbox_default);
					}else{
						dic_items.get(itemNames[position-1]).setGroupChatisCheck(true);
						mViewHolder.isCheck.setImageResource(R.drawable.group_chat_checkbox_press);
					}					
					break;
				}
			}
			
		}

		@Override
		public int getCount() {
			// An empty list gives 0 rows, so the header row is not shown either; otherwise the
			// header adds one row.
			if(mList.size()>0){
				return mList.size()+1;
			}
			return 0;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Compares the char code of each name's upper-case pinyin initial with sectionIndex,
			// so callers pass a letter code such as 'K' (75). It returns the friendList2 index of
			// the first match, not shifted by the header row, or -1 when nothing matches.
			for (int i = 0; i < itemNames.length; i++) {
				String l = PingYinUtil.getPingYin(itemNames[i]).substring(0, 1).toUpperCase();
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}		
		
		@Override
        public int getViewTypeCount() {
                // One type for the header row and one for friend rows.
                return 2;
        }

		@Override
		public int getItemViewType(int position) {
	        if (position == 0) {
                return itemType;
	        }else{
	        	 return itemTypeCheckBox;
	        }	      
		}
		
	}

	//滚动条控件
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener{		
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters that have no entry, and touches before any adapter has been built, do
			// nothing.
			if(alphaIndexer!=null){
				if(alphaIndexer.get(s)!=null){
					// position is a friendList2 index taken from alphaIndexer, not a ListView row.
					int position = alphaIndexer.get(s);
					//头部结合列表 布局  所以把+2 
					actualListView.setSelection(position+2);
					// sections has a value at this index, because every index stored in
					// alphaIndexer was also written to sections.
					overlayArea.setText(sections[position]);
					overlayArea.setVisibility(View.VISIBLE);
					// Cancelling the pending hide before posting a new one restarts the 1.5 second
					// timer, so the overlay stays up while the finger moves between letters.
					handler.removeCallbacks(overlayThread);
					//延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1500);
				}	
			}
		}		
	}
		
	//设置overlay不可见
	private class OverlayThread implements Runnable {
		/**
		 * Run through handler.postDelayed, not on a thread of its own; GONE hides the overlay
		 * until the next letter touch makes it VISIBLE.
		 */
		@Override
		public void run() {
			overlayArea.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy() {
		// The null check covers an activity destroyed before initOverlay ran; otherwise the
		// overlay added in initOverlay is detached from the window here.
		if(windowManager!=null){
			windowManager.removeView(overlayArea);
		}
		super.onDestroy();
	}
}
