/*
 * Turns every regex match in a TextView's text into a colored, clickable span and passes clicks to
 * a caller-supplied listener. changeTopicText searches only the part of the text after its last
 * colon. It shifts each match back into whole-text offsets and attaches a SpanClick through
 * setClickTextView. Each SpanClick hands both its drawing and its click to an
 * OnTextViewClickListener created for that match. The class itself is a lazily created singleton
 * that keeps no per-call state.
 */
package com.telratra.app.aim.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.LinkIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题文本工具类
 */
public class TopicTextUtil {

    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread cannot
     * see a reference to a half-constructed object.
     */
    private static volatile TopicTextUtil instance;

    private TopicTextUtil() {}

    private OnTopicClickListener mOnTopicClickListener;


    /**
     * 加载TopicTextUtil单例
     */
    public static TopicTextUtil getInstance() {
        if (null == instance) {
            synchronized (TopicTextUtil.class) {
                // The second check stops two threads that both passed the first check from
                // creating two instances.
                if (null == instance) {
                    instance = new TopicTextUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 文本点击回调接口
     */
    interface OnTextViewClickListener {
        public void setStyle(TextPaint ds);
        public void clickTextView(String msg);
    }


    /**
     * 改变话题文本
     * @param regex topic
     * @param text 文本
     */
    public void changeTopicText(final Context context, final TextView textView, String regex, String text, final OnTopicClickListener listener) {
        // Offsets are computed against text but applied to the TextView's current text, so the two
        // must hold the same characters.
        SpannableString s = new SpannableString(textView.getText());
        List<LinkIndex> links = new ArrayList<LinkIndex>();
        Pattern pattern;
        String target = text;
        if (!TextUtils.isEmpty(text)) {
            if (text.lastIndexOf(":") >= 0) {
                // Only the part after the last colon is searched: for "a:#x#" the target is "#x#".
                target = text.substring(text.lastIndexOf(":") + 1, text.length());
            }
        }
        pattern = Pattern.compile(regex);
        // 将需要的突出显示的字符串取出
        final Matcher matcher = pattern.matcher(target);
        while (matcher.find()) {
            if (text.lastIndexOf(":") >= 0) {
                // Matches are shifted by the colon's position plus one, so "#x#" at 0..3 in
                // "a:#x#" becomes 2..5 in the full text.
                links.add(new LinkIndex(matcher.group(), matcher.start() + text.lastIndexOf(":") + 1, matcher.end() + text.lastIndexOf(":") + 1));
            } else {
                links.add(new LinkIndex(matcher.group(), matcher.start() , matcher.end()));
            }

        }

        // 设置点击
        for (int index = 0; index < links.size(); index++) {
            setClickTextView(textView, s, links.get(index).getStart(), links.get(index).getEnd(), new SpanClick(links.get(index).getGroup(), new OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    // Runs on every draw pass: it resets the whole TextView's base color and then
                    // paints the span itself in the link color.
                    textView.setTextColor(context.getResources().getColor(R.color.aim_content));
                    ds.setColor(context.getResources().getColor(R.color.phone_number_iscolor));
                }

                @Override
                public void clickTextView(String msg) {
                    if (null != listener) {
                        listener.onTopicClick(textView, msg);
                    }
                }
            }));
        }
    }

    /**
     * 给链接字符串设置点击
     */
    public void setClickTextView(TextView v, SpannableString s, int start, int end, ClickableSpan clickableSpan) {
        // With exclusive-exclusive flags, text inserted at either edge of the span is not part of
        // the link.
        s.setSpan(clickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same SpannableString is set again after each span is added, so the view ends up
        // showing every span.
        v.setText(s);
        // Without LinkMovementMethod, touches never reach the ClickableSpan's onClick.
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 链接被点击的内部接口类
    static class SpanClick extends ClickableSpan {

        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {
            onTextViewClickListener.clickTextView(content);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            onTextViewClickListener.setStyle(ds);
        }
    }


    public void setOnTopicClickListener(OnTopicClickListener onTopicClickListener) {

    }

    public interface OnTopicClickListener {
        public void onTopicClick(TextView tv,  String topic);
    }
}
