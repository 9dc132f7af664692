/*
 * Binds LightApp items into rows with an icon, name and category, plus one button whose look and
 * action depend on whether the app is already in use. getView styles the button and calls
 * setButtonAction. That method reports clicks to the listener given to setOnButtonListener, as
 * either an add request or an enter request. Subclasses can override setButtonAction to change
 * what the button does.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.LightApp;
import com.telratra.app.entity.TopicInfo;
import com.telratra.app.helper.GlideHelper;

/**
 * 轻应用查询列表基础adapter
 *
 */
public class BaseLightAppsListAdapter extends BaseImageAdapter {

	protected ViewHolder viewHolder;
	protected OnButtonActionListener mOnBtnActionListener = null;

	public BaseLightAppsListAdapter(Context context) {
		super(context);
	}

	public void setOnButtonListener(OnButtonActionListener l) {
		mOnBtnActionListener = l;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_app, null);

			viewHolder = new ViewHolder();
			viewHolder.addBtn = (Button) convertView
					.findViewById(R.id.lia_button);
			viewHolder.appIcon = (ImageView) convertView
					.findViewById(R.id.lia_icon);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.lia_title);
			viewHolder.appCategory = (TextView) convertView
					.findViewById(R.id.lia_category);
			viewHolder.appCount = (TextView) convertView
					.findViewById(R.id.lia_button_top_text);
			// The count text is hidden once, when the row is created; getView does not change it
			// afterwards.
			viewHolder.appCount.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final LightApp app = (LightApp) getItem(position);
		if (null != app) {
			// 应用图标
			GlideHelper.displayImageFromUrl(mContext,app.getIconUrl(),
					viewHolder.appIcon, R.drawable.ic_light_app_default_icon);
			viewHolder.appName.setText(app.getName());
			viewHolder.appCategory.setText(app.getCategory());
			viewHolder.addBtn.setTag(position);
			// An app in use gets the open background, blue text and the open label; any other app
			// gets the add background, white text and the add label.
			if (app.isUsed()) {
				viewHolder.addBtn
						.setBackgroundResource(R.drawable.selector_light_app_open);
				viewHolder.addBtn.setTextColor(getResources().getColor(
						R.color.blue_new));
				viewHolder.addBtn.setText(getResources().getString(
						R.string.thin_app_open));
			} else {
				viewHolder.addBtn
						.setBackgroundResource(R.drawable.selector_light_app_add);
				viewHolder.addBtn.setTextColor(getResources().getColor(
						R.color.white));
				viewHolder.addBtn.setText(getResources().getString(
						R.string.thin_app_add));

			}
			// The click listener is replaced on every bind, so a reused button acts on the item it
			// now shows.
			setButtonAction(app, viewHolder.addBtn);
		}

		return convertView;
	}

	/**
	 * 设置按钮动作
	 *
	 * @param app
	 * @param clickBtn
	 */
	protected void setButtonAction(final LightApp app, final Button clickBtn) {

		clickBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until a listener has been set.
				if (mOnBtnActionListener == null) {
					return;
				}

				// 添加、进入
				if (!app.isUsed()) {
					// isUsed is read at click time, so the choice follows the app's state at the
					// moment of the click.
					mOnBtnActionListener.onAddClick(app);
				} else {
					mOnBtnActionListener.onEnterClick(app);
				}

			}
		});
	}

	/**
	 * Callbacks for row actions; setButtonAction sends the add and enter callbacks.
	 */
	public interface OnButtonActionListener {
		void onAddClick(LightApp app);

		void onEnterClick(LightApp app);

		void onTopicImgClick(TopicInfo topic);
	}

	public static class ViewHolder {
		public TextView appName;
		public TextView appCategory;
		public ImageView appIcon;
		public Button addBtn;
		public TextView appCount;
	}

}
