/*
 * Row holder for the group ranking row. onFindView caches the child views the first time it runs.
 * bindData then fills the rank, avatar, name and sent amount when those fields are present, and
 * shows the received-amount block only when receivedAmount is present.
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
 * Description: 集团总结排行
 */
public class ItemRangeGroup extends BaseItemRangeView{

    private TextView rangeTextView;
    private ImageView avatarImageView;

    private RelativeLayout sendLayout;
    private RelativeLayout receiveLayout;

    private TextView groupSendTextView;
    private TextView groupReceiveTextView;
    private TextView sendAmountTextView;
    private TextView receiveAmountTextView;

    @Override
    public int getViewRes() {
        // The adapter inflates this layout once for each new row of this type.
        return R.layout.item_packet_range_group;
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

        if(data.amount!=null)
        {
            //金额
            Spanned fromHtml = Html.fromHtml("<font color='#333333'>"+data.amount+"</font><font color='#bbbbbb'> 网薪</font>");
            sendAmountTextView.setText(fromHtml);
        }

        // Unlike the other fields, this block is switched both ways, to VISIBLE or GONE, so a
        // recycled row never keeps a received block from an earlier record.
        if(data.receivedAmount!=null)
        {
            //金额
            Spanned fromHtml = Html.fromHtml("<font color='#333333'>"+data.receivedAmount+"</font><font color='#bbbbbb'> 网薪</font>");
            receiveLayout.setVisibility(View.VISIBLE);
            receiveAmountTextView.setText(fromHtml);
        }
        else
        {
            receiveLayout.setVisibility(View.GONE);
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

        if(sendLayout == null)
        {
            sendLayout = (RelativeLayout) convertView.findViewById(R.id.item_packet_range_group_stingy_send_layout);
        }

        if(receiveLayout == null)
        {
            receiveLayout = (RelativeLayout) convertView.findViewById(R.id.item_packet_range_group_stingy_receive_layout);
        }
        if(groupSendTextView == null)
        {
            groupSendTextView = (TextView) convertView.findViewById(R.id.packet_range_group_send);
        }

        if(groupReceiveTextView == null)
        {
            groupReceiveTextView = (TextView) convertView.findViewById(R.id.packet_range_group_receive);
        }


        if(sendAmountTextView == null)
        {
            sendAmountTextView = (TextView) convertView.findViewById(R.id.item_packet_range_group_send_amount);
        }

        if(receiveAmountTextView == null)
        {
            receiveAmountTextView = (TextView) convertView.findViewById(R.id.item_packet_range_group_receive_amount);
        }
    }
}
