/*
 * Gson writes order and the user id given to the constructor, plus any Args fields, as one JSON
 * object; a null userid is left out, because Gson skips nulls by default.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;

/**
 * The OFL frame that asks for the user's offline (unread) messages.
 */
public class MsgOfl extends Args {

    public String order = Constant.OFL_STR;
    public String userid;

    public MsgOfl(String userid) {
        this.userid = userid;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
