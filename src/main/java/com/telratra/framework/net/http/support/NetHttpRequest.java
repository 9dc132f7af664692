/*
 * Carries the inputs of one HTTP call: URL, data packets, image bytes, form name-value pairs and a
 * post callback, plus a cancel flag and the Apache request and host objects that are attached
 * later. Each instance takes a fresh ID from HttpEngine.
 */
package com.telratra.framework.net.http.support;

import com.telratra.framework.net.http.HttpEngine;
import com.telratra.framework.net.task.support.HttpPostCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

public class NetHttpRequest
{
	private String mUrl;

	private boolean mIsCancel = false;

	private int mRequestID;

	private List<byte[]> mData;// 保存的数据包

	private List<byte[]> mImage;// 保存的图片字节

	private List<? extends NameValuePair> mNameValuePairs;

	private HttpRequestBase mHttpRequest;

	private HttpHost mHttpHost;

	private HttpPostCallback mPostCallback;

	public NetHttpRequest(String url, List<byte[]> data, List<byte[]> image,
			List<? extends NameValuePair> nameValuePairs,
			HttpPostCallback postCallback)
	{
		mUrl = url;
		// Every constructor chains to this one, so each new instance, even an empty one, draws the
		// next ID.
		mRequestID = HttpEngine.getNextRequestID();
		mIsCancel = false;
		mData = data;
		mImage = image;
		mNameValuePairs = nameValuePairs;
		mPostCallback = postCallback;
	}

	/**
	 * Gives a request whose URL, payloads, pairs and callback are all null.
	 */
	public NetHttpRequest()
	{
		this(null);
	}

	public NetHttpRequest(String url)
	{
		this(url, null, null, null, null);
	}

	/**
	 * Same as the full constructor with no image bytes.
	 */
	public NetHttpRequest(String url, List<byte[]> data,
			List<? extends NameValuePair> nameValuePairs,
			HttpPostCallback postCallback)
	{
		this(url, data, null, nameValuePairs, postCallback);
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public boolean isCancel()
	{
		return mIsCancel;
	}

	/**
	 * Only stores the flag.
	 */
	public void setCancel(boolean isCancel)
	{
		mIsCancel = isCancel;
	}

	public int getRequestID()
	{
		return mRequestID;
	}

	public List<byte[]> getData()
	{
		return mData;
	}

	public void setmData(List<byte[]> mData)
	{
		this.mData = mData;
	}

	public List<byte[]> getImage()
	{
		return mImage;
	}

	public void setmImage(List<byte[]> mImage)
	{
		this.mImage = mImage;
	}

	public List<? extends NameValuePair> getNameValuePairs()
	{
		return mNameValuePairs;
	}

	/**
	 * Accepts an ArrayList, while the getter returns a List.
	 */
	public void setmNameValuePairs(
			ArrayList<? extends NameValuePair> mNameValuePairs)
	{
		this.mNameValuePairs = mNameValuePairs;
	}

	public HttpPostCallback getPostCallback()
	{
		return mPostCallback;
	}

	public void setmPostCallback(HttpPostCallback mPostCallback)
	{
		this.mPostCallback = mPostCallback;
	}

	public HttpRequestBase getHttpRequest()
	{
		return mHttpRequest;
	}

	/**
	 * mHttpRequest and mHttpHost stay null until these setters are called.
	 */
	public void setHttpRequest(HttpRequestBase mHttpRequest)
	{
		this.mHttpRequest = mHttpRequest;
	}

	public HttpHost getHttpHost()
	{
		return mHttpHost;
	}

	public void setHttpHost(HttpHost mHttpHost)
	{
		this.mHttpHost = mHttpHost;
	}
}
