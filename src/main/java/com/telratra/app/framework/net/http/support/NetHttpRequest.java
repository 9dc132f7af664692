/*
 * Holds the inputs of one outgoing HTTP request: the URL, raw byte bodies, image bytes, form
 * name-value pairs and a post callback. The Apache request object and target host are attached
 * later through setters. Every constructor chains to the five-argument one, which takes a fresh ID
 * from HttpEngine.getNextRequestID(), so each instance gets its own ID. Parts a shorter
 * constructor omits stay null.
 */
package com.telratra.app.framework.net.http.support;

import com.telratra.app.framework.net.http.HttpEngine;
import com.telratra.app.framework.net.task.support.HttpPostCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

public class NetHttpRequest {

    private String mUrl;

    /**
     * Setting it only flips this flag; this class does not abort mHttpRequest.
     */
    private boolean mIsCancel = false;

    /**
     * Assigned once in the constructor; no setter changes it.
     */
    private int mRequestID;

    private List<byte[]> mData;
    
    private List<byte[]> mImage;
    
    private List<? extends NameValuePair> mNameValuePairs;

    private HttpPostCallback mPostCallback;

    /**
     * Null until setHttpRequest is called; no constructor sets it.
     */
    private HttpRequestBase mHttpRequest;

    /**
     * Null until setHttpHost is called.
     */
    private HttpHost mHttpHost;

    /**
     * Creates a request with every part null, but it still receives a request ID.
     */
    public NetHttpRequest() {
        this(null);
    }

    public NetHttpRequest(String url) {
        this(url, null, null, null, null);
    }

    public NetHttpRequest(String url, List<byte[]> data,  List<? extends NameValuePair> nameValuePairs,
            HttpPostCallback asyncHttpRequestCallback) {
        // Passes null for the image list.
        this(url, data,null, nameValuePairs, asyncHttpRequestCallback);
    }

    public NetHttpRequest(String url, List<byte[]> data,List<byte[]> image,  List<? extends NameValuePair> nameValuePairs,
            HttpPostCallback asyncHttpRequestCallback) {
        this.mUrl = url;
        this.mRequestID = HttpEngine.getNextRequestID();
        this.mIsCancel = false;
        this.mData = data;
        this.mImage = image;
        this.mNameValuePairs = nameValuePairs;
        this.mPostCallback = asyncHttpRequestCallback;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public void setCancel(boolean isCancel) {
        this.mIsCancel = isCancel;
    }

    public int getRequestID() {
        return mRequestID;
    }

    public List<byte[]> getData() {
        return mData;
    }

    public void setmData(List<byte[]> mData) {
        this.mData = mData;
    }
    
    public List<byte[]> getImage() {
        return mImage;
    }

    public void setmImage(List<byte[]> mImage) {
        this.mImage = mImage;
    }

    public List<? extends NameValuePair> getNameValuePairs() {
        return mNameValuePairs;
    }

    /**
     * Takes an ArrayList, though the field and getter use List.
     */
    public void setmNameValuePairs(ArrayList<? extends NameValuePair> mNameValuePairs) {
        this.mNameValuePairs = mNameValuePairs;
    }

    public HttpPostCallback getPostCallback() {
        return mPostCallback;
    }

    public void setmPostCallback(HttpPostCallback mPostCallback) {
        this.mPostCallback = mPostCallback;
    }

    public HttpRequestBase getHttpRequest() {
        return mHttpRequest;
    }

    public void setHttpRequest(HttpRequestBase mHttpRequest) {
        this.mHttpRequest = mHttpRequest;
    }

    public HttpHost getHttpHost() {
        return mHttpHost;
    }

    public void setHttpHost(HttpHost mHttpHost) {
        this.mHttpHost = mHttpHost;
    }
}
