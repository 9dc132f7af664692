/*
 * Lists public accounts and groups in one ListView, with a titled header wherever a new contact
 * kind begins. setData copies the items into mData and records in mArry the first position of each
 * kind. getView picks a contact or group layout by the item's class, uses mArry to place headers
 * and looks one row ahead to choose the divider. mListType selects icons and which home page a tap
 * opens, and isRepostContact turns a contact tap into a confirmation that hands the contact back
 * to the calling activity.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicAcctountListActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountAdapter extends BaseImageAdapter{
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_GROUP = 1;
    private Context mContext;
    private int mListType;
    /**
     * A contact whose kind parses to k shows mTypes[k - 1], so kinds 1 to 8 map to these eight
     * labels and kind 0 sets no label.
     */
    private String[] mTypes = new String[]{"辅导员", "老师" , "管理员" , "院级辅导员" , "学生(其他)" , "社长" ,
        "组织负责人" , "特殊组织"};
    /**
     * Left padding for group names and left margin of the line between consecutive group rows,
     * both read once from dimension resources in the constructor.
     */
    private int mNameOffset;
    private int mSplineOffset;
    /**
     * When true, tapping a contact asks for confirmation and returns the contact to the calling
     * activity instead of opening its home page.
     */
    private boolean isRepostContact = false;
    /**
     * Positions in mData where a kind appears for the first time; getView shows the kind header
     * only at these positions.
     */
    private List<Integer> mArry = new ArrayList<Integer>();

    public PublicAccountAdapter(Context context,int listType) {
        super(context);
        mContext = context;
        mListType = listType;
        mNameOffset = getResources().getDimensionPixelOffset(R.dimen.page_public_list_name_offset);
        mSplineOffset = getResources().getDimensionPixelOffset(R.dimen.page_public_list_spline_offset);
    }

    public void setRepostContact(boolean isRepostContact) {
        this.isRepostContact = isRepostContact;
    }

    /**
     * Each call discards the old list and header positions. Each item is cast to Contact to read
     * its kind, and a kind is recorded only the first time it appears: kinds 1,1,3,3,1 give mArry
     * [0, 2], and the repeated 1 at position 4 gets no header. With null data, mData stays null.
     */
    @Override
    public void setData(List data) {
        mData = null;
        mArry.clear();
        if(mData == null && data != null) {
            mData = new ArrayList<Object>();
        }
        List<String> kinds = new ArrayList<>();
        if(data != null){
            for(int i=0, length=data.size(); i<length; i++){
                mData.add(data.get(i));
                // 记录每种类型第一次出现的位置，用于显示分类标题
                if(!kinds.contains(((Contact) data.get(i)).getKind())){
                    kinds.add(((Contact) data.get(i)).getKind());
                    mArry.add(i+0);
                }
            }
        }
    }

    /**
     * Returns TYPE_CONTACT for Contact items and TYPE_GROUP for anything else in range. Positions
     * outside mData give -1, which getView meets when it looks past the last row, so that row gets
     * the divider used between two rows of its own type.
     */
    @Override
    public int getItemViewType(int position) {
        if(position>=0 && position <= mData.size()-1){
            Object obj = getItem(position);
            if(obj instanceof Contact){
                //联系人
                return TYPE_CONTACT;
            }else{
                //群
                return TYPE_GROUP;
            }
        }else{
            return -1;
        }
    }

    /**
     * Covers both values that getItemViewType returns for real rows, so the ListView keeps a
     * separate recycling pool for each layout and a recycled view's tag holds a matching holder.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int type = getItemViewType(position);
        if(convertView == null){
            holder = null;
            switch (type) {
                case TYPE_CONTACT:
                    convertView = mInflater.inflate(R.layout.list_vip_account_item, null);
                    holder = new ViewHolder();
                    holder.m_vSpline = convertView.findViewById(R.id.page_viplist_sepline_v);
                    holder.m_tvTip = (TextView) convertView.findViewById(R.id.page_viplist_tip_tv);
                    holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_iv);
                    holder.m_ivTag = (ImageView) convertView.findViewById(R.id.page_viplist_tag_iv);
                    holder.m_tvName = (TextView) convertView.findViewById(R.id.page_viplist_name_tv);
                    holder.m_vSepline = convertView.findViewById(R.id.page_viplist_sepline);
                    holder.m_vGroupSepline = convertView.findViewById(R.id.page_viplist_group_sepline);
                    holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
                    break;
                // The group layout has no tip, tag or separator views, so only avatar, name, span
                // and content are cached for it.
                case TYPE_GROUP:
                    convertView = mInflater.inflate(R.layout.list_vip_group_item, null);
                    holder = new ViewHolder();
                    holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_iv);
                    holder.m_tvName = (TextView) convertView.findViewById(R.id.page_viplist_name_tv);
                    holder.m_vSpan = convertView.findViewById(R.id.page_viplist_span);
                    holder.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        switch (type) {
            case TYPE_CONTACT:
                final Contact contact = (Contact) getItem(position);
                holder.m_ivAvatar.setVisibility(View.VISIBLE);
                GlideHelper.displayImageFromUrl(mContext, contact.getSmallAvatarUrl(), holder.m_ivAvatar, R.drawable.avatar_def);
                // List type 2 marks the entry with the organization icon; every other list type
                // uses the public icon.
                if(mListType != 2) {
                    holder.m_ivTag.setImageResource(R.drawable.icon_pub);
                }else{
                    holder.m_ivTag.setImageResource(R.drawable.icon_org);
                }
                holder.m_ivTag.setVisibility(View.VISIBLE);

                System.out.println(""+position+contact.isShowTip());

                // A header shows at the first row of each kind. The line above it is hidden only
                // at position 0, so the list does not open with a divider.
                if(mArry.contains(position)) {
                    holder.m_tvTip.setVisibility(View.VISIBLE);
                    if(position == 0) {
                        holder.m_vSpline.setVisibility(View.GONE);
                    }else{
                        holder.m_vSpline.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.m_tvTip.setVisibility(View.GONE);
                    holder.m_vSpline.setVisibility(View.GONE);
                }

                // getKind must hold a decimal integer; kind 3, for example, shows mTypes[2]. With
                // kind 0 the text is not set, so a recycled row keeps its previous label.
                int kind = Integer.parseInt(contact.getKind());
                if(kind != 0){
                    holder.m_tvTip.setText(mTypes[kind-1]);
                }

                // Looks one row ahead: a contact followed by a group shows the group separator
                // instead of the plain one.
                if(getItemViewType(position + 1) == TYPE_GROUP) {
                    holder.m_vSepline.setVisibility(View.GONE);
                    holder.m_vGroupSepline.setVisibility(View.VISIBLE);
                }else{
                    holder.m_vSepline.setVisibility(View.VISIBLE);
                    holder.m_vGroupSepline.setVisibility(View.GONE);
                }
                String name = NameUtil.getRemarkNameBeforeRealName(mContext,contact.getUserId(), contact.getNickName());

                holder.m_tvName.setText(name);

                // The listener reads the position back from this tag when the row is tapped in
                // repost mode.
                holder.m_vContent.setTag(position);
                holder.m_vContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isRepostContact){
                            int position = (int)v.getTag();
                            showDialogs(position);
                        }else{
                            // List type 2 opens the organization home page. Other types open the
                            // public user home page and set isPublicUser on the host, so mContext
                            // must be a PublicAcctountListActivity there.
                            if(mListType != 2){
                                Intent intent = new Intent(mContext, PublicUserHomePageActivity.class);
                                intent.putExtra("intent_extra_user_id", contact.getUserId());
                                ((PublicAcctountListActivity)mContext).isPublicUser = true;
                                mContext.startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext, OrganizationHomePageActivity.class);
                                intent.putExtra("intent_extra_user_id", contact.getUserId());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case TYPE_GROUP:
                final Group group = (Group) getItem(position);
                holder.m_ivAvatar.setVisibility(View.GONE);

                // A group followed by a contact hides its span. Otherwise the span becomes a
                // full-width, 1-pixel line indented by mSplineOffset.
                if(getItemViewType(position + 1) == TYPE_CONTACT){
                    holder.m_vSpan.setVisibility(View.GONE);
                }else{
                    holder.m_vSpan.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams paramsSpan = new LinearLayout.LayoutParams(-1, 1, 1);
                    paramsSpan.setMargins(mSplineOffset, 0, 0, 0);
                    holder.m_vSpan.setLayoutParams(paramsSpan);
                }

                holder.m_tvName.setText(group.getGroupName());
                holder.m_tvName.setPadding(mNameOffset, 0, 0, 0);
                holder.m_vContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // List type 1 opens the public group home page, and any other type opens
                        // the institution group page. The group's id, name and owner id go along
                        // as extras.
                        if (mListType == 1) {
                            intent = new Intent(mContext, PublicGroupHomePageActivity.class);
                        } else {
                            intent = new Intent(mContext, InstitutionGroupHomePageActivity.class);
                        }
                        intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                        intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                        intent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
                        ((PublicAcctountListActivity)mContext).isPublicUser = true;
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
     * Asks the user to confirm sending to the contact at this position. On confirm, the contact
     * goes back as intent_extra_repost_object with RESULT_OK and the host finishes, so mContext
     * must be an Activity. Cancel only dismisses the dialog.
     */
    private void showDialogs(final int position){
        final Contact contact = (Contact) getItem(position);
        String message = "确定发送给：" + NameUtil.getRemarkNameBeforeRealName(mContext,contact.getUserId(), contact.getNickName());
        final CreateDialog deleteThinAppDialog = new CreateDialog(mContext);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object", contact);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity)mContext).finish();
            }

        });
        deleteThinAppDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /**
     * One holder type serves both layouts; fields that a layout lacks stay null, so each branch of
     * getView touches only its own layout's views.
     */
    private static class ViewHolder{
        TextView m_tvTip;
        View m_vContent;
        ImageView m_ivAvatar;
        ImageView m_ivTag;
        TextView m_tvName;
        View m_vSepline;
        View m_vSpline;
        View m_vSpan;
        View m_vGroupSepline;
    }

    /**
     * Attaches a listener that opens ChatActivity with the group passed as an extra.
     */
    private void setOnGroupItemClickListener(ViewHolder holder, final Group group){
        //点击响应
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("common_intent_extra_base_object", group);
                mContext.startActivity(intent);
            }
        };
        holder.m_vContent.setOnClickListener(listener);
    }

}
