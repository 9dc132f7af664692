/*
 * Shared base for the red-packet ranking screens. It owns the list view, its adapter and the data
 * list, sets up the red title bar and the send-packet button, and turns a tap on a ranking row
 * into a jump to that user's home page. A broadcast receiver is registered in setViewStatus and
 * unregistered in onDestroy. Subclasses call initTitleBar after setContentView and hand their list
 * and adapter to bindListView. They may later point mPacketRangeData at another list, and the
 * row-click handler reads the field at tap time.
 */
package com.telratra.app.packetRange.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.RecentContactsActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.packetRange.adapter.PacketRangeAdapter;
import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PacketRangeBaseActivity extends BaseActivity{
    protected PullToRefreshListView mListView;
    protected CustomTitleBar mTitleBar;
    protected PacketRangeAdapter mAdapter;
    protected TextView sendPacketTextView;
    private PacketRangeBroadcastReceiver mReceiver;
    /**
     * Rows are looked up in this list by position when tapped, so it has to hold the same rows, in
     * the same order, as the adapter's data.
     */
    protected List <PacketRangeBean> mPacketRangeData = new ArrayList <PacketRangeBean>();

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mReceiver = new PacketRangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telratra.app");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver. The
        // matching unregisterReceiver call is in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * The layout must already be set, because this looks up the title bar and the send-packet text
     * view by id. The click listener set here opens the recent-contacts screen with an
     * isFromPacketRange flag, and a subclass may replace it.
     */
    protected void initTitleBar(){
        mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setBackBtnBackground(R.color.redpackets_redcolor);
        mTitleBar.getM_vCenterItem().setBackgroundColor(getResources().getColor(R.color.redpackets_redcolor));
        mTitleBar.setRightBtnBackground(R.color.redpackets_redcolor);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("红包排行");
        mTitleBar.setActivity(this);

        sendPacketTextView = (TextView)findViewById(R.id.packet_range_send_packet);
        sendPacketTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(PacketRangeBaseActivity.this, RecentContactsActivity.class);
                intent1.putExtra("isFromPacketRange",true);
                startActivity(intent1);
            }
        });
    }


    public void bindListView(PullToRefreshListView mListView,PacketRangeAdapter mAdapter) {
        this.mAdapter = mAdapter;
        this.mListView = mListView;
        this.mListView.setAdapter(mAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header views in the position, so they are
                // subtracted: with one header, a tap at position 3 maps to index 2 of
                // mPacketRangeData, and a tap on the header gives -1.
                int realalPositon = position - mListView.getRefreshableView().getHeaderViewsCount();
                // Taps on the header, on a position past the end of the data, or on a row with no
                // user id do nothing.
                if(realalPositon == -1 || realalPositon >= mPacketRangeData.size()||mPacketRangeData.get(realalPositon).userID==null){
                    return;
                }
                else {
                    Intent intent;
                    // userID is a string, so it is parsed to an int for the public-account check
                    // and again for the extra; text that is not a number makes the parse throw.
                    // Public accounts open a different home-page activity than ordinary users.
                    if(Contact.isPublicAccount(PacketRangeBaseActivity.this,Integer.parseInt(mPacketRangeData.get(realalPositon).userID))){
                        intent = new Intent(PacketRangeBaseActivity.this, PublicUserHomePageActivity.class);
                    }else{
                        intent = new Intent(PacketRangeBaseActivity.this, UserHomePageActivity.class);
                    }
                    intent.putExtra("intent_extra_user_id", Integer.valueOf(mPacketRangeData.get(realalPositon).userID));
                    startActivity(intent);
                }
            }
        });
    }

}
