/*
 * Wraps arguments, from an Args object or a ready string, into a "5:::" prefixed JSON envelope
 * named "ybmp".
 */
package com.telratra.app.entity;

import android.util.Log;

public class Ybmp {
    public Args args;

    public Ybmp(Args args) {
        this.args = args;
    }

    public String toJson() {
        String jsonStr = "5:::{\"args\":[" + args.toJson() + "],\"name\":\"ybmp\"}";
        Log.d("Ybmp==========jsonStr", "toJson: " + jsonStr);
        return jsonStr;
    }

    /**
     * Takes args already serialized and inserts them unescaped between the brackets.
     */
    public static String toJsonString(String args) {
        String jsonStr = "5:::{\"args\":[" + args + "],\"name\":\"ybmp\"}";
        System.out.println(jsonStr);
        return jsonStr;
    }
}
