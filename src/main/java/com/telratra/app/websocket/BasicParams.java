package com.telratra.app.websocket;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Form parameters of a BasicHttpManager POST, sent url-encoded in the order they were added.
 */
public class BasicParams {

    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    public BasicParams add(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
        return this;
    }

    public List<NameValuePair> getParams() {
        return params;
    }
}
