/*
 * Shows one bottom-bar tab as an icon above a title, inflating its layout into itself and binding
 * ivIcon and tvTitle. initData stores the bean and shows its unselected image and name.
 * setSelected then swaps the icon between the bean's selected and unselected image.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.square.bean.AppSquareBarItemBean;

public class AppSquareBarItemView extends FrameLayout {

  @BindView(R.id.iv_icon) ImageView ivIcon;
  @BindView(R.id.tv_title) TextView tvTitle;

  private AppSquareBarItemBean bean;

  public AppSquareBarItemView(Context context) {
    this(context, null);
  }

  public AppSquareBarItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ButterKnife.bind(inflate(context, R.layout.view_app_square_baritem, this));
  }

  public void initData(AppSquareBarItemBean itemBean) {
    this.bean = itemBean;
    GlideHelper.displayImageFromUrl(getContext(), itemBean.getUnSelectUrl(), ivIcon);
    tvTitle.setText(itemBean.getName());
  }

  /**
   * initData must run first: bean is read here with no null check, so selecting an item that has
   * no bean throws NullPointerException.
   */
  @Override public void setSelected(boolean selected) {
    super.setSelected(selected);
    Object url;
    if (selected) url = bean.getSelectUrl();
    else url = bean.getUnSelectUrl();
    GlideHelper.displayImageFromUrl(getContext(), url, ivIcon);
  }
}
