/*
 * Gson writes the public order field, set to Constant.DIS_STR, plus any fields Args declares, into
 * the JSON frame.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;

/**
 * The DIS frame that closes the chat session.
 */
public class MsgDis extends Args {

    public String order = Constant.DIS_STR;

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
