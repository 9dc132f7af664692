/*
 * Binds a flat contacts list in which each row is either a member (item type 1) or a letter header
 * (item type 4). The view type is the item's own type, so the same number picks both the layout in
 * getItemLayoutId and the binder in onBindViewHolder. A member row loads its avatar through
 * GlideUtil, shows a display name, and registers the adapter for clicks. A tap on a member row
 * hands its MemberItemBean to the callback.
 */
package com.telratra.app.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.contacts.bean.MemberItemBean;
import com.telratra.app.contacts.bean.OrgMemberItem;
import com.telratra.app.contacts.interfaces.IOrgMemberCallBack;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;

public class OrgMemberAdapter extends RecyclerViewAdapter<OrgMemberItem> implements ItemClickListener {
    private IOrgMemberCallBack mCallBack ;
    public OrgMemberAdapter(Context context ,IOrgMemberCallBack callBack) {
        super(context);
        mCallBack = callBack ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item type picks the binder here; rows of any type other than 1 or 4 get only the
        // base-class binding.
        OrgMemberItem orgMemberItem = mDatas.get(position);
        int itemType = orgMemberItem.getItemType();
        if (itemType == 1){
            bindOrgMember(holder ,orgMemberItem);
        }else if (itemType == 4){
            bindLetterView(holder ,orgMemberItem);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 1){
            return R.layout.layout_contacts_item ;
        }else if (viewType == 4){
            return R.layout.layout_contacts_item_letter ;
        }
        // Other view types fall back to whatever layout the base adapter supplies.
        return super.getItemLayoutId(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    /**
     * 绑定成员
     * @param holder
     * @param orgMemberItem
     */
    private void bindOrgMember(ViewHolder holder ,OrgMemberItem orgMemberItem){
        // The cast assumes a type-1 item carries a MemberItemBean, and getPic() must be non-null
        // or the next line throws.
        MemberItemBean memberItemBean = (MemberItemBean) orgMemberItem.getData();
        ImageView avatarView = (ImageView) holder.getConvertView().findViewById(R.id.ci_avatar);
        String avatar = memberItemBean.getPic().getM();
        GlideUtil.load(mContext,avatar,avatarView);

        TextView name = (TextView) holder.getConvertView().findViewById(R.id.ci_name);
        String displayName ;
        // The name is used when non-empty, otherwise the nick, and "未知" if both are empty; e.g.
        // name "" and nick "Li" gives "Li", and null and "" gives "未知".
        if (TextUtils.isEmpty(memberItemBean.getName())){
            displayName = memberItemBean.getNick() ;
        }else {
            displayName = memberItemBean.getName() ;
        }
        displayName = TextUtils.isEmpty(displayName)?"未知":displayName ;
        name.setText(displayName);

        //绑定点击事件
        registerClickListener(holder ,this);
    }


    /**
     * 绑定字母
     * @param holder
     * @param orgMemberItem
     */
    private void bindLetterView(ViewHolder holder ,OrgMemberItem orgMemberItem){
        // Letter rows carry their header text directly as a String in data.
        String data = (String) orgMemberItem.getData();
        TextView letterView = (TextView) holder.getConvertView().findViewById(R.id.cil_letter);
        letterView.setText(data);
    }

    /**
     * Only the position-only overload below acts on taps; this overload has an empty body.
     */
    @Override
    public void onItemClick(View view, int pos) {

    }

    @Override
    public void onItemClick(int position) {
        // The cast to MemberItemBean holds because the click listener is registered only in
        // bindOrgMember, i.e. for type-1 rows.
        OrgMemberItem orgMemberItem = mDatas.get(position);
        MemberItemBean memberItemBean = (MemberItemBean) orgMemberItem.getData();
        //跳转个人信息
        mCallBack.clickItem(memberItemBean);
    }
}
