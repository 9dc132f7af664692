/*
 * Row holder for a red packet the user sent. It mirrors the received row but shows the condition
 * field instead of the sender, using its own layout and view ids.
 */
package com.telratra.app.packetRange.view;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.packetRange.bean.PacketRangeBean;

/**
 * Description: 我发出的view
 */
public class ItemRangeMeSend extends BaseItemRangeView{




    private TextView packetType;
    private TextView sendAmount;
    private TextView packetDate;
    private TextView sendCondition;

    @Override
    public int getViewRes() {
        return R.layout.item_packet_range_mine_send;
    }

    @Override
    protected void bindData(int poisition, View convertView, PacketRangeBean data,int itemViewType) {
        if(data.type != null)
        {
            packetType.setText(data.type);
        }

        if(data.amount != null)
        {
            Spanned fromHtml = Html.fromHtml("<font color='#333333'>"+data.amount+"</font><font color='#bbbbbb'> 网薪</font>");
            sendAmount.setText(fromHtml);
        }

        if(data.createdAt != null)
        {
            packetDate.setText(data.createdAt);
        }

        if(data.condition != null)
        {
            sendCondition.setText(data.condition);
        }
    }

    @Override
    public void onFindView(View convertView) {

        if(packetType == null)
        {
            packetType = (TextView) convertView.findViewById(R.id.packet_me_send_type);
        }

        if(sendAmount == null)
        {
            sendAmount = (TextView) convertView.findViewById(R.id.packet_me_send_amount);
        }

        if(packetDate == null)
        {
            packetDate = (TextView) convertView.findViewById(R.id.packet_me_send_date);
        }

        if(sendCondition == null)
        {
            sendCondition = (TextView) convertView.findViewById(R.id.packet_me_send_condition);
        }
    }
}
