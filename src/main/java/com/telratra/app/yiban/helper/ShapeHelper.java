/*
 * Styles a TextView as a small outlined tag for an official account's type. setViewData maps the
 * NoticeBean type to a colour and a label string, then uses that colour for both a rounded outline
 * and the text. The single instance reads colours and screen density through the application
 * context.
 */
package com.telratra.app.yiban.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.stepcount.util.ScreenUtil;
import com.telratra.app.bean.NoticeBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设置官号的学院、专业提示
 */

public class ShapeHelper {
  private static final ShapeHelper ourInstance = new ShapeHelper();

  public static ShapeHelper getInstance () {
    return ourInstance;
  }

  //学院
  private static final int ACADEMY_NUM = 1;
  //专业
  private static final int ACADEMY_GROUP = 2;
  //校内组组
  private static final int PUBLIC_GROUP = 3;

  //学院颜色
  public static final int ACADEMY_NUM_COLOR = R.color.academy_num_color;
  //专业颜色
  public static final int ACADEMY_GROUP_COLOR = R.color.academy_group_color;
  //校内组组颜色
  public static final int PUBLIC_GROUP_COLOR = R.color.public_group_color;

  private ShapeHelper () {
  }


  /**
   * Resolves the colour against the application context rather than the view's own context.
   */
  private int getColor(@ColorRes int color){
    return ContextCompat.getColor(YibanApplication.getInstance(),color);
  }

  /**
   * Sets only a 4dp corner radius and a 1dp stroke; no fill colour is set.
   */
  private Drawable getCornerDrawable (@ColorRes int color) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    int strokeColor = getColor(color);
    gradientDrawable.setCornerRadius(
            ScreenUtil.dp2px(YibanApplication.getInstance(), 4));
    gradientDrawable.setStroke(
            ScreenUtil.dp2px(YibanApplication.getInstance(), 1), strokeColor);
    return gradientDrawable;
  }

  /**
   * 根据传入的bean设置对应的颜色
   *
   * @param text textView
   * @param bean bean
   */
  public void setViewData (TextView text, NoticeBean bean) {

    Drawable drawable = null;
    int color;
    String desc = "";

    // Types 1, 2 and 3 get their own colour and label; any other type, 0 included, gets a black
    // outline and empty text.
    switch (bean.getType()) {
      default:
        color = R.color.black;
        break;
      case ACADEMY_NUM:
        color = R.color.academy_num_color;
        desc = text.getResources().getString(R.string.academy_num);
        break;
      case ACADEMY_GROUP:
        color = R.color.academy_group_color;
        desc = text.getResources().getString(R.string.academy_group);
        break;
      case PUBLIC_GROUP:
        color = R.color.public_group_color;
        desc = text.getResources().getString(R.string.public_group);
        break;
    }

    // A new drawable is built on each call, so views never share one instance.
    drawable = getCornerDrawable(color);

    text.setBackground(drawable);
    text.setText(desc);
    text.setTextColor(getColor(color));
  }

  /**
   * 官号类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {ACADEMY_NUM, ACADEMY_GROUP, PUBLIC_GROUP})
  public @interface AcademyKine {
  }
}
