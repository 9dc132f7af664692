/*
 * Gives static helpers that build regex patterns from a keyword, and two checks that test one term
 * against it. Both checks quote the keyword, so regex symbols in it match literally, and both
 * return false when the keyword or term is null or empty. The two differ only in flags: normal
 * adds UNICODE_CASE, so non-ASCII letters also fold case, while fuzzy folds ASCII case only.
 * buildPatternStringType2 returns a pattern string, not a compiled Pattern.
 */
package com.telratra.app.search.support;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Base of the filters handed to Searcher: the subclass gives the keyword, the source and the
 * result callback; this class decides whether one search term matches the keyword.
 * Normal match: the keyword stands in the term as it is (case ignored).
 * Fuzzy match: the keyword stands in a pinyin term (full pinyin or initials), case ignored.
 */
public abstract class AbstractFilter<T> implements Filter<T> {

    /**
     * Type 2 pattern (全文字模糊匹配): every character of the keyword, in its order, with any
     * characters between them.
     */
    public static String buildPatternStringType2(String keyword) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyword.length(); i++) {
            if (i > 0) {
                // Lazy gap between characters, each quoted on its own: abc becomes
                // \Qa\E.*?\Qb\E.*?\Qc\E, which matches a1b2c. An empty keyword yields an empty
                // string.
                sb.append(".*?");
            }
            sb.append(Pattern.quote(String.valueOf(keyword.charAt(i))));
        }
        return sb.toString();
    }

    public static Pattern getNormalPatternFromKeyword(String keyword) {
        return Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    public static Pattern getFuzzyPatternFromKeyword(String keyword) {
        return Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
    }

    public boolean matchNormal(String keyword, String content) {
        // The guard comes first because a quoted empty pattern would find a match in every term.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content)) {
            return false;
        }
        // find, not matches, so the keyword may stand anywhere in the term: ban is found in urban.
        return getNormalPatternFromKeyword(keyword).matcher(content).find();
    }

    public boolean matchFuzzy(String keyword, String content) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content)) {
            return false;
        }
        // The pattern is compiled again on every call.
        return getFuzzyPatternFromKeyword(keyword).matcher(content).find();
    }
}
