package com.telratra.app.web.bean;

import com.google.gson.JsonObject;

/**
 * One call of a page to the app through js2mobile: {"action": ..., "params": {...}, "callback":
 * name of the page function that gets the answer}.
 */
public class Js2MobileBean {
    private String action;
    private JsonObject params;
    private String callback;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * The params as JSON text; a call without params gives an empty object.
     */
    public String paramsToJson() {
        return params == null ? "{}" : params.toString();
    }
}
