/*
 * Fills an app row from a ListItemBean with the name, intro, a colored platform tag and the
 * rounded logo with a default icon, and hides the tv_open view. Data of other types is ignored, so
 * the row keeps its current content.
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

public class MyAppListHolder<T> extends BaseViewHolder<T> {
	public MyAppListHolder(View itemView) {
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
		// GONE also removes the view from layout, so it takes no space.
		itemView.findViewById(R.id.tv_open).setVisibility(View.GONE);
	}

	private void setPlatformData(String source, TextView textView) {
		String content;
		// With an empty or null source the label comes from txt_only_other, and the source becomes
		// "0" before the color lookup. "1" maps to "开放平台" and anything else, such as "3", to "快搭",
		// each colored by getColorFromSource with the same source.
		if (TextUtils.isEmpty(source)) {
			content = mContext.getString(R.string.txt_only_other);
			source = "0";
		} else {
			content = "1".equals(source) ? "开放平台" : "快搭";
		}
		final Drawable cornerBackgroundDrawable =
				ShapeHelper.getInstance()
						.getCornerBackgroundDrawable(ShapeHelper.getInstance().getColorFromSource(source));
		textView.setText(content);
		textView.setBackground(cornerBackgroundDrawable);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(6, 2, 6, 2);
	}
}
