/*
 * Shows two recommendation lists on one screen: a general list (request type 0) and a public list
 * (TYPE_PUBLIC). Two tab layouts switch between them by swapping which PullToRefreshListView is
 * visible and which tab text is highlighted. setViewStatus starts the first type 0 request behind
 * a loading dialog. Each request runs through a fresh GetTalkGroupListTask, whose onResult fills
 * the matching cached list and adapter and closes the dialog. The flags isGeneralUser and
 * isPublicUser are shared by the tab handlers, the result callback and onPageResume, which
 * refetches whichever list a flag marks and then clears that flag.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RecommendPublicAdapter;
import com.telratra.app.adapter.RecommendUserAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录-群信推荐
 */

public class RecommendUserActivity extends BaseActivity {
    private CustomTitleBar mTitleBar;
    private PullToRefreshListView mGenerallv;
    private GetTalkGroupListTask talkGroupListTask;
    /**
     * True marks the general tab as current and asks onPageResume to refetch type 0. It starts
     * true because the general list is shown first.
     */
    public boolean isGeneralUser = true;
    private PullToRefreshListView mPublicUser;
    public boolean isPublicUser = false;
    private TextView tvGeneral, tvPublic;
    private Dialog mLoadDialog;
    /**
     * Null until the first type 0 reply. Later replies clear and refill the same list instance,
     * which the adapter is given as its data.
     */
    private List<Contact> mGeneralList = null;
    private RecommendUserAdapter mAdapter;
    private RecommendPublicAdapter mPublicAdapter;
    private List<Contact> mPublicList = null;
    private TextView txt_no_data;
    /**
     * Request type for the public list; the general list uses 0.
     */
    public static final int TYPE_PUBLIC = 1;
    public static final int TYPE_ORGANIZATION = 2;
    final View.OnClickListener onClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.l_group:
                    showGroup();
                    txt_no_data.setVisibility(View.GONE);
                    // Fetches only when no public entries are cached (null or empty), so switching
                    // tabs back and forth reuses the loaded list instead of asking again.
                    if (!(mPublicList != null && mPublicList.size() > 0)) {
                        getRecommendUser(TYPE_PUBLIC);
                        showLoadDialog();
                    }
                    mGenerallv.setVisibility(View.GONE);
                    mPublicUser.setVisibility(View.VISIBLE);
                    break;
                case R.id.l_talkgroup:
                    // The general tab never refetches here. It only shows the no-data text when
                    // the cached general list is missing or empty.
                    if (mGeneralList != null && mGeneralList.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    showGroupTalk();
                    mGenerallv.setVisibility(View.VISIBLE);
                    mPublicUser.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommenduser_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mGenerallv = (PullToRefreshListView) findViewById(R.id.page_GeneralUser_list);
        mGenerallv.setVisibility(View.VISIBLE);
        // Pull-to-refresh is off on both lists, so data changes only through the requests issued
        // in code.
        mGenerallv.setMode(PullToRefreshBase.Mode.DISABLED);

        mPublicUser = (PullToRefreshListView) findViewById(R.id.page_PublicUser_list);
        mPublicUser.setVisibility(View.GONE);
        mPublicUser.setMode(PullToRefreshBase.Mode.DISABLED);

        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_no_data.setVisibility(View.GONE);
        tvGeneral = (TextView) findViewById(R.id.txt_generalUser);
        tvPublic = (TextView) findViewById(R.id.txt_publicUser);
        LinearLayout advancedLayout = (LinearLayout) findViewById(R.id.l_talkgroup);
        advancedLayout.setOnClickListener(onClick);
        LinearLayout groupLayout = (LinearLayout) findViewById(R.id.l_group);
        groupLayout.setOnClickListener(onClick);

        tvGeneral.setTextColor(getResources().getColor(R.color.blue_new));
        tvPublic.setTextColor(getResources().getColor(R.color.black_text));
    }

    /**
     * Besides the highlight, setting isGeneralUser to true makes the next onPageResume reload the
     * general list.
     */
    public void showGroupTalk() {
        isGeneralUser = true;
        isPublicUser = false;
        tvGeneral.setTextColor(getResources().getColor(R.color.blue_new));
        tvPublic.setTextColor(getResources().getColor(R.color.black_text));
    }

    public void showGroup() {
        isGeneralUser = false;
        isPublicUser = true;
        tvPublic.setTextColor(getResources().getColor(R.color.blue_new));
        tvGeneral.setTextColor(getResources().getColor(R.color.black_text));
    }

