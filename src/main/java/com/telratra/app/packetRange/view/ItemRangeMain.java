/*
 * Row holder for the main ranking row. onFindView caches the child views once. bindData writes the
 * rank, avatar, name, school and amount when present, and switches between a count mode and a send
 * mode depending on whether count is present.
 */
package com.telratra.app.packetRange.view;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.helper.GlideHelper;

/**
 * Description: 主要排行
 */
public class ItemRangeMain extends BaseItemRangeView{

    private TextView rangeTextView;
    private ImageView avatarImageView;
    private TextView schoolTextView;

    private RelativeLayout sendLayout;
    private RelativeLayout countLayout;

    private TextView sendTextView;
    private TextView countTextView;
    private TextView packetTextView;
    private TextView balanceTextView;


    @Override
    public int getViewRes() {
        // This layout is also inflated by ItemRangeMainContainSelf, so both holders look up the
        // same view ids.
        return R.layout.item_packet_range_main;
    }


    @Override
    protected void bindData(int poisition, View convertView, PacketRangeBean data, int itemViewType) {
        if(data.index!=null) {
            rangeTextView.setText(data.index);
        }

        if(data.avatar!=null) {
            GlideHelper.displayImageFromUrl(mContext,data.avatar,avatarImageView,R.drawable.avatar_def);
        }

        if(data.name!=null) {
            name.setText(data.name);
        }

        if(data.school!=null) {
            schoolTextView.setText(data.school);
        }

        if(data.amount!=null)
        {
            //金额
            Spanned fromHtml = Html.fromHtml("<font color='#333333'>"+data.amount+"</font><font color='#bbbbbb'> 网薪</font>");
            balanceTextView.setText(fromHtml);
        }

        // When count is present, for example "3", the count layout shows "3 个" and the label reads
        // "抢到". When count is null, the label reads "发出" and the count layout is hidden.
        if(data.count!=null)
        {
            //幸运
            countLayout.setVisibility(View.VISIBLE);
            Spanned fromHtml = Html.fromHtml("<font color='#333333'>"+data.count+"</font><font color='#bbbbbb'> 个</font>");
            packetTextView.setText(fromHtml);
            sendTextView.setText("抢到");
        }
        else
        {
            //发出了
            sendTextView.setText("发出");
            countLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFindView(View convertView) {
        if(rangeTextView == null)
        {
            rangeTextView = (TextView) convertView.findViewById(R.id.item_packet_range_range);
        }

        if(avatarImageView == null)
        {
            avatarImageView = (ImageView) convertView.findViewById(R.id.item_packet_range_avatar);
        }

        if(name == null)
        {
            name = (TextView) convertView.findViewById(R.id.item_packet_range_name);
        }

        if(schoolTextView == null)
        {
            schoolTextView = (TextView) convertView.findViewById(R.id.item_packet_range_school);
        }

        if(sendLayout == null)
        {
            sendLayout = (RelativeLayout) convertView.findViewById(R.id.item_packet_range_balance_condition_layout);
        }

        if(countLayout == null)
        {
            countLayout = (RelativeLayout) convertView.findViewById(R.id.item_packet_range_packet_condition_layout);
        }

        if(sendTextView == null)
        {
            sendTextView = (TextView) convertView.findViewById(R.id.packet_range_send);
        }

        if(countTextView == null)
        {
            countTextView = (TextView) convertView.findViewById(R.id.packet_range_luck);
        }

        if(balanceTextView == null)
        {
            balanceTextView = (TextView) convertView.findViewById(R.id.item_packet_range_balance_condition);
        }


        if(packetTextView == null)
        {
            packetTextView = (TextView) convertView.findViewById(R.id.item_packet_range_packet_condition);
        }
    }
}
