/*
 * Request body for the own-posts list: four int fields set one by one and turned into JSON by
 * toJson through GsonHelper. Any field not set stays 0.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.helper.GsonHelper;

/**
 * “我的发布”列表请求体：平台、状态、分页 offset 与条数。
 */
public class MinePublishPostBean {

    private int platform;
    private int status;
    private int offset;
    private int count;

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
     * The keys come from the field names, so renaming platform, status, offset or count changes
     * the request.
     */
    public String toJson() {
        return GsonHelper.jsonString(this);
    }
}
