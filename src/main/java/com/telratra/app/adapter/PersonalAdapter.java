/*
 * Shows a fixed list of 20 rows. Row 0 is a header whose avatar is loaded from a fixed URL, and
 * the other rows use a content layout with nothing bound. Two view types keep header and content
 * views apart when rows are recycled.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;

/**
 * Description：个人页面适配器
 */
public class PersonalAdapter extends BaseImageAdapter {
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_CONTENT = 1;
  String url = "http://www.wmpic.me/wp-content/uploads/2013/12/20131227160217779.jpg";

  public PersonalAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      switch (getItemViewType(position)) {
        case TYPE_HEADER:
          convertView = mInflater.inflate(R.layout.list_item_personal_head, null);
          holder = new ViewHolder();
          holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_personal_head_item_iv);
          break;
        case TYPE_CONTENT:
          convertView = mInflater.inflate(R.layout.list_item_personal_content, null);
          break;

      }
      // Content rows store a null tag, since only the header has a holder.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Only position 0 is bound; a view recycled there is a header view, because recycling keeps to
    // the view type.
    if (getItemViewType(position) == 0) {
      GlideHelper.displayImageFromUrl(mContext, url, holder.m_ivAvatar, R.drawable.avatar_def);
    }
    return convertView;
  }

  @Override
  public int getCount() {
    // The count is fixed and does not depend on any data that has been set.
    return 20;
  }

  private static class ViewHolder {
    ImageView m_ivAvatar;
  }
}
