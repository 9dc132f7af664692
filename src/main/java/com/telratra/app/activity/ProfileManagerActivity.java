/*
 * Shows the user's profile menu. setViewStatus finds the views and sets the title bar to the
 * nickname, or to the username when the nickname is empty, and sends every row's clicks to one
 * listener that opens the matching screen. A join-group badge shows while the stored
 * "new_group_request_num" count is above zero. A broadcast receiver registered in initView and
 * unregistered in onDestroy can show that badge again, and the join-group click clears the count.
 * onResume and the receiver use views that setViewStatus assigns, so setViewStatus must run before
 * them.
 */
package com.telratra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;

public class ProfileManagerActivity extends BaseFragmentActivity {
	private CustomTitleBar mTitleBar;
	private TextView txt_joingroup_newicon;
	private ImageView img_myself_red_point;
    /**
     * The receiver only ever makes the badge visible and never hides it. Hiding happens only in
     * the join-group click.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SystemRequest request = (SystemRequest)intent.getSerializableExtra("common_intent_extra_base_object");
            if(request==null)
            {
                return;
            }
            // The badge shows only for a group notification whose action is "request", and only if
            // the stored count is already positive. A group request broadcast that arrives while
            // the count is 0 leaves the badge hidden.
            if(request.noti_type.equals("group")&&request.getAction().equals("request")
					&&((YibanApplication)YibanApplication.getContext()).getUserPreferences().getInt("new_group_request_num", 0)>0)
			{
				txt_joingroup_newicon.setVisibility(View.VISIBLE);
			}

        }
    };

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_profilemanager);
        // Registering here pairs with the unregister in onDestroy, so the receiver lives as long
        // as the activity.
        registerMessageReceiver();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The title is rebuilt from the current user on every resume, with the same
		// nickname-or-username fallback used in setViewStatus.
		mTitleBar.setCenterTitle(!TextUtils.isEmpty(User.getCurrentUser().getNickName())? User.getCurrentUser().getNickName() : User.getCurrentUser().getUserName());

        //Refresh red point of college verify.
        isCollegeVerify();
	}

    public void registerMessageReceiver() {
        getActivity().registerReceiver(receiver, new IntentFilter("intent_action_get_system_request"));
    }
    public void unregisterMessageReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

	@Override
	public void setViewStatus()
	{
		mTitleBar=(CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setBackBtnIcon();

		mTitleBar.setCenterTitle(!TextUtils.isEmpty(User.getCurrentUser().getNickName())? User.getCurrentUser().getNickName() : User.getCurrentUser().getUserName());
		mTitleBar.setCenterTitleColor();
        mTitleBar.setActivity(this);

		txt_joingroup_newicon=(TextView) findViewById(R.id.txt_joingroup_newicon);
		// The badge starts hidden and is shown below only when the stored count is positive.
		txt_joingroup_newicon.setVisibility(View.GONE);
		TextView txt_send_notice=(TextView) findViewById(R.id.txt_send_notice);
		txt_send_notice.setOnClickListener(onItemClick);

		//切换按钮
		LinearLayout switchButton=(LinearLayout) findViewById(R.id.switchButon);
		//我的单个公告
		RelativeLayout postNoticeLayout=(RelativeLayout) findViewById(R.id.r_my_postnotice);

		//加入的组
		RelativeLayout joinGroupLayout=(RelativeLayout) findViewById(R.id.r_join_group);
		joinGroupLayout.setOnClickListener(onItemClick);
		//创建的组
		RelativeLayout createGroupLayout=(RelativeLayout) findViewById(R.id.r_my_creategroup);
		createGroupLayout.setOnClickListener(onItemClick);

		//个人主页
		RelativeLayout myIndex=(RelativeLayout) findViewById(R.id.r_my_index);
		myIndex.setOnClickListener(onItemClick);
		//我的信息
		RelativeLayout myInfoLayout=(RelativeLayout) findViewById(R.id.r_myself_info);
		myInfoLayout.setOnClickListener(onItemClick);
        img_myself_red_point= (ImageView) findViewById(R.id.img_myself_red_point);					//我的信息
		//设置
		RelativeLayout mysettingLayout=(RelativeLayout) findViewById(R.id.r_mysetting);
		mysettingLayout.setOnClickListener(onItemClick);

        //我的轻应用
        RelativeLayout mylightapp=(RelativeLayout) findViewById(R.id.r_myself_light_app);
        mylightapp.setOnClickListener(onItemClick);

		postNoticeLayout.setOnClickListener(onItemClick);		//我的单个公告

		// The count defaults to 0 when the key is missing. It is read only here at setup; later
		// changes come through the receiver and the join-group click.
		int number=((YibanApplication)YibanApplication.getContext()).getUserPreferences().getInt("new_group_request_num", 0);
		System.out.println("Profile new message count =" + number);
		if(number>0)
		{
			txt_joingroup_newicon.setVisibility(View.VISIBLE);
		}

		// Non-public users lose the switch button and the notice and group rows. Their click
		// listeners stay attached but cannot be reached.
		if(!User.getCurrentUser().isPublic())
		{
			switchButton.setVisibility(View.GONE);
			postNoticeLayout.setVisibility(View.GONE);
			joinGroupLayout.setVisibility(View.GONE);
			createGroupLayout.setVisibility(View.GONE);
		}

        //Refresh red point of college verify.
        isCollegeVerify();
	}

    /**
     * One listener serves every row and branches on the clicked view's id. Unknown ids do nothing.
     */
    final View.OnClickListener onItemClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=null;
			switch (v.getId()) {
			case R.id.r_my_index:					//个人主页 
				// Public users open the public home page and others open the normal one. Both
				// receive the current user's id.
				if(User.getCurrentUser().isPublic())
				{
					intent=new Intent(ProfileManagerActivity.this,PublicUserHomePageActivity.class);
				}
				else
				{
					intent=new Intent(ProfileManagerActivity.this,UserHomePageActivity.class);
				}
				intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
				startActivity(intent);
				break;
			case R.id.r_myself_info:					//我的信息 
				intent=new Intent(ProfileManagerActivity.this,UserInfoActivity.class);
				intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
				startActivity(intent);
				break;
          case R.id.r_myself_light_app:				//我的轻应用
				intent=new Intent(ProfileManagerActivity.this,MyThinAppActivity.class);
				startActivity(intent);
				break;
            case R.id.r_mysetting:					//设置
				intent=new Intent(ProfileManagerActivity.this,SettingMainActivity.class);
				startActivity(intent);
				break;
			case R.id.r_my_postnotice:					//我的单个公告
				intent=new Intent(ProfileManagerActivity.this,MySendNotifyListActivity.class);
				startActivity(intent);
				break;
			case R.id.txt_send_notice:					//发布公告
				intent=new Intent(ProfileManagerActivity.this,MyPostNotifyActivity.class);
				startActivity(intent);
				break;
			case R.id.r_join_group:	
				intent=new Intent(ProfileManagerActivity.this,ManagerJoinGroupListActivity.class);
				((YibanApplication)YibanApplication.getContext()).getUserPreferences().edit().putInt("new_group_request_num", 0).commit();
				txt_joingroup_newicon.setVisibility(View.GONE);
				startActivity(intent);
				break;
			case R.id.r_my_creategroup:
				intent=new Intent(ProfileManagerActivity.this,MyCreateGroupActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

    /************************************************
     * Check if user verify the college
     ***********************************************/
    private void isCollegeVerify() {
        SharedPreferences pref = YibanApplication.getInstance().getUserPreferences();
        // A missing key reads as false, so the red point shows until the preference is set to
        // true.
        if (!pref.getBoolean("user_college_verify", false)) {
            img_myself_red_point.setVisibility(View.VISIBLE);
        } else {
            img_myself_red_point.setVisibility(View.GONE);
        }
    }

}
