/*
 * Fills an app list row from a ListItemBean with the name as title, the intro as content, a
 * colored platform tag and the rounded logo with a default icon. Data of other types is ignored.
 */
package com.telratra.app.square.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.ShapeHelper;
import com.telratra.app.square.bean.ListItemBean;

public class CompanyAppInfoHolder<T> extends BaseViewHolder<T> {
	public CompanyAppInfoHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void setData(T data) {
		if (data instanceof ListItemBean) {
			setListItemData((ListItemBean) data);
		}
	}

	private void setListItemData(ListItemBean listItemBean) {
		((TextView) itemView.findViewById(R.id.tv_title)).setText(listItemBean.getAppName());
		((TextView) itemView.findViewById(R.id.tv_content)).setText(listItemBean.getAppIntro());
		final TextView textViewTag = ((TextView) itemView.findViewById(R.id.tv_platform));
		setPlatformData(listItemBean.getSource(), textViewTag);

		ImageView imageViewIcon = ((ImageView) itemView.findViewById(R.id.iv_icon));
		GlideHelper.displayRoundImageFromUrl(mContext, listItemBean.getAppLogo(), imageViewIcon, 12, R.mipmap.default_app_icon);
	}

	private void setPlatformData(String source, TextView textView) {
		String content;
		// An empty or null source shows the txt_only_other text and becomes "0", so the color
		// lookup still gets a value. Otherwise "1" shows "开放平台" and any other value, such as "2",
		// shows "快搭", with the background color from getColorFromSource for that same source.
		if (TextUtils.isEmpty(source)) {
			content = mContext.getString(R.string.txt_only_other);
			source = "0";
		} else {
			content = "1".equals(source) ? "开放平台" : "快搭";
		}
		final Drawable cornerBackgroundDrawable =
				ShapeHelper.getInstance().getCornerBackgroundDrawable(ShapeHelper.getInstance().getColorFromSource(source));

		textView.setText(content);
		textView.setBackground(cornerBackgroundDrawable);
		textView.setTextColor(Color.WHITE);
		// These padding values are in pixels, not dp.
		textView.setPadding(6, 2, 6, 2);
	}
}
