/*
 * Holds string identifiers for several external services, plus a secret key and a domain for one
 * of them. There is one getter and one setter per field and no validation, so unset values stay
 * null.
 */
package com.telratra.app.bean;

public class EncodeConfigBean {
    private String uMengAppId;
    private String weChatAppId;
    private String QQAppId;
    private String uDeskAppId;
    private String uDeskSecretKey;
    private String uDeskDomain;

    public String getUDeskDomain() {
        return uDeskDomain;
    }

    public void setUDeskDomain(String uDeskDomain) {
        this.uDeskDomain = uDeskDomain;
    }

    public String getUMengAppId() {
        return uMengAppId;
    }

    public void setUMengAppId(String uMengAppId) {
        this.uMengAppId = uMengAppId;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getQQAppId() {
        return QQAppId;
    }

    /**
     * The parameter name differs from the field only in letter case, so the plain assignment
     * reaches the field QQAppId without needing this.
     */
    public void setQQAppId(String qqAppId) {
        QQAppId = qqAppId;
    }

    public String getUDeskSecretKey() {
        return uDeskSecretKey;
    }

    public void setUDeskSecretKey(String uDeskSecretKey) {
        this.uDeskSecretKey = uDeskSecretKey;
    }

    public String getUDeskAppId() {
        return uDeskAppId;
    }

    public void setUDeskAppId(String uDeskAppId) {
        this.uDeskAppId = uDeskAppId;
    }
}
