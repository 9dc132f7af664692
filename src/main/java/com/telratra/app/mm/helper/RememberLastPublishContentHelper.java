/*
 * Keeps a per-user draft of a publish form as JSON in the app's shared preferences and offers to
 * restore it. Each public writer reads the stored draft through getSavePublishContentJsonBean,
 * merges the new values into that bean, and writes the whole JSON back under the key from
 * savePublishContentKey. The stored value is therefore always a complete bean, never a partial
 * update. showLastPublishContentDialog reads the same key and either hands the raw JSON to a
 * listener or clears it.
 */
package com.telratra.app.mm.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.mm.bean.PublishScopeBean;
import com.telratra.app.utils.SPUtil;

public class RememberLastPublishContentHelper {

    private static final String PUBLISH_CONTENT = "publish_content";

    /**
     * The key appends the current user id to the prefix, so each account keeps its own draft; for
     * example, user id 42 gives "publish_content42".
     */
    public static String savePublishContentKey() {
        return PUBLISH_CONTENT + User.getCurrentUser().getUserId();
    }

    private static void savePublishContent(String json) {
        SPUtil.instance().App().edit().putString(savePublishContentKey(), json).apply();
    }

    /**
     * Builds a fresh bean that holds only the given default scope and the previously stored scope,
     * so other saved fields such as title or content are dropped from the stored draft.
     */
    public static void onlySaveBlock(PublishScopeBean bean) {
        PublishContentJsonBean jsonBean = getSavePublishContentJsonBean();
        PublishContentJsonBean contentJsonBean = new PublishContentJsonBean();
        contentJsonBean.setDefaultScopeBean(bean);
        contentJsonBean.setScope(jsonBean.getScope());
        savePublishContent(GsonHelper.jsonString(contentJsonBean));
    }

    /**
     * Null input is ignored; otherwise only the begin data of the stored draft are merged from the
     * argument.
     */
    public static void savePublishContent(PublishContentJsonBean jsonBean) {
        if (jsonBean == null) return;
        PublishContentJsonBean contentJsonBean = getSavePublishContentJsonBean();
        contentJsonBean.updateBeginData(jsonBean);
        savePublishContent(GsonHelper.jsonString(contentJsonBean));
    }

    public static void saveSeniorNextPublishContent(PublishContentJsonBean jsonBean) {
        if (jsonBean == null) return;
        PublishContentJsonBean contentJsonBean = getSavePublishContentJsonBean();
        contentJsonBean.updatePublishEndData(jsonBean);
        savePublishContent(GsonHelper.jsonString(contentJsonBean));
    }

    /**
     * End data are copied only when the stored bean lacks the init flag; the flag is then set, so
     * later calls refresh only the begin data.
     */
    public static void initOncePublishContent(PublishContentJsonBean jsonBean) {
        if (jsonBean == null) return;
        PublishContentJsonBean contentJsonBean = getSavePublishContentJsonBean();
        contentJsonBean.updateBeginData(jsonBean);
        if (!contentJsonBean.isInit()) {
            contentJsonBean.setInit(true);
            contentJsonBean.updateEndData(jsonBean);
        }
        savePublishContent(GsonHelper.jsonString(contentJsonBean));
    }

    private static String getLastPublishContent() {
        return SPUtil.instance().App().getString(savePublishContentKey(), "");
    }

    /**
     * An empty stored string gives a new empty bean instead of null, so callers can use the result
     * without a null check; a non-empty string is parsed with Gson.
     */
    public static PublishContentJsonBean getSavePublishContentJsonBean() {
        String content = getLastPublishContent();
        if (TextUtils.isEmpty(content)) {
            return new PublishContentJsonBean();
        }
        return GsonHelper.fromJson(content, PublishContentJsonBean.class);
    }

    /**
     * Nothing is shown if no draft is stored, if there is no top activity, or if the parsed draft
     * has neither a title nor content.
     */
    public static void showLastPublishContentDialog(IRememberPublishContentListener listener) {
        final String content = getLastPublishContent();
        if (TextUtils.isEmpty(content)) return;
        Activity topActivity = YibanApplication.getTopActivity();
        if (topActivity == null) return;
        PublishContentJsonBean jsonBean = getSavePublishContentJsonBean();
        if (TextUtils.isEmpty(jsonBean.getTitle()) && TextUtils.isEmpty(jsonBean.getContent())) return;
        new PromptDialog.Builder(topActivity)
                .positiveCallback(() -> {
                    if (listener != null) {
                        // The listener receives the raw JSON string read at the start of the
                        // method, not the parsed bean.
                        listener.showRememberLastPublishContent(content);
                    }
                })
                .positive("是")
                .negative("取消")
                .negativeCallback(() -> savePublishContent(""))
                .setCancelable(false)
                .message("有未完成编辑的内容, 是否继续编辑？")
                .build()
                .show();
    }

    public interface IRememberPublishContentListener {
        void showRememberLastPublishContent(String content);
    }

}
