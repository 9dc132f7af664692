/*
 * Loads the current user's thin-app message list from the server and shows it in a pull-to-refresh
 * list. initView builds the adapter with no data and starts the request straight away.
 * RequestThinAppTask builds the URL from the user id and sends a GET request. On a response it
 * parses the "apps" array and replaces the adapter data. A parse failure shows a toast and closes
 * the screen, while a network error only shows a toast.
 */
package com.telratra.app.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ThinAppMsgListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinAppSwitchActivity extends BaseActivity
{

    private CustomTitleBar mTitleBar;
    private RequestThinAppTask mThinTask;
    private ThinAppMsgListAdapter mAdapter;
    /**
     * Null until the first response is parsed, so the adapter starts with no data.
     */
    private List<ThinApp> mThinAppMsgList = null;


    @Override
    public void initView()
    {
        setContentView(R.layout.activity_thinapp_switch);
        PullToRefreshListView pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        mAdapter = new ThinAppMsgListAdapter(this, mThinAppMsgList);
        pullRefreshListView.setAdapter(mAdapter);
        // The list request goes out as soon as the view is built.
        startGetMsgList();
    }

    @Override
    public void setViewStatus()
    {
        YibanApplication.getInstance().getAppPreferences().edit();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(getResources().getString(R.string.thin_app_msg));
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setCenterTitleColor();
    }

    /**
     * Creates one request task on first use and reuses it for every later refresh.
     */
    public void startGetMsgList()
    {
        if (mThinTask == null)
        {
            mThinTask = new RequestThinAppTask();
        }

        mThinTask.doQuery();
    }

    class RequestThinAppTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;

        public void doQuery()
        {
            super.doQuery();

            User user = User.getCurrentUser();
            // The URL is keyed by the current user's id as a decimal string.
            String uid = String.valueOf(user.getUserId());
            String url = APIActions.ApiApp_ThinAppMsgListGetting(uid);

            // Passes this task as the callback, so the response reaches onResult or onError below.
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse js)
        {
            return super.onSuggestMsg(js);
        }

        @Override
        public void onResult(JSONObject js)
        {
            super.onResult(js);
            LogManager.getInstance().d(TAG, "jsonObj App info：" + js.toString());
            try
            {
                // getJSONArray throws when "apps" is missing or is not an array; the catch below
                // handles that.
                JSONArray array = js.getJSONArray("apps");

                // The whole list is replaced on each response, not appended to.
                mThinAppMsgList = ThinApp.parseJsonThinMsgList(array);
                mAdapter.setData(mThinAppMsgList);
                mAdapter.notifyDataSetChanged();

            } catch (Exception e)
            {
                e.printStackTrace();
                showWarnToast("解析轻应用消息列表失败");
                // On a parse failure the screen closes instead of showing a partial or old list.
                finish();
            }

        }

        @Override
        public void onError(int state, String message)
        {
            super.onError(state, message);
            // A network error leaves the screen open with whatever data it already had.
            showWarnToast(message);
        }
    }

}
