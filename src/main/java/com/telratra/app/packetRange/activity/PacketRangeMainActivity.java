/*
 * Shows two red-packet leaderboards, 土豪榜 and 手气榜, in one list whose pull-to-refresh is turned off,
 * and switches between them with two tabs in the list header. Setup fetches the 土豪榜 board first.
 * Each fetch result is parsed into that board's cached list. Up to 20 entries are copied into the
 * shared mPacketRangeData, the current user's entry is put first when present, and the adapter is
 * refreshed. A tab click reuses a non-empty cached list and otherwise starts that board's fetch.
 * initView must run before setViewStatus, because setViewStatus uses the views initView inflates.
 */
package com.telratra.app.packetRange.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

//红包排行榜
@Route(path = RouterString.PacketRangeMainActivity)
public class PacketRangeMainActivity extends PacketRangeBaseActivity implements View.OnClickListener{

    /**
     * The header holds the balance area, both tabs and the out-of-range text. The footer holds the
     * look-more link and is attached only while the shown board has more than 20 entries.
     */
    private View header,footer;
    private TextView outRangeTextView, receiveAmountTextView, sendAmountTextView;
    private View balanceInfoLayout;
    private PacketRangeTab tabtop,tabluck;

    //土豪榜、手气榜的数据
    private List<PacketRangeBean> topList = new ArrayList<PacketRangeBean>();
    /**
     * An empty list means the board has not been loaded yet. The tab listener uses this to choose
     * between fetching and reusing the cache.
     */
    private List<PacketRangeBean> luckList = new ArrayList<PacketRangeBean>();
    //判断超出范围提示信息是否显示，默认不显示
    private boolean showTopOutRange = false;
    /**
     * These flags are only ever set to true, by the result handlers. The tab listener reads them
     * to restore the out-of-range text when it switches back to a cached board.
     */
    private boolean showLuckOutRange = false;

