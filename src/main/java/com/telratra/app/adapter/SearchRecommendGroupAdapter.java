/*
 * Renders group search suggestions: each row shows a Group's name, brief and avatar, with the
 * keyword given at construction highlighted in the name and the brief. Rows are recycled through a
 * ViewHolder kept in the row view's tag. Item data comes from the base adapter, and getItem casts
 * it to Group.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.helper.GlideHelper;

public class SearchRecommendGroupAdapter extends BaseImageAdapter {
    /**
     * Keyword to highlight in each row, set once by the constructor.
     */
    String mKeyword;

    public SearchRecommendGroupAdapter(Context context, String keyword) {
        super(context);
        mKeyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once, then cached in the tag so
        // that recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_recommend_group_list,parent,false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_search_recommend_name_tv);
            holder.desc = (TextView) convertView.findViewById(R.id.item_search_recommend_desc_tv);
            holder.count = (TextView) convertView.findViewById(R.id.item_search_recommend_count_tv);
            holder.avatar = (ImageView) convertView.findViewById(R.id.item_search_recommend_avatar_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Group group = getItem(position);
        // Concatenating with an empty string means a null group name is shown as the text "null"
        // rather than passed to setText as null.
        holder.name.setText(""+group.getGroupName());
        holder.desc.setText(group.getBrief());
        // The highlighter receives the TextView, not a string, so it must run after setText to act
        // on the text just bound; both fields use the same highlight color.
        FilterUtil.formatFuzzyTextView(mKeyword, holder.name, mContext.getResources().getColor(R.color.hight_light));
        FilterUtil.formatFuzzyTextView(mKeyword, holder.desc, mContext.getResources().getColor(R.color.hight_light));
        GlideHelper.displayImageFromUrl(mContext,group.getAvatarUrl(),holder.avatar, R.drawable.avatar_def);
        return convertView;
    }

    @Override
    public Group getItem(int position) {
        return (Group) super.getItem(position);
    }


    /**
     * Holds one row's child views, stored in that row's tag.
     */
    static class ViewHolder{
        TextView name;
        TextView desc;
        TextView count;
        ImageView avatar;
    }
}
