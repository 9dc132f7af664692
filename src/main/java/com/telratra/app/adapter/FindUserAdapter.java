/*
 * Shows user search results in one list, ordinary users first and public accounts after. setData
 * splits the incoming contacts by isPublic, tags their type and rebuilds mData in that order.
 * getView then shows a section header wherever a row's public flag differs from the previous
 * row's, highlights the keyword from setKeyword in the names, and can add a link on the last row
 * of each section that opens MoreUserListActivity. The isOrdinary and isPublic flags, and the size
 * of the list given to setOrdinaryUser, decide where those links appear, so callers set them
 * before the list is drawn.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.FindUserResultActivity;
import com.telratra.app.activity.MoreUserListActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.User;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FindUserAdapter extends BaseImageAdapter {
    /**
     * Shared by every getView call. preview_Pulbic is set to the public flag of the row being
     * bound and current_Public to that of the row before it. At position 0, current_Public keeps
     * the value left by the previous bind.
     */
    boolean                 preview_Pulbic = false;
    boolean                 current_Public = false;
    String                  previewStr     = "";
    String                  currentStr     = "";

    private FindUserResultActivity mActivity;
    /**
     * When true, the last ordinary row shows the more-users link. mPublic does the same for the
     * final row when that row is a public account.
     */
    private boolean         mOrdinary      = false;
    private boolean         mPublic        = false;
    /**
     * getView uses this list's size to find the last ordinary row. That only lines up when it
     * holds as many entries as setData put in the ordinary block.
     */
    private List<Contact>   ordinaryUser;
    private List<Contact>   publicUser;


    private String          mKeyword;

    public FindUserAdapter(Context ctx, Context activity) {
        super(ctx);
        mActivity = (FindUserResultActivity)activity;
    }

    public boolean isOrdinary() {
        return mOrdinary;
    }

    public void setOrdinary(boolean mOrdinary) {
        this.mOrdinary = mOrdinary;
    }

    public boolean isPublic() {
        return mPublic;
    }

    public void setPublic(boolean mPublic) {
        this.mPublic = mPublic;
    }

    public List<Contact> getOrdinaryUser() {
        return ordinaryUser;
    }

    public void setOrdinaryUser(List<Contact> ordinaryUser) {
        this.ordinaryUser = ordinaryUser;
    }

    public List<Contact> getPublicUser() {
        return publicUser;
    }

    public void setPublicUser(List<Contact> publicUser) {
        this.publicUser = publicUser;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    /**
     * A null list is ignored and the previous data stays. Each contact's type is overwritten (0
     * ordinary, 1 public), and order within each group is kept, so [P1, O1, P2, O2] becomes [O1,
     * O2, P1, P2].
     */
    @Override public void setData(List data) {
        if (data == null) {
            return;
        }

        final List<Contact> pp = new ArrayList<Contact>();
        final List<Contact> oo = new ArrayList<Contact>();
        final List<Object> cc = new ArrayList<Object>();
        for (Object obj : data) {
            Contact item = (Contact)obj;
            if (!item.isPublic()) {
                item.setType(0);
                oo.add(item);
            } else {
                item.setType(1);
                pp.add(item);
            }
        }

        // 普通用户在前，公共号在后
        for (int i = 0; i < oo.size(); ++i) {
            cc.add(oo.get(i));
        }
        for (int i = 0; i < pp.size(); ++i) {
            cc.add(pp.get(i));
        }

        // mData becomes a new list, so later changes to the caller's list do not reach the
        // adapter.
        mData = cc;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_add_friend_item, null);
            holder = new ViewHolder();
            holder.txt_shadow = (TextView)convertView.findViewById(R.id.txt_shadow);
            holder.m_tvTip = (TextView)convertView.findViewById(R.id.page_viplist_tip_tv);
            holder.m_ivAvatar = (ImageView)convertView.findViewById(R.id.page_viplist_avatar_iv);
            holder.page_viplist_avatar_sicon = (ImageView)convertView.findViewById(R.id.page_viplist_avatar_sicon);
            holder.m_tvName = (TextView)convertView.findViewById(R.id.page_viplist_name_tv);
            holder.txt_user_othername = (TextView)convertView.findViewById(R.id.txt_user_othername);
            holder.l_moreuser = (LinearLayout)convertView.findViewById(R.id.l_moreuser);
            holder.txt_moreuser = (TextView)convertView.findViewById(R.id.txt_moreuser);
            holder.page_viplist_content_v33 = (RelativeLayout)convertView.findViewById(R.id.page_viplist_content_v33);
            holder.txt_identical = (TextView)convertView.findViewById(R.id.txt_identical);
            holder.m_vSepline = convertView.findViewById(R.id.page_viplist_sepline);
            holder.m_vGroupSepline = convertView.findViewById(R.id.page_viplist_group_sepline);
            holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final Contact ct = (Contact)getItem(position);
        // Hidden at the start of every bind and shown below only for a positive friend count, so
        // recycled rows never keep an old count.
        holder.page_viplist_content_v33.setVisibility(View.GONE);
        if (ct != null && !TextUtils.isEmpty(ct.getUserId() + "")) {

            // When the current user isCollegeVerify, the name line uses
            // getPriorinameWithRealAndNick and txt_user_othername shows the nick name. Otherwise
            // only the name line is set, to the nick name.
            if(User.getCurrentUser().isCollegeVerify()){
                holder.m_tvName.setText(ct.getPriorinameWithRealAndNick());
                holder.txt_user_othername.setText(ct.getNickName());
            }else{
                holder.m_tvName.setText(ct.getNickName());
            }

            final String txt = getKeyword();
            final int color = mContext.getResources().getColor(R.color.hight_light);
            // Both name lines are highlighted in the hight_light color where they match the
            // keyword.
            FilterUtil.formatFuzzyTextView(txt, holder.m_tvName, color);
            FilterUtil.formatFuzzyTextView(txt, holder.txt_user_othername, color);
            GlideHelper.displayImageFromUrl(mContext,ct.getSmallAvatarUrl(),holder.m_ivAvatar,R.drawable.avatar_def);
        }

        // 当前项与上一项是否为公共号
        preview_Pulbic = ((Contact)getItem(position)).isPublic();

        if (position >= 1) {
            current_Public = ((Contact)getItem(position - 1)).isPublic();
        }
        // The first row always shows its section header; its shadow is cleared further down.
        if (position == 0) {
            holder.m_tvTip.setVisibility(View.VISIBLE);
        } else {
            holder.m_tvTip.setVisibility(View.GONE);

        }

        holder.txt_shadow.setVisibility(View.GONE);
        if (!ct.isPublic()) {
            holder.m_tvTip.setText("普通用戶");
            if (preview_Pulbic != current_Public) {
                holder.m_tvTip.setVisibility(View.VISIBLE);
                holder.txt_shadow.setVisibility(View.VISIBLE);
            }
            // With an ordinaryUser list of size 2, the link goes on position 1, the last ordinary
            // row, with code 1 and the more-users text.
            if (isOrdinary() && position == getOrdinaryUser().size() - 1) {
                holder.l_moreuser.setVisibility(View.VISIBLE);
                holder.txt_moreuser.setText("查看更多相关用户");
                holder.l_moreuser.setOnClickListener(new MoreResultClick(1));
            } else {
                holder.l_moreuser.setVisibility(View.GONE);
            }
            // The label differs by section: mutual friends for ordinary users, common follows for
            // public accounts.
            if (ct.getFriendCount() > 0) {
                holder.page_viplist_content_v33.setVisibility(View.VISIBLE);
                holder.txt_identical.setText(ct.getFriendCount() + "个共同好友");
            }
            holder.page_viplist_avatar_sicon.setVisibility(View.GONE);
        } else {
            holder.m_tvTip.setText("公共号");
            if (preview_Pulbic != current_Public) {
                holder.m_tvTip.setVisibility(View.VISIBLE);
                holder.txt_shadow.setVisibility(View.VISIBLE);
            }
            // Public rows come last in mData, so the public link goes on the final position and
            // carries code 2.
            if (isPublic() && position == mData.size() - 1) {
                holder.l_moreuser.setVisibility(View.VISIBLE);
                holder.txt_moreuser.setText("查看更多相关公共号");
                holder.l_moreuser.setOnClickListener(new MoreResultClick(2));
            } else {
                holder.l_moreuser.setVisibility(View.GONE);
            }
            if (ct.getFriendCount() > 0) {
                holder.page_viplist_content_v33.setVisibility(View.VISIBLE);
                holder.txt_identical.setText(ct.getFriendCount() + "个共同关注");
            }
            holder.page_viplist_avatar_sicon.setVisibility(View.VISIBLE);
            holder.page_viplist_avatar_sicon.setBackgroundResource(R.drawable.icon_pub);
        }

        // Cleared after the boundary checks, so the first row never shows the shadow even when the
        // flags differ.
        if (position == 0) {
            holder.txt_shadow.setVisibility(View.GONE);
        }


        // Tapping the row body opens the contact's home page from the result activity.
        holder.m_vContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转用户详情
                RequestUserInfoUtil.toHomePage(mActivity, ct.getUserId());
            }
        });

        return convertView;
    }

    /**
     * Starts MoreUserListActivity from mContext, passing the current keyword and the section code
     * (1 users, 2 public accounts) under intent_extra_moreuser_search.
     */
    class MoreResultClick implements OnClickListener {

        private int search;

        public int getSearch() {
            return search;
        }

        public void setSearch(int search) {
            this.search = search;
        }

        public MoreResultClick(int search) {
            this.search = search;
        }

        @Override public void onClick(View v) {
            final Intent intent = new Intent(mContext, MoreUserListActivity.class);
            intent.putExtra("keyword", getKeyword());
            intent.putExtra("intent_extra_moreuser_search", getSearch());
            mContext.startActivity(intent);
        }

    }

    /**
     * Caches the row's child views, found once at inflation and reused through the view's tag.
     */
    private static class ViewHolder {
        TextView     txt_shadow;
        TextView     m_tvTip;
        TextView     m_tvName;
        TextView     txt_user_othername;
        LinearLayout l_moreuser;
        TextView     txt_moreuser;
        TextView     txt_identical;
        ImageView    page_viplist_avatar_sicon;
        View         m_vSepline;
        View         m_vGroupSepline;
        View         m_vSpan;
        View         m_vContent;
        ImageView    m_ivAvatar;
        RelativeLayout page_viplist_content_v33;
    }
}
