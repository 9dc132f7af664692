/*
 * Searches group friends on the server by keyword and lists them page by page. A search starts
 * from the keyboard's editor action when the trimmed keyword is not empty, and it resets to page
 * 1. Pulling up at the end of the list asks for the next page while the server's havenext flag is
 * set. GroupsFriendListTask sends each request, and showResult either replaces the list on page 1
 * or appends to it, sharing ps, list and isHaveNext with the listeners. Tapping a row opens a
 * member's home page, chosen by the friend's public flag.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupFriendListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.GroupFriend;
import com.telratra.app.entity.User;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

//在线搜索页面
public class SearchOnlineActivity extends BaseActivity {

    protected ImageView back;
    protected EditText searchCon;
    protected Button cannel;
    protected PullToRefreshListView mPullToRefreshListView;
    /**
     * Page number and page size for requests; page 1 marks a new search, and the error handler
     * moves the page back after a failed pull-up.
     */
    protected PageSet ps;
    protected GroupFriendListAdapter adapter;
    /**
     * Holds every loaded row in order and feeds both the adapter and item clicks; it stays null
     * until a response with rows arrives.
     */
    protected ArrayList<GroupFriend> list;
    protected TextView emptyTip;
    protected String keyWords;
    protected String count;
    /**
     * Starts true so the first pull-up may ask for page 2 before any response has said otherwise;
     * each response then sets it from havenext.
     */
    protected boolean isHaveNext = true;

    @Override
    public void initView() {
        setContentView(R.layout.search_online);
        // Sizes the window to full width but only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        back = (ImageView) findViewById(R.id.online_back_ib);
        searchCon = (EditText) findViewById(R.id.online_content_et);
        cannel = (Button) findViewById(R.id.online_cancel_btn);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.online_listview);
        emptyTip = (TextView) findViewById(R.id.online_result_null_tv);
        initListener();
    }

    /**
     * Creates the page set and the adapter after initView has found the views. Only pull-from-end
     * is enabled, so onPullUpToRefresh is the refresh callback that does work.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        ps = new PageSet();
        adapter = new GroupFriendListAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(reFreshListener);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setShowIndicator(false);
        setHaveNext(true);
    }

    public void initListener() {
        // Runs for any editor action and takes the trimmed text as the keyword. An empty keyword
        // is only logged (the message says the search text must not be empty), and no request is
        // sent. The method returns false either way, so the action is not marked as handled.
        searchCon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keyWords = searchCon.getText().toString().trim();
                if (keyWords == null || "".equals(keyWords)) {
                    showLog("搜索内容不能为空");
                    return false;
                }
                // a new search starts again from the first page
                ps.setPage(1);
                startGroupsFriendListTask();
                return false;
            }
        });
        // Clears the field and the keyword but leaves the loaded rows on screen.
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCon.setText("");
                keyWords = "";
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    final PullToRefreshBase.OnRefreshListener2 reFreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        // Moves to the next page before querying, for example from page 2 to 3. With no more pages
        // it only closes the indicator, so the spinner does not stay open.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (isHaveNext) {
                ps.setPage(ps.getPage() + 1);
                startGroupsFriendListTask();
            } else {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Row positions count the list's header views, so the header count is subtracted
                // to index into list; with one header, position 1 maps to index 0. Errors such as
                // a null list, a header tap giving -1, or a non-numeric user id are swallowed, and
                // the tap does nothing.
                gotoMemberHomePage(list.get(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount()));
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Stores count and havenext and updates the footer labels, then parses the rows. A null
     * response is ignored. A response with no rows shows the empty tip and hides the list on any
     * page, leaving list as it was.
     */
    public void showResult(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        count = jsonObj.optString("count");
        isHaveNext = 1 == jsonObj.optInt("havenext");
        LogManager.getInstance().d("test", "isHaveNext = " + isHaveNext);
        setHaveNext(isHaveNext);
        ArrayList<GroupFriend> nlist = GroupFriend.getGroupFriendFromJson(jsonObj);
        if (nlist == null || nlist.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.GONE);
            return;
        }
        emptyTip.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        // Page 1 replaces earlier rows and later pages append: 10 rows on page 1 and 5 on page 2
        // give 15 rows shown.
        if (1 == ps.getPage()) {
            if (list == null) {
                list = new ArrayList<GroupFriend>();
            } else {
                list.clear();
            }
            list.addAll(nlist);
        } else {
            if (list == null)
                list = new ArrayList<GroupFriend>();
            list.addAll(nlist);
        }
        updateUI();
    }

    public void startGroupsFriendListTask() {
        // Shows the list and hides the empty tip before loading, undoing what an earlier empty
        // result set.
        emptyTip.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        if (mGroupsFriendListTask == null) {
            mGroupsFriendListTask = new GroupsFriendListTask();
        }
        mGroupsFriendListTask.doQuery();
    }

    /**
     * Created on first use and reused, so doQuery can cancel the request it sent before.
     */
    private GroupsFriendListTask mGroupsFriendListTask;

    class GroupsFriendListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {

            // Cancels the previous request first; the URL carries the current user's id, the page,
            // the page size and keyWords.
            if (mTask != null)
                mTask.cancel();
            String url = APIActions.ApiApp_GroupsFriendList(String.valueOf(User.getCurrentUser().getUserId()), String.valueOf(ps.getPage()), String.valueOf(ps.getCount()), keyWords);
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "GroupsFriendListTask jsonObj = " + jsonObj.toString());
            showResult(jsonObj);

            // Closes the pull-up indicator, if it is showing, once the rows are in place.
            if (mPullToRefreshListView.isRefreshing())
                mPullToRefreshListView.onRefreshComplete();
        }

        public void cancel() {

            if (mTask != null)
                mTask.cancel();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (mPullToRefreshListView.isRefreshing())
                mPullToRefreshListView.onRefreshComplete();
        }

        /**
         * Shows the server message. When the failure came during a refresh, the page moves back: a
         * pull-up that asked for page 3 returns to 2, so the next pull asks for page 3 again. A
         * failed editor search keeps page 1.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
                ps
                        .setPage(ps.getPage() - 1);
            }
        }
    }

    /**
     * Hands the shared list to the adapter and redraws; it does nothing before any rows have
     * loaded.
     */
    public void updateUI() {
        if (list != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the footer image only when more pages exist, and sets the pull, refreshing and release
     * labels all to the same text, either the have-more string or the no-more string.
     */
    public void setHaveNext(boolean isHaveNext) {
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
        if (isHaveNext) {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(
                    getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                    getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
                    getString(R.string.common_load_hava_more));
        } else {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(
                    getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                    getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
                    getString(R.string.common_load_no_more));
        }
    }

    /**
     * Ignores a null friend. An isPublic of "0" opens PublicUserHomePageActivity, and any other
     * value, null included, opens UserHomePageActivity. The user id is parsed to an int and passed
     * as intent_extra_user_id; parsing throws for a non-numeric id.
     */
    public void gotoMemberHomePage(GroupFriend friend) {
        if (friend == null) {
            return;
        }
        Intent intent;
        if ("0".equals(friend.isPublic)) {
            //access to public user home page
            intent = new Intent(getActivity(), PublicUserHomePageActivity.class);

        } else {
            //access to class user home page
            intent = new Intent(getActivity(), UserHomePageActivity.class);
        }
        intent.putExtra("intent_extra_user_id", Integer.parseInt(friend.user_id));
        startActivity(intent);
    }
}
