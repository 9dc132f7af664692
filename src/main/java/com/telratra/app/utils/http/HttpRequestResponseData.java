/*
 * Mutable holder pairing a string of data with an Apache HttpClient cookie store.
 */
package com.telratra.app.utils.http;

import org.apache.http.client.CookieStore;

public class HttpRequestResponseData {
    public String data;
    public CookieStore cookie;
}