    @Override
    public void onPageResume() {
        // This title replaces the one set in setViewStatus whenever the page resumes.
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle(getString(R.string.page_recommend_user_title));
        mTitleBar.setBackBtnIcon();
        // Each flag triggers one reload and is then cleared. For example, after a type 0 reply,
        // showGroupTalk sets isGeneralUser true again, so the next resume fetches type 0 once
        // more. No loading dialog is shown for these reloads, though a reply still hides the
        // dialog if one exists.
        if (isGeneralUser) {
            getRecommendUser(0);
            isGeneralUser = false;
        }
        if (isPublicUser) {
            getRecommendUser(TYPE_PUBLIC);
            isPublicUser = false;
        }
    }

    @Override
    public void setViewStatus() {
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(getString(R.string.contact_talkgroup));
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        // First load of the general list. The dialog is closed by the reply, by an error or by
        // cancellation.
        getRecommendUser(0);
        showLoadDialog();
    }




    @Override
    public void initIntentParam(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each request gets its own callback holding its type, so a reply is handled as the type it
     * was asked for, whatever was asked after it.
     */
    private void getRecommendUser(int type) {
        // The field keeps only the most recent task; earlier tasks still deliver their own
        // results.
        talkGroupListTask = new GetTalkGroupListTask();
        talkGroupListTask.setUset_type(type);
        talkGroupListTask.doQuery();
    }

    public void showLoadDialog() {
        // The dialog is built once and reused. Touching outside does not close it, so it stays
        // until a callback hides it.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(RecommendUserActivity.this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    public void hideLoadDialog() {
        // Any exception from dismiss is swallowed, so a dialog that was never created does not
        // crash the caller.
        try {
            mLoadDialog.dismiss();
        } catch (Exception e) {

        }
    }

    class GetTalkGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        /**
         * 0 for the general list and TYPE_PUBLIC for the public list. Any other value still sends
         * a request, but its reply fills neither list.
         */
        private int uset_type;

        public int getUset_type() {
            return uset_type;
        }

        public void setUset_type(int uset_type) {
            this.uset_type = uset_type;
        }

        @Override
        public void doQuery() {
            // The URL is built from the type, so the server response decides the contents of the
            // list being filled.
            String url = APIActions.ApiApp_UserFriendsRecommend_newVersion(getUset_type());
            mTask = new HttpGetTask(RecommendUserActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // A missing response, or a response without a list array, leaves both cached lists and
            // adapters unchanged.
            if (result == null)
                return;
            JSONArray array = result.optJSONArray("list");
            if (array == null)
                return;
            // A general reply also moves the tab highlight back to the general tab and re-arms
            // isGeneralUser. A public reply changes no tab state.
            if (getUset_type() == 0 ) {
                showGroupTalk();
                if (mGeneralList == null) {
                    mGeneralList = new ArrayList<>();
                } else {
                    mGeneralList.clear();
                }

                // Each array element becomes one Contact in reply order. The list is rebuilt in
                // full, never appended to.
                for (int i = 0; i < array.length(); i++) {
                    Contact entity = Contact.getRecommendContactFromJsonObj(array.optJSONObject(i));
                    mGeneralList.add(entity);
                }

                // The adapter is created once and set on the list view again with each reply so
                // the new data is shown.
                if (mAdapter == null) {
                    mAdapter = new RecommendUserAdapter(RecommendUserActivity.this.getActivity());
                }
                mAdapter.setData(mGeneralList);
                mGenerallv.setAdapter(mAdapter);
            } else if (getUset_type() == TYPE_PUBLIC) {
                if (mPublicList == null) {
                    mPublicList = new ArrayList<>();
                } else {
                    mPublicList.clear();
                }

                for (int i = 0; i < array.length(); i++) {
                    Contact entity = Contact.getRecommendContactFromJsonObj(array.optJSONObject(i));
                    mPublicList.add(entity);
                }

                if (mPublicAdapter == null) {
                    mPublicAdapter = new RecommendPublicAdapter(RecommendUserActivity.this.getActivity());
                }
                mPublicAdapter.setData(mPublicList);
                mPublicUser.setAdapter(mPublicAdapter);
            }
            if (null != mLoadDialog) hideLoadDialog();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            Log.d(RecommendUserActivity.this.TAG, "" + msg);
            // On failure the no-data text is hidden, and the server message is logged and shown as
            // a toast.
            txt_no_data.setVisibility(View.GONE);
            if (null != mLoadDialog) hideLoadDialog();
            RecommendUserActivity.this.showWarnToast(msg);
        }

        @Override
        public void onCancelled() {
            // The dialog is hidden before the base class handles the cancellation.
            if (mLoadDialog != null) hideLoadDialog();
            super.onCancelled();
        }
    }

    class GetSectionGroupsTask extends BaseRequestCallBack {

    }

}
