/*
 * Fetches one red packet's details from the server by id and fills the screen with the current
 * user's amount, the sender, the message, the status text and the list of receivers.
 * initIntentParam reads the id, initView binds the views and creates the adapter, and
 * setViewStatus sets up the title bar and then starts the request. The inner
 * GetRedPacketGroupDetail builds the URL, runs an HttpGetTask, parses the JSON in onResult, and
 * passes the resulting RedPacket to updateUIView. Request errors appear as a warning toast. One
 * callback object is created and reused for later queries.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.adapter.GroupRedPacketDetailListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class GroupRedPacketDetailActivity extends BaseActivity
{
    private CustomTitleBar mTitleBar;

    private TextView tv_group_getredpacket;

    private TextView tv_group_from_detail;

    private EmojiTextView tv_group_detail_question;

    private TextView tv_group_detail_share;

    private TextView tv_group_detail_desc;

    private CustomListView lv_group_detail_listview;

    private GroupRedPacketDetailListAdapter mAdapter;

    private GetRedPacketGroupDetail getRedPacketGroupDetail;

    /**
     * Read from the intent and set to 0 when the extra is absent; it is passed to the request and
     * to the JSON parser.
     */
    private int redpacketId;

    private List<RedPacket.RecieptUser> mList;

    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        redpacketId = intent.getIntExtra("redpacket_id", 0);
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_group_redpacket_detail);
        mTitleBar = (CustomTitleBar) findViewById(R.id.activity_transfer_detail_custom_titlebar);
        tv_group_getredpacket = (TextView) findViewById(R.id.tv_group_getredpacket);
        tv_group_from_detail = (TextView) findViewById(R.id.tv_group_from_detail);
        tv_group_detail_question = (EmojiTextView) findViewById(R.id.tv_group_detail_question);
        tv_group_detail_share = (TextView) findViewById(R.id.tv_group_detail_share);
        tv_group_detail_desc = (TextView) findViewById(R.id.tv_group_detail_desc);
        lv_group_detail_listview = (CustomListView) findViewById(R.id.lv_group_detail_listview);
        // The rows this adapter shows are replaced through setData in updateUIView once the
        // response arrives.
        mAdapter = new GroupRedPacketDetailListAdapter(this, mList);
    }

    /**
     * Makes the title bar's back button behave like the device back key.
     */
    private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener()
    {
        @Override
        public void onBtnBackPressed()
        {
            onBackPressed();
        }
    };

    @Override
    public void setViewStatus()
    {
        mTitleBar.setActivity(this, titleBarBackListener);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setCenterButtonText("网薪红包");
        // The request starts as the last step of setup; until its response arrives, the views keep
        // their layout content.
        startGetRedPacketGroupDetailTask(redpacketId);
    }

    private void updateUIView(final RedPacket redPacket)
    {
        // A positive amount is wrapped in five nested big tags, so Html.fromHtml enlarges it five
        // steps; for example, 8 renders as a large 8 followed by the unit text. Zero or a negative
        // amount shows a fixed notice with 15 pixels of bottom padding.
        if (redPacket.getCurrUserReceipt().amount > 0)
        {
            String html = " <big><big><big><big><big>  " + redPacket.getCurrUserReceipt().amount
                    + "</big></big></big></big></big>网薪";
            tv_group_getredpacket.setText(Html.fromHtml(html));
            tv_group_getredpacket.setPadding(0, 0, 0, 0);
        }
        else
        {
            tv_group_getredpacket.setText(Html.fromHtml("<big>手慢啦, 红包已抢光</big>"));
            tv_group_getredpacket.setPadding(0, 0, 0, 15);
        }

        tv_group_from_detail.setText("来自" + redPacket.getOwnerName() + "的红包");
        // Type 2 clears the background, because resource 0 removes it. Type 3 applies the shape
        // drawable. Any other type leaves the current background untouched.
        if (redPacket.getType() == 2)
        {
            tv_group_detail_question.setBackgroundResource(0);
        }
        else if (redPacket.getType() == 3)
        {
            tv_group_detail_question.setBackgroundResource(R.drawable.shape_redpacket_detail_bg);
        }
        tv_group_detail_question.setText(redPacket.getMessage());
        tv_group_detail_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap opens the share URL as a ThinApp with a fixed name through GotoHelper;
                // with an empty or null URL the tap does nothing.
                if (!TextUtils.isEmpty(redPacket.getShareUrl()))
                {
                    ThinApp app = new ThinApp();
                    app.setLinkUrl(redPacket.getShareUrl());
                    app.setAppName("网薪红包");
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_lightapp_obj", app);
                    GotoHelper.gotoActivity(getActivity(), intent);
                }
            }
        });
        tv_group_detail_desc.setText(redPacket.getStatusDesc());

        // The adapter is attached to the list only once the data has arrived, and the notify call
        // refreshes the rows.
        mAdapter.setData(redPacket.getmList());
        lv_group_detail_listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Creates the callback on first use only; each call overwrites its id and issues a new GET.
     */
    private void startGetRedPacketGroupDetailTask(int redpacketId)
    {
        if (getRedPacketGroupDetail == null)
        {
            getRedPacketGroupDetail = new GetRedPacketGroupDetail();
        }
        getRedPacketGroupDetail.setRedpacketId(redpacketId);
        getRedPacketGroupDetail.doQuery();
    }

    class GetRedPacketGroupDetail extends BaseRequestCallBack
    {
        /**
         * Replaced by a new task on every doQuery.
         */
        HttpGetTask mTask;

        private int redpacketId;

        public int getRedpacketId()
        {
            return redpacketId;
        }

        public void setRedpacketId(int redpacketId)
        {
            this.redpacketId = redpacketId;
        }

        @Override
        public void doQuery()
        {
            String url = APIActions.ApiApp_GetRedPacketDetail(getRedpacketId());
            LogManager.getInstance().d(GroupRedPacketDetailActivity.this.TAG, "url = " + url);
            mTask = new HttpGetTask(GroupRedPacketDetailActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jb)
        {
            // The base handler runs first; a null response or a failed parse (null RedPacket)
            // leaves the screen unchanged.
            super.onResult(jb);
            if (jb == null)
            {
                return;
            }

            RedPacket redPacket = RedPacket.parseRedPacketDetailJson(jb, redpacketId);
            if (redPacket != null)
            {
                updateUIView(redPacket);
            }
        }

        @Override
        public void onError(int errCode, String errMessage)
        {
            super.onError(errCode, errMessage);
            // After the base handler, shows the error message as a warning toast and leaves the
            // views as they were.
            GroupRedPacketDetailActivity.this.showWarnToast(errMessage);
        }
    }
}
