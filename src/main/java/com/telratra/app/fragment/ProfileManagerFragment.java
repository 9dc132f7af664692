/*
 * Builds the profile menu page, where each row opens a screen for the current user and a badge on
 * the join-group row signals pending group requests. The badge is driven by the integer
 * "new_group_request_num" in user preferences. setViewStatus shows the badge when that count is
 * above zero, the broadcast receiver re-checks it when a group request arrives, and tapping the
 * row resets it to 0 and hides the badge. The receiver is registered with the hosting activity in
 * initView and unregistered in onDestroy. setViewStatus also binds the clickable rows to one
 * shared listener and shows the public-account section only for public users.
 */
package com.telratra.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ManagerJoinGroupListActivity;
import com.telratra.app.activity.MyCreateGroupActivity;
import com.telratra.app.activity.MyLocalFileListActivity;
import com.telratra.app.activity.MyPostNotifyActivity;
import com.telratra.app.activity.MySendNotifyListActivity;
import com.telratra.app.activity.MyThinAppActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.SettingMainActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.activity.UserInfoActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.entity.User;

public class ProfileManagerFragment extends BaseFragment {
    /**
     * Assigned in setViewStatus; both the receiver and the join-group click use it, so they assume
     * setViewStatus has already run.
     */
    private TextView txt_joingroup_newicon;

    /**
     * Expects a SystemRequest serialized under "common_intent_extra_base_object" and returns
     * quietly when it is absent. This receiver can only turn the badge on, while hiding it is left
     * to the join-group click.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SystemRequest sysReq = (SystemRequest) intent.getSerializableExtra("common_intent_extra_base_object");
            if (sysReq == null) {
                return;
            }
            // Only group notifications with action "request" count. The number itself is read from
            // preferences rather than the intent, so a stored 0 leaves the badge as it was.
            if (sysReq.noti_type.equals("group") && sysReq.getAction().equals("request")) {
                int new_count = ((YibanApplication) YibanApplication.getContext()).getUserPreferences().getInt("new_group_request_num", 0);
                if (new_count > 0) {
                    txt_joingroup_newicon.setVisibility(View.VISIBLE);
                }
            }
        }


    };




    /**
     * One listener dispatches on the clicked view's id. Each case builds an explicit intent to its
     * activity, and unrecognised ids reach default and do nothing.
     */
    final View.OnClickListener onItemClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

                case R.id.r_join_group:
                    intent = new Intent(getActivity(), ManagerJoinGroupListActivity.class);
                    // 清空申请组织
                    ((YibanApplication) YibanApplication.getContext()).getUserPreferences().edit().putInt("new_group_request_num", 0).commit();
                    txt_joingroup_newicon.setVisibility(View.GONE);
                    startActivity(intent);
                    break;
                case R.id.r_my_postnotice:
                    intent = new Intent(getActivity(), MySendNotifyListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.r_my_creategroup:
                    intent = new Intent(getActivity(), MyCreateGroupActivity.class);
                    startActivity(intent);
                    break;


                case R.id.r_myself_info:
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
                    startActivity(intent);
                    break;
                case R.id.r_myself_light_app:
                    intent = new Intent(getActivity(), MyThinAppActivity.class);
                    startActivity(intent);
                    break;
                case R.id.r_mysetting:
                    intent = new Intent(getActivity(), SettingMainActivity.class);
                    startActivity(intent);
                    break;
                // Public accounts open PublicUserHomePageActivity and others open
                // UserHomePageActivity; both receive the current user's id under
                // "intent_extra_user_id".
                case R.id.r_my_index:
                    if (User.getCurrentUser().isPublic()) {
                        intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                    } else {
                        intent = new Intent(getActivity(), UserHomePageActivity.class);
                    }
                    intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
                    startActivity(intent);
                    break;
                case R.id.r_my_file:
                    intent = new Intent(getActivity(), MyLocalFileListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txt_send_notice:
                    intent = new Intent(getActivity(), MyPostNotifyActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Stored in mContentView, which setViewStatus searches with findViewById. It is not
        // attached here: with attachToRoot false, container only supplies layout parameters.
        mContentView = inflater.inflate(R.layout.profile_manager_page, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        // Pairs with the unconditional unregister in onDestroy. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so
        // initView must run before the fragment is destroyed.
        registerMessageReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        isCollegeVerify();
    }

    @Override
    public void onDestroy() {
        unregisterMessageReceiver();
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        // Uses the activity as the context, so delivery happens only for the
        // "intent_action_get_system_request" action while the registration lasts.
        getActivity().registerReceiver(receiver, new IntentFilter("intent_action_get_system_request"));
    }

    public void unregisterMessageReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void setViewStatus() {
        txt_joingroup_newicon = (TextView) mContentView.findViewById(R.id.txt_joingroup_newicon);
        // Starts hidden and becomes visible below only when the stored count is positive.
        txt_joingroup_newicon.setVisibility(View.GONE);

        TextView txt_send_notice = (TextView) mContentView.findViewById(R.id.txt_send_notice);
        txt_send_notice.setOnClickListener(onItemClick);


        LinearLayout switchButon =(LinearLayout)mContentView.findViewById(R.id.switchButon);
        LinearLayout l_public =(LinearLayout)mContentView.findViewById(R.id.l_public);

        // The variable myself_info holds the r_my_postnotice row, which the listener routes to
        // MySendNotifyListActivity.
        RelativeLayout myself_info = (RelativeLayout) mContentView.findViewById(R.id.r_my_postnotice);
        RelativeLayout my_joingroup = (RelativeLayout) mContentView.findViewById(R.id.r_join_group);
        RelativeLayout my_creategroup = (RelativeLayout) mContentView.findViewById(R.id.r_my_creategroup);
        RelativeLayout myself_index = (RelativeLayout) mContentView.findViewById(R.id.r_my_index);
        RelativeLayout myself_file = (RelativeLayout) mContentView.findViewById(R.id.r_my_file);
        RelativeLayout mysetting = (RelativeLayout) mContentView.findViewById(R.id.r_mysetting);

        my_joingroup.setOnClickListener(onItemClick);
        my_creategroup.setOnClickListener(onItemClick);
        myself_index.setOnClickListener(onItemClick);
        myself_file.setOnClickListener(onItemClick);
        mysetting.setOnClickListener(onItemClick);
        myself_info.setOnClickListener(onItemClick);
        // Uses the same key and default as the receiver and the join-group reset. For example, a
        // stored 3 shows the badge, while 0 or a missing key keeps it hidden.
        int new_count = ((YibanApplication) YibanApplication.getContext()).getUserPreferences().getInt("new_group_request_num", 0);
        System.out.println("Profile new message count ="+new_count);
        if (new_count > 0) {
            txt_joingroup_newicon.setVisibility(View.VISIBLE);
        }

        // Non-public users lose both the switch and the public section. Public users get l_public
        // made visible, while switchButon keeps whatever visibility the layout gives it.
        if (!User.getCurrentUser().isPublic()) {
            switchButon.setVisibility(View.GONE);
            l_public.setVisibility(View.GONE);
        } else {
            l_public.setVisibility(View.VISIBLE);
        }

        isCollegeVerify();
    }

    private void isCollegeVerify() {
        SharedPreferences sp_user = YibanApplication.getInstance().getUserPreferences();
        Boolean userCollege = sp_user.getBoolean("user_college_verify", false);
    }
}
