package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.CheckinRecordListAdapter;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.utils.UMengShare;
import com.telratra.arouter.ARouterHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/yiban/CheckInFinish")
public class CheckinFinishActivity extends CommonActivity implements View.OnClickListener{

    private CheckinRecordListAdapter mAdapter;
    /**
     * Package-private so the ARouter injector in this package can assign it.
     */
    List<CheckinRecordListAdapter.CheckinRecord> recordsList;
    protected PullToRefreshListView mPullToRefreshListView;
    private RelativeLayout recordHeaderLayout;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // The injector may fill recordsList, but the next lines overwrite it. The parcelable extra
        // wins and is null if absent.
        ARouterHelper.inject(this);
        recordsList = new ArrayList<>();
        recordsList = intent.getParcelableArrayListExtra("intent_extra_checkin_records_list");
    }

    @Override
    public void initView() {

        setContentView(R.layout.checkin_finish_layout);

        LayoutInflater inflater = LayoutInflater.from(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.record_listview) ;
        // The header is added here, while the adapter is set later in setViewStatus.
        View view = inflater.inflate(
                R.layout.list_item_checkrecord_headview, null);
        recordHeaderLayout = (RelativeLayout) view.findViewById(R.id.record_header_layout);
        ((Button) view.findViewById(R.id.goto_tweet)).setOnClickListener(this);
        mPullToRefreshListView.getRefreshableView().addHeaderView(view);
        // Refresh is disabled; the list only shows the records passed in.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void setViewStatus() {
            // The adapter is created once; later calls reapply the same list through setData.
            if (mAdapter == null) {
                mAdapter = new CheckinRecordListAdapter(mContext, recordsList);
            }
            mAdapter.setData(recordsList);
            mPullToRefreshListView.setAdapter(mAdapter);

    }

    private void hideRecordLayout() {
        if (recordHeaderLayout != null) {
            recordHeaderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goto_tweet) {
            UMengShare.clickEvent(this,"yb_signin_normal_publish");
            ARouterHelper.getInstance()
                    .build("/yiban/CheckinRelease")
                    .navigation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to Home, clearing activities above it, instead of just finishing this page.
        ARouterHelper.getInstance()
                .build("/yiban/Home")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }
}
