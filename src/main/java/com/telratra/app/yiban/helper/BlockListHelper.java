/*
 * Holds a list of prefixes read once from the preference key block_list, where it is stored as a
 * JSON array of strings, and answers whether a string starts with any of them, ignoring case. The
 * single instance reads preferences only in its constructor, so later changes to the stored list
 * are not seen.
 */
package com.telratra.app.yiban.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 最近联系人屏蔽列表
 */

public final class BlockListHelper {
    private static BlockListHelper instance;

    private List<String> mBlockList;

    private BlockListHelper() {
        String blockList = SpHelper.getString("block_list");
        if (!TextUtils.isEmpty(blockList)) {
            // The list stays null when nothing is stored; isContainBlockList treats that as empty.
            if (mBlockList == null) {
                mBlockList = new ArrayList<>();
            }
            try {
                JSONArray jsonArray = new JSONArray(blockList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.optString(i);
                    // Empty entries are skipped, so an empty prefix can never match every string.
                    if (!TextUtils.isEmpty(str)) {
                        mBlockList.add(str);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON leaves the list empty, so nothing counts as blocked.
                e.printStackTrace();
            }
        }
    }

    public static BlockListHelper getInstance() {
        if (instance == null) {
            synchronized (BlockListHelper.class) {
                if (instance == null) {
                    instance = new BlockListHelper();
                }
            }
        }
        return instance;
    }

    public boolean isContainBlockList(String str) {
        if (mBlockList == null || mBlockList.isEmpty()) {
            return false;
        }
        for (String s : mBlockList) {
            // Example: with the entry "Sys", the string "system_notice" matches, since
            // "system_notice" starts with "sys".
            if (str.toLowerCase().startsWith(s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