    /**
     * Inflates the header and footer but does not attach them. The header is attached in
     * setViewStatus, and the footer is attached by whichever code decides the board is long
     * enough.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_packet_range_main);

        initTitleBar();

        mListView = (PullToRefreshListView) this.findViewById(R.id.packet_range_main_list_view);
        header = LayoutInflater.from(this).inflate(R.layout.packet_range_header_main, null);
        balanceInfoLayout = header.findViewById(R.id.packet_range_balance_info);
        tabtop = (PacketRangeTab) header.findViewById(R.id.packet_range_tab_top);
        tabluck = (PacketRangeTab) header.findViewById(R.id.packet_range_tab_luck);
        outRangeTextView = (TextView) header.findViewById(R.id.packet_range_main_out_range_text_view);
        receiveAmountTextView = (TextView) header.findViewById(R.id.receive_packet_amount);
        sendAmountTextView = (TextView) header.findViewById(R.id.send_packet_amount);

        footer = LayoutInflater.from(this).inflate(R.layout.footer_packet_range_look_more,null);
        TextView lookMore = (TextView) footer.findViewById(R.id.packet_range_main_look_more);
        // Only the look-more link gets this listener here. The balance area gets it in
        // setViewStatus.
        lookMore.setOnClickListener(this);
    }

    /**
     * The top-board request starts before the tabs are configured. Its result arrives later
     * through GetPacketRangeUserTopTask.onResult, which then sets the tab selection again.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        startGetPacketRangeUserTopTask();
        tabtop.setTText("土豪榜");
        tabtop.setViewColor(getResources().getColor(R.color.redpackets_redcolor));
        tabtop.setSSelected(true);
        tabtop.setOnClickListener(tabClickListener);
        tabtop.showSeparateLine();
        tabluck.setTText("手气榜");
        tabluck.setViewColor(getResources().getColor(R.color.redpackets_redcolor));
        tabluck.setSSelected(false);
        tabluck.setOnClickListener(tabClickListener);
        tabluck.showSeparateLine();

        balanceInfoLayout.setOnClickListener(this);

        // The header is added before the adapter is bound, which older ListView versions require.
        mListView.getRefreshableView().addHeaderView(header);

        // With refresh disabled, the list contents change only through the two tasks and the tab
        // listener.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        bindListView(mListView, PacketRangeAdapterUtil.getAdapter(this, mListView, mPacketRangeData));
    }

    /**
     * Handles the balance area and the look-more footer. The tabs use tabClickListener instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.packet_range_balance_info:
                startActivity(new Intent(this, PacketRangeMineActivity.class));
                break;
            case R.id.packet_range_main_look_more:
                startActivity(new Intent(this, PacketRangeFullPlatformActivity.class));
                break;
        }
    }

    /**
     * Switches the shown board without a request when its cached list is already filled. It
     * restores that board's out-of-range text and footer state.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.packet_range_tab_top:
                    // Clicking the tab that is already selected does nothing.
                    if (tabtop.getSelectedState()) {
                        break;
                    } else {
                        // With no cached data, only the fetch is started. The selection flips when
                        // the result handler runs, so until then the other tab stays selected.
                        if (topList.size() == 0) {
                            startGetPacketRangeUserTopTask();
                        } else {
                            // The displayed data now refers to the cached list itself. That list
                            // is shown whole, with the user's entry first and any entries past the
                            // first 20.
                            mPacketRangeData = topList;
                            mAdapter.setDatas(mPacketRangeData);
                            mAdapter.notifyDataSetChanged();
                            tabtop.setSSelected(true);
                            tabluck.setSSelected(false);
                            if (showTopOutRange) {
                                outRangeTextView.setVisibility(View.VISIBLE);
                            } else {
                                outRangeTextView.setVisibility(View.GONE);
                            }

                            // This count includes the user entry prepended by the result handler:
                            // 20 ranked entries plus the user's entry give 21, which shows the
                            // footer.
                            if (topList.size() > 20){
                                // The footer is removed before it is added, so it is never
                                // attached twice.
                                mListView.getRefreshableView().removeFooterView(footer);
                                mListView.getRefreshableView().addFooterView(footer);
                            } else {
                                mListView.getRefreshableView().removeFooterView(footer);
                            }
                        }
                    }
                    break;
                case R.id.packet_range_tab_luck:
                    if (tabluck.getSelectedState()) {
                        break;
                    } else {
                        if (luckList.size() == 0) {
                            startGetPacketRangeUserLuckTask();
                        } else {
                            mPacketRangeData = luckList;
                            mAdapter.setDatas(mPacketRangeData);
                            mAdapter.notifyDataSetChanged();
                            tabluck.setSSelected(true);
                            tabtop.setSSelected(false);
                            if (showLuckOutRange) {
                                outRangeTextView.setVisibility(View.VISIBLE);
                            } else {
                                outRangeTextView.setVisibility(View.GONE);
                            }

                            if (luckList.size() > 20){
                                mListView.getRefreshableView().removeFooterView(footer);
                                mListView.getRefreshableView().addFooterView(footer);
                            } else {
                                mListView.getRefreshableView().removeFooterView(footer);
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Keeps one callback object. Each call creates and executes a new HttpGetTask with it.
     */
    private void startGetPacketRangeUserTopTask(){
        if (getPacketRangeUserTopTask == null){
            getPacketRangeUserTopTask = new GetPacketRangeUserTopTask();
        }
        getPacketRangeUserTopTask.doQuery();
    }


    private GetPacketRangeUserTopTask getPacketRangeUserTopTask;
    private class GetPacketRangeUserTopTask extends BaseRequestCallBack {

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPacketRangeUserTop();
            new HttpGetTask(PacketRangeMainActivity.this, url, this).execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            // Clearing first stops entries from the previously shown board from staying in the
            // list.
            mPacketRangeData.clear();
            //收到的金额
            String amount = "0";
            // If a key is missing from the response, the text view shows "0".
            if (response.has("receivedAmount")){
                amount = response.optString("receivedAmount");
            }

            //发出的金额
            String amount1 = "0";
            if (response.has("packedAmount")){
                amount1 = response.optString("packedAmount");
            }
            sendAmountTextView.setText(amount1);
            receiveAmountTextView.setText(amount);


