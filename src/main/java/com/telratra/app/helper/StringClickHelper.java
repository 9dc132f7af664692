/*
 * Finds every match of each regex in a map and marks it in a spannable copy of the text. Each
 * match gets that pattern's ClickableSpan, a text color and a span that removes the underline. The
 * two-argument form fills in the app's blue_new color, resolved through the application context.
 */
package com.telratra.app.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.widget.span.NoneUnderLineSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringClickHelper {

    /**
     * 为匹配正则的文字设置点击、颜色并去掉下划线
     *
     * @param tempString    原文本
     * @param pattenSpanMap 正则与点击span的映射
     * @param colorId       匹配文字的颜色值
     * @return 处理后的文本
     */
    public static SpannableStringBuilder initStringClick(String tempString, Map<String, ClickableSpan> pattenSpanMap, int colorId) {

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tempString);
        // Each pattern is compiled anew on every call and tried in the map's own key order.
        // Matches from different patterns may overlap.
        for (String pattern : pattenSpanMap.keySet()) {
            Pattern mPattern = Pattern.compile(pattern);
            // Matching runs over the builder's characters, which adding spans never changes, so
            // every pattern sees the original text.
            Matcher matcher = mPattern.matcher(stringBuilder);
            while (matcher.find()) {
                stringBuilder.setSpan(pattenSpanMap.get(pattern), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // colorId is used as an ARGB color value, not a resource id, which is why the
                // overload below resolves blue_new first.
                stringBuilder.setSpan(new ForegroundColorSpan(colorId), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a match stays
                // outside all three spans.
                stringBuilder.setSpan(new NoneUnderLineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return stringBuilder;

    }

    public static SpannableStringBuilder initStringClick(String tempString, Map<String, ClickableSpan> pattenSpanMap) {
        return initStringClick(tempString, pattenSpanMap, ContextCompat.getColor(YibanApplication.getInstance(), R.color.blue_new));
    }

}
