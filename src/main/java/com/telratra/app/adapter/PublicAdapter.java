/*
 * Flattens a list of contacts into rows where each contact is followed by its groups, and renders
 * contact rows and group rows with two separate layouts. setData appends the rows to mData and
 * records in mArry where each title first appears in that call. getView then shows a title header
 * only at those positions and picks separators by checking the type of the next row. mListType
 * picks the contacts' tag icon and the home page a group row opens. A contact row opens the public
 * or the regular user home page, depending on Contact.isPublicAccount.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class PublicAdapter extends BaseImageAdapter {

    /**
     * These view types must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
     * index its recycled views.
     */
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_GROUP = 1;

    /**
     * One holder serves both layouts, and only the fields found in the inflated layout are set.
     * Contact rows fill the tip, tag, spline and both separators, group rows fill m_vSpan, and the
     * remaining fields stay null.
     */
    private static class ViewHolder {

        ImageView m_ivAvatar;
        View m_vSpan;
        TextView m_tvName;
        ImageView m_ivTag;
        TextView m_tvTip;
        View      m_vContent;
        View      m_vSepline;
        View      m_vGroupSepline;
        View      m_vSpline;
    }

    /**
     * getView indexes these labels with the contact title minus one, so title 1 selects the first
     * label and titles must be 1 to 8.
     */
    private String[]      mTypes = { "辅导员", "老师", "管理员", "院级辅导员", "学生(其他)", "社长", "组织负责人", "特殊组织" };

    private Context       mContext;
	/**
	 * mData positions of contacts that start a new title; setData fills it and getView checks it
	 * to show the header.
	 */
	private List<Integer> mArry  = new ArrayList<Integer>();

    /**
     * A value of 2 selects the org tag icon on contact rows, and 1 makes group rows open the
     * public group page; any other value takes the else branch in both places.
     */
    private int mListType;
    /**
     * Pixel offsets read once from dimension resources: the left padding of group names and the
     * left margin of the span divider.
     */
    private int mNameOffset;
    private int mSplineOffset;

    public PublicAdapter(Context context, int type) {
        super(context);

        mContext = context;
        this.mListType = type;

        mNameOffset = getResources().getDimensionPixelOffset(R.dimen.page_public_list_name_offset);

        mSplineOffset = getResources().getDimensionPixelOffset(R.dimen.page_public_list_spline_offset);
    }

    // 将账号及其下属群展开为一个列表，并记录每种头衔首次出现的位置
    @Override
    public void setData(List data) {
        // The list is created only when there is data to add, so a null argument with no existing
        // data leaves mData null.
        if (mData == null && data != null) {
            mData = new ArrayList();
        }

        List<Integer> titleArray = new ArrayList<Integer>();

        // addCount starts at the rows already present and grows by one per group. i + addCount
        // then equals contact i's index, because contact i follows every earlier contact, every
        // earlier group and all prior rows.
        int addCount = mData != null ? mData.size() : 0;

        if (data != null) {

            for (int i = 0; i < data.size(); i++) {
                mData.add(data.get(i));

                // Every element of data must be a Contact for this cast. Titles are compared with
                // equals through contains, so boxed values compare by value, and titleArray is
                // local, so a title already seen in an earlier call is recorded again.
                if (!titleArray.contains(((Contact)data.get(i)).getTitle())) {
                    titleArray.add(((Contact)data.get(i)).getTitle());
                    // i + addCount is the contact's index in mData, after any rows already present.
                    // Example: A(title 1, 2 groups), B(title 1), C(title 2, 1 group) give
                    // A,g,g,B,C,g and positions [0, 4].
                    mArry.add(i + addCount);
                }

                // getGroups must not return null, since size() is called on it.
                List<Group> list = ((Contact)data.get(i)).getGroups();
                for (int j = 0; j < list.size(); j++) {
                    addCount++;
                    mData.add(list.get(j));
                }
            }
        }

    }

    /**
     * Two types let ListView hand a recycled view only to a row of the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return -1. getView probes position + 1, so on the last row
        // neither type test matches. mData must be non-null here.
        if (position < 0 || position > mData.size() - 1) {
            return -1;
        }
        // Any item that is not a Contact is treated as a group row.
        if (getItem(position) instanceof Contact)
            return TYPE_CONTACT;
        else {
            return TYPE_GROUP;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder = null;

        // Because views are recycled per type, a non-null convertView already has the layout for
        // this type, and its holder comes from the tag.
        if (convertView == null) {

            switch (type) {
                case TYPE_CONTACT:
                    convertView = mInflater.inflate(R.layout.list_vip_account_item, null);
                    holder = new ViewHolder();
                    holder.m_vSpline = convertView.findViewById(R.id.page_viplist_sepline_v);
                    holder.m_tvTip = (TextView)convertView.findViewById(R.id.page_viplist_tip_tv);
                    holder.m_ivAvatar = (ImageView)convertView.findViewById(R.id.page_viplist_avatar_iv);
                    holder.m_ivTag = (ImageView)convertView.findViewById(R.id.page_viplist_tag_iv);
                    holder.m_tvName = (TextView)convertView.findViewById(R.id.page_viplist_name_tv);
                    holder.m_vSepline = convertView.findViewById(R.id.page_viplist_sepline);
                    holder.m_vGroupSepline = convertView.findViewById(R.id.page_viplist_group_sepline);
                    holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
                    break;
                case TYPE_GROUP:
                    convertView = mInflater.inflate(R.layout.list_vip_group_item, null);
                    holder = new ViewHolder();
                    holder.m_ivAvatar = (ImageView)convertView.findViewById(R.id.page_viplist_avatar_iv);
                    holder.m_tvName = (TextView)convertView.findViewById(R.id.page_viplist_name_tv);
                    holder.m_vSpan = convertView.findViewById(R.id.page_viplist_span);
                    holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        switch (type) {
            case TYPE_CONTACT:
                final Contact contact = (Contact)getItem(position);
                holder.m_ivAvatar.setVisibility(View.VISIBLE);
                GlideHelper.displayImageFromUrl(mContext, contact.getSmallAvatarUrl(), holder.m_ivAvatar,
                        R.drawable.avatar_def);

                // Any list type other than 2 gets the pub icon.
                if (mListType != 2) {
                    holder.m_ivTag.setImageResource(R.drawable.icon_pub);
                } else {
                    holder.m_ivTag.setImageResource(R.drawable.icon_org);
                }
                holder.m_ivTag.setVisibility(View.VISIBLE);

                System.out.println("" + position + contact.isShowTip());
                // The header appears only where setData recorded the first contact of a title. At
                // position 0 the divider above it is hidden so the list does not start with a
                // line.
                if (mArry.contains(position)) {
                    holder.m_tvTip.setVisibility(View.VISIBLE);

                    if (position == 0) {
                        holder.m_vSpline.setVisibility(View.GONE);
                    } else {
                        holder.m_vSpline.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.m_tvTip.setVisibility(View.GONE);
                    holder.m_vSpline.setVisibility(View.GONE);
                }

                int title = contact.getTitle();
                // The text is set even when the tip is hidden; a title outside 1 to 8 would index
                // past mTypes.
                holder.m_tvTip.setText(mTypes[title - 1]);

                // If a group follows, the group-style separator is shown. If a contact follows or
                // this is the last row (type -1), the normal separator is shown.
                if (getItemViewType(position + 1) == TYPE_GROUP) {
                    holder.m_vSepline.setVisibility(View.GONE);
                    holder.m_vGroupSepline.setVisibility(View.VISIBLE);
                } else {
                    holder.m_vSepline.setVisibility(View.VISIBLE);
                    holder.m_vGroupSepline.setVisibility(View.GONE);
                }

                // The name falls back from remarks to nickname to a placeholder when each is null
                // or empty.
                String name = contact.getRemarks();
                if (name == null || name.equalsIgnoreCase("")) {
                    if (contact.getNickName() == null || contact.getNickName().equalsIgnoreCase(""))
                        name = "未设置昵称";
                    else
                        name = contact.getNickName();
                }
                holder.m_tvName.setText(name);

                // The listener is replaced on every bind so that a recycled view opens the contact
                // it currently shows.
                holder.m_vContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = null;

                        if (Contact.isPublicAccount(mContext, contact.getUserId())) {
                            intent = new Intent(mContext, PublicUserHomePageActivity.class);
                        } else {
                            intent = new Intent(mContext, UserHomePageActivity.class);
                        }
                        // The page opened reads the user id from this extra.
                        intent.putExtra("intent_extra_user_id", contact.getUserId());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case TYPE_GROUP:
                final Group group = (Group)getItem(position);

                // Group rows never show an avatar.
                holder.m_ivAvatar.setVisibility(View.GONE);

                // The span is hidden when a contact follows, which ends the group block. Otherwise
                // it becomes a 1-pixel-high, full-width line indented by mSplineOffset, including
                // on the last row.
                if (getItemViewType(position + 1) == TYPE_CONTACT) {
                    holder.m_vSpan.setVisibility(View.GONE);
                } else {
                    holder.m_vSpan.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 1);
                    params.setMargins(mSplineOffset, 0, 0, 0);
                    holder.m_vSpan.setLayoutParams(params);
                }

                holder.m_tvName.setText(group.getGroupName());
                // Padding is reapplied on each bind so that the name is always indented by
                // mNameOffset.
                holder.m_tvName.setPadding(mNameOffset, 0, 0, 0);

                holder.m_vContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = null;

                        // Only list type 1 opens the public group page; every other type opens the
                        // institution group page.
                        if (mListType == 1) {
                            intent = new Intent(mContext, PublicGroupHomePageActivity.class);
                        } else {
                            intent = new Intent(mContext, InstitutionGroupHomePageActivity.class);
                        }

                        // The group home page gets the id, name and owner id through these three
                        // extras.
                        intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                        intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                        intent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Installs a click handler on the row that opens ChatActivity, passing the group object under
     * the base-object extra.
     */
    private void setOnGroupItemClickListener(ViewHolder holder, final Group group) {
        View.OnClickListener mOnGroupClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("common_intent_extra_base_object", group);
                mContext.startActivity(intent);
            }
        };

        holder.m_vContent.setOnClickListener(mOnGroupClickListener);
    }
}
