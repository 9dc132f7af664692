/*
 * Runs five searches for the keyword passed in the intent and shows the combined results in one
 * list. Three searches are for users (ordinary, public and organization) through GetUserTask, and
 * two are for groups (public and organization) through GetGroupTask. setViewStatus sets up the
 * adapter and fires all five requests at once. Each callback stores its list in its own field and
 * sets the matching has-next flag on the adapter. The shared counter count tracks finished
 * callbacks, success or error alike, and only the fifth one refills the adapter from all five
 * fields and hides the loading dialog.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.FindUserAndGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class FindUserResultActivity extends BaseActivity {

    /**
     * User search types are sent as the search argument of the user-list request; TYPE_USER_ALL is
     * not used by any search started here.
     */
    public static final int TYPE_USER_ALL = 0;
    public static final int TYPE_USER_ORDINARY = 1; //普通
    public static final int TYPE_USER_PUB = 2;
    public static final int TYPE_USER_ORG = 3;
    /**
     * Group types form a separate set passed only to the group search, so their values overlapping
     * the user types (TYPE_GROUP_ORG and TYPE_USER_ORDINARY are both 1) causes no clash.
     */
    public static final int TYPE_GROUP_ORG = 1;
    public static final int TYPE_GROUP_PUB = 0;
    private TextView txt_noresult;
    private String inputContent;
    /**
     * Finished callbacks in the current round: it runs from 0 to 4 and resets to 0 when the fifth
     * callback arrives.
     */
    private int count;
    private CustomTitleBar mTitleBar;
    private ListView mListView;
    private FindUserAndGroupAdapter mAdapter;
    /**
     * Each of the five tasks is created once and reused on later starts, and each instance keeps
     * its own search type or group type.
     */
    private GetUserTask mUserTask;
    private GetUserTask mPublicTask;
    private GetUserTask mOrganizationTask;
    private GetGroupTask mPubGroupTask;
    private GetGroupTask mOrgGroupTask;
    private Dialog mLoadDialog;
    /**
     * Latest parsed result per search. A field keeps its previous value, which is null before the
     * first success, when its request fails or returns null data.
     */
    private List<Contact> mUserData;
    private List<Contact> mPublicData;
    private List<Contact> mOrganizationData;
    private List<Group> mPubGroupData;
    private List<Group> mOrgGroupData;

    @Override
    public void initIntentParam(Intent intent) {
        // inputContent stays null when no intent is given or the extra is absent.
        if (intent != null)
            inputContent = intent.getStringExtra("intent_extra_search_username");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_friendresult_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView = (ListView) findViewById(R.id.page_public_list_lv);
        txt_noresult = (TextView) findViewById(R.id.txt_noresult);
        // The no-result text starts hidden, and a successful user search hides it again.
        txt_noresult.setVisibility(View.GONE);
    }

    @Override
    public void setViewStatus() {
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("搜索结果");
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
        mAdapter = new FindUserAndGroupAdapter(this);
        mListView.setAdapter(mAdapter);
        // Relies on inputContent already being filled by initIntentParam, because the keyword goes
        // both to the adapter and into every request URL built by startAllTask.
        mAdapter.setKeyword(inputContent);
        startAllTask();
    }


    /**
     * Builds the dialog once and reuses it afterwards. Touching outside does not dismiss it, so it
     * stays up until hideLoadDialog sees the last callback.
     */
    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }


    /**
     * All five requests are sent without waiting for one another, and results are merged only
     * after every callback has reported through onTaskResult.
     */
    private void startAllTask() {
        startUserTask();
        startPublicTask();
        startOrganizationTask();
        startPubGroupTask();
        startOrgGroupTask();
    }

    private void startUserTask() {
        // Only this first start shows the dialog, so a single spinner covers the whole round of
        // five.
        showLoadDialog();
        if (mUserTask == null) {
            mUserTask = new GetUserTask();
        }
        mUserTask.setSearch(TYPE_USER_ORDINARY);
        mUserTask.doQuery();
    }

    private void startPublicTask() {
        if (mPublicTask == null) {
            mPublicTask = new GetUserTask();
        }
        mPublicTask.setSearch(TYPE_USER_PUB);
        mPublicTask.doQuery();
    }

    private void startOrganizationTask() {
        if (mOrganizationTask == null) {
            mOrganizationTask = new GetUserTask();
        }
        mOrganizationTask.setSearch(TYPE_USER_ORG);
        mOrganizationTask.doQuery();
    }

    private void startPubGroupTask() {
        if (mPubGroupTask == null) {
            mPubGroupTask = new GetGroupTask();
        }
        mPubGroupTask.setType(TYPE_GROUP_PUB);
        mPubGroupTask.doQuery();
    }

    private void startOrgGroupTask() {
        if (mOrgGroupTask == null) {
            mOrgGroupTask = new GetGroupTask();
        }
        mOrgGroupTask.setType(TYPE_GROUP_ORG);
        mOrgGroupTask.doQuery();
    }

    /**
     * Calls 1 to 4 raise count from 0 to 4. The fifth call finds count == 4, resets it and
     * redraws, so the list refreshes once per round of five.
     */
    private void onTaskResult() {
        if (count == 4) {
            count = 0;
            updateChange();
        } else {
            count++;
        }
    }

    /**
     * Rebuilds the list from scratch in a fixed order: ordinary, public and organization users,
     * then public and organization groups.
     */
    private void updateChange() {
        mAdapter.clear();
        mAdapter.addData(mUserData);
        mAdapter.addData(mPublicData);
        mAdapter.addData(mOrganizationData);
        mAdapter.addData(mPubGroupData);
        mAdapter.addData(mOrgGroupData);
        mAdapter.updateChange();
    }

    /**
     * Callbacks call this before onTaskResult, so count == 4 here means the current callback is
     * the fifth and last one.
     */
    private void hideLoadDialog() {
        if (count == 4) {
            hideLoadDialog(mLoadDialog);
        }
    }

    /**
     * Callback for one user search; search selects which result field and which adapter flag its
     * response fills.
     */
    class GetUserTask extends BaseRequestCallBack {

        private int search;
        protected HttpGetTask mTask;

        public int getSearch() {
            return search;
        }

        public void setSearch(int search) {
            this.search = search;
        }

        @Override
        public void doQuery() {
            // The keyword is URL-encoded before going into the request, and search, 1 and 3 are
            // handed to the API helper as they stand.
            final String url = APIActions.ApiApp_GetAllUser(URLEncoder.encode(inputContent), search, 1, 3);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);
            hideLoadDialog();
            if (data != null) {
                txt_noresult.setVisibility(View.GONE);
                boolean have = false;
                // optInt gives 0 when havenext is missing, so only an explicit 1 marks that more
                // results exist.
                if (1 == data.optInt("havenext")) {
                    have = true;
                } else {
                    have = false;
                }
                switch (search) {
                    case TYPE_USER_ORDINARY:
                        mUserData = Contact.getUserListFormJsonObj(data);
                        mAdapter.setOrdinaryUserHaveNext(have);
                        break;
                    case TYPE_USER_PUB:
                        mPublicData = Contact.getUserListFormJsonObj(data);
                        mAdapter.setPublicUserHaveNext(have);
                        break;
                    case TYPE_USER_ORG:
                        mOrganizationData = Contact.getUserListFormJsonObj(data);
                        mAdapter.setOrganizationUserHaveNext(have);
                        break;
                }

            }
            // Also reached for a null response, so the round count still reaches five.
            onTaskResult();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            hideLoadDialog();
            // A failed request still counts toward the five. Without this the merge and the dialog
            // hiding would never happen.
            onTaskResult();
            showWarnToast(errorMsg);
        }
    }

    /**
     * Callback for one group search; type chooses between public and organization parsing and
     * flags.
     */
    class GetGroupTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void doQuery() {
            final String url = APIActions.ApiApp_GetRecommend_GroupListSearch(type, 1, 3, inputContent);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);
            hideLoadDialog();
            // Each group type has its own parser for the response's list array.
            if (data != null) switch (type) {
                case TYPE_GROUP_PUB:
                    mPubGroupData = Group.parseSearchedPublicGroupJson(data.optJSONArray("list"));
                    if (1 == data.optInt("havenext")) {
                        mAdapter.setPubGroupHaveNext(true);
                    } else {
                        mAdapter.setPubGroupHaveNext(false);
                    }
                    break;
                case TYPE_GROUP_ORG:
                    mOrgGroupData = Group.parseSearchedOrganizationGroupJson(data.optJSONArray("list"));
                    if (1 == data.optInt("havenext")) {
                        mAdapter.setOrgGroupHaveNext(true);
                    } else {
                        mAdapter.setOrgGroupHaveNext(false);
                    }
                    break;
            }
            onTaskResult();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            hideLoadDialog();
            // Counts toward the round exactly as a success does, keeping the merge reachable when
            // a group search fails.
            onTaskResult();
            showWarnToast(errorMsg);
        }
    }

}
