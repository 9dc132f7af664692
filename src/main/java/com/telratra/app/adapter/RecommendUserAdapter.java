/*
 * Binds Contact items into recommended-user rows with a name line, a description and an avatar.
 * Tapping the row opens the user's home page through RequestUserInfoUtil. Tapping the add button
 * starts AddFriendActivity for a result with request code 26231, passing the user id and the row
 * position as extras; this needs the adapter's context to be an Activity for the cast.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.AddFriendActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;

public class RecommendUserAdapter extends BaseImageAdapter {
    /**
     * Caches the four views of a row so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView m_tvNick;
        TextView m_tvTrue;
        Button m_btnAdd;
        ImageView m_ivUser;
    }

    public RecommendUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_recommend, null);

            holder = new ViewHolder();
            holder.m_tvNick = (TextView) convertView.findViewById(R.id.item_recommend_nickname_tv);
            holder.m_tvTrue = (TextView) convertView.findViewById(R.id.item_recommend_truename_tv);
            holder.m_btnAdd = (Button) convertView.findViewById(R.id.item_recommend_add_btn);
            holder.m_ivUser = (ImageView) convertView.findViewById(R.id.recom_user_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Contact c = (Contact) getItem(position);
        // The name line reads "userName(nickName)", for example "alice(Al)". Java string
        // concatenation shows a null part as "null".
        holder.m_tvNick.setText(c.getUserName() + "(" + c.getNickName() + ")");
        holder.m_tvTrue.setText(c.getDescription());
        GlideHelper.displayImageFromUrl(mContext, c.getPic_b(), holder.m_ivUser, R.drawable.avatar_def);
        // Both listeners are created on every bind so they capture this row's Contact and
        // position, not those of the position the recycled view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestUserInfoUtil.toHomePage(mContext, c.getUserId());
            }
        });
        holder.m_btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(mContext, AddFriendActivity.class);
                addIntent.putExtra("intent_extra_user_id", c.getUserId());
                // The row position travels with the request so that it comes back in the result
                // intent alongside the user id.
                addIntent.putExtra("intent_extra_item_pos", position);
                ((Activity) mContext).startActivityForResult(addIntent, 26231);
            }
        });

        return convertView;
    }

}
