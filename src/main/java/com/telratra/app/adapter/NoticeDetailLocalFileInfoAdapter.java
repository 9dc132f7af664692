/*
 * Shows the local files attached to a notice. Each row holds the file name and an icon chosen by
 * file category. Items come from the base adapter's getItem and must be LocalFileInfo objects.
 * Each row's position is stored as a tag on its body layout.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.NoticeForNewDetailActivity;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.LocalFileInfo;

public class NoticeDetailLocalFileInfoAdapter extends BaseImageAdapter {

    private ExtractData extractData;

    private int updateStatus;

    public NoticeDetailLocalFileInfoAdapter(Context context, Context context2) {
        super(context);
        // context2 must be a NoticeForNewDetailActivity, or this cast throws ClassCastException.
        NoticeForNewDetailActivity mActivity = (NoticeForNewDetailActivity) context2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates with the inflater inherited from the base adapter; the holder is kept in
            // the tag so recycled rows skip the view lookups.
            convertView = mInflater.inflate(R.layout.notice_detail_localfile_item, null);
            holder = new ViewHolder();
            holder.txt_orga_name = (TextView) convertView
                    .findViewById(R.id.txt_orga_name);
            holder.r_apply_friend_body = (RelativeLayout) convertView
                    .findViewById(R.id.page_viplist_content_s);
            holder.mImageViewIcon = (ImageView) convertView
                    .findViewById(R.id.img_organization_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocalFileInfo info = (LocalFileInfo) getItem(position);
        // A null item leaves the name and icon unchanged.
        if (info != null) {

            holder.txt_orga_name.setText(info.getFileName());
            // Maps each category to its icon: Word, Excel, PowerPoint, picture or other.
            switch (info.getCategory()) {
                case WORD:
                    holder.mImageViewIcon
                            .setImageResource(R.drawable.mydoc_icon_word_big);

                    break;
                case EXCEL:
                    holder.mImageViewIcon
                            .setImageResource(R.drawable.mydoc_icon_excel_big);

                    break;

                case PPT:
                    holder.mImageViewIcon
                            .setImageResource(R.drawable.mydoc_icon_ppt_big);

                    break;

                case PICTURE:
                    holder.mImageViewIcon
                            .setImageResource(R.drawable.mydoc_icon_pic_big);

                    break;
                case OTHERS:
                    holder.mImageViewIcon
                            .setImageResource(R.drawable.mydoc_icon_others_big);

                    break;

            }

        }

        // The body layout carries the row position in its tag, so any code that reads it can tell
        // which file row it belongs to.
        holder.r_apply_friend_body.setTag(position);

        return convertView;
    }

    private static class ViewHolder {
        TextView txt_orga_name;
        RelativeLayout r_apply_friend_body;
        ImageView mImageViewIcon;
    }
}
