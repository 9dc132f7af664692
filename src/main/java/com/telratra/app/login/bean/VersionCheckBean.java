/*
 * Update-check result: an int flag, plus the release details in the nested Version. Unlike most
 * beans here the outer class has setters, so a result can also be built or altered in code.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 版本检查结果 (checkupdate): exist_update 为 1 表示有新版本, version 为新版本信息
 */
public class VersionCheckBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否有新版本, 1 有
     */
    private int exist_update;

    /**
     * 新版本信息
     */
    private Version version;

    /**
     * Compare with 1. A response without the field leaves the default 0.
     */
    public int getExist_update() {
        return exist_update;
    }

    public void setExist_update(int exist_update) {
        this.exist_update = exist_update;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * Release details as the server sends them: notes text, a download url, a numeric version_code
     * and a string version. The values app, time and status are passed through with no meaning
     * given to them here.
     */
    public static class Version implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private int app;
        private long time;
        private int status;
        private String url;
        private int version_code;
        private String version;

        public String getContent() {
            return content;
        }

        public int getApp() {
            return app;
        }

        public long getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion() {
            return version;
        }
    }
}
