/*
 * Sets a text view's text and colours every match of a caller-supplied regular expression with the
 * app's primary colour. The shared instance keeps no state.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态内容中的话题（按规则匹配）显示为主题色。
 */
public class DiscoverTopicUtil {

    private static final DiscoverTopicUtil INSTANCE = new DiscoverTopicUtil();

    public static DiscoverTopicUtil getInstance() {
        return INSTANCE;
    }

    public void changeTopicText(Context context, TextView textView, String rule, String content) {
        // null content is shown as empty text.
        if (content == null) {
            content = "";
        }
        // Without a rule, the text is set plain.
        if (TextUtils.isEmpty(rule)) {
            textView.setText(content);
            return;
        }
        SpannableString text = new SpannableString(content);
        // The rule is compiled on every call; an invalid pattern throws PatternSyntaxException.
        Matcher matcher = Pattern.compile(rule).matcher(content);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        while (matcher.find()) {
            // Empty matches are skipped, since a zero-length span colours nothing.
            if (matcher.end() > matcher.start()) {
                text.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
    }
}
