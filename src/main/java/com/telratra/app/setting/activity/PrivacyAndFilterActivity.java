/*
 * Shows the account's privacy settings: five on/off switches and a follow permission chosen from a
 * bottom sheet. onCreate loads the current values from the server into mConfigInfo, and until that
 * succeeds the map stays empty and onClick drops every tap. Each later tap sends a single key and
 * value. On any reply or failure, the switches and the permission hint are redrawn from
 * mConfigInfo, which changes only when the server reports success. Switch values travel as "1" or
 * "0", the follow permission as "0", "1" or "2".
 */
package com.telratra.app.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.setting.bean.PrivacyConfigBean;
import com.telratra.app.setting.bean.UpdateResultBean;
import com.telratra.app.setting.interfaces.SettingService;
import com.telratra.app.settings.dismissaccount.activity.DismissAccountNewActivity;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

public class PrivacyAndFilterActivity extends CommonActivity implements View.OnClickListener{

    private YiBanTitleBar mTitleBar;
    private Switch mToggleFollower;
    private Switch mToggleStranger;
    private Switch mTogglePhoneNum;
    private Switch mToggleName;
    private Switch mToggleRecommend;

    /**
     * Each key names both a field in the update request body and an entry in mConfigInfo, so the
     * two use the same strings.
     */
    private final String KRY_TOFAN = "profileToFan";
    private final String KRY_TOSTRANGER = "profileToStranger";
    private final String KRY_BYPHONE = "findByPhone";
    private final String KRY_BYNAME = "findByName";
    private final String KRY_RECOMMEND = "recommend";
    private final String KRY_FOLLOW = "followMe";

    private BottomSheetDialog mFollowPermission;

    private SettingService mService;

