/*
 * Fetches join-group applications from the server and shows them in a ListView through
 * ApplyJoinGroupAdapter. setViewStatus registers a receiver for system-request broadcasts, sets up
 * the title bar, attaches the adapter and then starts the query. GetApplyGroupTask sends the HTTP
 * GET, parses the "list" array into GroupMessage items and hands them to the adapter. An empty
 * result shows a warning toast instead. onDestroy unregisters the receiver.
 */
package com.telratra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.adapter.ApplyJoinGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyJoinGroupListActivity extends BaseActivity{
    public static final int TYPE_PUBLIC = 1;
    public static final int TYPE_ORGANIZATION = 2;

    private CustomTitleBar mTitleBar;
    private ListView mListView;
    private ApplyJoinGroupAdapter mAdapter;

    private GetApplyGroupTask mTask;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is cast to SystemRequest, so any other serializable type under this key
            // would throw ClassCastException.
            SystemRequest request = (SystemRequest) intent.getSerializableExtra("common_intent_extra_base_object");
        }
    };
    public void registerMessageReceiver() {
        // Registration happens in setViewStatus and is paired with the unregister call in
        // onDestroy.
        getActivity().registerReceiver(receiver, new IntentFilter("intent_action_get_system_request"));
    }

    public void unregisterMessageReceiver() {
        // Unregistering a receiver that was never registered throws, so this relies on
        // setViewStatus having run.
        getActivity().unregisterReceiver(receiver);
    }


    @Override
    public void initIntentParam(Intent intent) {
        if(intent!=null){
            String userName=intent.getStringExtra("intent_extra_search_username");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_friendresult_list);
        mTitleBar= (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView= (ListView) findViewById(R.id.page_public_list_lv);
    }

    @Override
    public void setViewStatus() {
        registerMessageReceiver();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("入群申请");

        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        // The adapter must exist before the query starts, because onResult writes into it.
        mAdapter =new ApplyJoinGroupAdapter(this,getActivity());
        mListView.setAdapter(mAdapter);


        startListTask();
    }
    /**
     * The callback object is created once and reused; each doQuery still builds and runs a new
     * HttpGetTask.
     */
    private void startListTask(){
        if(mTask==null){
            mTask=new GetApplyGroupTask();
        }
        mTask.doQuery();
    }

    @Override
    protected void onDestroy() {
        unregisterMessageReceiver();
        super.onDestroy();
    }

    class GetApplyGroupTask extends BaseRequestCallBack {
        /**
         * This holds the latest request; it is separate from the activity's own mTask field.
         */
        protected HttpGetTask mTask;
        public void doQuery() {
            // The API URL is built with the arguments "1" and "100".
            String apiUrl = APIActions.ApiApp_GetGroupsAccept("1","100");
            mTask = new HttpGetTask(getActivity(), apiUrl, this);
            mTask.execute();
        }
        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            Log.e("onSuggestMsg", ""+response);
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            Log.e("onResult", ""+jsonObj);
            // The array is read from the "list" key, and a missing key yields null from
            // optJSONArray.
            JSONArray data = jsonObj.optJSONArray("list");
            List<GroupMessage> list=GroupMessage.parseJSONFromApplyGroup(data);
            // On a null or empty parse, the adapter keeps whatever data it already had and only a
            // toast appears.
            if (list != null && list.size()>0) {
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
            }else{
                showWarnToast("无结果");
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Errors are only logged, and the list is left unchanged.
            super.onError(errorCode, errorMsg);
            Log.e(TAG, ""+errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

}
