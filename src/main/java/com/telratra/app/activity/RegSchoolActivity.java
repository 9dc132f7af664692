/*
 * Shows the schools of a province handed over by the launching screen, loads them once from the
 * server, and passes the user's choice back to the caller. beforeInitView reads the province, and
 * initView builds the list and starts GetSchoolListTask. That task's callback fills mList and
 * switches between the list and the empty-result text. The search page receives mList plus a
 * set-school flag, and any OK result from it or from SCHOOLCODE is forwarded unchanged to this
 * activity's caller. startSetSchool posts a chosen school through SetSchoolTask, and showResult
 * then stores it on the current user and returns it as the result.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.SchoolAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegSchoolActivity extends BaseActivity {
    private Province mProvince;

    /**
     * Read from the intent extra and compared in toSearchPage against "myHome" and
     * SetSchoolActivity's simple name to choose the search page's mode.
     */
    public String from;

    /**
     * Stays null until onActivityResult assigns it, and is passed on to the search page as an
     * extra.
     */
    private School school;

    private PullToRefreshListView mListView;
    /**
     * Null until the first successful load; it is the list that parseJsonArray returned, and it is
     * handed to both the adapter and the search page.
     */
    private List<School> mList;
    private SchoolAdapter mAdapter;
    private GetSchoolListTask mTask;
    private CustomTitleBar mTitleBar;
    private TextView m_tvNull;

    /**
     * Request codes checked together in onActivityResult.
     */
    public static final int SCHOOLCODE = 5;
    public final static int SEARCH_SCHOOLCODE = 6;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        //从哪里过来
        from = intent.getStringExtra("intent_extra_set_school_from");
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        if (getIntent() != null) {
            mProvince = (Province) getIntent().getSerializableExtra("intent_extra_province");
        }

    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.reg_school_list);
        // mList is normally still null here because the load has not run yet, so the adapter only
        // gets data later through setmList.
        mAdapter = new SchoolAdapter(getActivity(),
                android.R.layout.simple_list_item_1,
                mList);
        mAdapter.setmProvince(mProvince);
        mTitleBar = (CustomTitleBar) this.findViewById(R.id.widget_custom_titlebar);
        mListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        m_tvNull = (TextView) this.findViewById(R.id.page_search_result_null_tv);
        mListView.setAdapter(mAdapter);

        // The task object is reused, but every call to initView sends a new query.
        if (mTask == null) {
            mTask = new GetSchoolListTask();
        }
        // If mProvince is null, doQuery sends nothing, so neither the list nor the empty text is
        // toggled.
        mTask.doQuery();
    }

    /**
     * showListView and hiddenListView always set the list and the empty text to opposite
     * visibility.
     */
    private void showListView() {
        mListView.setVisibility(View.VISIBLE);
        m_tvNull.setVisibility(View.GONE);
    }

    private void hiddenListView() {
        mListView.setVisibility(View.GONE);
        m_tvNull.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("学院与学校");

        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        //隐藏下一步按钮
        mTitleBar.getRightBtn().setVisibility(View.GONE);
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        // The search icon sits on the left button, but the listener acts only on the right alpha
        // button id.
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
    }


    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Clicks on any other view id fall through and do nothing.
            if (id == R.id.widget_custom_titlebar_right_alpha_btn) {
                mTitleBar.setCenterTitle("");
                mTitleBar.setBackBtnIcon();
                toSearchPage();
            }
        }

    };

    private void toSearchPage() {
        // Title bar items hidden here are shown again by onPageResume when this page comes back.
        mTitleBar.hideViewItem();
        mTitleBar.getBackButton().setVisibility(View.GONE);
        Intent it = new Intent(getActivity(), RegSchoolSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_extra_school", school);
        bundle.putSerializable("intent_extra_province", mProvince);
        // If no load has succeeded, mList is null and the search page receives a null list.
        it.putExtra("intent_extra_school_list", (Serializable) mList);
        // Example: from "myHome" gives true, and any other value, including null, gives false,
        // because equals is called on the constant.
        if ("myHome".equals(from) || SetSchoolActivity.class.getSimpleName().equals(from)) {
            it.putExtra("intent_extra_is_set_school", true);
        } else {
            it.putExtra("intent_extra_is_set_school", false);
        }
        it.putExtras(bundle);
        startActivityForResult(it, SEARCH_SCHOOLCODE);
    }

    @Override
    public void onPageResume() {
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        mTitleBar.getBackButton().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle("学院与学校");
        mTitleBar.setBackBtnIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both request codes are handled the same way; with a null intent or a non-OK result the
        // page stays open.
        if ((requestCode == SCHOOLCODE || requestCode == SEARCH_SCHOOLCODE) && resultCode == RESULT_OK) {
            if (intent != null) {
                mProvince = (Province) intent.getSerializableExtra("intent_extra_province");
                school = (School) intent.getSerializableExtra("intent_extra_school");
                Colleges collage = (Colleges) intent.getSerializableExtra("intent_extra_college");
                // The child's intent is forwarded as is, so the caller gets whatever province,
                // school and college extras the child set.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    protected SetSchoolTask setSchool;

    /**
     * One SetSchoolTask is reused, so its school field is overwritten before each query.
     */
    public void startSetSchool(School school) {

        if (this.setSchool == null) {
            this.setSchool = new SetSchoolTask();
        }
        this.setSchool.school = school;
        this.setSchool.doQuery();
    }

    public void showResult(JSONObject result, School school) {
        if (result == null) {
            return;
        }

        // Any status other than 1 counts as failure, and that includes a missing key, for which
        // optInt gives 0.
        int status = result.optInt("status") == 1 ? 1 : 0;
        // optInt gives 0 when user_id is absent, and in that case the group's owner id is left
        // unset.
        int owner_id = result.optInt("user_id");
        if (status == 0) {
            showWarnToast("设置失败，请重试~");
        } else {

            User mCurrentUser = User.getCurrentUser();
            Group group = new Group();
            group.setGroupId(Integer.valueOf(school.getId()));
            group.setGroupName(school.getName());
            if (owner_id != 0) {
                group.setOwnerId(owner_id);
            }
            mCurrentUser.setSchool(group);
            // Setting a new school resets the stored college and class to null.
            mCurrentUser.setCollege(null);
            mCurrentUser.setMyClass(null);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putSerializable("intent_extra_school", school);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    class SetSchoolTask extends BaseRequestCallBack {
        protected HttpPostTask mpt;
        protected School school;

        @Override
        public void doQuery() {
            // Without a province no request is sent and no callback or toast follows.
            if (mProvince != null) {
                String url = APIActions.ApiApp_SetStudentInfo(school.getId(),
                        null, null);
                mpt = new HttpPostTask(getActivity(), url, this);
                mpt.execute();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // showResult may finish the activity; the refresh indicator is still completed after
            // it.
            showResult(result, school);
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, "" + msg);
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            showWarnToast(msg);
        }
    }

    class GetSchoolListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mProvince != null) {
                // Only the province id is sent; the three other filters are empty strings.
                String url = APIActions.ApiApp_GetSchoolList(
                        mProvince.getId(), "", "", "");
                mTask = new HttpGetTask(getActivity(), url, this);
                mTask.execute();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            try {
                // If the response has no "list" array, the JSONException is caught, the views keep
                // their previous state, and the refresh still completes below.
                mList = School.parseJsonArray(result.getJSONArray("list"));
                // An empty or null parsed list shows the empty-result text instead of the list.
                if (mList != null && mList.size() > 0) {
                    showListView();
                    mAdapter.setmList(mList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    hiddenListView();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on both the success path and the parse-failure path, so the pull-to-refresh
            // spinner never stays stuck.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, "" + msg);
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            showWarnToast(msg);
        }

    }


    private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
        }

    };
}
