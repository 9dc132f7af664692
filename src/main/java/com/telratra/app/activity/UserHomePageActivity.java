/*
 * Shows a user profile as three cover-flow pages: an info page, a center avatar page, and a third
 * page that is either a QR card or a chat/add-friend action. The user id from the intent selects a
 * cached Member from the chat database in initView. setViewStatus then sends an HTTP user-info
 * request; its callback parses member, school, group, class and thin-app data and posts messages
 * to the handler, which fills the fragments and rebuilds the gallery. The page and click callbacks
 * share currentPage, isClick and isQrView to decide what page 2 does. Screens opened with request
 * code 21845 report back through onActivityResult, which either finishes this screen or reloads.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter.CoverFlowImage;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.ClassInfo;
import com.telratra.app.entity.GroupInfo;
import com.telratra.app.entity.SchoolInfo;
import com.telratra.app.entity.User;
import com.telratra.app.fragment.UserHomePageCenterFragment;
import com.telratra.app.fragment.UserHomePageLeftFragment;
import com.telratra.app.fragment.UserHomePageRightFragment;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: UserHomePageActivity
 * @Description: 用户主页
 */
public class UserHomePageActivity extends BaseHomePageActivity {

    /**
     * Sent to PhotoActivity as the photo activity type when the center avatar is tapped.
     */
    public static final int ACTIVITY_TYPE = 50;

    /**
     * Posted by onResult only after the whole response has been parsed; the handler answers it
     * with reSetView.
     */
    private static final int LOAD_DATA_SUCCESS = 1;
    /**
     * 加载动态信息成功
     */
    private static final int LOAD_DYNAMIC_DATA_SUCCESS = 2;
    /**
     * 加载APP中心列表成功
     */
    private static final int LOAD_THINAPP_DATA_SUCCESS = 3;

    public static final String TAG = "UserHomePageActivity";

    /**
     * Set in initIntentParam, so initIntentParam must run before initView, whose readLocalData
     * depends on it.
     */
    private ChatDatabaseManager chatDBM;

    /**
     * The profile being shown, replaced on every successful parse; most view code returns early
     * while it is null.
     */
    private Member mMember;

    private SchoolInfo mSchoolInfo;

    private GroupInfo mGroupInfo;

    private ClassInfo mClassInfo;

    private UserHomePageLeftFragment mLeftFragment;

    private UserHomePageCenterFragment mCenterFragment;

    private UserHomePageRightFragment mRightFragment;

    /**
     * The order left, center, right gives indexes 0, 1 and 2, and onPageChange casts by those
     * indexes.
     */
    private List<Fragment> mFragmentList;


    //用户APP中心中的apps集合
    private List<ThinApp> mThinAppList;

    /**
     * Created once and reused, so each doQuery can cancel the task started by the previous one.
     */
    private UserInfoTask mUserInfoRequest;

    /**
     * A missing extra defaults to -1, so any value of 0 or below is treated as invalid.
     */
    private int userId;
    /**
     * Written by setHeadImageAndBg and true only when the profile belongs to the current user;
     * read by reSetView and onPageResume.
     */
    private boolean isQrView = false;
    /**
     * Set when a result code of 8213 comes back, and cleared by the next onPageResume after it
     * rebuilds the views.
     */
    private boolean isBackResetView = false;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if (intent == null)
            finish();
        userId = intent.getIntExtra("intent_extra_user_id", -1);
        if (userId <= 0)
            finish();

        intent.getBooleanExtra("intent_extra_user_ischating", false);

        chatDBM = ChatDatabaseManager.getInstance(this);

