/*
 * Lists the contacts counted for a notice, showing each one's nickname, user name and small
 * avatar. The list is replaced through setData and redrawn through updateChange, called in that
 * order.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.NoticesCountListActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class NoticeCountListAdapter extends BaseImageAdapter {

    private List<Contact> mList;
    private LayoutInflater mInflater;

    public NoticeCountListAdapter(Context context, List<Contact> mList) {
        super(context);
        this.mList = mList;
        // The context must be a NoticesCountListActivity, or the cast throws ClassCastException
        // even though the result is not kept.
        NoticesCountListActivity mActivity = (NoticesCountListActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() < 0)
            return 0;
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views are looked up only once; later binds reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_notice_statistic_item, null);
            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.iv_statistics_icom);
            holder.txtUsername = (TextView) convertView
                    .findViewById(R.id.txt_username);
            holder.txtNickName = (TextView) convertView
                    .findViewById(R.id.txt_nickname);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        holder.txtNickName.setText(mList.get(position).getNickName());
        holder.txtUsername.setText(mList.get(position).getUserName());

        // Loads the small avatar with Glide, using the default avatar as placeholder.
        GlideHelper.displayImageFromUrl(mContext, mList.get(position).getSmallAvatarUrl(), holder.ivIcon, Integer.valueOf(R.drawable.avatar_def));


        return convertView;
    }

    @Override
    public void setData(List mList) {
        this.mList = mList;
    }

    @Override
    public void updateChange() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView txtUsername, txtNickName;
    }
}
