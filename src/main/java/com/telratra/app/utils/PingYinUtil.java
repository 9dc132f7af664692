/*
 * Turns Chinese text into toneless lower-case pinyin one character at a time, using a lazily
 * created ICU Transliterator. getPingYin joins the syllables, and getFuzzyPinYin builds the
 * capitalised and initials forms used for search.
 */
package com.telratra.app.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字转拼音（系统 ICU 的 Han-Latin 转换，去掉声调）。
 */
public class PingYinUtil {

    private static Transliterator sTransliterator;

    /**
     * Synchronized because the single Transliterator is shared and created on first use.
     * Characters outside U+4E00 to U+9FA5 pass through unchanged, as does any character the
     * transliterator fails on.
     */
    private static synchronized String toPinyin(char c) {
        if (c < 0x4e00 || c > 0x9fa5) {
            return String.valueOf(c);
        }
        try {
            if (sTransliterator == null) {
                // Han-Latin yields pinyin with tone marks, Latin-ASCII removes them and Lower
                // folds the case, e.g. 张 becomes "zhang".
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            return sTransliterator.transliterate(String.valueOf(c)).trim();
        } catch (Exception e) {
            return String.valueOf(c);
        }
    }

    /**
     * Full pinyin in lower case, e.g. "张三" gives "zhangsan"; other characters stay as they are.
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(toPinyin(text.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * For fuzzy search: entry 0 is the pinyin with each character's syllable capitalised
     * ("ZhangSan"), entry 1 the initials, one letter a character ("zs").
     */
    public static List<String> getFuzzyPinYin(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String py = toPinyin(text.charAt(i));
            // Protects charAt(0) below when transliteration yields nothing. Non-Chinese characters
            // pass through, so "a1" gives "A1" and "a1".
            if (py.length() == 0) {
                py = String.valueOf(text.charAt(i));
            }
            full.append(Character.toUpperCase(py.charAt(0))).append(py.substring(1));
            initials.append(Character.toLowerCase(py.charAt(0)));
        }
        list.add(full.toString());
        list.add(initials.toString());
        return list;
    }
}
