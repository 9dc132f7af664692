/*
 * Lets the user pick a province during school selection. initView starts `GetProvinceListTask`,
 * and setViewStatus builds the adapter with the current list and the saved location text. When the
 * response arrives, the parsed provinces are pushed into that adapter. The choice made further
 * along (province, school and college) comes back through onActivityResult with PROVINCECODE. The
 * whole result intent is then forwarded to this page's caller.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ProvinceAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省级行政区域页
 */
public class RegProvinceActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private ProvinceAdapter mAdapter;

    private GetProvinceListTask mTask;
    private List<Province> mList;
    private CustomTitleBar mTitleBar;
    /**
     * Request code that onActivityResult matches to accept a selection from the next screen.
     */
    public final static int PROVINCECODE = 2;
    public String from;


    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Stores where school setting was started from, read from the intent extra.
        from = intent.getStringExtra("intent_extra_set_school_from");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reg_province);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // The request starts here, before setViewStatus creates mAdapter; onResult writes to
        // mAdapter, so the adapter must exist by the time the response is handled.
        if (mTask == null) {
            mTask = new GetProvinceListTask();
        }
        mTask.doQuery();
    }


    @Override
    public void setViewStatus() {
        super.setViewStatus();
        String locInfo = YibanApplication.getInstance().getUserPreferences().getString("k_current_locationinfo", "");
        // mList may still be empty or null here; the adapter receives the real list when
        // GetProvinceListTask returns.
        mAdapter = new ProvinceAdapter(getActivity(), android.R.layout.simple_list_item_1, mList);
        mAdapter.setLocDesc(locInfo);
        mListView.setAdapter(mAdapter);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("学院与学校");
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
    }


    private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three conditions must hold; a cancelled or empty result leaves this page open.
        if (requestCode == PROVINCECODE && resultCode == RESULT_OK && data != null) {
            Province intentProvince = (Province) data.getSerializableExtra("intent_extra_province");
            School intentSchool = (School) data.getSerializableExtra("intent_extra_school");
            Colleges intentCollege = (Colleges) data.getSerializableExtra("intent_extra_college");
            // The incoming intent is passed on unchanged, so the caller reads the same extras.
            setResult(RESULT_OK, data);
            finish();
        }

    }


    class GetProvinceListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_GetProvinceList();
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);

            try {
                mList = Province.parseJsonArray(jsonObj.getJSONArray("provinces"));
                // A null or empty parse leaves the adapter's current content as it was.
                if (mList != null && mList.size() > 0) {
                    mAdapter.setmList(mList);
                    mAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onRefreshComplete runs only during an active refresh, on success and parse failure
            // alike.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }

        }


        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, "" + msg);
            // The refresh indicator is cleared before the message is shown, so a failed load does
            // not leave it spinning.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }

            showWarnToast(msg);
        }
    }

}
