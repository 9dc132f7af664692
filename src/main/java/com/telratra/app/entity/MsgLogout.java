/*
 * Gson writes order and action, plus any fields inherited from Args, into one JSON object; both
 * values are fixed when the object is built.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;

/**
 * The frame sent when the user logs out: a DIS with action "logout", so the server stops
 * pushing to this device.
 */
public class MsgLogout extends Args {

    public String order = Constant.DIS_STR;
    public String action = "logout";

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
