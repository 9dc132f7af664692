/*
 * Write-only request body: callers fill it through the setters and send the string from toJson,
 * and nothing here reads the fields back. Any field never set stays at its int default of 0.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.helper.GsonHelper;

/**
 * 某用户发布列表的请求体：用户 id、平台、状态、分页 offset 与条数。
 */
public class UserPublishPostBean {

    private int userId;
    private int platform;
    private int status;
    private int offset;
    private int count;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reads the fields at call time, so call it after every setter has run.
     */
    public String toJson() {
        return GsonHelper.jsonString(this);
    }
}
