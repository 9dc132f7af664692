/*
 * Binds each row of a list of JoinGroup items in the second registration guide. A row has a
 * caption made of a fixed prefix, the item's name in a coloured HTML font and a type label, plus
 * an icon and a click target. Two tests pick the branch: a positive group id and isOrganization.
 * That gives four cases, each opening a different home page activity. Row views are reused through
 * a ViewHolder kept in the view tag, so every bind rewrites text, image and listener. Warnings and
 * navigation go through the hosting RegSecondGuideListActivity, held from construction.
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
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.RegSecondGuideListActivity;
import com.telratra.app.entity.JoinGroup;
import com.telratra.app.helper.GlideHelper;

public class RegSecondGuideAdapter extends BaseImageAdapter {

    /**
     * Host activity used to start home pages and show warning toasts; it is set once in the
     * constructor.
     */
    private RegSecondGuideListActivity mActivity;

    /**
     * The second argument must be a RegSecondGuideListActivity, otherwise the cast throws
     * ClassCastException at construction; the first argument goes to the base adapter.
     */
    public RegSecondGuideAdapter(Context context, Context regSchoolListActivity) {
        super(context);
        mActivity = (RegSecondGuideListActivity) regSchoolListActivity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder cache;
        // A null convertView means a fresh row, so it is inflated and its three child views are
        // cached in the tag; a recycled row reuses that cache.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_reg_guide_item, null);
            cache = new ViewHolder();
            cache.tv_guide_name = (TextView) convertView
                    .findViewById(R.id.tv_guide_name);
            cache.iv_guide_item = (ImageView) convertView
                    .findViewById(R.id.iv_guide_item);
            cache.r_guide_item = (RelativeLayout) convertView
                    .findViewById(R.id.r_guide_item);
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }
        // When the item is null nothing is rebound, and the row keeps the content it had before.
        final JoinGroup friend = (JoinGroup) getItem(position);
        if (null != friend) {
            System.out.println("group id =" + friend.getId() + "####  user id" + "="
                    + friend.getUser_id());
            // A positive id marks a group, and anything else falls to the account branch further
            // down. For example, id 12 with isOrganization true shows the institution group label
            // and opens InstitutionGroupHomePageActivity, while id 0 with isOrganization false
            // opens PublicUserHomePageActivity.
            if (!TextUtils.isEmpty(friend.getId() + "") && friend.getId() > 0) {
                if (friend.isOrganization()) {
                    // The caption uses the name when it is non-empty and the nickname otherwise;
                    // Html.fromHtml parses the whole string so the name is drawn in the font
                    // colour.
                    cache.tv_guide_name.setText(Html
                            .fromHtml("已加入" + "<html><body><font color="
                                    + "\"#00a5ed\">"
                                    + ((!TextUtils.isEmpty(friend.getName())) ? friend
                                    .getName() : friend.getNick())
                                    + " </font></body></html>机构群"));
                    // The listener is set on every bind because a recycled row would otherwise
                    // keep the listener of the item it showed before; friend is final so the
                    // anonymous class can capture it.
                    cache.r_guide_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Group pages receive the group id, name and owner user id; a user id
                            // of 0 or less shows a warning toast instead of navigating.
                            if (friend.getUser_id() > 0) {
                                Intent intent = new Intent(mActivity,
                                        InstitutionGroupHomePageActivity.class);
                                intent.putExtra(
                                        "intent_extra_group_home_page_group_id",
                                        friend.getId());
                                intent.putExtra(
                                        "intent_extra_group_home_page_group_name",
                                        friend.getName());
                                intent.putExtra(
                                        "intent_extra_group_home_page_group_owner_id",
                                        friend.getUser_id());
                                mActivity.startActivity(intent);
                            } else {
                                mActivity.showWarnToast("用户ID不存在");
                            }
                        }
                    });
                } else {
                    // A non-organization group uses the same caption layout with a different
                    // label, and its click opens PublicGroupHomePageActivity with the same three
                    // extras.
                    cache.tv_guide_name.setText(Html.fromHtml("已加入"
                            + "<html><body><font color=" + "\"#00a5ed\">"
                            + ((!TextUtils.isEmpty(friend.getName())) ? friend
                            .getName() : friend.getNick())
                            + " </font></body></html>公共群"));
                    cache.r_guide_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (friend.getUser_id() > 0) {
                                Intent intent = new Intent(mActivity,
                                        PublicGroupHomePageActivity.class);
                                intent.putExtra(
                                        "intent_extra_group_home_page_group_id",
                                        friend.getId());
                                intent.putExtra(
                                        "intent_extra_group_home_page_group_name",
                                        friend.getName());
                                intent.putExtra(
                                        "intent_extra_group_home_page_group_owner_id",
                                        friend.getUser_id());
                                mActivity.startActivity(intent);
                            } else {
                                mActivity.showWarnToast("用户ID不存在");
                            }
                        }
                    });
                }
                // Group icons come from getImg, with avatar_def as the placeholder.
                GlideHelper.displayImageFromUrl(mContext, friend.getImg(), cache.iv_guide_item,
                        R.drawable.avatar_def);
            } else {
                // With a non-positive id the item is treated as an account, and the click passes
                // only the owner user id.
                if (friend.isOrganization()) {
                    cache.tv_guide_name.setText(Html
                            .fromHtml("已加入" + "<html><body><font color=" + "\"#00a5ed\">"
                                    + ((!TextUtils.isEmpty(friend.getName())) ? friend
                                    .getName() : friend.getNick())
                                    + " </font></body></html>机构号"));
                    cache.r_guide_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (friend.getUser_id() > 0) {
                                // Organization accounts open OrganizationHomePageActivity; for
                                // example, user id 7 is sent as intent_extra_user_id.
                                Intent intent = new Intent(mActivity,
                                        OrganizationHomePageActivity.class);
                                intent.putExtra(
                                        "intent_extra_user_id",
                                        friend.getUser_id());
                                mActivity.startActivity(intent);
                            } else {
                                mActivity.showWarnToast("用户ID不存在");
                            }
                        }
                    });
                } else {
                    cache.tv_guide_name.setText(Html
                            .fromHtml("已加入" + "<html><body><font color=" + "\"#00a5ed\">"
                                    + ((!TextUtils.isEmpty(friend.getName())) ? friend
                                    .getName() : friend.getNick())
                                    + " </font></body></html>公共号"));
                    cache.r_guide_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (friend.getUser_id() > 0) {
                                // Other accounts open PublicUserHomePageActivity with the same
                                // single extra.
                                Intent intent = new Intent(mActivity,
                                        PublicUserHomePageActivity.class);
                                intent.putExtra(
                                        "intent_extra_user_id",
                                        friend.getUser_id());
                                mActivity.startActivity(intent);
                            } else {
                                mActivity.showWarnToast("用户ID不存在");
                            }
                        }
                    });
                }
                // Account icons prefer the large picture and fall back to the small one only when
                // getPic_b is empty.
                GlideHelper.displayImageFromUrl(mContext,
                        (!TextUtils.isEmpty(friend.getPic_b())) ? friend.getPic_b()
                                : friend.getPic_s(), cache.iv_guide_item, R.drawable.avatar_def);
            }

        }
        return convertView;
    }

    /**
     * Static holder, so it keeps no reference to the adapter; one instance lives in each row's
     * tag.
     */
    private static class ViewHolder {
        TextView tv_guide_name;
        ImageView iv_guide_item;
        RelativeLayout r_guide_item;
    }
}
