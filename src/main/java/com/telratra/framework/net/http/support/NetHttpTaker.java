/*
 * Holds the state for one HTTP call and turns it into an Apache request object. Each constructor
 * stores the context, task and URL, and builds a NetHttpRequest, plus upload data when given. Each
 * constructor also reads the host, session token, user id and app version through NetworkUtil.
 * Callers then set the request type and task type, and call configHttpRequest. That method reads
 * those two values to build a GET, POST, PUT or DELETE through HttpRequestBuilder and stores it on
 * the NetHttpRequest. The NetHttpResponse and the optional AndroidHttpClient are held here for
 * whatever code executes the call.
 */
package com.telratra.framework.net.http.support;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.telratra.framework.net.task.AbstractHttpTask.HTTP_REQUEST_TYPE;
import com.telratra.framework.net.task.AbstractHttpTask.HTTP_TASK_TYPE;
import com.telratra.framework.net.task.AbstractTask;
import com.telratra.framework.net.task.support.HttpPostCallback;
import com.telratra.framework.net.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class NetHttpTaker {
	private final static String TAG = NetHttpTaker.class.getSimpleName();
	
	/**
	 * Null until setTaskType is called; configHttpRequest switches on it only for POST, where a
	 * null value throws NullPointerException, so POST callers must set it first.
	 */
	private HTTP_TASK_TYPE mTaskType;
	/**
	 * Null until setRequestType is called; if it stays null, configHttpRequest matches no branch
	 * and builds nothing.
	 */
	private HTTP_REQUEST_TYPE mRequestType;
	
	private NetHttpRequest mNetHttpRequest;
	private NetHttpResponse mNetHttpResponse;
	/**
	 * Starts as null in every constructor and is only filled by setHttpClient.
	 */
	private AndroidHttpClient mHttpClient;
	private AbstractTask mAbstractHttpRequestTask;
	private String mUrl;
	/**
	 * Form fields for a plain POST; only the list-taking constructor or setmParameters fills it,
	 * and GET, PUT and DELETE never read it.
	 */
	private List<NameValuePair> mParameters;
	private String userId;
	private String access_token;
	private String appVersion;
	private Context mContext;

	/**
	 * 加载类型，主要用于不同接口参数取名问题
	 * loadType =0 :默认
	 * loadType =1 :图片上传
	 * loadType =2 :视频上传
	 * loadType =3 :gif动图上传
	 */
	private int loadType = 0;
	
	/**
	 * 获取超时时间
	 * @return
	 */
	public int getTimeOut(){
		// Values are in milliseconds, so a taker made without a task waits 60000 ms, one minute.
		if(mAbstractHttpRequestTask == null){
			return 60000;//默认超时时间为1分钟
		}
		return mAbstractHttpRequestTask.getTimeOut();	
	}
	
	public NetHttpTaker(Context context,AbstractTask task,String url){
		mNetHttpRequest = new NetHttpRequest();
		mNetHttpResponse = new NetHttpResponse();
		mHttpClient = null;
		mContext = context;
		mAbstractHttpRequestTask = task;
		mUrl = url;
		mNetHttpRequest = new NetHttpRequest(mUrl);
		mNetHttpRequest.setHttpHost(NetworkUtil.getHttpHost(mContext));
		String token = NetworkUtil.loadSession(mContext);
		setAccess_token(token);
		String userId = NetworkUtil.loadUserId(mContext);
		setUserId(userId);
		String appVersion = NetworkUtil.loadAppVersion(mContext);
		setAppVersion(appVersion);
	}
	
	/**
	 * Adds loginToken and access_token entries, both set to the same session token, straight into
	 * the caller's list. The list must therefore be non-null and mutable, and the caller sees the
	 * added pairs.
	 */
	public NetHttpTaker(Context context,AbstractTask task,String url,List<NameValuePair> parameters){
		mNetHttpRequest = new NetHttpRequest();
		mNetHttpResponse = new NetHttpResponse();
		mContext = context;
		mHttpClient = null;
		mAbstractHttpRequestTask = task;
		mUrl = url;
		mParameters = parameters;
		mNetHttpRequest = new NetHttpRequest(mUrl);
		mNetHttpRequest.setHttpHost(NetworkUtil.getHttpHost(mContext));
		String token = NetworkUtil.loadSession(mContext);
		setAccess_token(token);
		String userId = NetworkUtil.loadUserId(mContext);
		setUserId(userId);
		// If the session token is null, both pairs still get added with a null value.
		mParameters.add(new BasicNameValuePair("loginToken", token));
		mParameters.add(new BasicNameValuePair("access_token", token));
		String appVersion = NetworkUtil.loadAppVersion(mContext);
		setAppVersion(appVersion);
	}
	
	/**
	 * The second byte list is kept as the request's image data, which configHttpRequest passes on
	 * only for attachment and audio uploads.
	 */
	public NetHttpTaker(Context context, AbstractTask task, String url,List<byte[]> data,
			List<byte[]> image, ArrayList<? extends NameValuePair> nameValuePairs,
			HttpPostCallback postCallback) {
		mNetHttpRequest = new NetHttpRequest();
		mNetHttpResponse = new NetHttpResponse();
		mHttpClient = null;
		mContext = context;
		mAbstractHttpRequestTask = task;
		mUrl = url;
		mNetHttpRequest = new NetHttpRequest(mUrl,data,image,nameValuePairs,postCallback);
		mNetHttpRequest.setHttpHost(NetworkUtil.getHttpHost(mContext));
		String token = NetworkUtil.loadSession(mContext);
		setAccess_token(token);
		String userId = NetworkUtil.loadUserId(mContext);
		setUserId(userId);
		String appVersion = NetworkUtil.loadAppVersion(mContext);
		setAppVersion(appVersion);
	}
	
	/**
	 * Delegating first sets up the response holder and clears the client. The request built there
	 * is then replaced by one carrying the upload data and extra pairs.
	 */
	public NetHttpTaker(Context context, AbstractTask task, String url,List<byte[]> data,
			List<? extends NameValuePair> nameValuePairs,HttpPostCallback postCallback) {
		this(context, task, url);
		mContext = context;
		mAbstractHttpRequestTask = task;
		mUrl = url;
		mNetHttpRequest = new NetHttpRequest(mUrl,data,nameValuePairs,postCallback);
		mNetHttpRequest.setHttpHost(NetworkUtil.getHttpHost(mContext));
		String token = NetworkUtil.loadSession(mContext);
		setAccess_token(token);
		String userId = NetworkUtil.loadUserId(mContext);
		setUserId(userId);
		String appVersion = NetworkUtil.loadAppVersion(mContext);
		setAppVersion(appVersion);
	}
	/**
	 * Same as the previous constructor, but also records loadType, which decides the field and
	 * file name for multi-uploads to the two matched hosts in configHttpRequest.
	 */
	public NetHttpTaker(Context context, AbstractTask task, String url,List<byte[]> data,
			List<? extends NameValuePair> nameValuePairs,int loadType,HttpPostCallback postCallback) {
		this(context, task, url);
		mContext = context;
		mAbstractHttpRequestTask = task;
		mUrl = url;
		this.loadType = loadType;
		mNetHttpRequest = new NetHttpRequest(mUrl,data,nameValuePairs,postCallback);
		mNetHttpRequest.setHttpHost(NetworkUtil.getHttpHost(mContext));
		String token = NetworkUtil.loadSession(mContext);
		setAccess_token(token);
		String userId = NetworkUtil.loadUserId(mContext);
		setUserId(userId);
		String appVersion = NetworkUtil.loadAppVersion(mContext);
		setAppVersion(appVersion);
	}
	public NetHttpRequest getNetHttpRequest(){
		return mNetHttpRequest;
	}
	
	public NetHttpResponse getNetHttpResponse(){
		return mNetHttpResponse;
	}
	
	public AndroidHttpClient getHttpClient(){
		return mHttpClient;
	}
	
	public void setHttpClient(AndroidHttpClient httpClient){
		mHttpClient = httpClient;
	} 
	
	public HTTP_TASK_TYPE getTaskType(){
		return mTaskType;
	}
	
	public void setTaskType(HTTP_TASK_TYPE type){
		mTaskType = type;
	}
	
	
	
	public List<NameValuePair> getmParameters() {
		return mParameters;
	}

	public void setmParameters(List<NameValuePair> mParameters) {
		this.mParameters = mParameters;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public HTTP_REQUEST_TYPE getRequestType(){
		return mRequestType;
	}
	
	public void setRequestType(HTTP_REQUEST_TYPE type){
		mRequestType = type;
	}
		
	public AbstractTask getHttpTask(){
		return mAbstractHttpRequestTask;
	}
	
	/**
	 * Only forwards the flag to the request object; nothing here stops a call already in progress.
	 */
	public void doCancel(boolean isCancelled){
		if(mNetHttpRequest != null){
			mNetHttpRequest.setCancel(isCancelled);	
		}		
	}	
	
	/**
	 * 返回去掉查询参数后的地址，没有"?"时返回原地址
	 */
	private static String stripQuery(String url){
		int index = url.indexOf("?");
		return index >= 0 ? url.substring(0, index) : url;
	}
	
	/**
	 * Each branch stores a request only when the URL is non-empty. Otherwise the NetHttpRequest
	 * keeps whatever request it held before.
	 */
	public static void configHttpRequest(NetHttpTaker taker){
		NetHttpRequest netHttpRequest = taker.getNetHttpRequest();
		if(HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_GET == taker.getRequestType()){
			HttpGet httpGet = null;
			if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
				httpGet = HttpRequestBuilder.createHttpGet(netHttpRequest.getUrl());
				netHttpRequest.setHttpRequest(httpGet);
			}			
		}else if(HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST == taker.getRequestType()){
			HttpPost httpPost = null;
			switch(taker.getTaskType()){
			case HTTP_TASK_TYPE_NORMORL:{
				if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
					httpPost = HttpRequestBuilder.createHttpPost(netHttpRequest.getUrl());	
					if(taker.getmParameters() != null){
						try {
							// Sends the parameters as a UTF-8 form body. If encoding fails, the
							// stack trace is printed and the POST is still stored, without a body.
							httpPost.setEntity(new UrlEncodedFormEntity(taker.getmParameters(), HTTP.UTF_8));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					netHttpRequest.setHttpRequest(httpPost);
				}		
				
			}
				break;
			case HTTP_TASK_TYPE_UPLOAD:{
				if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
					// A single-file upload always uses the field name "image" and the file name
					// "image.jpg".
					httpPost = HttpRequestBuilder.createHttpPost(netHttpRequest.getUrl(),
							netHttpRequest.getData(),
							"image",
							"image.jpg",
							netHttpRequest.getNameValuePairs(),
							netHttpRequest.getPostCallback());
					netHttpRequest.setHttpRequest(httpPost);
				}
				
			}
				break;
			case HTTP_TASK_TYPE_UPLOAD_MULTI:{
				// 这两个服务按 loadType 决定上传文件名，其余服务统一用 image[]
				if(!TextUtils.isEmpty(netHttpRequest.getUrl())&&
						(stripQuery(netHttpRequest.getUrl()).contains("media-upload.example")||
						stripQuery(netHttpRequest.getUrl()).contains("feed-dev.example"))){
					// With loadType 0 or any value other than 1, 2 or 3, no branch below runs and
					// no request is stored for these hosts.
					if(taker.getLoadType()==1){//上传图片
						httpPost = HttpRequestBuilder.createHttpPost(netHttpRequest.getUrl(),
								netHttpRequest.getData(),
								"attachment[]",
								"image.jpg",
								netHttpRequest.getNameValuePairs(),
								netHttpRequest.getPostCallback());
						netHttpRequest.setHttpRequest(httpPost);
					}else if(taker.getLoadType()==2){//上传视频
						httpPost = HttpRequestBuilder.createHttpPost(netHttpRequest.getUrl(),
								netHttpRequest.getData(),
								"attachment[]",
								"video.mp4",
								netHttpRequest.getNameValuePairs(),
								netHttpRequest.getPostCallback());
						netHttpRequest.setHttpRequest(httpPost);
					}else if(taker.getLoadType()==3){//GIF动图上传
						httpPost = HttpRequestBuilder.createHttpPost(netHttpRequest.getUrl(),
								netHttpRequest.getData(),
								"attachment[]",
								"image.gif",
								netHttpRequest.getNameValuePairs(),
								netHttpRequest.getPostCallback());
						netHttpRequest.setHttpRequest(httpPost);
					}
					
				}else{
					// Every other host uses "image[]" and "image.jpg", whatever loadType is.
					if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
						httpPost = HttpRequestBuilder.createHttpPost(netHttpRequest.getUrl(),
								netHttpRequest.getData(),
								"image[]",
								"image.jpg",
								netHttpRequest.getNameValuePairs(),
								netHttpRequest.getPostCallback());
						netHttpRequest.setHttpRequest(httpPost);
					}
					
				}
			}
				break;
			case HTTP_TASK_TYPE_ATTACHMENT_UPLOAD:{
				if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
					// Sends both byte lists, data and image, under the "files[]" field.
					httpPost = HttpRequestBuilder.createHttpPostForAttachment(netHttpRequest.getUrl(),
							netHttpRequest.getData(),
							netHttpRequest.getImage(),
							"files[]",
							netHttpRequest.getNameValuePairs(),
							netHttpRequest.getPostCallback());
					netHttpRequest.setHttpRequest(httpPost);
				}
			}
				break;
			case HTTP_TASK_TYPE_UPLOAD_AUDIO:{
				if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
					// Built the same way as the attachment upload, but under the field name
					// "audio".
					httpPost = HttpRequestBuilder.createHttpPostForAttachment(netHttpRequest.getUrl(),
							netHttpRequest.getData(),
							netHttpRequest.getImage(),
							"audio",
							netHttpRequest.getNameValuePairs(),
							netHttpRequest.getPostCallback());
					netHttpRequest.setHttpRequest(httpPost);
				}
			}
				break;
			default:
				break;
			}		
			
		}else if(HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_PUT == taker.getRequestType()){
			HttpPut httpPut = null;
			if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
				// PUT and DELETE carry only the URL; mParameters and upload data are not attached.
				httpPut = HttpRequestBuilder.createHttpPut(netHttpRequest.getUrl());
				netHttpRequest.setHttpRequest(httpPut);
			}			
		}else if(HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_DELETE == taker.getRequestType()){
			HttpDelete httpDelete = null;
			if(!TextUtils.isEmpty(netHttpRequest.getUrl())){
				httpDelete = HttpRequestBuilder.createHttpDelete(netHttpRequest.getUrl());
				netHttpRequest.setHttpRequest(httpDelete);
			}	
		}
		
	}
    /**
     * Loaded from NetworkUtil when the taker is created; the setter only replaces the copy stored
     * on this taker.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Filled from the session when the taker is created. The list-taking constructor also copies
     * this token into the form parameters at that moment, so changing it later does not update
     * those pairs.
     */
    public void setAccess_token(String access_token){
        this.access_token=access_token;
    }


    public String getAccess_token(){
        return access_token;
    }

	/**
	 * Read from NetworkUtil in every constructor; nothing in this class sends it with the request.
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

}
