/*
 * Reduced form of the avatar widget: an inflated layout with an avatar image and a tip icon but no
 * count badge. The tip is toggled through setTipEnable, which hides with INVISIBLE so the avatar
 * keeps its position.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratra.app.R;

public class CustomImageView1 extends LinearLayout {

  private ImageView m_ivAvatar;

  /**
   * Public, so callers can also reach the tip icon directly instead of through setTipEnable.
   */
  public ImageView m_ivTipView;

  public CustomImageView1(Context context,AttributeSet attrs) {
    super(context,attrs);
    init(context);
  }

  public CustomImageView1(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.widget_custom_imageview1, null);
    m_ivAvatar = (ImageView) view.findViewById(R.id.widget_custom_imgview_iv);
    m_ivTipView = (ImageView) view.findViewById(R.id.widget_custom_imgview_tip_iv);
    addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public ImageView getAvatarView() {
    return m_ivAvatar;
  }

  public void setTipEnable(boolean enable) {
    if(enable) {
      m_ivTipView.setVisibility(View.VISIBLE);
    } else {
      m_ivTipView.setVisibility(View.INVISIBLE);
    }
  }

}
