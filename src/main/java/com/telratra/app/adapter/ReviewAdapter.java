/*
 * Binds review entries into rows of a name button and a content text. A row shows a reply form
 * when the entry names another reviewer, and prefixes the content with a colon when the entry has
 * a reviewer name.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.ReviewInfo;

public class ReviewAdapter extends BaseImageAdapter {

    public ReviewAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder cache = new ViewHolder();
        ReviewInfo item = (ReviewInfo) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_review_item, null);
            cache.reviewNameTv = (Button) convertView.findViewById(R.id.review_friend_name);

            cache.reviewContentTv = (TextView) convertView.findViewById(R.id.review_content);
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }
        // With a non-null other reviewer name, the button reads the reviewer, a reply marker and
        // the other name; otherwise it shows only the reviewer name.
        if (item.getOtherReviewName() != null) {
            cache.reviewNameTv.setText(item.getReviewName() + " 回复  "
                    + item.getOtherReviewName());
        } else {
            cache.reviewNameTv.setText(item.getReviewName());
        }
        // The colon prefix appears only when a reviewer name exists, so content without a name is
        // shown bare.
        if (item.getReviewName() != null && !"".equals(item.getReviewName())) {
            cache.reviewContentTv.setText(": " + item.getReviewContent());
        } else {
            cache.reviewContentTv.setText(item.getReviewContent());
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView reviewContentTv;
        public Button reviewNameTv;
    }
}
