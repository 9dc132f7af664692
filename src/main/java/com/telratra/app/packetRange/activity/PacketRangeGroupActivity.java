/*
 * Shows one group's red-packet rankings as two tabs, a rich list and a stingy list, fetching each
 * tab once and then reusing its cached rows. The group id, group type and a group or session
 * object arrive in the intent. The id and type go into every ranking request, and the object is
 * passed on when the send-packet button opens the chat. An empty answer is replaced by a single
 * placeholder row, so after any successful fetch that tab's cache is non-empty and later taps
 * reuse it.
 */
package com.telratra.app.packetRange.activity;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.packetRange.util.PacketRangeAdapterUtil;
import com.telratra.app.widget.PacketRangeTab;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PacketRangeGroupActivity extends PacketRangeBaseActivity{
    private PacketRangeTab tabStingy;
    private PacketRangeTab tabRich;
    /**
     * Held as Object because it may be a SessionBrief or a Group; the send-packet click checks
     * which one it is.
     */
    private Object mObject;
    private GetPacketRichTask richTask;
    private GetPacketStingyTask stingyTask;
    private List<PacketRangeBean> richList = new ArrayList<PacketRangeBean>();
    private List<PacketRangeBean> stingyList = new ArrayList<PacketRangeBean>();
    private int mGroupID;
    private int mGroupType;
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Both values default to 0 when the extra is absent, and that 0 is then used in the
        // request URL.
        mGroupID = intent.getIntExtra("groupID", 0);
        mGroupType = intent.getIntExtra("groupType", 0);
        mObject = intent.getSerializableExtra("common_intent_extra_base_object");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_packet_range_group);
        initTitleBar();
        mListView = (PullToRefreshListView)findViewById(R.id.packet_range_group_list_view);
        tabRich = (PacketRangeTab)findViewById(R.id.packet_range_tab_top);
        tabStingy = (PacketRangeTab)findViewById(R.id.packet_range_tab_luck);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // A view keeps a single click listener, so this replaces the one initTitleBar set. Here
        // the button opens the group's chat instead of the contact screen. This depends on
        // initView having already called initTitleBar.
        sendPacketTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PacketRangeGroupActivity.this, ChatActivity.class);
                if (mObject instanceof SessionBrief){
                    intent.putExtra("common_intent_extra_base_object", (SessionBrief)mObject);
                }
                else {
                    // Anything that is not a SessionBrief is cast to Group, so an object of
                    // another type throws ClassCastException here.
                    intent.putExtra("common_intent_extra_base_object", (Group) mObject);
                }
                intent.putExtra("isFromPacketRange",true);
                startActivity(intent);
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        bindListView(mListView,PacketRangeAdapterUtil.getAdapter(this,mListView,mPacketRangeData));

        tabRich.setTText("土豪榜");
        tabRich.setViewColor(getResources().getColor(R.color.redpackets_redcolor));
        tabRich.setSSelected(true);
        tabRich.setOnClickListener(tabClickListener);
        // Unlike the platform-wide screen, both tabs here show their separating line.
        tabRich.showSeparateLine();

        tabStingy.setTText("抠门榜");
        tabStingy.setViewColor(getResources().getColor(R.color.redpackets_redcolor));
        tabStingy.setSSelected(false);
        tabStingy.setOnClickListener(tabClickListener);
        tabStingy.showSeparateLine();
        // The first request uses the id and type read in initIntentParam, so that method must run
        // before this one.
        startGetPacketRichTask(mGroupID,mGroupType);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.packet_range_tab_top:
                    if(tabRich.getSelectedState()){
                        return;
                    }
                    // An empty answer becomes one placeholder row, so size 0 here only means no
                    // fetch has succeeded yet, for example after an error.
                    if(richList.size() == 0){
                        startGetPacketRichTask(mGroupID,mGroupType);
                    }else{
                        mPacketRangeData = richList;
                        mAdapter.setDatas(mPacketRangeData);
                        mAdapter.notifyDataSetChanged();

                        tabStingy.setSSelected(false);
                        tabRich.setSSelected(true);
                    }
                    break;
                case R.id.packet_range_tab_luck:
                    if(tabStingy.getSelectedState()){
                        return;
                    }
                    if(stingyList.size() == 0){
                        startGetPacketStingyTask(mGroupID,mGroupType);
                    }else{
                        mPacketRangeData = stingyList;
                        mAdapter.setDatas(mPacketRangeData);
                        mAdapter.notifyDataSetChanged();
                        tabStingy.setSSelected(true);
                        tabRich.setSSelected(false);
                    }
                    break;
            }
        }
    };

    /**
     * The single task is reused, and id and type are set again before each query so the URL uses
     * the current group fields.
     */
    private void startGetPacketRichTask(int id,int type){
        if(richTask == null){
            richTask=new GetPacketRichTask();
        }
        richTask.setGroupID(id);
        richTask.setGroupType(type);
        richTask.doQuery();
    }

    private void startGetPacketStingyTask(int id,int type){
        if(stingyTask == null){
            stingyTask=new GetPacketStingyTask();
        }
        stingyTask.setGroupID(id);
        stingyTask.setGroupType(type);
        stingyTask.doQuery();
    }


    private class GetPacketRichTask extends BaseRequestCallBack {
        /**
         * Request parameters, stored by the setters and read when doQuery builds the URL.
         */
        private int groupID;
        private int groupType;

        public void setGroupID(int groupID){
            this.groupID = groupID;
        }

        public void setGroupType(int groupType){
            this.groupType = groupType;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPacketGroupRich(groupID,groupType);
            new HttpGetTask(PacketRangeGroupActivity.this,url,this).execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // 13 is TYPE_PACKET_RANGE_GROUP from PacketPangeItemType, the row type for group
            // rankings.
            richList = PacketRangeBean.getPacketRangeData(result, 13);
            // A null or empty result becomes a list holding one bean with rangeType 10,
            // TYPE_PACKET_RANGE_NONE, the no-data row. For example, an empty answer leaves
            // richList with size 1, so the next tap on this tab uses the cache instead of fetching
            // again.
            if(null == richList ||richList.size() == 0){
                if(null == richList){
                    richList = new ArrayList<PacketRangeBean>();
                }
                if(richList.size() == 0){
                    PacketRangeBean bean = new PacketRangeBean();
                    bean.rangeType = 10;
                    richList.add(bean);
                }
            }
            mPacketRangeData = richList;
            mAdapter.setDatas(mPacketRangeData);
            mAdapter.notifyDataSetChanged();

            // After a fetch the highlight moves only here, so a failed request keeps the
            // previously selected tab.
            tabRich.setSSelected(true);
            tabStingy.setSSelected(false);
        }
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            // Errors only show a toast; richList keeps its old value.
            showWarnToast(errorMsg);
        }
    }

    private class GetPacketStingyTask extends BaseRequestCallBack {
        private int groupID;
        private int groupType;

        public void setGroupID(int groupID){
            this.groupID = groupID;
        }

        public void setGroupType(int groupType){
            this.groupType = groupType;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPacketGroupStingy(groupID,groupType);
            new HttpGetTask(PacketRangeGroupActivity.this,url,this).execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // Parsed and padded the same way as the rich list: a null or empty answer also becomes
            // the single no-data row.
            stingyList = PacketRangeBean.getPacketRangeData(result, 13);
            if(null == stingyList ||stingyList.size() == 0){
                if(null == stingyList){
                    stingyList = new ArrayList<PacketRangeBean>();
                }
                if(stingyList.size() == 0){
                    PacketRangeBean bean = new PacketRangeBean();
                    bean.rangeType = 10;
                    stingyList.add(bean);
                }
            }
            mPacketRangeData = stingyList;
            mAdapter.setDatas(mPacketRangeData);
            mAdapter.notifyDataSetChanged();

            tabRich.setSSelected(false);
            tabStingy.setSSelected(true);
        }
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            showWarnToast(errorMsg);
        }
    }
}
