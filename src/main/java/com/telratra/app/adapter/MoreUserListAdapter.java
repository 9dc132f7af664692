/*
 * Shows a list of user contacts and opens a user's home page when the user taps a row. Each row
 * has a name, a second line, a shared-contact count, an avatar, and a badge for public accounts.
 * The adapter keeps its own contact list and a keyword, and passes both name lines to FilterUtil
 * with that keyword so matches are highlighted. The search value given at construction picks the
 * second line: 3 shows the brief, and any other value shows the nickname. setData and addData
 * change the list without refreshing, so updateChange must follow them.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.MoreUserListActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息Adapter
 */
public class MoreUserListAdapter extends BaseImageAdapter {

    private LayoutInflater mInflater;
    /**
     * Own list, separate from the base adapter's data. It may be null, in which case getCount
     * reports 0.
     */
    private List<Contact> userList;
    private MoreUserListActivity mActivity;
    /**
     * Keyword read on each bind. Changing it affects only rows bound afterwards, so the list must
     * be refreshed for visible rows to pick it up.
     */
    private String keyWord;
    /**
     * Fixed for the adapter's lifetime, so every row in one list takes its second line from the
     * same field.
     */
    private int search;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public MoreUserListAdapter(Context context, MoreUserListActivity mActivity, List<Contact> userList, int search) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.mActivity = mActivity;
        this.userList = userList;
        this.search = search;
    }

    /**
     * Each bind first hides the shared-info block, shadow, more-user layout and tip, then shows
     * only what this contact needs. This way a recycled row never keeps views left over from its
     * previous contact.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_add_friend_item, null);
            //阴影
            holder.txt_shadow = (TextView) convertView.findViewById(R.id.txt_shadow);
            //不能查看
            holder.m_tvTip = (TextView) convertView.findViewById(R.id.page_viplist_tip_tv);
            //联系人Section头像ImageView type =0
            holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_iv);
            //联系人Section认证头像ImageView
            holder.page_viplist_avatar_sicon = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_sicon);
            //联系人姓名TextView type = 0
            holder.m_tvName = (TextView) convertView.findViewById(R.id.page_viplist_name_tv);
            //用户别名 个签
            holder.txt_user_othername = (TextView) convertView.findViewById(R.id.txt_user_othername);
            //用户更多布局
            holder.l_moreuser = (LinearLayout) convertView.findViewById(R.id.l_moreuser);
            //用户更多TextView
            holder.txt_moreuser = (TextView) convertView.findViewById(R.id.txt_moreuser);
            //共同信息 RelativeLayout
            holder.page_viplist_content_v33 = (RelativeLayout) convertView.findViewById(R.id.page_viplist_content_v33);
            //共同信息条数
            holder.txt_identical = (TextView) convertView.findViewById(R.id.txt_identical);
            //分隔线
            holder.m_vSepline = convertView.findViewById(R.id.page_viplist_sepline);
            //分组分隔线
            holder.m_vGroupSepline = convertView.findViewById(R.id.page_viplist_group_sepline);
            //分组的内容
            holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);

            convertView.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //用户共同的信息
        holder.page_viplist_content_v33.setVisibility(View.GONE);
        //阴影
        holder.txt_shadow.setVisibility(View.GONE);
        //用户更多布局
        holder.l_moreuser.setVisibility(View.GONE);
        //看不到
        holder.m_tvTip.setVisibility(View.GONE);
        holder.m_tvName.setText(userList.get(position).getPriorinameWithRealAndNick());

        // When search is 3 the second line is the brief; otherwise it is the nickname.
        if (search == 3) {
            holder.txt_user_othername.setText(userList.get(position).getBrief());
        } else {
            holder.txt_user_othername.setText(userList.get(position).getNickName());
        }
        //显示是否高亮
        FilterUtil.formatFuzzyTextView(getKeyWord(), holder.m_tvName, mContext.getResources().getColor(R.color.hight_light));
        // Runs after both setText calls because the formatter gets only the view, not the text, so
        // it must act on this row's text already in place.
        FilterUtil.formatFuzzyTextView(getKeyWord(), holder.txt_user_othername, mContext.getResources().getColor(R.color.hight_light));

        // The shared count is shown only when above zero, and its label depends on the account
        // type. For example, 5 on a public account gives "5个共同关注", and on a private one "5个共同好友".
        if (userList.get(position).getFriendCount() > 0) {
            if (userList.get(position).isPublic()) {
                holder.txt_identical.setText(userList.get(position).getFriendCount() + "个共同关注");
            } else {
                holder.txt_identical.setText(userList.get(position).getFriendCount() + "个共同好友");
            }
            holder.page_viplist_content_v33.setVisibility(View.VISIBLE);
        }
        //显示头像
        System.out.println("moreuser icon =" + userList.get(position).getPic_b());

        GlideHelper.displayImageFromUrl(mContext, userList.get(position).getPic_b(), holder.m_ivAvatar, Integer.valueOf(R.drawable.avatar_def));


        // The public badge is set to GONE for other contacts so a recycled row does not keep it.
        if (userList.get(position).isPublic()) {
            holder.page_viplist_avatar_sicon.setBackgroundResource(R.drawable.icon_pub);
            holder.page_viplist_avatar_sicon.setVisibility(View.VISIBLE);
        } else {
            holder.page_viplist_avatar_sicon.setVisibility(View.GONE);
        }
        // Rebuilt on every bind. It looks up userList with the captured position when clicked, so
        // it reads whatever list is current at that moment.
        holder.m_vContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestUserInfoUtil.toHomePage(mActivity, userList.get(position).getUserId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        //联系人Section头像ImageView type =0
        ImageView m_ivAvatar;
        //联系人Section认证头像ImageView
        ImageView page_viplist_avatar_sicon;
        //联系人姓名TextView type = 0
        TextView m_tvName;
        //用户个签
        TextView txt_user_othername;
        //阴影
        TextView txt_shadow;
        //不能查看
        TextView m_tvTip;
        //用户更多布局
        LinearLayout l_moreuser;
        //用户更多TextView
        TextView txt_moreuser;
        //共同信息 RelativeLayout
        RelativeLayout page_viplist_content_v33;
        //共同信息条数
        TextView txt_identical;
        //分隔线
        View m_vSepline;
        //分组分隔线
        View m_vGroupSepline;
        //分组的内容
        View m_vContent;
        //分组之间的间隔距离
        View m_vSpan;

    }


    @Override
    public int getCount() {
        // Returns the list size, or 0 for a null list.
        if (null != userList && userList.size() >= 0) {
            return userList.size();
        }
        return 0;
    }

    @Override
    public void setData(List mData) {
        this.userList = mData;
    }

    @Override
    public void addData(Object item) {
        if (userList == null) {
            userList = new ArrayList<Contact>();
        }
        userList.add((Contact) item);
    }

    @Override
    public void updateChange() {
        notifyDataSetChanged();
    }

}
