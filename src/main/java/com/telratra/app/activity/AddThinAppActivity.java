/*
 * Lets the user pick light apps to add to a list. setViewStatus fetches the available apps with a
 * GET request and shows them through an adapter that also holds the list of apps already added,
 * passed in the Intent. The right title-bar button sends the ids of the checked apps in a POST
 * request. Both requests send "1" or "2" according to the static
 * PublicGroupThinAppActivity.activityType. A successful POST clears the adapter's selection and
 * closes the activity.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.adapter.AddThinAppAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class AddThinAppActivity extends BaseActivity {

    private CustomTitleBar m_vTitleBar;
    private ListView m_ThinAppLv;
    private AddThinAppAdapter m_AddThinAppAdapter;

    @Override
    public void initIntentParam(Intent intent) {
        // The extra is cast unchecked to a list of ThinApp. initView builds the adapter from this
        // field, so it has to be read before initView runs; otherwise the adapter receives null.
        addedAppsList = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thinapp_added_list");
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_categoryorthinappadd);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        m_ThinAppLv = (ListView) findViewById(R.id.group_categoryorthinapp_lv);
        // The adapter exists from here on, but it is attached to the ListView only when
        // ThinAppsTask gets a non-empty result.
        m_AddThinAppAdapter = new AddThinAppAdapter(this, addedAppsList);
        super.initView();
    }

    private List<ThinApp> addedAppsList;

    @Override
    public void setViewStatus() {
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        m_vTitleBar.setCenterTitleColor();
        m_vTitleBar.setCenterTitle(R.string.add_thinapp_title);
        m_vTitleBar.setRightBtnIcon(R.drawable.selector_btn_post_without_focus);
        m_vTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startAddThinAPPTask();
            }
        });
        // The fetch starts only here, after initView has created m_AddThinAppAdapter, which
        // ThinAppsTask.onResult writes into.
        startThinAppsTask();
        super.setViewStatus();
    }

    private ThinAppsTask m_ThinAppsTask;

    /**
     * The callback object is created once and reused. Each doQuery still builds and runs a new
     * HttpGetTask, so every call sends a fresh request.
     */
    private void startThinAppsTask() {
        if (m_ThinAppsTask == null) {
            m_ThinAppsTask = new ThinAppsTask();
        }
        m_ThinAppsTask.doQuery();
    }

    private AddThinAPPTask m_AddThinAPPTask;

    private void startAddThinAPPTask() {
        if (m_AddThinAPPTask == null) {
            m_AddThinAPPTask = new AddThinAPPTask();
        }
        m_AddThinAPPTask.doQuery();
    }

    /**
     * Sends the checked app ids. The adapter's list is read inside subThinApps at the moment the
     * button is pressed.
     */
    private class AddThinAPPTask extends BaseRequestCallBack {

        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            String url = "";
            // activityType 1 sends scope "1" and 2 sends "2", together with the comma-joined ids.
            switch (PublicGroupThinAppActivity.activityType) {
                case 1:
                    url = APIActions.ApiApp_AddUserLightAppList(subThinApps(), "1");
                    break;
                case 2:
                    url = APIActions.ApiApp_AddUserLightAppList(subThinApps(), "2");
                    break;
            }
            mTask = new HttpPostTask(AddThinAppActivity.this.getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "add jsonObj = " + jsonObj.toString());
            // The selection is reset before the activity closes, so no checked state stays behind
            // in the adapter.
            m_AddThinAppAdapter.cleanAddThinAppList();
            AddThinAppActivity.this.getActivity().finish();
            super.onResult(jsonObj);
        }

        public void onError(int errCode, String msg) {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errCode, msg);
        }

        /**
         * Joins the ids of the checked apps in list order. For example, if apps with ids 3 and 7
         * are checked, the buffer holds "3,7," and the result is "3,7". If the list is null or
         * empty, or nothing is checked, the result is "" and the activity is finished here; the
         * empty string is still returned to the caller.
         */
        private String subThinApps() {
            StringBuffer sbAppIds = new StringBuffer();
            List<ThinApp> addThinAppList = m_AddThinAppAdapter.getM_AddThinAppList();
            String appIds;
            if (addThinAppList != null && addThinAppList.size() > 0) {
                for (int i = 0; i < addThinAppList.size(); i++) {
                    if (!addThinAppList.get(i).isThinAppIsCheck()) {
                        continue;
                    }
                    sbAppIds.append(addThinAppList.get(i).getAppId()).append(",");
                }
                // drop the trailing comma, if any app was checked
                appIds = sbAppIds.length() > 0 ? sbAppIds.substring(0, sbAppIds.length() - 1) : "";
            } else {
                appIds = "";
            }
            if ("".equals(appIds)) {
                AddThinAppActivity.this.finish();
            }
            return appIds;
        }
    }

    private class ThinAppsTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = "";
            switch (PublicGroupThinAppActivity.activityType) {
                case 1:
                    url = APIActions.ApiApp_LightAppList("1");
                    break;
                case 2:
                    url = APIActions.ApiApp_LightAppList("2");
                    break;
            }
            mTask = new HttpGetTask(AddThinAppActivity.this.getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        /**
         * A null response shows one warning toast and an empty parsed list shows another. Only a
         * non-empty list is loaded into the adapter, checked against the already-added apps
         * through checkHasStartThinApp, and then attached to the ListView.
         */
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            if (jsonObj != null) {
                List<ThinApp> thinApps = ThinApp.parseJsonForApps(jsonObj);
                if (thinApps != null && thinApps.size() > 0) {
                    m_AddThinAppAdapter.setData(thinApps);
                    m_AddThinAppAdapter.checkHasStartThinApp();
                    m_ThinAppLv.setAdapter(m_AddThinAppAdapter);
                } else {
                    showWarnToast("暂未添加轻应用");
                }
            } else {
                showWarnToast("获取轻应用相关数据失败");
            }
            super.onResult(jsonObj);
        }

        public void onError(int errCode, String msg) {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errCode, msg);
        }
    }
}
