/*
 * Builds the emoji list from the paired FaceImage arrays and turns emoji names in text into image
 * spans. getEmojis fills one shared list on first use. Both the regex lookup and getNewTitle scan
 * that list. getNewTitle finds bracketed candidates with EMOJI_PATTERN and replaces only those
 * whose text exactly equals a listed name.
 */
package com.telratra.app.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.telratra.app.bean.EmojiBean;
import com.telratra.app.other.EmojiSpan;
import com.telratra.app.utils.FaceImage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：表情列表（名字形如 "[微笑]"），在文字中找出表情并换成图片。
 */
public class YibanEmojiHelper {

    /** 话题：#话题# */
    public static final String topic_rule = "#[^#]+#";

    /**
     * Reluctantly matches '[' then at least one character that is not a bracket, then ']'. Nested
     * brackets never match, so in "[[a]" only "[a]" is found.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+?\\]");

    private static List<EmojiBean> sEmojis;

    public static synchronized List<EmojiBean> getEmojis() {
        // Built once under the class lock. The resource array is indexed up to the length of the
        // text array, so it must hold at least as many entries.
        if (sEmojis == null) {
            sEmojis = new ArrayList<>();
            for (int i = 0; i < FaceImage.UNIFORM_FACE_TEXT.length; i++) {
                sEmojis.add(new EmojiBean(FaceImage.UNIFORM_FACE_RES_ID[i], FaceImage.UNIFORM_FACE_TEXT[i]));
            }
        }
        return sEmojis;
    }

    /**
     * Text in square brackets, a candidate emoji name.
     */
    public static Pattern getEmojiPattern() {
        return EMOJI_PATTERN;
    }

    /**
     * The emoji whose name matches the pattern (e.g. "\\[微笑\\]"), or null.
     */
    public static EmojiBean findEmojiFromName(String namePattern) {
        Pattern pattern;
        try {
            // The argument is a regex, not a plain name, so brackets must be escaped. An invalid
            // pattern gives null instead of an exception.
            pattern = Pattern.compile(namePattern);
        } catch (Exception e) {
            return null;
        }
        for (EmojiBean bean : getEmojis()) {
            // matches() requires the whole name to fit the pattern, and the first emoji in list
            // order wins.
            if (pattern.matcher(bean.getName()).matches()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The title with every known emoji name drawn as its picture at the text size.
     */
    public static CharSequence getNewTitle(Context context, String title, float textSize) {
        if (TextUtils.isEmpty(title)) {
            // A null title and an empty title both give an empty string, not a span.
            return "";
        }
        SpannableString result = new SpannableString(title);
        Matcher matcher = EMOJI_PATTERN.matcher(title);
        // Each candidate is compared by exact equality, so unknown names such as "[abc]" stay
        // plain text. In "hi[微笑]" the span covers positions 2 to 6.
        while (matcher.find()) {
            String name = matcher.group();
            for (EmojiBean bean : getEmojis()) {
                if (bean.getName().equals(name)) {
                    result.setSpan(new EmojiSpan(context, bean.getEmojiId(), textSize),
                            matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return result;
    }
}