        // Starts empty until a response replaces it in handlerThinappList.
        mThinAppList = new ArrayList<ThinApp>();
    }

    @Override
    protected void initGalleryAdapter() {
        super.initGalleryAdapter();
        SpHelper.putString("friend_avatar_signature", String.valueOf(System.currentTimeMillis()));
        SpHelper.putString("self_avatar_signature", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void initView() {
        super.initView();
        mMask.setVisibility(View.VISIBLE);
        // The fragments must exist before setViewStatus hands the user id to the center fragment.
        // The cached member read next lets clicks and resume work before the network answers.
        getFragmentList();
        readLocalData();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setActivity(this);
        if (mCenterFragment != null) {
            mCenterFragment.setUserId(userId);
        }
        // The response is applied later through the handler, not here.
        requestUserInfo();
    }

    /**
     * 单显示右边按钮
     */
    private void showTitleRightButton() {
        // Clicks on this button go to rightOnclick, which opens either the info screen or the
        // settings screen.
        mTitleBar.setRightBtnIcon(R.drawable.set_icon);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(rightOnclick);
    }

    /**
     * 影藏右边按钮
     */
    private void hideTitleRightButton() {
        mTitleBar.setRightBtnIcon(0);
        mTitleBar.setRightBtnBackground(0);
        mTitleBar.setRightBtnOnClickListener(null);
    }

    /**
     * 获取Fragment list
     */
    private void getFragmentList() {
        // Builds new fragment instances on every call and replaces the previous list.
        mFragmentList = new ArrayList<Fragment>();
        mLeftFragment = new UserHomePageLeftFragment();
        mCenterFragment = new UserHomePageCenterFragment();
        mRightFragment = new UserHomePageRightFragment();
        mFragmentList.add(mLeftFragment);
        mFragmentList.add(mCenterFragment);
        mFragmentList.add(mRightFragment);
    }

    /**
     * 重新设置所有的View
     */
    private void reSetView() {
        // mTitleBar is null before the base initView runs, and mMember is null until the cache or
        // a response supplies it.
        if (mMember == null || mTitleBar == null)
            return;
        mTitleBar.setCenterTitle(getHomeName());
        // This runs before the right fragment is set up, so the isQrView value passed to it below
        // is already updated for the current member.
        setHeadImageAndBg(currentPage);
        // Restores the gallery to currentPage, which is the center page (1) unless the user has
        // moved.
        m_cfGallery.setSelection(currentPage);
        showTitleRightButton();
        if (mLeftFragment != null) {
            mLeftFragment.setMember(mMember);
            mLeftFragment.setSchoolInfo(mSchoolInfo);
            mLeftFragment.setGroupInfo(mGroupInfo);
            mLeftFragment.setClassInfo(mClassInfo);
            mLeftFragment.setView();
        }
        if (mRightFragment != null && mMember != null) {
            mRightFragment.setQrView(isQrView);
            // getDimension returns pixels as a float; the cast drops the fraction.
            mRightFragment.setWidth((int) getResources().getDimension(R.dimen.qr_code_width2));
            mRightFragment.setQrCodeString(mMember.getQrCode());
            mRightFragment.setView();
        }
    }

    private void readLocalData() {
        try {
            // If the read throws, mMember keeps its previous value; if it returns null, mMember is
            // cleared.
            mMember = chatDBM.readOneMember(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    /**
     * 查询该用户信息
     */
    private void requestUserInfo() {
        if (mUserInfoRequest == null) {
            mUserInfoRequest = new UserInfoTask();
        }
        mUserInfoRequest.doQuery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 21845 is the request code rightOnclick uses for both the info screen and the settings
        // screen. RESULT_OK passes the result on and closes this screen. 8213 only defers a
        // rebuild from local data to onPageResume. A new user-info request is sent in every case.
        if (requestCode == 21845) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 8213) {
                isBackResetView = true;
            }
            requestUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询用户信息的请求回调<br/>
     */
    class UserInfoTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels any earlier query before starting a new one, so repeated returns from
            // settings do not start parallel requests.
            if (mTask != null) {
                mTask.cancel();
            }

            String url = APIActions.ApiApp_UserInfoV2(userId);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            LogManager.getInstance().d("xwz", "JSONObject:" + jsonObject);
            try {

                // Expects a "user" array whose first element is the profile. A missing key or an
                // empty array throws into the catch below, which shows a toast and closes the
                // screen.
                JSONArray userJsonArray = jsonObject.getJSONArray("user");
                // parseJSONFromUserInfo builds a new Member, so the receive-new-message flag is
                // carried over from the previous member, or defaults to true when there was none.
                boolean isReceiveNewMsg = true;
                if (mMember != null) {
                    isReceiveNewMsg = mMember.isReceiveNewMessage();
                }
                JSONObject userJsonObj = userJsonArray.getJSONObject(0);
                mMember = Member.parseJSONFromUserInfo(userJsonObj);
                mMember.setIsReceiveNewMessage(isReceiveNewMsg);

                mSchoolInfo = SchoolInfo.parseJSONFromSchoolInfopage(userJsonObj);
                mGroupInfo = GroupInfo.getGroupInfoFromJsonObj1(userJsonObj);
                mClassInfo = ClassInfo.parseJSONFromClassInfo(userJsonObj);
                // This runs inside the try, so a parse failure here also ends the activity.
                handlerThinappList(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                showWarnToast("公共主页解析数据失败...");
                finish();
                return;
            }
            // handlerThinappList has already queued LOAD_THINAPP_DATA_SUCCESS, so the handler
            // updates the center fragment before reSetView runs. The handler runs this work on the
            // thread that created it.
            Message msg_loadDataSuc = new Message();
            msg_loadDataSuc.what = LOAD_DATA_SUCCESS;
            handler.sendMessage(msg_loadDataSuc);
        }

        void handlerThinappList(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            // The list is replaced by the parse result, which may be null or empty.
            mThinAppList = ThinApp.parseJsonForApps(jsonObj);
            if (mThinAppList != null && mThinAppList.size() > 0) {
                // Joins the app ids with commas and drops the trailing one. For example, ids 3 and
                // 7 give "3,7," and then "3,7".
                StringBuilder stringBuilder = new StringBuilder();
                for (ThinApp app : mThinAppList) {
                    stringBuilder.append(app.getAppId());
                    stringBuilder.append(",");
                }
                String appIds = stringBuilder.toString();
                try {
                    if (mMember != null) {
                        mMember.setThinApps(appIds.substring(0, appIds.length() - 1));
                    }
                } catch (Exception e) {
                }
            }

            // Sent even when there are no apps, so the center fragment always receives the current
            // member and list.
            handler.sendEmptyMessage(LOAD_THINAPP_DATA_SUCCESS);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Shows the server message and rereads the cached member, but posts no message, so the
            // views are not rebuilt here.
            super.onError(errorCode, errorMessage);
            showWarnToast(errorMessage);
            readLocalData();
        }
    }

    @Override
    void setFragmentList() {
        // Hands over the list built in initView; before that call it would still be null.
        mFragments = mFragmentList;
    }

    /**
     * Starts on the center page (1). It is shared by onPageChange, selectLast, onGalleryItemClick,
     * onPageResume and reSetView.
     */
    private int currentPage = 1;

    @Override
    void onPageChange(int page) {
        currentPage = page;
        ListView listView = null;
        // A page outside 0 to 2 leaves listView null when it reaches addOnScrollListener.
        switch (page) {
            case 0:
                listView = ((UserHomePageLeftFragment) mFragmentList.get(page)).getListView();
                break;
            case 1:
                listView = ((UserHomePageCenterFragment) mFragmentList.get(page)).getListView();
                break;
            case 2:
                listView = ((UserHomePageRightFragment) mFragmentList.get(page)).getListView();
                // Swiping to page 2 triggers the same action as tapping it.
                selectLast(page);
                break;
        }
        addOnScrollListener(listView);
    }

    /**
     * On the user's own profile, this only keeps the gallery on page 2. For anyone else it opens
     * ChatActivity when they are a friend, or AddFriendActivity otherwise. Exceptions are printed
     * and swallowed.
     */
    private void selectLast(int currentPage) {
        try {
            if (mMember == null) {
                return;
            }
            // onGalleryItemClick runs the action and then sets isClick. If the same tap also
            // causes onPageChange(2), this second call clears the flag and returns, so the action
            // fires only once.
            if (isClick) {
                isClick = false;
                return;
            }
            this.currentPage = currentPage;
            if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
                m_cfGallery.setSelection(currentPage);
            } else {
                if (Member.isFriend(getActivity(), mMember.getUserId())) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", mMember);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                    intent.putExtra("intent_extra_user_id", userId);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isClick = false;

    @Override
    void onGalleryItemClick(int page) {
        // Page 2 is handled on every tap, whichever page is current.
        if (page == 2) {
            selectLast(page);
            isClick = true;
        } else if (currentPage == page) {
            if (currentPage == 1 && mMember != null) {
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                String picUrl;
                ArrayList<String> list = new ArrayList<String>();
                // Uses the larger avatar, and falls back to the small one when the larger URL is
                // empty.
                picUrl = mMember.getLargerAvatarUrl();
                if (picUrl.length() == 0)
                    picUrl = mMember.getSmallAvatarUrl();
                if (picUrl.length() > 0) {
                    list.add(picUrl);
                }
                if (!list.isEmpty()) {
                    // The list is cleared and refilled so that both list extras carry the
                    // rewritten URL rather than the one added above.
                    if (picUrl.contains("user/160"))
                        picUrl = picUrl.replace("user/160", "user/640");
                    list.clear();
                    list.add(picUrl);
                    intent.putExtra("intent_extra_album_photo_index", 0);
                    intent.putExtra("intent_extra_album_photo_uri", picUrl);
                    intent.putExtra("intent_extra_album_photo_uri_original", picUrl);
                    intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", list);
                    intent.putStringArrayListExtra(
                            "intent_extra_album_photo_uri_list_original", list);
                    startActivity(intent);
                }
            }
        } else
            currentPage = page;
    }

    @Override
    public void onPageResume() {
        // Runs once after a result code of 8213: it rereads the cache and rebuilds the views.
        if (isBackResetView) {
            isBackResetView = false;
            readLocalData();
            if (mMember != null) {
                reSetView();
            }
        }
        // When page 2 is a chat or add-friend action, it has just opened another screen. Coming
        // back therefore moves the gallery back to the center page.
        if (!isQrView) {
            if (currentPage == 2) {
                currentPage = 1;
                m_cfGallery.setSelection(currentPage);
                setHeadImageAndBg(currentPage);
            }
        }
    }

    /**
     * Set the head image and background<br/>
     *
     * @param page the current page
     */
    private void setHeadImageAndBg(int page) {
        // Builds three gallery entries (info, avatar, action) and passes them to setImages,
        // updating isQrView along the way. The two branches differ only in the icon set and the
        // background: a blurred image from the member's background URL, or solid blue when there
        // is no URL. Only Resources.NotFoundException is caught.
        try {
            if (mMember == null) {
                return;
            }
            List<CoverFlowImage> list = new ArrayList<CoverFlowImage>();
            if (!TextUtils.isEmpty(mMember.getBackground())) {
                GlideHelper.displayImageFromUrl(this, mMember.getBackground(), m_ivGalleryBg, new GlideHelper.LoadImageListener() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        try {
                            // Falls back to the first-stage blur if doBlur returns null, and to
                            // the unblurred bitmap on OutOfMemoryError.
                            Bitmap bmpForBlur = ImageUtil.convertToBlur(bitmap);
                            Bitmap mBitmap = BitmapUtil.doBlur(bmpForBlur, 5, true);
                            if (mBitmap != null) {
                                m_ivGalleryBg.setImageBitmap(mBitmap);
                            } else {
                                m_ivGalleryBg.setImageBitmap(bmpForBlur);
                            }
                        } catch (OutOfMemoryError e) {
                            m_ivGalleryBg.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
                // Shows the school name only when the member is school-verified and the school
                // info parsed; otherwise it shows a fixed label.
                if (mMember.isSchoolVerify() && mSchoolInfo != null) {
                    list.add(new CoverFlowImage(R.drawable.white_small_info_icon, null,
                            mSchoolInfo.getSchoolName()));
                } else {
                    list.add(new CoverFlowImage(R.drawable.white_small_info_icon, null,
                            "未认证"));
                }
                // For the user's own profile, the avatar URL comes from the stored
                // "self_avatar_url"; for others it is the member's small avatar.
                list.add(new CoverFlowImage(
                        R.drawable.default_small_self_head_icon,
                        mMember.getUserId() == User
                                .getCurrentUser().getUserId() ? SpHelper
                                .getString("self_avatar_url") : mMember
                                .getSmallAvatarUrl(), getHomeName()));
                // The third entry is a QR card for the user's own profile, a chat icon for a
                // friend, or an add icon otherwise. The last two have no label.
                if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
                    list.add(new CoverFlowImage(R.drawable.white_small_qr_icon, null,
                            "二维码名片"));
                    isQrView = true;
                } else {
                    if (Member.isFriend(getActivity(), mMember.getUserId())) {
                        list.add(new CoverFlowImage(R.drawable.white_chat_icom, null));
                        isQrView = false;
                    } else {
                        list.add(new CoverFlowImage(R.drawable.white_add_icon, null));
                        isQrView = false;
                    }
                }
            } else {
                // With no background URL, the gallery background is a solid blue color instead of
                // a loaded image.
                m_ivGalleryBg.setBackgroundColor(getResources().getColor(R.color.blue_new));
                if (mMember.isSchoolVerify() && mSchoolInfo != null) {
                    list.add(new CoverFlowImage(R.drawable.blue_small_info_icon, null,
                            mSchoolInfo.getSchoolName()));
                } else {
                    list.add(new CoverFlowImage(R.drawable.blue_small_info_icon, null,
                            "未认证"));
                }
                list.add(new CoverFlowImage(
                        R.drawable.small_self_head_icon,
                        mMember.getUserId() == User
                                .getCurrentUser().getUserId() ? SpHelper
                                .getString("self_avatar_url") : mMember
                                .getSmallAvatarUrl(), getHomeName()));
                if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
                    list.add(new CoverFlowImage(R.drawable.blue_small_qr_icon, null,
                            "二维码名片"));
                    isQrView = true;
                } else {
                    if (Member.isFriend(getActivity(), mMember.getUserId())) {
                        list.add(new CoverFlowImage(R.drawable.blue_chat_icom, null));
                        isQrView = false;
                    } else {
                        list.add(new CoverFlowImage(R.drawable.blue_add_icon, null));
                        isQrView = false;
                    }
                }
            }
            setImages(list);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-friends see getNonFriendName, friends see getPriorinameWithRealAndNick. mMember must not
     * be null; callers check this first.
     */
    private String getHomeName() {
        return !mMember.isFriend() ? mMember.getNonFriendName() : mMember
                .getPriorinameWithRealAndNick();
    }

    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_SUCCESS:
                    reSetView();
                    break;
                case LOAD_THINAPP_DATA_SUCCESS:
                    if (mCenterFragment != null) {
                        // The member is passed again because the response may have replaced it.
                        mCenterFragment.setMember(mMember);
                        mCenterFragment.setThinAppList(mThinAppList);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 右上角按钮回调事件
     */
    View.OnClickListener rightOnclick = new View.OnClickListener() {
        // The user's own profile opens UserInfoActivity; any other opens
        // UserHomePageSettingActivity with the member attached. Both use request code 21845, which
        // onActivityResult handles.
        @Override
        public void onClick(View view) {
            if (mMember != null) {
                if (User.getCurrentUser().getUserId() == mMember.getUserId()) {
                    Intent intent = new Intent(UserHomePageActivity.this,
                            UserInfoActivity.class);
                    intent.putExtra("intent_extra_user_id", mMember.getUserId());
                    UserHomePageActivity.this.startActivityForResult(intent,
                            21845);
                } else {
                    Intent intent = new Intent(UserHomePageActivity.this,
                            UserHomePageSettingActivity.class);
                    if (mMember != null) {
                        intent.putExtra("intent_extra_user_id", mMember.getUserId());
                        intent.putExtra("intent_extra_user", mMember);
                    }
                    UserHomePageActivity.this
                            .startActivityForResult(
                                    intent,
                                    21845);
                }
            }
        }
    };

    @Override
    public boolean isDefaultBackground() {
        // Returns true while there is no member; otherwise it returns true exactly when the member
        // has a background URL.
        if (mMember == null) {
            return true;
        } else
            return !TextUtils.isEmpty(mMember.getBackground());
    }

    @Override
    int getPageType() {
        return 1;
    }

}
