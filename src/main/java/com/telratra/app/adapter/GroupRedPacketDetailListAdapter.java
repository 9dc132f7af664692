/*
 * Lists the users who received a group red packet, showing each one's avatar, name, answer text,
 * amount and a best-luck marker. Rows come from the base adapter through getItem and are cast to
 * RedPacket.RecieptUser. Views are recycled through a ViewHolder kept in the row's tag. The marker
 * is hidden before each bind and shown again only for the luckiest receiver.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class GroupRedPacketDetailListAdapter extends BaseImageAdapter {

    public GroupRedPacketDetailListAdapter(Context context, List<RedPacket.RecieptUser> data) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.list_item_groupredpacket_detail, null);
            holder = new ViewHolder();
            holder.iv_groupredpacket_detail_item = (ImageView) convertView.findViewById(R.id.iv_groupredpacket_detail_item);
            holder.tv_groupredpacket_name = (TextView) convertView.findViewById(R.id.tv_groupredpacket_name);
            // The answer is shown in an EmojiTextView, which renders any emoji in the answer text.
            holder.tv_groupredpacket_answer = (EmojiTextView) convertView.findViewById(R.id.tv_groupredpacket_answer);
            holder.tv_groupdetail_reward = (TextView) convertView.findViewById(R.id.tv_groupdetail_reward);
            holder.iv_best_luck = (ImageView) convertView.findViewById(R.id.iv_best_luck);
            holder.ll_best_luck = (RelativeLayout) convertView.findViewById(R.id.ll_best_luck);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The items held by the base adapter must be RecieptUser objects, or this cast throws.
        RedPacket.RecieptUser recieptUser = (RedPacket.RecieptUser)getItem(position);
        // The marker is hidden first so that a recycled row or a null item never keeps it showing.
        holder.ll_best_luck.setVisibility(View.GONE);
        if (null != recieptUser) {
            // The default icon is shown as the placeholder when the avatar cannot be loaded.
            GlideHelper.displayImageFromUrl(mContext, recieptUser.userAvatar, holder.iv_groupredpacket_detail_item, R.drawable.ic_light_app_default_icon);
            holder.tv_groupredpacket_name.setText(recieptUser.userName);
            holder.tv_groupredpacket_answer.setText(recieptUser.answer);
            // The amount is joined to a unit suffix, e.g. an amount of 5 shows as "5网薪".
            holder.tv_groupdetail_reward.setText(recieptUser.amount + "网薪");
            if(recieptUser.isLuckiest){
                holder.ll_best_luck.setVisibility(View.VISIBLE);
            }else{
                holder.ll_best_luck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The public fields let code outside this adapter read a row's views from its tag.
     */
    public static class ViewHolder {
        public ImageView iv_groupredpacket_detail_item;
        public TextView tv_groupredpacket_name;
        public EmojiTextView tv_groupredpacket_answer;
        public TextView tv_groupdetail_reward;
        public ImageView iv_best_luck;
        public RelativeLayout ll_best_luck;
    }
}
