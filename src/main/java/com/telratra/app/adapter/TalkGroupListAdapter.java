/*
 * Shows TalkGroup rows, each with the group name, an avatar with a group default image, and a
 * member count ending in 人 when the count is positive. The adapter keeps its own talkList instead
 * of the base data, and overrides getCount, setData and addData to work on that list. setData and
 * addData do not redraw, so callers follow them with updateChange. The share and repost settings
 * are read only by the "more" click listener, which opens MoreGroupListActivity for a result.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.MoreGroupListActivity;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通组织 列表适配器
 */
public class TalkGroupListAdapter extends BaseImageAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing list; it may be null, in which case getCount returns 0 and addData creates it.
     */
    private List<TalkGroup> talkList;
    /**
     * Sent as the repost extra only when isShareDynamic is false.
     */
    private boolean isRepostContact = false;//是否转发的通讯录

    /**
     * When true, the "more" click sends the share URL and extract data instead of the repost flag,
     * and uses request code 8210 instead of 8208.
     */
    private boolean isShareDynamic = false;
    private String shareUrl;
    private ExtractData extractData;

    public TalkGroupListAdapter(Context context, List<TalkGroup> talkList ) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.talkList = talkList;
    }

    /**
     * 是否转发联系人
     */
    public void setRepostContact(boolean isRepostContact) {
        this.isRepostContact = isRepostContact;
    }

    public void setShareDynamic(boolean isShareDynamic) {
        this.isShareDynamic = isShareDynamic;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setExtractData(ExtractData extractData) {
        this.extractData = extractData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.list_item_groupchat, parent, false);
            holder.mViewicon = (ImageView) view.findViewById(R.id.contactitem_avatar_iv);
            holder.contactitem_desc=(TextView) view.findViewById(R.id.contactitem_desc);
            holder.contactitem_nick=(TextView) view.findViewById(R.id.contactitem_nick);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();

        }
        // A null or empty name is shown as empty text.
        holder.contactitem_nick.setText(TextUtils.isEmpty(talkList.get(position).getTalkGroupName()) ? "" : talkList.get(position).getTalkGroupName());
        // Both branches set the visibility, so a recycled row hidden for an earlier item shows
        // again when needed. Example: a count of 12 shows 12人, and a count of 0 hides the field.
        if(talkList.get(position).getMemberCount()>0){
            holder.contactitem_desc.setVisibility(View.VISIBLE);
            holder.contactitem_desc.setText(talkList.get(position).getMemberCount() + "人");
        }else{
            holder.contactitem_desc.setVisibility(View.GONE);
        }

        GlideHelper.displayImageFromUrl(mContext,talkList.get(position).getAvatarUrl(),holder.mViewicon, R.drawable.group_aval_def);
        return view;

    }

    @Override
    public int getCount() {
        // Returns the list's size, or 0 when the list is null.
        return talkList != null && talkList.size() >= 0 ? talkList.size() : 0;
    }

    @Override
    public void setData(List datas) {
        this.talkList = datas;
    }

    @Override
    public void addData(Object obj) {
        // Creates the list on first use, so adds work before any setData.
        if(talkList == null) {
            talkList = new ArrayList<TalkGroup>();
        }
        // Throws ClassCastException if obj is not a TalkGroup.
        talkList.add((TalkGroup) obj);
    }

    @Override
    public void updateChange() {
        notifyDataSetChanged();
    }

    /**
     * "更多" 点击事件
     */
    private class MoreOnClickListener implements View.OnClickListener {
        private int position;

        public MoreOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MoreGroupListActivity.class);
            // Position 4 sends kind "1" and position 9 sends kind "2"; any other position sends no
            // kind extra.
            if (position == 4) {
                intent.putExtra("intent_extra_moregroup_kind", "1");
            } else if (position == 9) {
                intent.putExtra("intent_extra_moregroup_kind", "2");
            }
            // mContext must be an Activity, because the result is delivered back to it through
            // startActivityForResult.
            if(isShareDynamic){
                intent.putExtra("intent_extra_share_dynamic",true);
                intent.putExtra("intent_extra_share_url",shareUrl);
                intent.putExtra("intent_extra_share_extractdata",extractData);
                ((Activity) mContext).startActivityForResult(intent,8210);
            }else{
                intent.putExtra("intent_extra_repost_contact", isRepostContact);
                ((Activity) mContext).startActivityForResult(intent, 8208);
            }
        }
    }

    class ViewHolder {
        ImageView mViewicon;
        TextView contactitem_desc;
        TextView contactitem_nick;
    }

}
