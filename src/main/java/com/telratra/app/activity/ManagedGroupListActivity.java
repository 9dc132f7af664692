/*
 * Shows the groups fetched from the server in a list and returns the adapter's selectList to the
 * caller as the activity result. initView creates the query task and the adapter and seeds
 * selectList from the launching intent. setViewStatus uses both without null checks, so it must
 * run after initView; it sets up the title bar and list, sends the single GET and makes the bottom
 * bar finish with selectList. GetGroupListTask.onResult parses the groups array and hands it to
 * the adapter that the list already shows.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ManagedGroupRangeAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagedGroupListActivity extends BaseFragmentActivity {

    private GetGroupListTask groupListTask;
    private List<Group> groupList;
    private ManagedGroupRangeAdapter groupAdatper;
    private CustomTitleBar mTitleBar;
    private TextView ok_button;

    public TextView getOk_button() {
        return ok_button;
    }

    public void setOk_button(TextView ok_button) {
        this.ok_button = ok_button;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_selectgroup_list);
        groupListTask = new GetGroupListTask();
        // groupList is still unset at this point, so the adapter starts without rows; rows arrive
        // later through addData in onResult.
        groupAdatper = new ManagedGroupRangeAdapter(this, this.groupList);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The raw cast assumes the extra is a List; when the caller passes no such extra,
            // getSerializable returns null and selectList stays null.
            groupAdatper.selectList = (List) getIntent().getExtras().getSerializable("intent_extra_selected_grouplist");
        }


    }

    @Override
    public void setViewStatus() {
        RelativeLayout bottom_layout =(RelativeLayout)findViewById(R.id.bottom_layout);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitle("请选择发布范围");
        mTitleBar.setCenterTitleColor();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setActivity(ManagedGroupListActivity.this);
        ok_button =(TextView) findViewById(R.id.ok_button);
        // The count label is set only when the caller passed a non-empty preselection, e.g. 3
        // groups gives a label ending in (3); otherwise the layout's default text stays.
        if(groupAdatper!=null && groupAdatper.selectList!=null && groupAdatper.selectList.size()>0){
            ok_button.setText("确认("+groupAdatper.selectList.size()+")");
        }
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Pull gestures are off: the list is filled by the one query below and is never paged or
        // refreshed.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setAdapter(groupAdatper);
        groupListTask.doQuery();
    bottom_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            // The cast needs selectList to be a Serializable List; a null selectList is sent as a
            // null extra.
            it.putExtra("intent_extra_group_notice", (Serializable) groupAdatper.selectList);
            setResult(RESULT_OK,it);
            finish();
        }
    });
    }


    @Override
    public void onPageResume() {
        // Undoes what mOnActionClickListener changes before opening SearchActivity: back button,
        // title and right button are shown again.
        mTitleBar.getBackButton().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle("请选择发布范围");
        mTitleBar.displayRightBtn(true);
        mTitleBar.setCenterTitleColor();
    }

    /**
     * Hides the title, the right button and the back button before starting SearchActivity;
     * onPageResume puts them back.
     */
    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTitleBar.setCenterTitle("");
            mTitleBar.displayRightBtn(false);
            mTitleBar.getBackButton().setVisibility(View.GONE);
            Intent intent = new Intent(ManagedGroupListActivity.this, SearchActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void cacheGroupList(List<Group> groupList) {
    }

    /**
     * 组列表查询 (管理组列表的查询)
     */
    class GetGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The callback methods below receive the response to this GET.
            String url = APIActions.ApiApp_GroupsList("2");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jr) {
            Log.e("onSuggestMsg", "" + jr);
            return super.onSuggestMsg(jr);
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            Log.e("onResult", "" + response);
            if (response != null) {
                try {
                    // A response without a groups array throws JSONException, which is only
                    // printed, so the adapter keeps its current rows.
                    JSONArray groups = response.getJSONArray("groups");
                    groupList = Group.parseJSONFromPublicUserGroup(groups);
                    cacheGroupList(groupList);
                    // addData is used rather than a replace, and updateChange follows so the list
                    // reflects the new rows.
                    groupAdatper.addData(groupList);
                    groupAdatper.updateChange();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int errno, String err) {
            super.onError(errno, err);
            Log.e(TAG, "" + err);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
}
