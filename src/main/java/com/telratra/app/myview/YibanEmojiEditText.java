/*
 * An EditText that, after each edit leaving the text non-empty, notifies an optional
 * TextChangedListener and then rescans the whole text. Each match of the helper's emoji pattern
 * whose name is found gets an EmojiSpan; then every ForegroundColorSpan is replaced by
 * colorPrimary spans on matches of the topic rule. Public helpers insert "##" at the cursor or
 * insert an emoji name with its span, and those inserts also pass through the watcher.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.bean.EmojiBean;
import com.telratra.app.helper.YibanEmojiHelper;
import com.telratra.app.other.EmojiSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YibanEmojiEditText extends EditText {

    private static final String TAG = "YibanEmojiEditText";

    private TextChangedListener listener;

    private boolean isFiltering = false;

    public YibanEmojiEditText(Context context) {
        this(context, null);
    }

    public YibanEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextWatcher();
    }

    public void setListener(TextChangedListener listener) {
        this.listener = listener;
    }

    private void initTextWatcher() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text returns here, so the listener is not told and no rescan runs.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (listener != null) {
                    listener.textChanged();
                }
                //过滤工作放在这里做（输入一个字监听一次）
                //但是有个问题，在findSpecialRegionText()方法中全局也用到这个接口
                //所以需要一个刚进入方法就被置为true，全局过滤的结束又置为false的标志来解决问题
                if (isFiltering) {
                    return;
                }
                isFiltering = true;

                findSpecialRegionText();

                isFiltering = false;
            }
        });
    }

    /**
     * 过滤整个文本的内容
     */
    private void findSpecialRegionText() {
        Matcher matcher = YibanEmojiHelper.getEmojiPattern().matcher(getText());
        String emojiName;
        EmojiBean emojiBean;
        EmojiSpan span;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The first and last characters of the match are dropped and the name is rewrapped
            // with escaped brackets for the lookup, e.g. a match "[smile]" gives "smile" and the
            // key \[smile\].
            emojiName = getText().subSequence(start + 1, end - 1) + "";
            emojiBean = YibanEmojiHelper.findEmojiFromName("\\[" + emojiName + "\\]");
            if (emojiBean != null) {
                span = new EmojiSpan(getContext(), emojiBean.getEmojiId(), getTextSize());
                // INCLUSIVE_EXCLUSIVE lets text typed at the span's start join it, while text
                // typed at its end stays outside; a match with no EmojiBean stays plain text.
                getText().setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        addTopicAfter();
    }

    /**
     * 在光标处添加两个#
     */
    public void addTopicBefore() {
        int selEnd = getSelectionStart();
        getText().insert(selEnd, "##");
        // The cursor lands between the two marks, e.g. cursor 4 puts "##" at 4 to 6 and the cursor
        // at 5; with a range selected, the marks go before it without replacing it.
        setSelection(selEnd + 1);
    }

    /**
     * 为所有#前面的文字添加到颜色效果
     */
    public void addTopicAfter() {
        Matcher matcher = Pattern.compile(YibanEmojiHelper.topic_rule).matcher(getText());

        //清空所有颜色
        ForegroundColorSpan[] colorSpans = getText().getSpans(0, getText().length(), ForegroundColorSpan.class);
        // Every ForegroundColorSpan in the text is removed, including any this method did not set,
        // before each topic match is recoloured.
        if (colorSpans != null && colorSpans.length > 0) {
            for (ForegroundColorSpan span : colorSpans) {
                getText().removeSpan(span);
            }
        }

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan span;
            span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            getText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 通过emojiBean在光标处添加表情文本
     */
    public void addEmoji(EmojiBean emojiBean) {
        int selEnd = getSelectionEnd();
        EmojiSpan span = new EmojiSpan(getContext(), emojiBean.getEmojiId(), getTextSize());
        getText().insert(selEnd, emojiBean.getName());
        //为最后一次出现的表情文本设置span
        String text = getText().toString();
        // The span range comes from the last occurrence of the name in the whole text, e.g.
        // inserting "[a]" into "xy" at 2 gives start 2 and end 5.
        int start = text.lastIndexOf(emojiBean.getName());
        int end = start + emojiBean.getName().length();
        getText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Called after each edit that leaves text behind, before the emoji and topic spans are
     * refreshed.
     */
    public interface TextChangedListener {
        void textChanged();
    }

}
