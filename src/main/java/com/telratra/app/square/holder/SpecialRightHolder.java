/*
 * Fills one row from either a StaticHeaderBean, which sets only the title, or a CompanyAppBean. A
 * CompanyAppBean sets the company name as title, a formatted content line and the rounded company
 * logo with a default icon, and other types leave the row unchanged.
 */
package com.telratra.app.square.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.square.bean.CompanyAppBean;
import com.telratra.app.square.bean.StaticHeaderBean;

import java.util.Locale;

public class SpecialRightHolder<T> extends BaseViewHolder<T> {
	public SpecialRightHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void setData(T data) {
		if (data instanceof StaticHeaderBean) {
			setStaticHeaderData((StaticHeaderBean) data);
		} else if (data instanceof CompanyAppBean) {
			setCompanyAppData((CompanyAppBean) data);
		}
	}

	private void setCompanyAppData(CompanyAppBean companyAppBean) {
		((TextView) itemView.findViewById(R.id.tv_title)).setText(companyAppBean.getCompanyName());
		((TextView) itemView.findViewById(R.id.tv_content))
				.setText(String.format(Locale.CHINESE, mContext.getString(R.string.txt_company_app_info), companyAppBean.getCompanyIntro(), companyAppBean.getAppCount()));
		ImageView imageViewIcon = ((ImageView) itemView.findViewById(R.id.iv_icon));
		GlideHelper.displayRoundImageFromUrl(mContext, companyAppBean.getCompanyLogo(), imageViewIcon, 12, R.mipmap.default_app_icon);
	}

	private void setStaticHeaderData(StaticHeaderBean staticHeaderBean) {
		((TextView)itemView.findViewById(R.id.tv_title)).setText(staticHeaderBean.getTitle());
	}
}
