/*
 * Renders an expandable list of organisations. Each row shows an org's avatar and name and, when
 * its OrgRelationItem is expanded, a divider plus one inline child row per child org, rebuilt into
 * the row's LinearLayout on every bind. The adapter only reads isExpand() and getChildDatas(); it
 * never changes them. A tap on the row arrow goes to mCallBack.expandChild, so a change in
 * expansion shows only after that row is bound again. Taps on the row body go to clickItem. Taps
 * on a child row or its arrow go through mChildClickListener, which recovers the child's
 * OrgItemBean from the tapped view's tag.
 */
package com.telratra.app.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.contacts.bean.OrgItemBean;
import com.telratra.app.contacts.bean.OrgRelationItem;
import com.telratra.app.contacts.interfaces.IOrgRelationCallBack;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.minehome.helper.DefaultImageHelper;
import com.telratra.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 组织关系适配器 （展开列表）
 */

public class OrgRelationAdapter extends RecyclerViewAdapter<OrgRelationItem> implements ItemClickListener {
    private IOrgRelationCallBack mCallBack;

    /**
     * One listener instance serves every child row and arrow; the tag set in buildChildView tells
     * it which org was tapped.
     */
    View.OnClickListener mChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            OrgItemBean memberItemBean = (OrgItemBean) v.getTag();
            // A child's arrow opens that org's members, the child item id opens its profile, and
            // taps from views with any other id do nothing.
            if (id == R.id.corci_arrow) {
                //跳转此机构内部成员
                mCallBack.gotoOrgMembers(memberItemBean);
            } else if (id == R.id.corci_item) {
                //跳转个人资料
                mCallBack.clickChildItem(memberItemBean);
            }
        }
    };

    public OrgRelationAdapter(Context context, IOrgRelationCallBack callBack) {
        super(context);
        mCallBack = callBack;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrgRelationItem orgRelationItem = mDatas.get(position);
        bindOrgMember(holder, orgRelationItem);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_contacts_org_relation_item;
    }

    /*
     * 绑定机构成员
     */
    private void bindOrgMember(ViewHolder holder, OrgRelationItem orgRelationItem) {
        OrgItemBean orgItemBean = (OrgItemBean) orgRelationItem.getData();

        View bodyView = holder.getConvertView();

        String avatar = orgItemBean.getPic().getM();
        ImageView avatarView = (ImageView) bodyView.findViewById(R.id.cori_avatar);
        // An empty avatar URL falls back to a default image chosen by org type; child rows skip
        // this check and always pass the URL to Glide.
        if (TextUtils.isEmpty(avatar)) {
            //头像为空的话显示默认图片
            int orgType = orgItemBean.getOrgType();
            int defaultAvatar = DefaultImageHelper.getDefaultAvatar(orgType);
            avatarView.setImageResource(defaultAvatar);
        } else {
            GlideUtil.load(mContext, avatar, avatarView);
        }

        //设置成员名字
        String name = orgItemBean.getName();
        name = TextUtils.isEmpty(name) ? "未知" : name;
        TextView nameView = (TextView) bodyView.findViewById(R.id.cori_name);
        nameView.setText(name);

        //绑定子关系
        buildChildViews(holder, orgRelationItem);

        // The arrow's rotation mirrors the expand flag: -90° when expanded, 90° when collapsed.
        updateArrow(holder, orgRelationItem);

        //绑定点击事件
        registerClickListener(holder, this);
        // This registration covers the cori_arrow view, whose taps reach onItemClick(View, int),
        // where the id is checked.
        registerClickListener(holder, this, Arrays.asList(R.id.cori_arrow));
    }

    /**
     * 生成子组织关系
     *
     * @param orgItemBean
     * @return
     */
    private View buildChildView(OrgItemBean orgItemBean) {
        // The view is inflated with no parent, so its width and height come from the childParams
        // passed to addView in buildChildViews.
        View bodyView = LayoutInflater.from(mContext).inflate(R.layout.layout_contacts_org_relation_child_item, null);

        String avatar = orgItemBean.getPic().getM();
        ImageView avatarView = (ImageView) bodyView.findViewById(R.id.corci_avatar);
        GlideUtil.load(mContext, avatar, avatarView);

        String name = orgItemBean.getName();
        name = TextUtils.isEmpty(name) ? "未知" : name;
        TextView nameView = (TextView) bodyView.findViewById(R.id.corci_name);
        nameView.setText(name);

        View arrowView = bodyView.findViewById(R.id.corci_arrow);
        // The bean is stored as a tag on both the arrow and the row root so the shared
        // mChildClickListener can find it.
        arrowView.setTag(orgItemBean);
        arrowView.setOnClickListener(mChildClickListener);

        bodyView.setTag(orgItemBean);
        bodyView.setOnClickListener(mChildClickListener);

        return bodyView;
    }

    /**
     * 生成子组织关系列表
     *
     * @param holder
     * @param orgRelationItem
     */
    private void buildChildViews(ViewHolder holder, OrgRelationItem orgRelationItem) {
        LinearLayout orgChild = (LinearLayout) holder.getConvertView().findViewById(R.id.cori_child);
        // Holders are recycled, so clearing first keeps children from an earlier bind from staying
        // on screen or doubling up.
        orgChild.removeAllViews();
        if (orgRelationItem.isExpand()) {
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // When expanded, childDatas must be a non-null ArrayList; otherwise the cast fails or
            // the loop below throws.
            ArrayList<OrgItemBean> childDatas = (ArrayList<OrgItemBean>) orgRelationItem.getChildDatas();

            //显示分割线
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
            // A 0.5dp divider sits above the children only when expanded; e.g. an expanded item
            // with 3 children gets 4 views, a collapsed one gets none.
            View dividerView = new View(mContext);
            dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d000000));
            orgChild.addView(dividerView, dividerParams);

            for (OrgItemBean orgItemBean : childDatas) {
                orgChild.addView(buildChildView(orgItemBean), childParams);
            }
        }
    }

    /**
     * 设置箭头图标
     *
     * @param holder
     * @param orgRelationItem
     */
    private void updateArrow(ViewHolder holder, OrgRelationItem<OrgItemBean> orgRelationItem) {
        ImageView arrowView = (ImageView) holder.getConvertView().findViewById(R.id.cori_arrow);
        if (orgRelationItem.isExpand()) {
            arrowView.setRotation(-90f);
        } else {
            arrowView.setRotation(90f);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        //展开节点
        if (view.getId() == R.id.cori_arrow) {
            // Only arrow taps react here, and the expand flag is left for the callback to change.
            OrgRelationItem orgRelationItem = mDatas.get(pos);
            //展开节点的时候 获取节点内容（子关系列表）
            mCallBack.expandChild(orgRelationItem);
        }
    }

    @Override
    public void onItemClick(int position) {
        // A tap on the row body passes the parent org's bean to clickItem.
        OrgRelationItem orgRelationItem = mDatas.get(position);
        OrgItemBean memberItemBean = (OrgItemBean) orgRelationItem.getData();
        //跳转个人资料
        mCallBack.clickItem(memberItemBean);
    }
}
