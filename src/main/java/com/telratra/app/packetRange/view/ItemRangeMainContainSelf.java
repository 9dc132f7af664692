/*
 * Row holder for the current user's own entry in the main ranking. It inflates the same layout as
 * ItemRangeMain and binds the same fields the same way. It also highlights the row with a fixed
 * background color on the root view and a larger, bold, red rank number.
 */
package com.telratra.app.packetRange.view;

import android.graphics.Color;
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
 * Description: 我在排行中的
 */
public class ItemRangeMainContainSelf extends BaseItemRangeView{

    private TextView rangeTextView;
    private ImageView avatarImageView;
    private TextView schoolTextView;

    private RelativeLayout sendLayout;
    private RelativeLayout countLayout;

    private TextView sendTextView;
    private TextView countTextView;
    private TextView packetTextView;
    private TextView balanceTextView;
    /**
     * The root view of the shared layout, found by its id, and recolored on every bind.
     */
    private View rootLayout;


    @Override
    public int getViewRes() {
        return R.layout.item_packet_range_main;
    }


    @Override
    protected void bindData(int poisition, View convertView, PacketRangeBean data,int itemViewType) {

        // Because this layout is shared with ItemRangeMain, the highlight background is set here
        // in code rather than in the layout itself.
        rootLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));

        if(data.index!=null) {
            // The color, size and bold styling are applied only when index is present, together
            // with the rank text.
            rangeTextView.setTextColor(mContext.getResources().getColor(R.color.redpackets_redcolor));
            rangeTextView.setText(data.index);

            // TextView.setTextSize(float) takes scaled pixels, so this is 16sp. The next line
            // turns on fake bold through the text paint.
            rangeTextView.setTextSize(16);

            //粗体
            rangeTextView.getPaint().setFakeBoldText(true);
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

        // With a count such as "2", the row shows "2 个" under the label "抢到". Without one, the
        // label becomes "发出" and the count layout is hidden.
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

        if(rootLayout == null)
        {
            // The root view is looked up as a plain View because only its background is changed.
            rootLayout = convertView.findViewById(R.id.item_range_main);
        }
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
