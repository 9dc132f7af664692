/*
 * Request body that is only written: four int fields set through setters and turned into JSON by
 * toJson through GsonHelper. Fields never set keep their default 0.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.helper.GsonHelper;

/**
 * “我参与的”列表请求体：平台、参与方式、分页 offset 与条数。
 */
public class MinePublishJoinPostBean {

    private int platform;
    private int action;
    private int offset;
    private int count;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The field names become the JSON keys, so renaming one changes the request the server
     * receives.
     */
    public String toJson() {
        return GsonHelper.jsonString(this);
    }
}
