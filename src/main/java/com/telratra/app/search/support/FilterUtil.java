/*
 * Colors the part of a TextView's text that matches a search keyword, using a ForegroundColorSpan.
 * formatTextView tries a single regex built by AbstractFilter. formatFuzzyTextView first tries a
 * literal-style match, then falls back to matching the keyword against pinyin forms of the text
 * from PingYinUtil and mapping that match back to character positions.
 */
package com.telratra.app.search.support;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.telratra.app.utils.PingYinUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterUtil {
    private final static String TAG = FilterUtil.class.getSimpleName();

    //该函数为全文字模糊匹配
    public static void formatTextView(String searchText, final TextView textView, int color) {
        // A null view or an empty keyword leaves the text untouched.
        if (textView == null || TextUtils.isEmpty(searchText)) {
            return;
        }
        int start, end;
        String orgText = new String(textView.getText().toString());
        SpannableString spannableString = new SpannableString(orgText);
        String patternStr = AbstractFilter.buildPatternStringType2(searchText);
        Pattern pattern = Pattern.compile(patternStr);
        Matcher m = pattern.matcher(orgText);
        // Only the first match is colored, and its span runs from m.start() to m.end().
        if (m.find()) {
            start = m.start();
            end = m.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The text is reset even when nothing matched. Because it was rebuilt from toString, any
        // spans it held before are dropped.
        textView.setText(spannableString);
    }

    //该函数为全模糊匹配
    public static void formatFuzzyTextView(String searchText, final TextView textView, int color) {
        if (textView == null || TextUtils.isEmpty(searchText)) {
            return;
        }

        String orgText = new String(textView.getText().toString());

        SpannableString spannableString = new SpannableString(orgText);
        int start, end;

        //进行全文字匹配
        Pattern pattern = AbstractFilter.getNormalPatternFromKeyword(searchText);
        Matcher m = pattern.matcher(orgText);

        if (m.find()) {//优先进行全文字匹配
            start = m.start();
            // The end is computed from the keyword length, not from m.end(), so the span is always
            // as long as the keyword.
            end = start + searchText.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // If end runs past the text, setSpan throws. The exception is swallowed and the text
            // is still set, just without color.
            try {
                spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
            }
            textView.setText(spannableString);
        } else {//再进行全模糊匹配
            List<String> pinyinList = PingYinUtil.getFuzzyPinYin(orgText);
            // With fewer than two pinyin forms, no fuzzy match is attempted, and returning here
            // leaves the view's text exactly as it was.
            if (pinyinList == null || pinyinList.size() < 2) {
                return;
            }

            // Index 1 is searched first. Positions found in it are used directly as offsets into
            // the original text.
            String fullPinyinString = pinyinList.get(1);
            Pattern patternFuzzy = AbstractFilter.getFuzzyPatternFromKeyword(searchText);
            Matcher mFuzzy = patternFuzzy.matcher(fullPinyinString);

            if (mFuzzy.find()) {//通过拼音字符串进行匹配，找到相应匹配位置
                start = mFuzzy.start();
                end = start + searchText.length();

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {//若拼音字符串未匹配成功，再通过拼音中大写字母的个数计算出位置
                // Index 0 is searched next. Its capital letters are counted to turn match offsets
                // into character offsets.
                String pinyinString = pinyinList.get(0);
                Matcher mFuzzy2 = patternFuzzy.matcher(pinyinString);
                if (mFuzzy2.find()) {
                    int matchStart = mFuzzy2.start();
                    int matchEnd = mFuzzy2.end();
                    String realStartStr = pinyinString.substring(0, matchStart);
                    String realEndStr = pinyinString.substring(0, matchEnd);
                    // For a pinyin string "ZhangSan" with a match covering "San" (offsets 5 to 8),
                    // the prefix "Zhang" holds 1 capital and "ZhangSan" holds 2. So characters 1
                    // to 2 of the original text are colored.
                    start = getCountOfCapitalLetters(realStartStr);
                    end = getCountOfCapitalLetters(realEndStr);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Reached whenever at least two pinyin forms exist, so the text is reset even if
            // neither pinyin search matched.
            textView.setText(spannableString);
        }
    }


    /**
     * Counts characters that change under toLowerCase. Digits, spaces and characters without case,
     * such as Chinese ideographs, add nothing. Null or empty input returns 0.
     */
    private static int getCountOfCapitalLetters(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            char charTemp = str.charAt(i);
            String temp = Character.toString(charTemp);
            // The comparison uses the default locale's lowercase rules.
            if (!temp.equals(temp.toLowerCase())) {
                result++;
            }
        }

        return result;
    }


}
