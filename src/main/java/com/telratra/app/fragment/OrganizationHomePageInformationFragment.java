/*
 * Renders the information tab of an organization's home page as a header holding the
 * organization's brief, up to four recommended-teacher avatars, a count row and a qrcode entry.
 * The count row shows managed schools for a province office organization and managed groups for
 * any other organization. The owner pushes data in through the setters, getHeadView inflates the
 * header and binds every view field, and updateUI then fills the header from the inherited mMember
 * and the stored values. updateUI and setTeacherRecommendedView dereference the bound views, so
 * getHeadView must run before them. Taps on the header rows come back to onClick, which opens the
 * matching screen with mMember, the qrcode string or the recommended-teacher URL as extras.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.R;
import com.telratra.app.activity.EwCardActivity;
import com.telratra.app.activity.FriendGroupListActivity;
import com.telratra.app.activity.ManagedSchoolListActivity;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.OrganizationInfo;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;

import java.util.List;

public class OrganizationHomePageInformationFragment extends BaseOrganizationHomePageFragment{

    private TextView briefTv;
    private LinearLayout teacherRecommendedLayout;
    private RelativeLayout headItemLayout1;
    private RelativeLayout headItemLayout2;
    private RelativeLayout headItemLayout3;
    private RelativeLayout headItemLayout4;
    private ImageView headItemIv1;
    private ImageView headItemIv2;
    private ImageView headItemIv3;
    private ImageView headItemIv4;
    private TextView headItemName1;
    private TextView headItemName2;
    private TextView headItemName3;
    private TextView headItemName4;
    /**
     * Recommended teachers for the four avatar slots; a null or empty list hides the whole
     * section, and entries past the fourth are never shown.
     */
    private List<Member> mTeacherRecommendedList;
    private LinearLayout groupLayout;
    private TextView groupNumTv;
    /**
     * Stays 0 until setGroupCount is called, and 0 makes updateUI hide the group row.
     */
    private int groupCount =0;
    private LinearLayout provinceOfficeGroupLayout;
    private TextView provinceOfficeGroupNumTv;
    /**
     * Plays the role of groupCount for province office organizations: 0 hides the managed-school
     * row.
     */
    private int schoolCount =0;
    /**
     * Opened as a ThinApp link when the recommended-teacher section is tapped.
     */
    private String mTeacherRecommendedUrl;
    private String qrcodeStr = "" ;
    /**
     * Sent with qrcodeStr to the qrcode card screen; it stays null if setOrganization is never
     * called.
     */
    private OrganizationInfo info ;
    private TextView qrcodeName;



    public void setTeacherRecommendedUrl(String teacherRecommendedUrl) {
        this.mTeacherRecommendedUrl = teacherRecommendedUrl;
    }

    /**
     * The list is only stored here; the avatars change on the next updateUI call.
     */
    public void setTeacherRecommendedList(List<Member> teacherRecommendedList) {
        this.mTeacherRecommendedList = teacherRecommendedList;
    }

    public void setGroupCount(int groupCount){
        this.groupCount = groupCount;
    }

    public void setSchoolCount(int schoolCount){
        this.schoolCount = schoolCount;
    }

    public void setQrcodeStr(String qrcodeStr){
        this.qrcodeStr = qrcodeStr;
    }

    public void setOrganization(OrganizationInfo info){
        this.info = info;
    }

    @Override
    public void initView() {
        super.initView();
        //获取传递过来的数据
        Intent intent =getActivity().getIntent();
        if (intent!=null){
            handlerParam(intent);
        }

    }

    @Override
    public void setViewStatus() {
        // Runs after the base setup so the DISABLED mode is the one left in effect on the
        // inherited list.
        super.setViewStatus();
        //禁用下拉刷新
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void updateUI() {
        // With no member there is nothing to render, and a fragment not attached to an activity
        // cannot resolve the string resources used further down.
        if (mMember == null || getActivity() ==null) return;

        //简介
        try {
            briefTv.setText(mMember.getBrief());
        }catch (Exception e){}

        //教师推荐
        setTeacherRecommendedView();
        // Province office organizations show the managed-school row in place of the group row, and
        // each row is hidden again when its count is 0; for example, schoolCount 0 leaves both
        // rows gone.
        if (mMember.isProvinceOfficeOrganization()){
            groupLayout.setVisibility(View.GONE);
            provinceOfficeGroupLayout.setVisibility(View.VISIBLE);
            if (schoolCount == 0 ){
                provinceOfficeGroupLayout.setVisibility(View.GONE);
            }else {
                provinceOfficeGroupNumTv.setText(getString(R.string.user_home_page_managed_school_count,schoolCount));
            }
            // The qrcode entry label also depends on the organization type.
            qrcodeName.setText(getString(R.string.user_home_page_province_office_qrcode));
        }else {
            groupLayout.setVisibility(View.VISIBLE);
            provinceOfficeGroupLayout.setVisibility(View.GONE);
            if (groupCount == 0 ){
                groupLayout.setVisibility(View.GONE);
            }else {
                groupNumTv.setText(getString(R.string.user_home_page_managed_group_count,groupCount));
            }
            qrcodeName.setText(getString(R.string.user_home_page_qrcode));
        }


    }


    @Override
    public View getHeadView() {
        // The header is inflated with a null parent, so the root attributes of the layout are not
        // resolved against a parent here.
        View headerView = mInflater.inflate(R.layout.fragment_organization_home_page_head_information, null);
        briefTv = (TextView) headerView.findViewById(R.id.brief_tv);
        teacherRecommendedLayout = (LinearLayout) headerView.findViewById(R.id.teacher_recommended_layout);
        headItemLayout1 = (RelativeLayout) headerView.findViewById(R.id.item_layout1);
        headItemLayout2 = (RelativeLayout) headerView.findViewById(R.id.item_layout2);
        headItemLayout3 = (RelativeLayout) headerView.findViewById(R.id.item_layout3);
        headItemLayout4 = (RelativeLayout) headerView.findViewById(R.id.item_layout4);
        headItemIv1 = (ImageView) headerView.findViewById(R.id.item_image1);
        headItemIv2 = (ImageView) headerView.findViewById(R.id.item_image2);
        headItemIv3 = (ImageView) headerView.findViewById(R.id.item_image3);
        headItemIv4 = (ImageView) headerView.findViewById(R.id.item_image4);
        headItemName1 = (TextView) headerView.findViewById(R.id.item_name1);
        headItemName2 = (TextView) headerView.findViewById(R.id.item_name2);
        headItemName3 = (TextView) headerView.findViewById(R.id.item_name3);
        headItemName4 = (TextView) headerView.findViewById(R.id.item_name4);
        groupLayout = (LinearLayout) headerView.findViewById(R.id.group_layout);
        groupNumTv = (TextView)headerView.findViewById(R.id.group_num_txt);
        TextView moreGroupTv = (TextView) headerView.findViewById(R.id.more_group_tv);

        provinceOfficeGroupLayout = (LinearLayout) headerView.findViewById(R.id.province_office_managed_school_layout);
        provinceOfficeGroupNumTv = (TextView) headerView.findViewById(R.id.province_office_group_num_txt);
        TextView ProvinceOfficeMoreManagedSchoolTv = (TextView) headerView.findViewById(R.id.province_office_more_managed_school_tv);

        LinearLayout qrcodeLayout = (LinearLayout) headerView.findViewById(R.id.qrcode_layout);
        qrcodeName = (TextView) headerView.findViewById(R.id.qrcode_txt);

        // All four clickable rows use this fragment as their listener, and onClick tells them
        // apart by view id.
        teacherRecommendedLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);

        provinceOfficeGroupLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        return headerView;
    }

    /**
     * Resets the recommended section before each fill. The section itself is removed from the
     * layout, while the slots become INVISIBLE so unused ones still keep their space in the row.
     * The null checks let this run before getHeadView has bound the views.
     */
    private void hideThinAppView() {
        if(teacherRecommendedLayout != null) {
            teacherRecommendedLayout.setVisibility(View.GONE);
        }
        if(headItemLayout1 != null) {
            headItemLayout1.setVisibility(View.INVISIBLE);
        }
        if(headItemLayout2 != null) {
            headItemLayout2.setVisibility(View.INVISIBLE);
        }
        if(headItemLayout3 != null) {
            headItemLayout3.setVisibility(View.INVISIBLE);
        }
        if(headItemLayout4 != null) {
            headItemLayout4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the slots in list order, with slot N showing list item N-1: its small avatar, with the
     * default avatar drawable as placeholder, and its display name from getTeacherName.
     */
    private void setTeacherRecommendedView(){
        hideThinAppView();
        if (mTeacherRecommendedList == null ||mTeacherRecommendedList.size()<=0){
            teacherRecommendedLayout.setVisibility(View.GONE);
            return;
        }
        teacherRecommendedLayout.setVisibility(View.VISIBLE);
        int count =  mTeacherRecommendedList.size();
        // For 1 to 4 entries the switch falls through on purpose. With count 3 it enters at case 3
        // and fills slots 3, 2 and 1 from indices 2, 1 and 0, leaving slot 4 invisible from the
        // reset above.
        if (count <5){
            switch (count){
                case 4:
                    headItemLayout4.setVisibility(View.VISIBLE);
                    GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(3).getSmallAvatarUrl(),headItemIv4, R.drawable.avatar_def);
                    headItemName4.setText(getTeacherName(mTeacherRecommendedList.get(3)));
                case 3:
                    headItemLayout3.setVisibility(View.VISIBLE);
                    GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(2).getSmallAvatarUrl(),headItemIv3, R.drawable.avatar_def);
                    headItemName3.setText(getTeacherName(mTeacherRecommendedList.get(2)));
                case 2:
                    headItemLayout2.setVisibility(View.VISIBLE);
                    GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(1).getSmallAvatarUrl(),headItemIv2, R.drawable.avatar_def);
                    headItemName2.setText(getTeacherName(mTeacherRecommendedList.get(1)));
                case 1:
                    headItemLayout1.setVisibility(View.VISIBLE);
                    GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(0).getSmallAvatarUrl(),headItemIv1, R.drawable.avatar_def);
                    headItemName1.setText(getTeacherName(mTeacherRecommendedList.get(0)));
            }
            return;
        }
        // Reached only with 5 or more entries; the first four are shown and the rest are ignored.
        if (count>3){
            headItemLayout1.setVisibility(View.VISIBLE);
            GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(0).getSmallAvatarUrl(),headItemIv1, R.drawable.avatar_def);
            headItemName1.setText(getTeacherName(mTeacherRecommendedList.get(0)));

            headItemLayout2.setVisibility(View.VISIBLE);
            GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(1).getSmallAvatarUrl(),headItemIv2, R.drawable.avatar_def);
            headItemName2.setText(getTeacherName(mTeacherRecommendedList.get(1)));

            headItemLayout3.setVisibility(View.VISIBLE);
            GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(2).getSmallAvatarUrl(),headItemIv3, R.drawable.avatar_def);
            headItemName3.setText(getTeacherName(mTeacherRecommendedList.get(2)));

            headItemLayout4.setVisibility(View.VISIBLE);
            GlideHelper.displayImageFromUrl(mContext,mTeacherRecommendedList.get(3).getSmallAvatarUrl(),headItemIv4, R.drawable.avatar_def);
            headItemName4.setText(getTeacherName(mTeacherRecommendedList.get(3)));
            return;
        }

    }

    /**
     * Prefers the remarks, then the user name, then the nickname; the nickname is returned as is,
     * even when it is empty.
     */
    private String getTeacherName(Member member) {
        if (!TextUtils.isEmpty(member.getRemarks())) {
            return member.getRemarks();
        }
        if (!TextUtils.isEmpty(member.getUserName())) {
            return member.getUserName();
        }
        return member.getNickName();
    }
    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()){
            case R.id.group_layout:
                intent = new Intent(getActivity(),FriendGroupListActivity.class);
                // Passes the inherited mMember under the home-page member key.
                intent.putExtra("intent_extra_user_home_page_Member",mMember);
                startActivity(intent);
                break;
            case R.id.province_office_managed_school_layout:
                intent = new Intent(getActivity(),ManagedSchoolListActivity.class);
                intent.putExtra("intent_extra_user_home_page_Member",mMember);
                startActivity(intent);
                break;
            case R.id.qrcode_layout:
                intent = new Intent(getActivity(),EwCardActivity.class);
                // Both values come from the setters; they keep their field defaults if the setters
                // were never called.
                intent.putExtra("intent_extra_qrcode",qrcodeStr);
                intent.putExtra("intent_extra_qrobject",info);
                startActivity(intent);
                break;
            case R.id.teacher_recommended_layout:

                // No target class is set here. Instead, a ThinApp carrying the recommended-teacher
                // URL and a localized title goes under the light-app key, and
                // GotoHelper.gotoActivity opens it.
                intent = new Intent();
                ThinApp app = new ThinApp();
                app.setLinkUrl(mTeacherRecommendedUrl);
                app.setAppName(this.getResources().getString(R.string.user_home_page_recommend_teacher));
                intent.putExtra("intent_extra_lightapp_obj", app);
                GotoHelper.gotoActivity(mContext, intent);
                break;

        }
    }

    private void handlerParam(Intent intent){

    }
}
