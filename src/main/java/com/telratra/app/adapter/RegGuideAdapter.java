/*
 * Shows rows of joined organizations, telling an organization account (JoinGroup id of 0 or less)
 * from an organization group (positive id). Both kinds display "已加入" (joined) with the name in
 * blue, followed by 机构号 (organization account) or 机构群 (organization group). A tap opens the
 * matching home page when user_id is positive and otherwise shows a warning toast. The second
 * constructor argument must be a RegGuideListActivity, which is used to start activities and show
 * the toast.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.RegGuideListActivity;
import com.telratra.app.entity.JoinGroup;
import com.telratra.app.helper.GlideHelper;

public class RegGuideAdapter extends BaseImageAdapter {
    private RegGuideListActivity mActivity;

    /**
     * The activity argument is cast to RegGuideListActivity, so any other context throws
     * ClassCastException.
     */
    public RegGuideAdapter(Context context, Context activity) {
        super(context);
        mActivity = (RegGuideListActivity) activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_reg_guide_item, null);

            holder = new ViewHolder();
            holder.tv_guide_name = (TextView) convertView.findViewById(R.id.tv_guide_name);
            holder.iv_guide_item = (ImageView) convertView.findViewById(R.id.iv_guide_item);
            holder.r_guide_item = (RelativeLayout) convertView.findViewById(R.id.r_guide_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JoinGroup friend = (JoinGroup) getItem(position);
        if (friend != null) {
            // Prints the group id and user id to standard output on every bind.
            System.out.println("group id =" + friend.getId() + "####  user id=" + friend.getUser_id());
            // An int converted to a string is never empty, so only id <= 0 picks the account
            // branch. For example, id 0 gives an account row and id 12 gives a group row.
            if (TextUtils.isEmpty(friend.getId() + "") ||friend.getId() <= 0) {
                // Uses the name when it is non-empty and falls back to the nick otherwise.
                String nick = null;
                if (!TextUtils.isEmpty(friend.getName())) {
                    nick = friend.getName();
                } else {
                    nick = friend.getNick();
                }
                // Html.fromHtml renders the name in #00a5ed between the fixed prefix and suffix.
                holder.tv_guide_name.setText(Html.fromHtml("已加入<html><body><font color=\"#00a5ed\">" + nick + " </font></body></html>机构号"));

                holder.r_guide_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens OrganizationHomePageActivity with the user id only when it is
                        // positive; otherwise it warns "用户ID不存在" (user ID does not exist).
                        if (friend.getUser_id() > 0) {
                            Intent organiIntent = new Intent(mActivity, OrganizationHomePageActivity.class);
                            organiIntent.putExtra("intent_extra_user_id", friend.getUser_id());
                            mActivity.startActivity(organiIntent);
                        } else {
                            mActivity.showWarnToast("用户ID不存在");
                        }
                    }
                });
                // Prefers the large picture and falls back to the small one when the large one is
                // empty.
                String senderUrl = "";
                if (!TextUtils.isEmpty(friend.getPic_b())) {
                    senderUrl=friend.getPic_b();
                } else {
                    senderUrl=friend.getPic_s();
                }
                GlideHelper.displayImageFromUrl(mContext, senderUrl, holder.iv_guide_item, R.drawable.avatar_def);
            } else {
                String groupName = null;
                if (!TextUtils.isEmpty(friend.getName())) {
                    groupName = friend.getName();
                } else {
                    groupName = friend.getNick();
                }
                holder.tv_guide_name.setText(Html.fromHtml("已加入<html><body><font color=\"#00a5ed\">" + groupName + " </font></body></html>机构群"));
                holder.r_guide_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The check is on user_id, which is also sent as the group owner id. The
                        // group id and name go along with it.
                        if (friend.getUser_id() > 0) {
                            Intent gmpagaInstitutionIntent = new Intent(mActivity, InstitutionGroupHomePageActivity.class);
                            gmpagaInstitutionIntent.putExtra("intent_extra_group_home_page_group_id", friend.getId());
                            gmpagaInstitutionIntent.putExtra("intent_extra_group_home_page_group_name", friend.getName());
                            gmpagaInstitutionIntent.putExtra("intent_extra_group_home_page_group_owner_id", friend.getUser_id());
                            mActivity.startActivity(gmpagaInstitutionIntent);
                        } else {
                            mActivity.showWarnToast("用户ID不存在");
                        }
                    }
                });
                // Group rows load their image from getImg instead of the pic fields used for
                // accounts.
                GlideHelper.displayImageFromUrl(mContext, friend.getImg(), holder.iv_guide_item, R.drawable.avatar_def);
            }
        }
        return convertView;
    }

    /**
     * Caches the three row views so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        RelativeLayout r_guide_item;
        TextView tv_guide_name;
        ImageView iv_guide_item;
    }

}
