/*
 * Screen for choosing who can see a post, among four choices coded 0 to 3. The incoming type
 * preselects one icon. Tapping all friends, all users or only me returns that code through
 * setResult and closes at once. Choosing specific friends opens AllFriendsListActivity with the
 * passed contact list, and on OK its result Intent is forwarded unchanged. Title-bar back returns
 * the original type, and the hardware back key also returns the contact list.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.widget.CustomTitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * 选择可见范围
 */
public class ReleaseDynamicRangeActivity extends BaseActivity{
    /**可见范围标志:0全部好友 1选择朋友 2全部用户 3仅自己可见*/
	public static final int ALLFRIENDS = 0;
	public static final int FRIENDS = 1;
	public static final int ALLUSER = 2;
	public static final int ONLYMYSELF = 3;
	/**
	 * Contacts passed in by the caller; they are handed to the friend picker and returned on
	 * hardware back.
	 */
	private List<Contact> contactList;
	private LinearLayout allFriend;
	private LinearLayout selectFriends;
	private LinearLayout allUser;//所有人可见
	private LinearLayout onlyMySelf;//仅自己可见
	private ImageView allFriendIV;
	private ImageView SelectfriendsIV;
	private ImageView iv_all_user;
	private ImageView ardr_my_self_icon;
	private CustomTitleBar m_vTitleBar;
	/**
	 * Code passed in by the caller; it stays ALLFRIENDS (0) when the extra or the extras bundle is
	 * missing.
	 */
	private int releaseType;
	/**
	 * Marks the friend-picker request so onActivityResult can tell it apart from other requests.
	 */
	private static final int REQUEST_CODE_FOR_RELEASE_TO_FRIENDS = 257;
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		if(intent!=null) {
			if (intent.getExtras() != null) {
				// Unchecked cast: the extra is assumed to hold a List of Contact.
				contactList = (List<Contact>) intent.getExtras().getSerializable("intent_extra_exchange_grouplist");
				releaseType=intent.getExtras().getInt("intent_extra_discover_type",ALLFRIENDS);
			}

		}
	}

	
	@Override
	public void initView() {
		super.initView();
		// setViewStatus uses every view found here, so this must run before it.
		setContentView(R.layout.activity_release_dynamic_range);
		allFriend=(LinearLayout) findViewById(R.id.ardr_all);
		selectFriends=(LinearLayout) findViewById(R.id.ardr_select_friends);
		allUser = (LinearLayout) findViewById(R.id.l_all_user);
		onlyMySelf = (LinearLayout) findViewById(R.id.ardr_my_self);
		allFriendIV=(ImageView) findViewById(R.id.ardr_all_icon);
		SelectfriendsIV=(ImageView) findViewById(R.id.ardr_select_friends_icon);
		iv_all_user = (ImageView) findViewById(R.id.iv_all_user);
		ardr_my_self_icon=(ImageView) findViewById(R.id.ardr_my_self_icon);

		m_vTitleBar = (CustomTitleBar) findViewById(R.id.ardr_custom_titlebar);
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setOnBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("intent_extra_discover_type",releaseType);
				setResult(RESULT_OK, intent);
				ReleaseDynamicRangeActivity.this.finish();
			}
		});
		
		// All-friends is highlighted first, then the switch below replaces this with the incoming
		// type. A type outside 0 to 3, such as 5, matches no case and leaves all-friends
		// highlighted.
		allFriendIV.setBackgroundResource(R.drawable.local_file_selected);
		SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
		iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);
		ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);
		m_vTitleBar.setCenterTitle(R.string.release_dynamic_range_text);
		allFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allFriendIV.setBackgroundResource(R.drawable.local_file_selected);
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
				iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);
				Intent intent = new Intent();
				intent.putExtra("intent_extra_discover_type", ALLFRIENDS);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Unlike the other rows, this one sets no result here. The highlight moves to
		// select-friends, and the outcome depends on onActivityResult.
		selectFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_selected);
				allFriendIV.setBackgroundResource(R.drawable.local_file_not_selected);
				iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);

				Intent intent = new Intent(ReleaseDynamicRangeActivity.this, AllFriendsListActivity.class);
				intent.putExtra("intent_extra_exchange_grouplist", (Serializable) contactList);
				startActivityForResult(intent, REQUEST_CODE_FOR_RELEASE_TO_FRIENDS);
				
			}
		});

		allUser.setOnClickListener(new View.OnClickListener() {//选择了所有人可见的时候
			@Override
			public void onClick(View v) {
				iv_all_user.setBackgroundResource(R.drawable.local_file_selected);
				allFriendIV.setBackgroundResource(R.drawable.local_file_not_selected);
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);
				Intent intent = new Intent();
				intent.putExtra("intent_extra_discover_type", ALLUSER);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		onlyMySelf.setOnClickListener(new View.OnClickListener() {//仅自己可见的时候
			@Override
			public void onClick(View v) {
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_selected);
				allFriendIV.setBackgroundResource(R.drawable.local_file_not_selected);
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
				iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);

				Intent intent = new Intent();
				intent.putExtra("intent_extra_discover_type", ONLYMYSELF);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Each case highlights one icon and clears the other three, so exactly one shows as
		// selected.
		switch (releaseType){

			case ALLFRIENDS:{
				allFriendIV.setBackgroundResource(R.drawable.local_file_selected);
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
				iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);
				break;
			}
			case FRIENDS:{
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_selected);
				allFriendIV.setBackgroundResource(R.drawable.local_file_not_selected);
				iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);
				break;
			}

			case ALLUSER:{
				iv_all_user.setBackgroundResource(R.drawable.local_file_selected);
				allFriendIV.setBackgroundResource(R.drawable.local_file_not_selected);
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_not_selected);
				break;
			}
			case ONLYMYSELF:{
				ardr_my_self_icon.setBackgroundResource(R.drawable.local_file_selected);
				allFriendIV.setBackgroundResource(R.drawable.local_file_not_selected);
				SelectfriendsIV.setBackgroundResource(R.drawable.local_file_not_selected);
				iv_all_user.setBackgroundResource(R.drawable.local_file_not_selected);
				break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel, the screen stays open with the select-friends icon still highlighted and no
		// result set.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case REQUEST_CODE_FOR_RELEASE_TO_FRIENDS:
				// The caller gets the friend picker's Intent as is, not a discover type built
				// here.
				contactList.clear();
				setResult(RESULT_OK, data);
				ReleaseDynamicRangeActivity.this.finish();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike title-bar back, this result also carries the contact list. The key event is still
		// passed to the superclass after finish is requested.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("intent_extra_discover_type", releaseType);
			intent.putExtra("intent_extra_data_friends",(Serializable) contactList);
			setResult(RESULT_OK, intent);
			finish();
	    }
		return super.onKeyDown(keyCode, event);
	} 
}
