/*
 * Shows recommended organisation contacts as rows with a name, a brief, a shared-friend count and
 * an avatar. Tapping a row's content area opens that organisation's home page. Items come from the
 * base adapter through getItem and are cast to Contact, and the inflater and context also come
 * from the base class. The second constructor argument must be a MoreRecommendOrgListActivity,
 * because it is cast to one and the click handler starts the home page from it.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.MoreRecommendOrgListActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.helper.GlideHelper;

/**
 * 更多推荐机构Adapter
 */
public class MoreRecommendOrgAdapter extends BaseImageAdapter {

    private MoreRecommendOrgListActivity mActivity;

    public MoreRecommendOrgAdapter(Context context, Context mActivity) {
        super(context);
        // Throws ClassCastException if the second context is any other type.
        this.mActivity = (MoreRecommendOrgListActivity) mActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it, since the list attaches rows itself.
            convertView = mInflater.inflate(R.layout.list_recommend_org_item, parent, false);
            holder = new ViewHolder();
            holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_iv);
            holder.m_tvName = (TextView) convertView.findViewById(R.id.page_viplist_name_tv);
            holder.txt_org_brief = (TextView) convertView.findViewById(R.id.txt_org_brief);
            holder.txt_orgmember_count = (TextView) convertView.findViewById(R.id.txt_orgmember_count);
            holder.l_moreuser = (LinearLayout) convertView.findViewById(R.id.l_moreuser);
            holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that the click listener below can capture the contact at this position.
        final Contact ct = (Contact) getItem(position);
        // Appending an empty string never gives an empty string, so this test passes whenever ct
        // is non-null. When ct is null, a recycled row keeps its previous name, brief, count and
        // avatar.
        if (ct != null && !TextUtils.isEmpty(ct.getUserId() + "")) {
            //姓名
            holder.m_tvName.setText(!TextUtils.isEmpty(ct.getPublicName()) ? ct.getPublicName() : ct.getPriorinameWithRealAndNick().trim());
            //机构简述
            if (!TextUtils.isEmpty(ct.getBrief())) {
                // The brief is trimmed and shown; an empty or null brief hides the line instead.
                holder.txt_org_brief.setText(ct.getBrief().trim());
                holder.txt_org_brief.setVisibility(View.VISIBLE);
            } else {
                holder.txt_org_brief.setVisibility(View.GONE);
            }

            // The count line appears only when the count is positive. For example, 3 gives
            // "3个共同好友", while 0 hides the line.
            if (ct.getFriendCount() > 0) {
                holder.txt_orgmember_count.setText(ct.getFriendCount() + "个共同好友");
                holder.txt_orgmember_count.setVisibility(View.VISIBLE);
            } else {
                holder.txt_orgmember_count.setVisibility(View.GONE);
            }

            // 机构头像
            String avatarUrl = ct.getSmallAvatarUrl();
            GlideHelper.displayImageFromUrl(mContext, avatarUrl, holder.m_ivAvatar, Integer.valueOf(R.drawable.avatar_def));
        }
        //更多布局隐藏
        holder.l_moreuser.setVisibility(View.GONE);
        // The listener is set again on every bind, so a recycled row opens the contact it now
        // holds. It reads ct when clicked, so it needs getItem to have returned a non-null
        // contact.
        holder.m_vContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入机构主页
                Intent organizationHomePageActivity = new Intent(mActivity, OrganizationHomePageActivity.class);
                // The organisation is identified to the next screen only by the user id under the
                // extra key intent_extra_user_id.
                organizationHomePageActivity.putExtra("intent_extra_user_id", ct.getUserId());
                mActivity.startActivity(organizationHomePageActivity);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView m_ivAvatar;
        TextView m_tvName;
        TextView txt_org_brief;
        TextView txt_orgmember_count;
        LinearLayout l_moreuser;
        View m_vContent;
    }
}
