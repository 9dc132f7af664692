/*
 * Expands keywords into fuzzy pinyin variants through PingYinUtil and returns them either as a
 * list or as a JSON array string, which buildListFromJsonString turns back into a list.
 */
package com.telratra.app.db.support;

import android.text.TextUtils;

import com.telratra.app.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FuzzyContentUtil {
    /**
     * A null varargs array gives "[]", and null or empty keywords are skipped. The variants of
     * each keyword are appended in keyword order, and duplicates are kept.
     */
    public static String buildJsonStringFromKeyword(String... keyWords) {
        JSONArray jsonArray = new JSONArray();
        if (keyWords == null) {
            return jsonArray.toString();
        }
        for (String keyWord : keyWords) {
            if (!TextUtils.isEmpty(keyWord)) {
                List<String> tmpList = PingYinUtil.getFuzzyPinYin(keyWord);
                for (String content : tmpList) {
                    //TODO 异常捕获
                    jsonArray.put(content);
                }
            }
        }
        return jsonArray.toString();
    }

    public static List<String> buildListFromJsonString(String jsonContent) {
        List<String> list = new ArrayList<>();
        JSONArray jsonArray;
        try {
            // Because the return sits in finally, any exception, not only a JSONException, ends in
            // returning the items read so far, which is an empty list if parsing fails at once.
            jsonArray = new JSONArray(jsonContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return list;
        }
    }
    /**
     * 创建一个模糊匹配的List
     */
    public static List<String> buildListFromKeyword(String... keyWords) {
        List<String> list = new ArrayList<>();
        if (keyWords == null) {
            return list;
        }
        //拼音收索
        try {
            // Unlike the JSON variant, one failing keyword stops the whole loop, and the variants
            // already added are still returned.
            for (String keyWord : keyWords) {
                if (!TextUtils.isEmpty(keyWord)) {
                    List<String> tmpList = PingYinUtil.getFuzzyPinYin(keyWord);
                    list.addAll(tmpList);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
