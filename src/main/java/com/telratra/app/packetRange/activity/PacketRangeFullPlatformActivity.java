/*
 * Shows the platform-wide red-packet rankings as two tabs, a rich list and a luck list, over one
 * list view and adapter. Each tab fetches its list over HTTP when first opened and caches the
 * result in richList or luckList. Later taps on that tab swap the cached list into the adapter
 * without a request. The tab highlight only moves once data is available: in the click handler for
 * a cached list, or in the task callback after a fetch. The rich list is requested as soon as the
 * views are set up.
 */
package com.telratra.app.packetRange.activity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.packetRange.util.PacketRangeAdapterUtil;
import com.telratra.app.widget.PacketRangeTab;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PacketRangeFullPlatformActivity extends PacketRangeBaseActivity {
    private PacketRangeTab tabLuck;
    private PacketRangeTab tabRich;
    private GetPacketRichTask richTask;
    private GetPacketLuckTask luckTask;
    /**
     * Per-tab caches. An empty list means not loaded, so a tab whose fetch returned no rows is
     * fetched again on every tap.
     */
    private List<PacketRangeBean> richList = new ArrayList<PacketRangeBean>();
    private List<PacketRangeBean> luckList = new ArrayList<PacketRangeBean>();
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_packet_range_full_platform);
        initTitleBar();
        mListView = (PullToRefreshListView)findViewById(R.id.packet_range_full_platform_list_view);
        tabRich = (PacketRangeTab)findViewById(R.id.packet_range_tab_top);
        tabLuck = (PacketRangeTab)findViewById(R.id.packet_range_tab_luck);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is built over mPacketRangeData, which stays empty until the first fetch
        // answers.
        bindListView(mListView,PacketRangeAdapterUtil.getAdapter(this,mListView,mPacketRangeData));

        tabRich.setTText("土豪榜");
        tabRich.setViewColor(getResources().getColor(R.color.redpackets_redcolor));
        tabRich.setSSelected(true);
        tabRich.setOnClickListener(tabClickListener);

        tabLuck.setTText("手气榜");
        tabLuck.setViewColor(getResources().getColor(R.color.redpackets_redcolor));
        tabLuck.setSSelected(false);
        tabLuck.setOnClickListener(tabClickListener);
        startGetPacketRichTask();
    }

    /**
     * One task object is created on first use and reused, so each later tap sends a new request
     * through the same callback.
     */
    private void startGetPacketRichTask(){
        if(richTask == null){
            richTask=new GetPacketRichTask();
        }
        richTask.doQuery();
    }

    private void startGetPacketLuckTask(){
        if(luckTask == null){
            luckTask=new GetPacketLuckTask();
        }
        luckTask.doQuery();
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.packet_range_tab_top:
                    // Tapping the tab that is already highlighted does nothing.
                    if(tabRich.getSelectedState()){
                        return;
                    }
                    // With no cached rows the highlight is left alone here;
                    // GetPacketRichTask.onResult moves it once the rows arrive.
                    if(richList.size() == 0){
                        startGetPacketRichTask();
                    }else{
                        // The field, the adapter and the cache now share one list instance, so the
                        // base class's row-click handler sees the same rows the adapter draws.
                        mPacketRangeData = richList;
                        mAdapter.setDatas(mPacketRangeData);
                        mAdapter.notifyDataSetChanged();
                        tabRich.setSSelected(true);
                        tabLuck.setSSelected(false);
                    }
                    break;
                case R.id.packet_range_tab_luck:
                    if(tabLuck.getSelectedState()){
                        return;
                    }
                    if(luckList.size() == 0){
                        startGetPacketLuckTask();
                    }else{
                        mPacketRangeData = luckList;
                        mAdapter.setDatas(mPacketRangeData);
                        mAdapter.notifyDataSetChanged();
                        tabLuck.setSSelected(true);
                        tabRich.setSSelected(false);
                    }
                    break;
            }
        }
    };

    /**
     * Requests the platform-wide rich ranking. On success it stores the rows, shows them and
     * selects the rich tab.
     */
    private class GetPacketRichTask extends BaseRequestCallBack {
        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPacketRangeUserTop();
            new HttpGetTask(PacketRangeFullPlatformActivity.this,url,this).execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // 11 is TYPE_PACKET_RANGE_MAIN from PacketPangeItemType, the row type for the global
            // ranking; the luck list below is parsed with the same type.
            richList = PacketRangeBean.getPacketRangeData(result, 11);
            mPacketRangeData = richList;
            mAdapter.setDatas(mPacketRangeData);
            mAdapter.notifyDataSetChanged();

            tabRich.setSSelected(true);
            tabLuck.setSSelected(false);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // On failure the cache keeps its old value, so while it is empty the next tap on this
            // tab retries the request.
            super.onError(errorCode, errorMsg);
            showWarnToast(errorMsg);
        }
    }

    private class GetPacketLuckTask extends BaseRequestCallBack {
        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPacketRangeUserLuck();
            new HttpGetTask(PacketRangeFullPlatformActivity.this,url,this).execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            luckList = PacketRangeBean.getPacketRangeData(result, 11);
            mPacketRangeData = luckList;
            mAdapter.setDatas(mPacketRangeData);
            mAdapter.notifyDataSetChanged();

            tabRich.setSSelected(false);
            tabLuck.setSSelected(true);
        }
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            showWarnToast(errorMsg);
        }
    }
}
