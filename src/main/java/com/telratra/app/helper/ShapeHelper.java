/*
 * Builds the drawables and colors used for labels and badges: outlined or filled rounded
 * rectangles, plain circles, and a red dot on a white rim. It also maps type strings from notices
 * and micro-app messages to color resource ids, falling back to black for anything unlisted. One
 * eagerly created instance resolves every color through the application context, so no method
 * needs a caller's Context.
 */
package com.telratra.app.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.utils.DensityUtil;

/**
 * Description: 背景生成器
 */
public class ShapeHelper {

    private static final String PUBLIC_GROUP = "公共群";
    public static final int PUBLIC_GROUP_COLOR = R.color.public_group_color;
    private static final String ACADEMY_NUM = "机构号";
    public static final int ACADEMY_NUM_COLOR = R.color.academy_num_color;
    private static final String ACADEMY_GROUP = "机构群";
    public static final int ACADEMY_GROUP_COLOR = R.color.academy_group_color;

    public static final int HALF_BLACK = R.color.half_black;

    public static final int LIGHT_YELLOW = R.color.color_FFA028;    //浅黄
    public static final int LIGHT_RED = R.color.color_FF6565;       //浅红
    public static final int LIGHT_GREEN = R.color.color_45DB81;     //浅绿
    public static final int LIGHT_BLUE = R.color.color_6DB0FA;      //浅蓝

    /**
     * Turns a color resource id into an ARGB value, using the application context.
     */
    private int getColor(int colorRes) {
        return ContextCompat.getColor(YibanApplication.getInstance(), colorRes);
    }

    public static ShapeHelper getInstance() {
        return ourInstance;
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ShapeHelper ourInstance = new ShapeHelper();

    private ShapeHelper() {
    }

    /**
     * Draws an outline only, a 1dp stroke in the color with 4dp corners and no fill color set.
     * setViewData uses it for the group-type labels.
     */
    private Drawable getCornerDrawable(int colorRes) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int color = getColor(colorRes);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(YibanApplication.getInstance(), 4));
        gradientDrawable.setStroke(DensityUtil.dp2px(YibanApplication.getInstance(), 1), color);
        return gradientDrawable;
    }

    /**
     * 获取一个矩形背景的色块
     *
     * @param colorRes 颜色资源id
     * @return 带4dp圆角的色块
     */
    public Drawable getCornerBackgroundDrawable(int colorRes) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int color = getColor(colorRes);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(YibanApplication.getInstance(), 4));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Takes a ready color value, not a resource id as the other builders do. No size is set, so
     * the circle fills whatever bounds it is drawn in.
     */
    public Drawable getRoundDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * 获取红色圆与稍大的白色圆叠加的图标
     *
     * @param redSize 红色圆的尺寸
     */
    public Drawable makeRoundLayDrawable(int redSize) {
        // Sizes are in pixels, and the white circle is one pixel larger. With redSize 10 the
        // circles are 10px and 11px. The red layer is listed last, so LayerDrawable draws it
        // over the white one.
        GradientDrawable whiteDrawable = new GradientDrawable();
        whiteDrawable.setColor(Color.WHITE);
        whiteDrawable.setSize(redSize + 1, redSize + 1);
        whiteDrawable.setShape(GradientDrawable.OVAL);

        GradientDrawable redDrawable = new GradientDrawable();
        redDrawable.setColor(Color.RED);
        redDrawable.setSize(redSize, redSize);
        redDrawable.setShape(GradientDrawable.OVAL);

        return new LayerDrawable(new Drawable[]{whiteDrawable, redDrawable});
    }

    /**
     * 设置群聊消息文本
     *
     * @param textView 文本视图
     * @param notice   消息数据
     */
    public void setViewData(TextView textView, NoticeBean notice) {
        // An empty or null user type leaves the view untouched, so it keeps whatever background,
        // text and text color it had before.
        if (TextUtils.isEmpty(notice.getUser_type())) {
            return;
        }

        int colorId;
        // For example, a type of 机构群 picks academy_group_color. Any unlisted string gets black,
        // and its text is still shown.
        switch (notice.getUser_type()) {
            case ACADEMY_NUM:
                colorId = ACADEMY_NUM_COLOR;
                break;
            case ACADEMY_GROUP:
                colorId = ACADEMY_GROUP_COLOR;
                break;
            case PUBLIC_GROUP:
                colorId = PUBLIC_GROUP_COLOR;
                break;
            default:
                colorId = R.color.black;
                break;
        }
        // The same resource id colors both the outline and the text, so the label and its border
        // always match.
        textView.setBackground(getCornerDrawable(colorId));
        textView.setText(notice.getUser_type());
        textView.setTextColor(getColor(colorId));
    }

    /**
     * 获取微应用消息类型颜色
     *
     * @param type 消息类型
     */
    public int getColorFromType(String type) {
        // Returns a resource id, not a color, so callers must resolve it themselves. For example,
        // "2" gives LIGHT_GREEN and "7" gives black. A null type throws, as any switch on a null
        // String does.
        int code;
        switch (type) {
            case "0":
                code = HALF_BLACK;
                break;
            case "1":
                code = LIGHT_RED;
                break;
            case "2":
                code = LIGHT_GREEN;
                break;
            case "3":
                code = LIGHT_BLUE;
                break;
            default:
                code = R.color.black;
                break;
        }
        return code;
    }

    /**
     * 获取微应用消息来源颜色
     *
     * @param type 消息来源
     */
    public int getColorFromSource(String type) {
        // Uses the same codes with a different mapping: here "1" gives LIGHT_GREEN and "2"
        // LIGHT_YELLOW, while getColorFromType maps them to red and green.
        int code;
        switch (type) {
            case "0":
                code = HALF_BLACK;
                break;
            case "1":
                code = LIGHT_GREEN;
                break;
            case "2":
                code = LIGHT_YELLOW;
                break;
            default:
                code = R.color.black;
                break;
        }
        return code;
    }
}
