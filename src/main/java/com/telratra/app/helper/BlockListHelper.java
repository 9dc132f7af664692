/*
 * Process-wide singleton that parses the JSON array saved under block_list once, on first use,
 * skipping empty entries; later saves are not seen by the existing instance. isContainBlockList
 * then reports whether a url starts with any entry, ignoring case.
 */
package com.telratra.app.helper;

import android.text.TextUtils;

import com.telratra.app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能介绍：
 * <p>
 * appConfig中blocklist为一组协议名称。如果外链协议以这些中的某一个作为协议头，表示外链判定失败。
 */
public final class BlockListHelper {
    private List<String> mBlockList;

    private BlockListHelper() {
        String blockListString = SPUtil.instance().App().getString("block_list", "");

        if (!TextUtils.isEmpty(blockListString)) {
            // mBlockList stays null when nothing is saved, which isContainBlockList treats as
            // nothing blocked.
            if (mBlockList == null) {
                mBlockList = new ArrayList<>();
            }

            try {
                JSONArray blockArray = new JSONArray(blockListString);
                for (int i = 0; i < blockArray.length(); i++) {
                    String block = blockArray.optString(i);
                    if (TextUtils.isEmpty(block)) {
                        continue;
                    }
                    mBlockList.add(block);
                }
            } catch (JSONException e) {
                // Entries added before a parse error are kept.
                e.printStackTrace();
            }
        }
    }

    private volatile static BlockListHelper instance;

    public static BlockListHelper getInstance() {
        // Double-checked locking; volatile makes the finished instance visible to other threads.
        if (instance == null) {
            synchronized (BlockListHelper.class) {
                if (instance == null) {
                    instance = new BlockListHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 判断当前url是否被blocklist拦截
     */
    public boolean isContainBlockList(String url) {
        // 没有屏蔽list则放行
        if (mBlockList == null || mBlockList.isEmpty()) {
            return false;
        }

        for (String block : mBlockList) {
            if (url.toLowerCase().startsWith(block.toLowerCase())) {
                return true;
            }
        }

        return false;
    }
}