    /**
     * Empty until the first successful load, and its emptiness is how the screen tells that
     * nothing has loaded yet; afterwards it holds all six keys with non-null values.
     */
    private Map<String,String> mConfigInfo = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy_and_filter);

        // The service must exist before getPrivacyConfigInfo runs at the end of onCreate.
        mService = RetrofitUtil.createService(SettingService.class);
        mTitleBar = findViewById(R.id.spf_titlebar);
        mTitleBar.initTitle("隐私与过滤");

        findViewById(R.id.spf_follow_permission).setOnClickListener(this);
        findViewById(R.id.spf_logout).setOnClickListener(this);

        mToggleFollower = findViewById(R.id.spf_toggle_folloer);
        mToggleFollower.setOnClickListener(this);
        mToggleStranger = findViewById(R.id.spf_toggle_stranger);
        mToggleStranger.setOnClickListener(this);
        mTogglePhoneNum = findViewById(R.id.spf_toggle_phonenum);
        mTogglePhoneNum.setOnClickListener(this);
        mToggleName = findViewById(R.id.spf_toggle_name);
        mToggleName.setOnClickListener(this);
        mToggleRecommend = findViewById(R.id.spf_toggle_recommend);
        mToggleRecommend.setOnClickListener(this);

        getPrivacyConfigInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so a showing
        // sheet is closed here.
        if(mFollowPermission != null && mFollowPermission.isShowing()){
            mFollowPermission.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        String key = "";
        String value = "";

        // Every click, including logout and the sheet buttons, is ignored until the config has
        // loaded. A tapped switch is put back, since nothing is sent for it.
        if(mConfigInfo.isEmpty()){
            if(view instanceof Switch){
                ((Switch)view).setChecked(!((Switch)view).isChecked());
            }
            return;
        }

        if(id == R.id.spf_follow_permission){
            showFollowPermissionSheet();
        }else if(id == R.id.spf_logout){
            startActivity(new Intent(mContext, DismissAccountNewActivity.class));
        }else if(id == R.id.spf_toggle_folloer){
            key = KRY_TOFAN;
        }else if(id == R.id.spf_toggle_stranger){
            key = KRY_TOSTRANGER;
        }else if(id == R.id.spf_toggle_phonenum){
            key = KRY_BYPHONE;
        }else if(id == R.id.spf_toggle_name){
            key = KRY_BYNAME;
        }else if(id == R.id.spf_toggle_recommend){
            key = KRY_RECOMMEND;
        }else if(id == R.id.fps_allow_anyone){
            value = "2";
            mFollowPermission.dismiss();
        }else if(id == R.id.fps_our_school){
            value = "1";
            mFollowPermission.dismiss();
        }else if(id == R.id.fps_disallow_anyone){
            value = "0";
            mFollowPermission.dismiss();
        }else if(id == R.id.fps_cancel){
            mFollowPermission.dismiss();
        }
        // By the time a click listener runs, the Switch has already flipped, so isChecked is the
        // new state. For example, turning the name switch on sends findByName=1; if that update
        // fails, updateToggle restores the switch from the old "0" still in mConfigInfo.
        if(!TextUtils.isEmpty(key)){
            Switch s = (Switch)view;
            boolean isCheck = s.isChecked();
            String info = isCheck ? "1" : "0";
            updatePrivacyConfigInfo(key,info);
        }else if(!TextUtils.isEmpty(value)){
            updatePrivacyConfigInfo(KRY_FOLLOW,value);
        }
    }


    /**
     * The sheet is built once and reused. Its four buttons are wired to this activity, so their
     * taps arrive in onClick along with the page's own views.
     */
    private void showFollowPermissionSheet() {
        if(mFollowPermission != null && mFollowPermission.isShowing()){
            mFollowPermission.dismiss();
        }
        if (mFollowPermission == null) {
            mFollowPermission = new BottomSheetDialog.Builder(mContext)
                    .setContentView(R.layout.layout_follow_permission_select)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
            View fpDialogView = mFollowPermission.getWindow().getDecorView();
            fpDialogView.findViewById(R.id.fps_allow_anyone).setOnClickListener(this);
            fpDialogView.findViewById(R.id.fps_our_school).setOnClickListener(this);
            fpDialogView.findViewById(R.id.fps_disallow_anyone).setOnClickListener(this);
            fpDialogView.findViewById(R.id.fps_cancel).setOnClickListener(this);
        }
        mFollowPermission.show();
    }

    /**
     * Any value other than "0", "1" or "2", including the "" stored for a missing field, leaves
     * the hint text as it was.
     */
    private void updateFollowPermissionHint(){
        if(!mConfigInfo.isEmpty()){
            TextView view = findViewById(R.id.spf_permission_hint);
            String info = mConfigInfo.get(KRY_FOLLOW);
            if(info.equals("0")){
                view.setText("不允许任何人");
            }else if(info.equals("1")){
                view.setText("仅本校");
            }else if(info.equals("2")){
                view.setText("允许所有人关注");
            }
        }
    }

    /**
     * A switch is on only for "1"; "" or any other value shows it off. Values are never null here
     * because updateConfigInfo fills every key through NoNullValue.
     */
    private void updateToggle(){
        if(mConfigInfo.isEmpty()){
            return;
        }
        String value = mConfigInfo.get(KRY_TOFAN);
        mToggleFollower.setChecked(value.equals("1"));

        value = mConfigInfo.get(KRY_TOSTRANGER);
        mToggleStranger.setChecked(value.equals("1"));

        value = mConfigInfo.get(KRY_BYPHONE);
        mTogglePhoneNum.setChecked(value.equals("1"));

        value = mConfigInfo.get(KRY_BYNAME);
        mToggleName.setChecked(value.equals("1"));

        value = mConfigInfo.get(KRY_RECOMMEND);
        mToggleRecommend.setChecked(value.equals("1"));
    }

    /**
     * Each request carries a single entry, so one call changes one setting.
     */
    private Map<String,String> buildRequestBody(String key,String value){
        Map<String, String> map = new HashMap<>();
        map.put(key,value);
        return map;
    }

    private void updateConfigInfo(PrivacyConfigBean bean){
        mConfigInfo.put(KRY_TOFAN,NoNullValue(bean.getProfileToFan()));
        mConfigInfo.put(KRY_TOSTRANGER,NoNullValue(bean.getProfileToStranger()));
        mConfigInfo.put(KRY_BYPHONE,NoNullValue(bean.getFindByPhone()));
        mConfigInfo.put(KRY_BYNAME,NoNullValue(bean.getFindByName()));
        mConfigInfo.put(KRY_RECOMMEND,NoNullValue(bean.getRecommend()));
        mConfigInfo.put(KRY_FOLLOW,NoNullValue(bean.getFollowMe()));
    }

    /**
     * The new value is stored only when the server answers with a true status. In every other
     * outcome the redraw puts the controls back to the last known values, undoing the user's tap
     * on screen.
     */
    private void updatePrivacyConfigInfo(final String key, final String value){
        showLoading();
        RetrofitUtil.request(this, mService.updatePrivacyConfigInfo(buildRequestBody(key,value)), new CallBack<UpdateResultBean>() {
            @Override
            public void onResponse(UpdateResultBean responseB) {
                hideLoading();
                if(responseB!=null && responseB.isStatus()){
                    mConfigInfo.put(key,value);
                }
                updateToggle();
                updateFollowPermissionHint();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
                showWarnToast(errorMsg);
                updateToggle();
                updateFollowPermissionHint();
            }
        });
    }

    /**
     * This screen calls it only from onCreate. A failure or a null bean leaves mConfigInfo empty,
     * so the controls stay inert for the life of this activity.
     */
    private void getPrivacyConfigInfo(){
        showLoading();
        RetrofitUtil.request(this, mService.getPrivacyConfigInfo(), new CallBack<PrivacyConfigBean>() {
            @Override
            public void onResponse(PrivacyConfigBean bean) {
                hideLoading();
                if(bean != null){
                    updateConfigInfo(bean);
                    updateToggle();
                    updateFollowPermissionHint();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
                showWarnToast(errorMsg);
            }
        });
    }

    /**
     * Turns null into "" so the map never holds null, and the equals checks in updateToggle and
     * updateFollowPermissionHint cannot throw.
     */
    private String NoNullValue(String str){
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
