/*
 * Lists followed organizations, one row each with logo and name, and forwards whole-row taps to
 * IOrgFollowingCallBack.clickItem with the row's OrgItemBean. Row contents are filled on every
 * onBindViewHolder, after the base class bind.
 */
package com.telratra.app.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.contacts.bean.OrgFollowingItem;
import com.telratra.app.contacts.bean.OrgItemBean;
import com.telratra.app.contacts.interfaces.IOrgFollowingCallBack;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.minehome.helper.DefaultImageHelper;

/**
 *  通讯录界面 -- 我关注的机构列表
 *
 */
public class OrgFollowingAdapter extends RecyclerViewAdapter<OrgFollowingItem> implements ItemClickListener {

    /**
     * 点击回调接口
     */
    private IOrgFollowingCallBack mCallBack;

    public OrgFollowingAdapter(Context context, IOrgFollowingCallBack callBack) {
        super(context);
        mCallBack = callBack;
    }

    @Override
    public void onItemClick(View view, int position) {
        //no impl here
    }

    @Override
    public void onItemClick(int position) {
        // Each OrgFollowingItem's data must be an OrgItemBean.
        final OrgItemBean org = (OrgItemBean) mDatas.get(position).getData();
        mCallBack.clickItem(org);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        bindOrgMember(holder, mDatas.get(position));
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.layout_contacts_orgs_following_item;
    }

    /**
     * 绑定学校/组织机构Item
     * @param holder
     * @param orgItem
     */
    private void bindOrgMember(final ViewHolder holder, final OrgFollowingItem orgItem) {
        OrgItemBean org = (OrgItemBean) orgItem.getData();

        ImageView avatar = (ImageView) holder.getConvertView().findViewById(R.id.cofi_avatar);
        // The org's pic must be non-null; when its getM value is null or empty, a default avatar
        // chosen by org type is shown instead of a network load.
        String logo = org.getPic().getM();
        if (TextUtils.isEmpty(logo)) {
            //如果机构的logo为空，则使用默认的头像
            avatar.setImageResource(DefaultImageHelper.getDefaultAvatar(org.getOrgType()));
        } else {
            GlideUtil.load(mContext, logo, avatar);
        }
        TextView text = (TextView) holder.getConvertView().findViewById(R.id.cofi_name);
        String orgName = org.getName();
        // A null or empty organization name shows "未知".
        text.setText(TextUtils.isEmpty(orgName) ? "未知" : orgName);

        registerClickListener(holder, this);
    }

}
