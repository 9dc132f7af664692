/*
 * Binds ThinApp items into feed rows that show either a banner or a detail card. A row whose item
 * has a banner URL shows only the banner layout, with the app name and the banner image. Otherwise
 * it shows the main layout, with an optional photo, the name, the detail text and a source line.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;

/**
 * 我的主页动态 adapter
 * 
 */
public class BaseDynamicListAdapter extends BaseImageAdapter {

	public BaseDynamicListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView=mInflater.inflate(R.layout.list_item_home_page_dynamic, parent, false );
			holder=new ViewHolder();
			holder.m_BannerLayout = (LinearLayout) convertView.findViewById(R.id.item_banner_layout);
			holder.m_tvBannerTitle = (TextView) convertView.findViewById(R.id.item_banner_title);
			holder.m_ivBanner = (ImageView) convertView.findViewById(R.id.item_banner);
			holder.m_mainLayout = (RelativeLayout) convertView.findViewById(R.id.item_main_layout);
			holder.m_ivImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.m_tvTitle = (TextView) convertView.findViewById(R.id.item_title);
			holder.m_tvContent = (TextView) convertView.findViewById(R.id.item_content);
			holder.m_tvFromAndSectionName = (TextView) convertView.findViewById(R.id.item_from_and_section_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		 
		// Items come from mData in BaseImageAdapter and are cast to ThinApp, so the list must hold
		// only ThinApp objects or null.
		final ThinApp item = (ThinApp) mData.get(position);
		if(null != item){
			if(!TextUtils.isEmpty(item.getBanner())){
				holder.m_BannerLayout.setVisibility(View.VISIBLE);
				holder.m_mainLayout.setVisibility(View.GONE);
				holder.m_tvBannerTitle.setText(item.getAppName());
				GlideHelper.displayImageFromUrl(mContext,item.getBanner(), holder.m_ivBanner, R.drawable.bg_default_light_app_big);
			}else{
				holder.m_BannerLayout.setVisibility(View.GONE);
				holder.m_mainLayout.setVisibility(View.VISIBLE);
				// The photo view is hidden when there is no photo URL, so a reused row does not
				// keep showing the previous item's photo.
				if(!TextUtils.isEmpty(item.getPhotoUrl())){
					holder.m_ivImage.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(mContext,item.getPhotoUrl(), holder.m_ivImage, R.drawable.bg_default_light_app_big);
				}else{
					holder.m_ivImage.setVisibility(View.GONE);
				}
				holder.m_tvTitle.setText(item.getAppName());
				holder.m_tvContent.setText(item.getDetail());
				// Builds the source line from the source name followed by the section name in 【】;
				// e.g. source "Campus" and section "News" give "Campus【News】". A blank section, or
				// one equal to "默认" ignoring case, adds nothing, and a blank source leaves just
				// the bracketed section.
				String FromAndSectionNameStr = "";
				if(!TextUtils.isEmpty(item.getFrom())){
					FromAndSectionNameStr += item.getFrom();
				}
				if(TextUtils.isEmpty(item.getSectionName()) || "默认".equalsIgnoreCase(item.getSectionName())){
					
				}else{
					FromAndSectionNameStr  += "【";
					FromAndSectionNameStr  += item.getSectionName();
					FromAndSectionNameStr  += "】";
				}
				holder.m_tvFromAndSectionName.setText(FromAndSectionNameStr);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout m_BannerLayout;
		TextView m_tvBannerTitle;
		ImageView m_ivBanner;
		RelativeLayout m_mainLayout;
		ImageView m_ivImage;
		TextView m_tvTitle;
		TextView m_tvContent;
		TextView m_tvFromAndSectionName;
	}
}
