/*
 * Builds the rows of a mixed search result list of Contact and Group items, and highlights the
 * search keyword in each row's name and secondary text. getView compares each row with the rows
 * just before and after it. From that it decides whether to show a category header above the row
 * and a "view more" footer below it. The neighbour checks assume the list is ordered: ordinary
 * contacts first, then public, then organization, then groups grouped by kind. A footer appears
 * only when the caller has set that category's has-next flag. Tapping a row opens the contact's or
 * group's home page, and tapping a footer opens a fuller result screen that receives the current
 * keyword.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.MoreUserListActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.SearchRecommendGroupActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.User;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;

public class FindUserAndGroupAdapter extends BaseImageAdapter{

    /**
     * Each has-next flag controls the "view more" footer for one category: ordinary, public and
     * organization contacts, then public and organization groups. They start false, so no footer
     * shows until the caller reports that more results exist.
     */
    private boolean isOrdinaryUserHaveNext = false;   //查看全部Ordinary
    private boolean isPublicUserHaveNext = false;  //查看全部Public
    private boolean isOrganizationUserHaveNext = false;  //查看全部Organization
    private boolean isPubGroupHaveNext = false;
    private boolean isOrgGroupHaveNext = false;

    private Resources mResources;
    /**
     * Used both to highlight matches while binding and as the intent_extra_keywords extra in the
     * footer listeners, which read it when tapped rather than when bound.
     */
    private String mKeyword;

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    public boolean isOrdinaryUserHaveNext() { return isOrdinaryUserHaveNext; }

    public void setOrdinaryUserHaveNext(boolean ordinaryUserHaveNext) { isOrdinaryUserHaveNext = ordinaryUserHaveNext; }

    public boolean isPublicUserHaveNext() { return isPublicUserHaveNext; }

    public void setPublicUserHaveNext(boolean publicUserHaveNext) { isPublicUserHaveNext = publicUserHaveNext; }

    public boolean isOrganizationUserHaveNext() { return isOrganizationUserHaveNext; }

    public void setOrganizationUserHaveNext(boolean organizationUserHaveNext) { isOrganizationUserHaveNext = organizationUserHaveNext; }

    public boolean isPubGroupHaveNext() { return isPubGroupHaveNext; }

    public void setPubGroupHaveNext(boolean pubGroupHaveNext) { isPubGroupHaveNext = pubGroupHaveNext; }

    public boolean isOrgGroupHaveNext() {
        return isOrgGroupHaveNext;
    }

    public void setOrgGroupHaveNext(boolean orgGroupHaveNext) {
        isOrgGroupHaveNext = orgGroupHaveNext;
    }

    public FindUserAndGroupAdapter(Context context) {
        super(context);
        mResources = mContext.getResources();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated, and a recycled row reuses
        // the holder stored in its tag. Because of this, every visibility and listener below must
        // be set on each bind, or state left from an earlier position would show.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_add_friend_item, parent, false);
            holder = new ViewHolder();
            holder.m_vTitle = (LinearLayout) convertView.findViewById(R.id.title_layout);
            holder.txt_shadow = (TextView) convertView.findViewById(R.id.txt_shadow);
            holder.m_tvTip = (TextView) convertView.findViewById(R.id.page_viplist_tip_tv);
            holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_iv);
            holder.page_viplist_avatar_sicon = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_sicon);
            holder.m_tvName = (TextView) convertView.findViewById(R.id.page_viplist_name_tv);
            holder.txt_user_othername = (TextView)convertView.findViewById(R.id.txt_user_othername);
            holder.l_moreuser = (LinearLayout)convertView.findViewById(R.id.l_moreuser);
            holder.txt_moreuser = (TextView)convertView.findViewById(R.id.txt_moreuser);
            holder.page_viplist_content_v33=(RelativeLayout)convertView.findViewById(R.id.page_viplist_content_v33);
            holder.txt_identical = (TextView)convertView.findViewById(R.id.txt_identical);
            holder.m_vSepline=convertView.findViewById(R.id.page_viplist_sepline);
            holder.m_vGroupSepline = convertView.findViewById(R.id.page_viplist_group_sepline);
            holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shadow strip is a separator between rows, so only the very first row hides it.
        if(position==0){
            holder.txt_shadow.setVisibility(View.GONE);
        }else if(position!=0){
            holder.txt_shadow.setVisibility(View.VISIBLE);
        }

        // Public is tested before organization, so a contact flagged as both is labelled public.
        if (getItem(position) instanceof Contact) {
            final Contact contact = (Contact) getItem(position);

            if(contact.isPublic()){
                holder.m_tvTip.setText(mResources.getString(R.string.public_user));
            }else if(contact.isOrganization()){
                holder.m_tvTip.setText(mResources.getString(R.string.organization_user));
            }else{
                holder.m_tvTip.setText(mResources.getString(R.string.ordinary_user));
            }

            //如果不是第一条判断前一条公共号，机构号，普通用户不同显示类型
            if(position != 0){
                // A header shows when either flag differs from the previous row. For example,
                // ordinary followed by public or public followed by organization both start a new
                // category. Casting position-1 to Contact relies on contacts coming before all
                // groups.
                if(((Contact) getItem(position)).isPublic() != ((Contact) getItem(position - 1)).isPublic() ||
                    ((Contact) getItem(position)).isOrganization() != ((Contact) getItem(position - 1)).isOrganization()){
                    holder.m_vTitle.setVisibility(View.VISIBLE);
                }else{
                    //否则隐藏title
                    holder.m_vTitle.setVisibility(View.GONE);
                }
            }else{
                //如果是第一条直接显示
                holder.m_vTitle.setVisibility(View.VISIBLE);
            }
            // Only a current user with college verification sees the combined real and nick name;
            // everyone else sees the nickname.
            if(User.getCurrentUser().isCollegeVerify()){
                holder.m_tvName.setText(contact.getPriorinameWithRealAndNick());
            }else{
                holder.m_tvName.setText(contact.getNickName());
            }

            if(contact.isOrganization()) {
                //机构号显示简介内容
                holder.txt_user_othername.setText(contact.getBrief());
            }else {
                //其他用户显示昵称
                holder.txt_user_othername.setText(contact.getNickName());
            }

            // Called after setText because it is given the TextView rather than a string, so it
            // works on whatever text the view holds at that point.
            FilterUtil.formatFuzzyTextView(getKeyword(), holder.m_tvName, mContext.getResources().getColor(R.color.hight_light));
            FilterUtil.formatFuzzyTextView(getKeyword(), holder.txt_user_othername, mContext.getResources().getColor(R.color.hight_light));

            GlideHelper.displayImageFromUrl(mContext, contact.getSmallAvatarUrl(), holder.m_ivAvatar,
                    R.drawable.avatar_def);
            // A count of zero or less hides the shared-friends line. For example, a count of 3
            // shows "3个共同好友".
            if (contact.getFriendCount() > 0) {
                holder.page_viplist_content_v33.setVisibility(View.VISIBLE);
                holder.txt_identical.setText(contact.getFriendCount() + "个共同好友");
            }else{
                holder.page_viplist_content_v33.setVisibility(View.GONE);
            }

            //当前用户是所在分类的最后一条时显示查看更多
            if(position == getCount() -1 ||
                    getItem(position + 1) instanceof Group ||
                    !((Contact)getItem(position)).isPublic() && !((Contact)getItem(position)).isOrganization() && (((Contact)getItem(position + 1)).isPublic() || ((Contact)getItem(position + 1)).isOrganization()) ||
                    ((Contact)getItem(position)).isPublic() && ((Contact)getItem(position + 1)).isOrganization()
                    ){
                // Reaching this point means the row ends its category. That happens when it is the
                // last row, the next row is a Group, an ordinary contact is followed by a public
                // or organization one, or a public contact is followed by an organization one. The
                // getCount()-1 test keeps position+1 in range, and the instanceof Group test
                // short-circuits before the later casts of the next row. For example, with rows
                // ordinary, ordinary, public, only row 1 qualifies among the ordinary ones. The
                // search code given to the listener is 1 for ordinary, 2 for public and 3 for
                // organization.
                if(!contact.isPublic() && !contact.isOrganization() && isOrdinaryUserHaveNext()){
                    holder.txt_moreuser.setText("查看更多相关用户");
                    holder.l_moreuser.setOnClickListener(new MoreUserResultClick(1));
                    holder.l_moreuser.setVisibility(View.VISIBLE);
                }else if(contact.isPublic() && isPublicUserHaveNext()) {
                    holder.txt_moreuser.setText("查看更多相关公共号");
                    holder.l_moreuser.setOnClickListener(new MoreUserResultClick(2));
                    holder.l_moreuser.setVisibility(View.VISIBLE);
                }else if(contact.isOrganization() && isOrganizationUserHaveNext()){
                    holder.txt_moreuser.setText("查看更多相关机构号");
                    holder.l_moreuser.setOnClickListener(new MoreUserResultClick(3));
                    holder.l_moreuser.setVisibility(View.VISIBLE);
                }else{
                    holder.l_moreuser.setVisibility(View.GONE);
                }
            }else{
                holder.l_moreuser.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so that it captures this row's contact and
            // replaces any listener left from the view's previous position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestUserInfoUtil.toHomePage(mContext, contact.getUserId(), contact.getUserkind());
                }
            });
        }else if(getItem(position) instanceof Group) {
            final Group group = (Group) getItem(position);

            // userKind 1 is labelled as a public group; every other kind is labelled as an
            // organization group.
            holder.m_tvTip.setText(group.getUserKind() == 1 ? mResources.getString(R.string.page_public_group) : mResources.getString(R.string.page_org_group));

            //如果不是第一条判断前一条是用户或群类型不同时显示类型
            if(position != 0){
                // The header is hidden only when the previous row is also a Group of the same
                // kind. The first group after the contacts, or any change of kind, shows it. The
                // instanceof check short-circuits before the cast of position-1, so a Contact
                // there is never cast to Group.
                if(!((getItem(position - 1)) instanceof Contact)&&
                        ((Group) getItem(position)).getUserKind() ==
                                ((Group) getItem(position - 1)).getUserKind()){
                    //否则隐藏title
                    holder.m_vTitle.setVisibility(View.GONE);
                }else{
                    holder.m_vTitle.setVisibility(View.VISIBLE);
                }
            }else{
                //如果是第一条直接显示
                holder.m_vTitle.setVisibility(View.VISIBLE);
            }

            holder.m_tvName.setText(group.getGroupName());
            holder.txt_user_othername.setText(group.getBrief());

            FilterUtil.formatFuzzyTextView(getKeyword(), holder.m_tvName, mContext.getResources().getColor(R.color.hight_light));
            FilterUtil.formatFuzzyTextView(getKeyword(), holder.txt_user_othername, mContext.getResources().getColor(R.color.hight_light));

            GlideHelper.displayImageFromUrl(mContext, group.getAvatarUrl(), holder.m_ivAvatar,
                    R.drawable.avatar_def);
            // For example, a member count of 5 shows "5个好友加入了该群"; zero hides the line.
            if (group.getMemberCount() > 0) {
                holder.page_viplist_content_v33.setVisibility(View.VISIBLE);
                holder.txt_identical.setText(group.getMemberCount() + "个好友加入了该群");
            }else{
                holder.page_viplist_content_v33.setVisibility(View.GONE);
            }

            //如果是最后一条或者后一个和当前不在同一个分类显示全部
            if(position == getCount() -1 ||
                    ((Group)getItem(position)).getUserKind() != ((Group)getItem(position + 1)).getUserKind()){
                // Reached for the last row, or when the next group has a different kind. Casting
                // position+1 to Group relies on groups filling the end of the list. Only kinds 1
                // and 2 can get a footer.
                if(group.getUserKind() == 1 && isPubGroupHaveNext()){
                    holder.txt_moreuser.setText("查看更多相关公共群");
                    holder.l_moreuser.setVisibility(View.VISIBLE);
                }else if(group.getUserKind() == 2 && isOrgGroupHaveNext()){
                    holder.txt_moreuser.setText("查看更多相关机构群");
                    holder.l_moreuser.setVisibility(View.VISIBLE);
                }else{
                    holder.l_moreuser.setVisibility(View.GONE);
                }
            }else{
                holder.l_moreuser.setVisibility(View.GONE);
            }

            // The footer listener is set on every group row, even when the footer is hidden, and
            // carries this group's kind to the group search screen.
            holder.l_moreuser.setOnClickListener(new MoreGroupResultClick(group.getUserKind()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    // Kind 1 opens the public group home page and kind 2 the institution group
                    // home page. The three extras pass the group's id, name and owner id.
                    switch (group.getUserKind()) {
                        case 1:
                            intent.setClass(mContext, PublicGroupHomePageActivity.class);
                            break;
                        case 2:
                            intent.setClass(mContext, InstitutionGroupHomePageActivity.class);
                            break;
                        default:
                            break;
                    }
                    intent.putExtra("intent_extra_group_home_page_group_id",group.getGroupId());
                    intent.putExtra("intent_extra_group_home_page_group_name",group.getGroupName());
                    intent.putExtra("intent_extra_group_home_page_group_owner_id",group.getOwnerId());
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the child views of one inflated row so that rebinding a recycled view skips
     * findViewById.
     */
    private static class ViewHolder {
        LinearLayout m_vTitle;
        TextView m_tvTip;
        View m_vSepline,m_vGroupSepline;
        ImageView m_ivAvatar,page_viplist_avatar_sicon;
        TextView m_tvName;
        RelativeLayout page_viplist_content_v33;
        TextView txt_identical,txt_shadow,txt_user_othername;
        LinearLayout l_moreuser;
        TextView txt_moreuser;
        View m_vSpan;
        View m_vContent;
    }

    /**
     * Footer listener for contact categories. Its search code is fixed when it is created, and it
     * is sent together with the keyword as it stands at tap time.
     */
    class MoreUserResultClick implements View.OnClickListener {

        private int search;

        public int getSearch() {
            return search;
        }

        public void setSearch(int search) {
            this.search = search;
        }

        public MoreUserResultClick(int search) {
            this.search = search;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, MoreUserListActivity.class);
            intent.putExtra("intent_extra_keywords", getKeyword());
            intent.putExtra("intent_extra_moreuser_search", getSearch());

            mContext.startActivity(intent);
        }
    }

    /**
     * Footer listener for group categories. It sends the group kind under intent_extra_user_kind,
     * together with the keyword read at tap time.
     */
    class MoreGroupResultClick implements View.OnClickListener {

        private int kind;

        public MoreGroupResultClick(int kind) {
            this.kind = kind;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, SearchRecommendGroupActivity.class);
            intent.putExtra("intent_extra_keywords", getKeyword());
            intent.putExtra("intent_extra_user_kind", kind);
            mContext.startActivity(intent);
        }
    }
}
