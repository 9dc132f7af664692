/*
 * Describes a released app version: its notes, app code, publish time, state, download address,
 * version code and name. It is built either from a raw JSON object by getVersionFromJsonObj or
 * from a parsed VersionCheckBean release by parseBy, and the two treat missing input differently.
 */
package com.telratra.app.entity;

import com.telratra.app.login.bean.VersionCheckBean;
import com.telratra.framework.model.BaseObject;

import org.json.JSONObject;

/**
 * @see <div class="zh">版本实体类</div> <div class="en"></div>
 */

public class Version extends BaseObject {

    /**
     * 128 >> 1 is 64 and 128 >> 5 (below) is 4, two distinct single bits.
     */
    public final static int STATUS_HAS_UPDATE = 128 >> 1;

    public final static int STATUS_IGNORE_UPDATE = 128 >> 5;

    private static final long serialVersionUID = 4352383820883671800L;

    private String mContent; // 版本信息

    private int mApp; // APP

    /**
     * Read with optLong in getVersionFromJsonObj, so values beyond the int range are not
     * truncated.
     */
    private long mTime; // 发布时间

    private int mState; // 状态

    private String mUrl; // 新版本下载地址

    private int mVersionCode; // 版本号

    private String mVersion; // 名称

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getApp() {
        return mApp;
    }

    public void setApp(int app) {
        this.mApp = app;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int version) {
        this.mVersionCode = version;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public static Version getVersionFromJsonObj(JSONObject obj) {
        if (null == obj)
            return null;

        Version version = new Version();
        version.mContent = obj.optString("content");
        version.mApp = obj.optInt("app");
        version.mTime = obj.optLong("time");
        // The JSON key status fills mState; missing keys give 0, 0L or an empty string rather than
        // failing.
        version.mState = obj.optInt("status");
        version.mUrl = obj.optString("url");
        version.mVersionCode = obj.optInt("version_code");
        version.mVersion = obj.optString("version");

        return version;
    }

    public static Version parseBy(VersionCheckBean.Version release) {
        // Unlike getVersionFromJsonObj, a null release still yields a Version, with every field at
        // its default (null strings, zero numbers), so callers cannot detect absence by a null
        // check.
        Version mVersion = new Version();
        if (release != null) {
            mVersion.mContent = release.getContent();
            mVersion.mApp = release.getApp();
            mVersion.mTime = release.getTime();
            mVersion.mState = release.getStatus();
            mVersion.mUrl = release.getUrl();
            mVersion.mVersionCode = release.getVersion_code();
            mVersion.mVersion = release.getVersion();
        }
        return mVersion;
    }
}
