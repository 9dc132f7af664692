/*
 * Gson writes order, userid and access_token, plus any Args fields, as one JSON object. The JSON
 * keys are the field names as written, and a null token is left out, because Gson skips nulls by
 * default.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;

/**
 * The REG frame that signs the user in to the chat socket with the session token.
 */
public class MsgReg extends Args {

    public String order = Constant.REG_STR;
    public String userid;
    public String access_token;

    public MsgReg(String userid, String accessToken) {
        this.userid = userid;
        this.access_token = accessToken;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
