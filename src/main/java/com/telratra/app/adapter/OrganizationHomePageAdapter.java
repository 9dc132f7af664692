/*
 * Adapts a list of OrgGroupInfo records into rows of three layouts. getItemViewType picks a layout
 * for each item from which of banner, image and brief are filled. getViewTypeCount reports three
 * so the list recycles rows only within the same layout. getView inflates the views for that
 * layout on first use and caches them in a ViewHolder, then binds title, brief and source text,
 * and loads the image or banner through GlideHelper with a default drawable.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.OrganizationHomePageOldActivity;
import com.telratra.app.entity.OrgGroupInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class OrganizationHomePageAdapter extends BaseImageAdapter {

  /**
   * Values 0 to 2 also serve as the indexes of the three recycled view types, so they must stay
   * below getViewTypeCount.
   */
  private final int ViewType1 = 0;
  private final int ViewType2 = 1;
  private final int ViewType3 = 2;

  public boolean isRepostContact = false;


  /**
   * The cast throws ClassCastException at construction if activityContext is not an
   * OrganizationHomePageOldActivity, the page that hosts this adapter.
   */
  public OrganizationHomePageAdapter(Context context, Context activityContext) {
    super(context);
    // The second context is required to be the hosting activity
    OrganizationHomePageOldActivity activity = (OrganizationHomePageOldActivity) activityContext;
  }

  public void setRepostContact(boolean repostContact) {
    isRepostContact = repostContact;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    // A non-empty banner wins over everything; otherwise a missing image or a missing brief gives
    // the text-only layout. For example, an empty banner with an image set and an empty brief
    // gives ViewType2, while an image and a brief both set give ViewType1. With null or empty data
    // the default ViewType1 is returned.
    int type = ViewType1;
    if (mData != null && mData.size() > 0) {
      if (!TextUtils.isEmpty(((OrgGroupInfo) mData.get(position)).getBanner())) {
        type = ViewType3;
      } else if (TextUtils.isEmpty(((OrgGroupInfo) mData.get(position)).getImage())
          || TextUtils.isEmpty(((OrgGroupInfo) mData.get(position)).getBrief())) {
        type = ViewType2;
      } else {
        type = ViewType1;
      }
    }

    return type;
  }

  @Override
  public int getCount() {
    // Zero when no data is set, so in that case the list has no rows to request.
    return mData == null ? 0 : mData.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (mData == null || mData.size() <= 0) {
      return null;
    }
    ViewHolder holder = null;
    int type = getItemViewType(position);
    if (type == -1) {
      return null;
    }


    // A recycled convertView already carries the holder for this type, because the list only hands
    // back views built for the same view type.
    if (convertView == null) {
      holder = new ViewHolder();
      switch (type) {

        case ViewType1: {
          convertView = mInflater.inflate(R.layout.list_organizationhomepage_item1, null);
          holder.iv_org_vt1_icon = (ImageView) convertView.findViewById(R.id.iv_org_vt1_icon);
          holder.tv_org_vt1_title = (TextView) convertView.findViewById(R.id.tv_org_vt1_title);
          holder.tv_org_vt1_content = (TextView) convertView.findViewById(R.id.tv_org_vt1_content);
          holder.tv_vt1_resource_app =
              (TextView) convertView.findViewById(R.id.tv_vt1_resource_app);
        }
        break;
        case ViewType2: {
          // The text-only layout has no image view, so only title, brief and source are looked up.
          convertView = mInflater.inflate(R.layout.list_organizationhomepage_item2, null);
          holder.tv_org_vt2_title = (TextView) convertView.findViewById(R.id.tv_org_vt2_title);
          holder.tv_org_vt2_content = (TextView) convertView.findViewById(R.id.tv_org_vt2_content);
          holder.tv_vt2_resource_app =
              (TextView) convertView.findViewById(R.id.tv_vt2_resource_app);

        }
        break;
        case ViewType3: {
          // 长图处理
          convertView = mInflater.inflate(R.layout.list_organizationhomepage_item3, null);
          holder.tv_org_vt3_title = (TextView) convertView.findViewById(R.id.tv_org_vt3_title);
          holder.tv_org_vt3_content = (TextView) convertView.findViewById(R.id.tv_org_vt3_content);
          holder.tv_vt3_resource_app =
              (TextView) convertView.findViewById(R.id.tv_vt3_resource_app);
          holder.iv_org_vt3_desc = (ImageView) convertView.findViewById(R.id.iv_org_vt3_desc);
          holder.tv_org_vt3_des = (TextView) convertView.findViewById(R.id.tv_org_vt3_des);
        }
        break;

      }

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Binding runs for fresh and recycled rows alike, so each field the type shows is set here to
    // overwrite stale values.
    OrgGroupInfo info = (OrgGroupInfo) getItem(position);
    switch (type) {

      case ViewType1: {
        holder.tv_org_vt1_title.setText(info.getTitle());
        holder.tv_org_vt1_content.setText(info.getBrief());
        holder.tv_vt1_resource_app.setText(info.getFrom());
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's image.
        if (!TextUtils.isEmpty(info.getImage())) {
          GlideHelper.displayImageFromUrl(mContext, info.getImage(), holder.iv_org_vt1_icon,
              R.drawable.small_default_orghomepage);
          holder.iv_org_vt1_icon.setVisibility(View.VISIBLE);
        } else {
          holder.iv_org_vt1_icon.setVisibility(View.GONE);
        }
      }

      break;

      case ViewType2: {
        holder.tv_org_vt2_title.setText(info.getTitle());
        holder.tv_org_vt2_content.setText(info.getBrief());
        holder.tv_vt2_resource_app.setText(info.getFrom());
      }

      break;

      case ViewType3: {

        // The title is written both to the description text and to the title text of the banner
        // layout.
        holder.tv_org_vt3_des.setText(info.getTitle());

        holder.tv_org_vt3_title.setText(info.getTitle());
        holder.tv_org_vt3_content.setText(info.getBrief());
        holder.tv_vt3_resource_app.setText(info.getFrom());
        if (!TextUtils.isEmpty(info.getBanner())) {
          // Banner rows use the large default drawable, while icon rows use the small one.
          GlideHelper.displayImageFromUrl(mContext, info.getBanner(), holder.iv_org_vt3_desc,
              R.drawable.big_default_orghomepage);
          holder.iv_org_vt3_desc.setVisibility(View.VISIBLE);
        } else {
          holder.iv_org_vt3_desc.setVisibility(View.GONE);
        }

      }

      break;

    }

    return convertView;
  }

  /**
   * Holds the views of one inflated row; only the fields of that row's type are set, and the
   * others stay null.
   */
  private static class ViewHolder {
    ImageView iv_org_vt1_icon;
    TextView tv_org_vt1_title;
    TextView tv_org_vt1_content;
    TextView tv_vt1_resource_app;

    TextView tv_org_vt2_title;
    TextView tv_org_vt2_content;
    TextView tv_vt2_resource_app;

    TextView tv_org_vt3_title;
    TextView tv_org_vt3_content;
    TextView tv_vt3_resource_app;
    ImageView iv_org_vt3_desc;
    TextView tv_org_vt3_des;

  }


}
