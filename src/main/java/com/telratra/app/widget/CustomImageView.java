/*
 * Hosts an inflated layout with an avatar image, a numeric count badge and a separate tip icon.
 * Callers load the picture into the view returned by getAvatarView and toggle the badge and tip
 * through setters. Both setters hide with INVISIBLE, so the surrounding layout does not shift when
 * a badge disappears.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class CustomImageView extends LinearLayout {

  private ImageView m_ivAvatar;

  private View m_vCountView;

  private TextView m_tvCountTip;

  private ImageView m_ivTipView;
  private Paint mPaint;

  public CustomImageView(Context context,AttributeSet attrs) {
    super(context,attrs);
    init(context);
  }

  public CustomImageView(Context context) {
    super(context);
    init(context);
  }

  private void init(final Context context) {

    // Inflated without a parent, so it is attached here with wrap-content size.
    View view = LayoutInflater.from(context).inflate(R.layout.widget_custom_imageview, null);
    m_ivAvatar = (ImageView) view.findViewById(R.id.widget_custom_imgview_iv);
    ImageView ivTran = (ImageView) view.findViewById(R.id.tran_iv);
    m_vCountView = (View) view.findViewById(R.id.widget_custom_imgview_count_tip_view);
    m_tvCountTip = (TextView) view.findViewById(R.id.widget_custom_imgview_count_tip_tv);
    m_ivTipView = (ImageView) view.findViewById(R.id.widget_custom_imgview_tip_iv);

    LinearLayout linearLayout = (LinearLayout) view
            .findViewById(R.id.widget_custom_imgview_layout);

    addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public ImageView getAvatarView() {
    return m_ivAvatar;
  }

  public void setCountTip(int countTip) {
    // A count of 0 or less hides the badge, 42 shows "42", and anything above 99 shows "N".
    if(countTip <= 0) {
      setCountTipEnable(false);
    } else if(countTip > 99) {
      m_tvCountTip.setText("N");
      setCountTipEnable(true);
    } else {
      m_tvCountTip.setText(String.valueOf(countTip));
      setCountTipEnable(true);
    }

  }

  public void setCountTipEnable(boolean enable) {
    if(enable) {
      m_vCountView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the badge's space, so the avatar does not move.
      m_vCountView.setVisibility(View.INVISIBLE);
    }
  }

  public void setTipEnable(boolean enable) {
    if(enable) {
      m_ivTipView.setVisibility(View.VISIBLE);
    } else {
      m_ivTipView.setVisibility(View.INVISIBLE);
    }
  }

}