            topList = PacketRangeBean.getPacketRangeData(response, 11);

            // The footer is decided on the parsed board size before the user entry is added: 21
            // entries show it, 20 do not.
            if (topList.size() > 20){
                mListView.getRefreshableView().removeFooterView(footer);
                mListView.getRefreshableView().addFooterView(footer);
            } else {
                mListView.getRefreshableView().removeFooterView(footer);
            }

            // A null result here is treated as the current user being outside the ranking.
            PacketRangeBean bean = PacketRangeBean.getPacketRangeBeanFromJsonObj(response.optJSONObject("currUserData"), 12);

            // Caps the copy at 20 entries: a 35-entry board copies 20 and an 8-entry board copies
            // 8. The full board stays in topList for tab switching.
            int size = topList.size() < 20 ? topList.size() : 20;
            for(int i=0; i < size; i++) {
                mPacketRangeData.add(i, topList.get(i));
            }

            // The out-of-range text and flag are only set here. A non-null bean leaves both as
            // they were.
            if (bean == null){
                //为空则超出范围
                outRangeTextView.setVisibility(View.VISIBLE);
                //设置boolean的值
                showTopOutRange = true;
            } else {
                // The user's entry goes to index 0 of both lists, so the ranked entries each move
                // down one position in the list.
                topList.add(0,bean);//添加到list的首位
                mPacketRangeData.add(0, bean);
            }


            mAdapter.setDatas(mPacketRangeData);
            mAdapter.notifyDataSetChanged();

            // The tab selection is switched only after the data has been shown.
            tabtop.setSSelected(true);
            tabluck.setSSelected(false);
        }

        /**
         * On failure only a toast is shown. The list, tabs and cached board stay unchanged.
         */
        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            showWarnToast(msg);
        }
    }



    /**
     * Mirrors startGetPacketRangeUserTopTask: one reused callback object and a new request on each
     * call.
     */
    private void startGetPacketRangeUserLuckTask(){
        if (getPacketRangeUserLuckTask == null){
            getPacketRangeUserLuckTask = new GetPacketRangeUserLuckTask();
        }
        getPacketRangeUserLuckTask.doQuery();
    }

    private GetPacketRangeUserLuckTask getPacketRangeUserLuckTask;
    /**
     * Follows the same steps as GetPacketRangeUserTopTask for the luck board, but does not update
     * the received and sent amounts.
     */
    private class GetPacketRangeUserLuckTask extends BaseRequestCallBack {

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPacketRangeUserLuck();
            new HttpGetTask(PacketRangeMainActivity.this, url, this).execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            mPacketRangeData.clear();
            // Replaces luckList with the newly parsed board. Any previously cached luck data is
            // dropped.
            luckList = PacketRangeBean.getPacketRangeData(response,11);

            if (luckList.size() > 20){
                mListView.getRefreshableView().removeFooterView(footer);
                mListView.getRefreshableView().addFooterView(footer);
            } else {
                mListView.getRefreshableView().removeFooterView(footer);
            }

            PacketRangeBean bean = PacketRangeBean.getPacketRangeBeanFromJsonObj(response.optJSONObject("currUserData"), 12);

            // Only the first 20 luck entries go into the displayed list. The rest stay in
            // luckList.
            int size = luckList.size() < 20 ? luckList.size() : 20;

            //默认显示前20名
            for(int i=0; i < size; i++) {
                mPacketRangeData.add(i, luckList.get(i));
            }

            if (bean == null) {
                //为空超出范围
                outRangeTextView.setVisibility(View.VISIBLE);
                //设置boolean的值
                showLuckOutRange = true;
            } else {
                // As on the top board, the user's entry leads both lists. A later tab switch back
                // therefore shows it first.
                luckList.add(0,bean);//加入list的首位
                mPacketRangeData.add(0, bean);
            }

            mAdapter.setDatas(mPacketRangeData);
            mAdapter.notifyDataSetChanged();

            // The luck tab is marked selected only once its data has arrived.
            tabtop.setSSelected(false);
            tabluck.setSSelected(true);
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            showWarnToast(msg);
        }
    }



}
