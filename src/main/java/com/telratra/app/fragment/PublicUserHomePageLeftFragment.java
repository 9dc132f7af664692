/*
 * Shows a user's profile header (sex, constellation, nickname, signature, brief, public group
 * count, school, academy and class) above a list, and lets the user edit their own fields. The
 * host passes data in through the setters. initView then builds the list with its header, and
 * setViewStatus loads the constellation resources and calls setView to fill the header. Header
 * rows are handled in onClick: text rows open UserInfoModifyTextActivity and come back through
 * onActivityResult, while sex and birthday use dialogs on this screen. Each edit writes into the
 * shared mMember, then ModifyUserInfoTask sends all editable fields in one PUT and, on success,
 * refreshes the header, the current user's nickname and the local chat database.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.PublicGroupListManagedByPublicUserActivity;
import com.telratra.app.activity.UserInfoModifyTextActivity;
import com.telratra.app.adapter.UserPageLeftAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.ClassInfo;
import com.telratra.app.entity.GroupInfo;
import com.telratra.app.entity.SchoolInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 公众号个人信息、群信息 Fragment
 */
public class PublicUserHomePageLeftFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to decide which member field receives the text
     * returned by the editor screen.
     */
    public static final int CODE_NICKNAME = 0;
    public static final int CODE_SIGN = 1;
    public static final int CODE_BRIEF = 2;
    public static final int CODE_BIRTH = 3;
    // 基本信息
    private ImageView sexIv;
    private TextView constellatTv;
    private TextView nickTv;
    private TextView signTv;
    private TextView introductTv;
    private LinearLayout groupLayout;
    private TextView groupNumTv;


    // 学校、班级、学系
    private RelativeLayout schoolLayout;
    private TextView certificatTv;
    private TextView schoolName;
    private RelativeLayout acadamyLayout;
    private TextView acadamyName;
    private RelativeLayout classLayout;
    private TextView className;
    private TextView classVisitable;

    /**
     * Shared profile state: setView reads it, and every edit path writes into it before
     * modifyUserInfo builds the request from it; it stays null until setmMember is called.
     */
    private Member mMember;
    private SchoolInfo mSchoolInfo;
    /**
     * Public group count; only a value above zero shows the group row in setView.
     */
    private int mGroupCount;
    private ClassInfo mClassInfo;
    private GroupInfo mGroupInfo;
    /**
     * Per-month boundary days, indexed by month minus one; getConstellation compares the day of
     * month against them. It is loaded in setViewStatus, so it is null before that.
     */
    private int[] HOROSCOPENAMESCOPE;
    // 每个月份对应的星座序号（两位一组）
    private static final String HOROSCOPENAMELIST = "01020304050607080910111201";
    /**
     * Constellation names indexed by constellation number minus one, loaded in setViewStatus
     * together with the boundary array.
     */
    private String[] HOROSCOPENAME;
    /**
     * Built on the first birthday click and reused afterwards.
     */
    private DatePickerDialog mDateDialog;
    // 控件
    private ListView mUserHomePageLeftLV;
    private Dialog mSexDialog;
    private LayoutInflater mInflater;


    public PublicUserHomePageLeftFragment() {
    }

    /**
     * One task instance is reused for every edit; its doQuery cancels the previous request before
     * sending a new one.
     */
    private ModifyUserInfoTask mModifyUserInfoTask;
    private ChatDatabaseManager chatDBM;


    /**
     * The setters only store data; the header shows it after setView runs, so call setView again
     * if data changes after the views exist.
     */
    public void setmMember(Member mMember) {
        this.mMember = mMember;

    }

    public void setmSchoolInfo(SchoolInfo schoolInfo) {
        mSchoolInfo = schoolInfo;
    }

    public void setmGroupCount(int count) {
        mGroupCount = count;
    }

    public void setClassInfo(ClassInfo classInfo) {
        mClassInfo = classInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {//学院
        mGroupInfo = groupInfo;
    }

    public ListView getListView() {
        return mUserHomePageLeftLV;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because ModifyUserInfoTask.onResult writes the saved member through it.
        chatDBM = ChatDatabaseManager.getInstance(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        // Inflated without attaching; initView looks up the list inside mContentView, so this must
        // run first.
        mContentView = inflater.inflate(R.layout.fragment_user_home_page_left, container, false);
        return mContentView;
    }

    /**
     * Assigns the header view fields that setView and the click handlers read, and wires the click
     * listeners for the sex, constellation, nickname, signature and brief rows. It is called from
     * initView, and calling it again would point those fields at a new header.
     */
    public View getHeadView() {
        View headView = mInflater.inflate(R.layout.item_list_public_user_home_page_left_head, null);
        RelativeLayout sexLayout = (RelativeLayout) headView.findViewById(R.id.sex_layout);
        sexLayout.setOnClickListener(this);
        sexIv = (ImageView) headView.findViewById(R.id.sex_iv);
        RelativeLayout constellatLayout = (RelativeLayout) headView.findViewById(R.id.constellation_layout);
        constellatLayout.setOnClickListener(this);
        constellatTv = (TextView) headView.findViewById(R.id.constellation_tv);
        RelativeLayout nickLayout = (RelativeLayout) headView.findViewById(R.id.nick_layout);
        nickLayout.setOnClickListener(this);
        nickTv = (TextView) headView.findViewById(R.id.nick_tv);
        RelativeLayout signLayout = (RelativeLayout) headView.findViewById(R.id.sign_layout);
        signLayout.setOnClickListener(this);
        signTv = (TextView) headView.findViewById(R.id.sign_tv);
        RelativeLayout introductLayout = (RelativeLayout) headView.findViewById(R.id.introduct_layout);
        introductLayout.setOnClickListener(this);
        introductTv = (TextView) headView.findViewById(R.id.introduct_tv);
        groupLayout = (LinearLayout) headView.findViewById(R.id.group_layout);
        groupNumTv = (TextView) headView.findViewById(R.id.group_num_txt);
        TextView moregroupTv = (TextView) headView.findViewById(R.id.more_group_tv);
        LinearLayout certificaLayout = (LinearLayout) headView.findViewById(R.id.certificat_layout);
        certificatTv = (TextView) headView.findViewById(R.id.certificat_tv);
        schoolLayout = (RelativeLayout) headView.findViewById(R.id.school_layout);
        schoolName = (TextView) headView.findViewById(R.id.school_name);
        acadamyLayout = (RelativeLayout) headView.findViewById(R.id.academy_layout);
        acadamyName = (TextView) headView.findViewById(R.id.academy_name);
        classLayout = (RelativeLayout) headView.findViewById(R.id.class_layout);
        className = (TextView) headView.findViewById(R.id.class_name);
        classVisitable = (TextView) headView.findViewById(R.id.class_visitable_tv);
        return headView;
    }


    @Override
    public void initView() {
        super.initView();
        mUserHomePageLeftLV = (ListView) mContentView.findViewById(R.id.user_home_page_left_lv);
        // The header goes in before setAdapter, an order that older ListView versions require.
        mUserHomePageLeftLV.addHeaderView(getHeadView(), null, true);

        UserPageLeftAdapter ada = new UserPageLeftAdapter(getActivity());

        mUserHomePageLeftLV.setAdapter(ada);
        // The list is registered for the host's scroll handling only when the host is a
        // BaseHomePageActivity.
        if (getActivity() instanceof BaseHomePageActivity) {
            ((BaseHomePageActivity) getActivity()).addOnScrollListener(mUserHomePageLeftLV);
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Loaded before setView because setView indexes HOROSCOPENAME, and getConstellation needs
        // both arrays. groupLayout is assigned in getHeadView, so initView must have run before
        // this.
        HOROSCOPENAME = getResources().getStringArray(R.array.server_constant_horoscopename);
        HOROSCOPENAMESCOPE = getResources().getIntArray(R.array.constant_horoscopename_scope);
        groupLayout.setOnClickListener(this);
        setView();
    }

    /**
     * 设置该页面相关信息
     */

    public void setView() {
        // Does nothing until both the member and the header views exist, so calling it early is
        // harmless and calling it later refreshes the header.
        if (mMember != null) {
            if (nickTv != null) {
                try {
                    nickTv.setText(mMember.getNickName());
                    signTv.setText(mMember.getWhatsUp());
                    introductTv.setText(mMember.getBrief());


                    // An empty sex shows the boy icon and any other value except "M" (in any case)
                    // shows the girl icon. A null sex also gets the girl icon, because both string
                    // comparisons return false.
                    if (!"".equals(mMember.getSex())) {
                        if (!"M".equalsIgnoreCase(mMember.getSex())) {
                            sexIv.setBackgroundResource(R.drawable.girl_icon);
                        } else {
                            sexIv.setBackgroundResource(R.drawable.boy_icon);
                        }
                    } else {
                        sexIv.setBackgroundResource(R.drawable.boy_icon);
                    }

                    // For example, a count of 3 shows "3个公共群" and makes the row visible; 0 hides
                    // it.
                    if(mGroupCount>0){
                        groupNumTv.setText(mGroupCount + "个公共群");
                        groupLayout.setVisibility(View.VISIBLE);
                    }else {
                        groupLayout.setVisibility(View.GONE);
                    }



                    // The stored constellation is 1-based, so only 1 to 12 are shown. For example,
                    // 5 displays HOROSCOPENAME[4], while 0 gives -1 and hides the text.
                    int con1 = mMember.getConstellation() - 1;
                    LogManager.getInstance().d("xwz", "con1:" + con1);
                    if (con1 >= 0 && con1 < 12) {
                        if (con1 == 0) {
                            constellatTv.setText(HOROSCOPENAME[0]);
                        } else {
                            constellatTv.setText(HOROSCOPENAME[con1]);
                        }
                        constellatTv.setVisibility(View.VISIBLE);
                    } else {
                        constellatTv.setVisibility(View.GONE);
                    }

                    // A known school fills the name and hides the certificate tag, but the
                    // verification branch below sets that tag's visibility again.
                    if (mSchoolInfo != null) {
                        schoolName.setText(mSchoolInfo.getSchoolName());
                        certificatTv.setVisibility(View.GONE);
                    }

                    // A verified member gets the academy row plus class text, in blue when set and
                    // grey with the "not set" string otherwise. An unverified member gets the
                    // certificate tag, and both rows are hidden.
                    if (mMember.isSchoolVerify()) {
                        certificatTv.setVisibility(View.GONE);
                        acadamyLayout.setVisibility(View.VISIBLE);
                        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.getGroupname())) {
                            acadamyName.setText(mGroupInfo.getGroupname());
                            acadamyName.setTextColor(getResources().getColor(R.color.blue_text_tip));
                        } else {
                            acadamyName.setText(getString(R.string.user_home_page_no_setting));
                            acadamyName.setTextColor(getResources().getColor(R.color.grey_text_tip));
                        }

                        if (mClassInfo != null && !TextUtils.isEmpty(mClassInfo.getClassName())) {
                            className.setText(mClassInfo.getClassName());
                            className.setTextColor(getResources().getColor(R.color.blue_text_tip));

                            // A class that cannot be visited shows its tag and grey text, and
                            // onClick will not open it.
                            if (mClassInfo.isVisitable()) {
                                classVisitable.setVisibility(View.GONE);
                            } else {
                                classVisitable.setVisibility(View.VISIBLE);
                                className.setTextColor(getResources().getColor(R.color.grey_text_tip));
                            }
                        } else {
                            className.setText(getString(R.string.user_home_page_no_setting));
                            className.setTextColor(getResources().getColor(R.color.grey_text_tip));
                        }

                    } else {
                        certificatTv.setVisibility(View.VISIBLE);
                        acadamyLayout.setVisibility(View.GONE);
                        classLayout.setVisibility(View.GONE);
                    }

                    // These three rows get their click listeners here instead of in getHeadView,
                    // so they respond only after a setView call has got this far.
                    schoolLayout.setOnClickListener(this);
                    acadamyLayout.setOnClickListener(this);
                    classLayout.setOnClickListener(this);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 显示性别选择对话框
     */
    private void showSexDialog() {
        // The dialog and its listener are built once and reused on later clicks.
        if (mSexDialog == null) {
            mSexDialog = new Dialog(getActivity(), R.style.MenuDialog);

            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View view = mInflater.inflate(R.layout.dialog_sex, null);


            View.OnClickListener sexClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The icon and member sex change right away, before the server answers; the
                    // dialog then closes and the whole member is sent.
                    switch (v.getId()) {
                        case R.id.llMale:
                            sexIv.setBackgroundResource(R.drawable.boy_icon);
                            mMember.setSex("M");
                            break;
                        case R.id.llFemale:
                            sexIv.setBackgroundResource(R.drawable.girl_icon);
                            mMember.setSex("F");
                            break;
                    }
                    mSexDialog.dismiss();
                    modifyUserInfo();
                }
            };
            view.findViewById(R.id.llMale).setOnClickListener(sexClickListener);
            view.findViewById(R.id.llFemale).setOnClickListener(sexClickListener);

            mSexDialog.setContentView(view);
            mSexDialog.setCanceledOnTouchOutside(true);
        }
        mSexDialog.show();
    }

    /**
     * 显示日期选择对话框
     */
    private void showDataPickerDialog() {

        // A missing or all-zero birthday is replaced in the member itself with 1970-01-01, so that
        // value is also sent with the next update.
        if (mMember.getBirthday() == null || "0000-00-00".equals(mMember.getBirthday())) {
            mMember.setBirthday("1970-01-01");
        }
        Date date = DateUtil.parse(mMember.getBirthday(), "yyyy-MM-dd");
        // If parsing fails, the picker starts at the current date.
        if (date == null) {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The dialog is created only once, so its starting date comes from the birthday at the
        // first click; later clicks show the same dialog.
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {

                    // DatePicker months are zero-based; DateUtil turns year, month and day into
                    // the stored birthday string.
                    String birth = DateUtil.formatStringToYYYY_MM_dd(year, month, day);
                    mMember.setBirthday(birth);
                    // The request is sent before the constellation is computed; constellation is
                    // not one of the URL parameters, so it is only updated locally.
                    modifyUserInfo();
                    // getConstellation expects a 1-based month, hence month + 1.
                    String conStr = getConstellation(month + 1, day);
                    constellatTv.setText(conStr);
                    // Maps the returned name back to its 1-based number so that setView shows the
                    // same name later.
                    for (int i = 0; i < HOROSCOPENAME.length; i++) {
                        if (conStr.equals(HOROSCOPENAME[i])) {
                            mMember.setConstellation(i + 1);
                            break;
                        }
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        }
        mDateDialog.setCanceledOnTouchOutside(true);
        mDateDialog.show();
    }

    /**
     * Returns the constellation name for a 1-based month and day. Example: for month 3 the offset
     * is 6 and the digits "04" give HOROSCOPENAME[3]; if day is below HOROSCOPENAMESCOPE[2] the
     * offset drops to 4, the digits "03" give HOROSCOPENAME[2].
     */
    public String getConstellation(int month, int day) {

        // Each month owns two characters of the list, starting at month * 2. For month 12 that is
        // offset 24, whose digits "01" give HOROSCOPENAME[0].
        int start = month * 2;
        try {
            int con = 0;
            // 早于该月分界日时取前一个星座
            if (day < HOROSCOPENAMESCOPE[month - 1]) {
                start -= 2;
            }
            // The two digits are a 1-based constellation number, hence con - 1 when indexing the
            // names.
            con = Integer.parseInt(HOROSCOPENAMELIST.substring(start, start + 2));
            return HOROSCOPENAME[con - 1];
        } catch (NumberFormatException e) {
            return HOROSCOPENAME[0];
        }
    }

    @Override
    public void onClick(View v) {
        // The page also shows other users, so the rows that edit the member act only on the
        // user's own page, once the member is loaded.
        int id = v.getId();
        if ((id == R.id.sex_layout || id == R.id.constellation_layout || id == R.id.nick_layout
                || id == R.id.sign_layout || id == R.id.introduct_layout)
                && (mMember == null || mMember.getUserId() != User.getCurrentUser().getUserId())) {
            return;
        }
        // Shared by the text-edit cases; the navigation cases replace it with their own explicit
        // intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sex_layout:
                showSexDialog();
                break;

            case R.id.constellation_layout:
                showDataPickerDialog();
                break;

            case R.id.group_layout:
                intent = new Intent(getActivity(), PublicGroupListManagedByPublicUserActivity.class);
                // The member goes to the managed-group list screen as an extra.
                intent.putExtra("intent_extra_user_home_page_Member", mMember);
                startActivity(intent);
                break;

            case R.id.nick_layout:
                intent.putExtra("intent_extra_key_title", getResources().getString(R.string.common_nickname));
                intent.putExtra("intent_extra_key_content", mMember.getNickName());
                // The editor receives a title, the current text and a size limit string, and
                // returns the edited text under the same content key.
                intent.putExtra("intent_extra_key_content_size", "0,20");
                intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
                startActivityForResult(intent, CODE_NICKNAME);
                break;
            case R.id.sign_layout:
                intent.putExtra("intent_extra_key_title", getResources().getString(R.string.user_info_sign));
                intent.putExtra("intent_extra_key_content", mMember.getWhatsUp());
                intent.putExtra("intent_extra_key_content_size", "0,40");
                intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
                startActivityForResult(intent, CODE_SIGN);
                break;
            case R.id.introduct_layout:
                // The title is a literal here, not a string resource like the other two rows.
                intent.putExtra("intent_extra_key_title", "简介");
                intent.putExtra("intent_extra_key_content", mMember.getBrief());
                intent.putExtra("intent_extra_key_content_size", "0,120");
                intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
                startActivityForResult(intent, CODE_BRIEF);
                break;

            case R.id.school_layout:
                // Opens the school's organization page only when school info has been set.
                if (mSchoolInfo != null) {
                    intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
                    intent.putExtra("intent_extra_user_id", mSchoolInfo.getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.academy_layout:

                if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.getGroupname())) {
                    // GroupInfo is turned into a Group so that id, name and owner can be passed to
                    // the institution group page.
                    Group g = GroupInfo.toGroup(mGroupInfo);
                    intent = new Intent(getActivity(), InstitutionGroupHomePageActivity.class);
                    intent.putExtra("intent_extra_group_home_page_group_id", g.getGroupId());
                    intent.putExtra("intent_extra_group_home_page_group_name", g.getGroupName());
                    intent.putExtra("intent_extra_group_home_page_group_owner_id", g.getOwnerId());
                    startActivity(intent);
                }
                break;
            case R.id.class_layout:
                if (mClassInfo != null && !TextUtils.isEmpty(mClassInfo.getClassName())) {
                    // Only a visitable class with a name opens the public group page; otherwise
                    // the click does nothing.
                    if (mClassInfo.isVisitable()) {
                        Group g = ClassInfo.toGroup(mClassInfo);
                        intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
                        intent.putExtra("intent_extra_group_home_page_group_id", g.getGroupId());
                        intent.putExtra("intent_extra_group_home_page_group_name", g.getGroupName());
                        intent.putExtra("intent_extra_group_home_page_group_owner_id", g.getOwnerId());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Any OK result puts the returned text into the field chosen by the request code and then
        // sends an update; an unknown request code still triggers the update without changing a
        // field.
        if (resultCode == Activity.RESULT_OK) {
            String result;
            result = data.getStringExtra("intent_extra_key_content");
            switch (requestCode) {
                case CODE_NICKNAME:
                    mMember.setNickName(result);
                    break;
                case CODE_SIGN:
                    mMember.setWhatsUp(result);
                    break;

                case CODE_BRIEF:
                    mMember.setBrief(result);
                    break;
                default:
                    break;
            }
            modifyUserInfo();
        }
    }

    /**
     * 修改用户信息
     */
    private void modifyUserInfo() {
        // The task is created lazily and reused across edits.
        if (mModifyUserInfoTask == null) {
            mModifyUserInfoTask = new ModifyUserInfoTask();
        }
        mModifyUserInfoTask.doQuery();
    }

    class ModifyUserInfoTask extends BaseRequestCallBack {
        protected HttpPutTask mTask;

        @Override
        public void doQuery() {
            // Cancels any request still in flight, so only the latest edit's request continues.
            if (mTask != null) {
                mTask.cancel();
            }
            // The URL is built from the member's current values, so each edit sends all six
            // fields, not only the one that changed.
            String url = APIActions.ApiApp_UserInfo(mMember.getUserId(), mMember.getNickName(), mMember.getWhatsUp(), mMember.getBirthday(), mMember.getSex(), mMember.getBrief());
            LogManager.getInstance().d("xwz", " ModifyUser url：" + url);
            mTask = new HttpPutTask(PublicUserHomePageLeftFragment.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonObj) {
            super.onSuggestMsg(jsonObj);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", " ModifyUser jsonObj：" + jsonObj.toString());
            // Only status 1 counts as success; any other value, including a missing status that
            // reads as 0, shows the failure toast.
            int resultCode = jsonObj.optInt("status");
            if (resultCode == 1) {
                PublicUserHomePageLeftFragment.this.showToast("修改成功");

                if (mMember != null) {
                    if (mMember.getNickName() != null) {
                        // Keeps the logged-in user's nickname in step with the saved one.
                        User.getCurrentUser().setNickName(mMember.getNickName());
                        nickTv.setText(mMember.getNickName());
                        mMember.setNickName(mMember.getNickName());
                    }

                    if (mMember.getWhatsUp() != null) {
                        signTv.setText(mMember.getWhatsUp());
                        mMember.setWhatsUp(mMember.getWhatsUp());
                    }

                    if (mMember.getBrief() != null) {
                        introductTv.setText(mMember.getBrief());
                        mMember.setBrief(mMember.getBrief());
                    }

                    // Writes the updated member to the member store and the contact store of the
                    // local chat database.
                    chatDBM.writeOneMember(mMember);
                    chatDBM.writeOneContact(mMember);
                }
            } else {
                PublicUserHomePageLeftFragment.this.showWarnToast("修改失败");
            }
        }

        @Override
        public void onError(int errorCode, String err) {
            super.onError(errorCode, err);
            // Shows the error text passed to the callback as a warning toast.
            PublicUserHomePageLeftFragment.this.showWarnToast(err);
        }
    }
}
