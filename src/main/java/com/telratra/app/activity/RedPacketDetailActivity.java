/*
 * Shows the details of one red packet passed in through the intent. These are the signed amount,
 * the question, the first answer if any, and a status text that depends on whether the current
 * user owns the packet. initIntentParam reads the packet, and setViewStatus sets up the title bar
 * and share button, then calls updateUIView. updateUIView fills the views only for packets of type
 * 1. The share button opens the packet's share URL through GotoHelper as a light app.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;

public class RedPacketDetailActivity extends BaseActivity {
    private CustomTitleBar mTitleBar;
    private TextView tv_rp_detail_money, tv_detail_question, tv_detail_answer, tv_redpacketdetail_share, tv_detail_status_desc;
    /**
     * Read from the intent extra. It is null when the extra is missing, in which case the detail
     * views keep their initial state.
     */
    private RedPacket redPacket;
    private TextView tv_detail_status_success;
    /**
     * Routes the title bar back button through onBackPressed so it behaves like the system back
     * key.
     */
    private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {
        @Override
        public void onBtnBackPressed() {
            RedPacketDetailActivity.this.onBackPressed();
        }
    };

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        redPacket = (RedPacket) intent.getSerializableExtra("intent_extra_redpacket_obj");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_redpacket_detail);
        mTitleBar = (CustomTitleBar) findViewById(R.id.activity_transfer_detail_custom_titlebar);
        tv_rp_detail_money = (TextView) findViewById(R.id.tv_rp_detail_money);
        tv_detail_question = (TextView) findViewById(R.id.tv_detail_question);
        tv_detail_answer = (TextView) findViewById(R.id.tv_detail_answer);
        tv_redpacketdetail_share = (TextView) findViewById(R.id.tv_redpacketdetail_share);
        tv_detail_status_desc = (TextView) findViewById(R.id.tv_detail_status_desc);
        tv_detail_status_success = (TextView) findViewById(R.id.tv_detail_status_success);

        tv_detail_status_success.setVisibility(View.GONE);
    }

    @Override
    public void setViewStatus() {
        mTitleBar.setActivity(this, titleBarBackListener);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setCenterButtonText("网薪红包");

        // Share and answer start hidden; updateUIView shows them only in the cases that need them.
        tv_redpacketdetail_share.setVisibility(View.GONE);
        tv_detail_answer.setVisibility(View.GONE);
        tv_redpacketdetail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on tap when the packet has no share URL. Otherwise the URL and a
                // fixed app name are wrapped in a ThinApp and handed to GotoHelper in the intent
                // extra.
                if (!TextUtils.isEmpty(redPacket.getShareUrl())) {
                    ThinApp thinApp = new ThinApp();
                    thinApp.setLinkUrl(redPacket.getShareUrl());
                    thinApp.setAppName("网薪红包");
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_lightapp_obj", thinApp);
                    GotoHelper.gotoActivity(getActivity(), intent);
                }
            }
        });

        if (redPacket != null)
            updateUIView(redPacket);
    }

    private void updateUIView(RedPacket redPacket) {
        // Starts each refresh with the success label hidden; only the non-owner branch below turns
        // it back on.
        tv_detail_status_success.setVisibility(View.GONE);
        if (redPacket != null)
            if (redPacket.getType() == 1) {
                // The owner sees the amount with a minus sign and anyone else sees it with a plus
                // sign. For example, an amount of 20 renders as " -20" for the owner, enlarged by
                // five nested big tags and followed by the unit text.
                if (User.getCurrentUser().getUserId() == redPacket.getOwnerId()) {
                    String content = " <big><big><big><big><big>  -" + redPacket
                            .getAmount() + "</big></big></big></big></big>网薪";
                    tv_rp_detail_money.setText(Html.fromHtml(content));
                } else {
                    String content = " <big><big><big><big><big>  +" + redPacket
                            .getAmount() + "</big></big></big></big></big>网薪";
                    tv_rp_detail_money.setText(Html.fromHtml(content));
                }
                if (User.getCurrentUser().getUserId() == redPacket.getOwnerId()) {
                    tv_redpacketdetail_share.setVisibility(View.GONE);
                    // For the owner, an empty claim list means no one has claimed the packet yet,
                    // and the status text depends on whether the packet has expired.
                    if (redPacket.getmList().size() <= 0) {
                        if (redPacket.isExpired())
                            tv_detail_status_desc.setText("红包已过期，对方未领取你的红包!");
                        else
                            tv_detail_status_desc.setText("好友还未回答你的问题");
                        tv_detail_answer.setVisibility(View.GONE);
                    } else {
                        tv_detail_answer.setVisibility(View.VISIBLE);
                        tv_detail_status_desc.setText("好友已领取你的红包");
                    }

                } else {
                    // Non-owners see the share button, the success label and an invitation to
                    // share.
                    tv_redpacketdetail_share.setVisibility(View.VISIBLE);
                    tv_detail_status_success.setVisibility(View.VISIBLE);
                    tv_detail_status_desc.setText("快把那么有趣的红包玩法分享出去把~");
                }
                // The question always comes from the packet's message, whoever is viewing.
                tv_detail_question.setText(redPacket.getMessage());
                // Only the first claim's answer is shown, and only when it is non-empty. For a
                // non-owner this is what makes the answer view visible.
                if (redPacket.getmList() != null && redPacket.getmList().size() > 0)
                    if (!TextUtils.isEmpty(redPacket.getmList().get(0).answer)) {
                        tv_detail_answer.setText(redPacket.getmList().get(0).answer);
                        tv_detail_answer.setVisibility(View.VISIBLE);
                    }
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
