/*
 * Turns plain text into clickable, styled text: each regex key of the map marks matching
 * stretches, which get the mapped click handler, the given foreground color and a span that drops
 * the underline. The two-argument form supplies the app's blue color from resources.
 */
package com.telratra.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.widget.span.NoneUnderLineSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字点击工具类
 */
public class StringClickUtil {

    public static SpannableStringBuilder initStringClick(String content, Map<String, ClickableSpan> regexSpansMap, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (String regex : regexSpansMap.keySet()) {
            // Keys are compiled as regular expressions, so a dot or bracket acts as pattern
            // syntax. Scanning the builder while adding spans is fine because spans never change
            // its text or offsets.
            Matcher matcher = Pattern.compile(regex).matcher(builder);
            ClickableSpan span = regexSpansMap.get(regex);
            while (matcher.find()) {
                builder.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // One span object can sit on a Spannable only once, and setting it again moves it.
                // So the first match keeps the map's span and each later match gets a fresh
                // forwarding wrapper.
                span = delegateOf(regexSpansMap.get(regex));
                //设置前景色
                builder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //不显示下划线
                builder.setSpan(new NoneUnderLineSpan(), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static SpannableStringBuilder initStringClick(String content, Map<String, ClickableSpan> regexSpansMap) {
        return StringClickUtil.initStringClick(content, regexSpansMap, ContextCompat.getColor(YibanApplication.getInstance(), R.color.blue_new));
    }

    /**
     * Forwards click and draw calls, so one handler can serve many ranges.
     */
    private static ClickableSpan delegateOf(final ClickableSpan span) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                span.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                span.updateDrawState(ds);
            }
        };
    }
}
