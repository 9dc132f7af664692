/*
 * Holds what one HTTP call needs before and after it runs: the owning task, the URL and form
 * parameters, the NetHttpRequest and NetHttpResponse, an optional client, and session values read
 * from the Context. Each constructor builds a NetHttpRequest for one kind of call (plain, form,
 * single, multi or attachment upload). Each constructor also stamps the request with the host and
 * loads the session token, user id and app version through NetworkUtil. The static
 * configHttpRequest reads the request type and, for POST, the task type, so both must be set
 * before it runs. It then builds a GET, POST, PUT or DELETE and stores it on the request.
 */
package com.telratra.app.framework.net.http.support;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.telratra.app.framework.net.task.AbstractHttpTask.HTTP_REQUEST_TYPE;
import com.telratra.app.framework.net.task.AbstractHttpTask.HTTP_TASK_TYPE;
import com.telratra.app.framework.net.task.AbstractTask;
import com.telratra.app.framework.net.task.support.HttpPostCallback;
import com.telratra.app.framework.net.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class NetHttpTaker {
   
    private static final String TAG = NetHttpTaker.class.getSimpleName();
    /**
     * Every constructor replaces this with a request built from the URL, so this first instance is
     * only a placeholder until then.
     */
    private NetHttpRequest mNetHttpRequest = new NetHttpRequest();
    /**
     * Only created here and handed out by getNetHttpResponse; results reach it through that
     * reference.
     */
    private NetHttpResponse mNetHttpResponse = new NetHttpResponse();
    /**
     * Null until setHttpClient is called; this class itself only stores and returns it.
     */
    private AndroidHttpClient mHttpClient = null;
    // upload kind for multi uploads: 1 image, 2 video, 3 gif
    private int loadType = 0;
    /**
     * Null until setTaskType; configHttpRequest switches on it for POST, and a switch on a null
     * enum throws a NullPointerException.
     */
    private HTTP_TASK_TYPE mTaskType;

    /**
     * Chooses the HTTP method in configHttpRequest; if null, no request object is stored at all.
     */
    private HTTP_REQUEST_TYPE mRequestType;

    private AbstractTask mAbstractHttpRequestTask;

    private Context mContext;
    private String mUrl;
    /**
     * Sent as a URL-encoded body only for POST with the normal task type; only the four-argument
     * constructor and setmParameters set it.
     */
    private List<NameValuePair> mParameters;
    
    private String userId;
    private String access_token;
    private String appVersion;
    
    /**
     * For calls without a body, such as GET or DELETE: the request is built from the URL alone.
     */
    public NetHttpTaker( final Context context, final AbstractTask mAbstractHttpRequestTask, final String mUrl ){
        mContext = context;
        this.mAbstractHttpRequestTask = mAbstractHttpRequestTask;
        this.mUrl = mUrl;
        mNetHttpRequest = new NetHttpRequest(mUrl);
        // The host is read when the taker is built, so it reflects the settings at construction
        // time, not when the call runs.
        mNetHttpRequest.setHttpHost( NetworkUtil.getHttpHost(context) );
        String access_token = NetworkUtil.loadSession(context);
        setAccess_token(access_token);
        setUserId(NetworkUtil.loadUserId(context));
        String appVersion = NetworkUtil.loadAppVersion(context);
        setAppVersion(appVersion);
    }

    /**
     * Keeps the caller's list itself, not a copy, and appends the session token to it twice, so
     * the caller's list gains two entries; a null list throws a NullPointerException.
     */
    public NetHttpTaker( final Context context, final AbstractTask mAbstractHttpRequestTask,
            final String mUrl, final List<NameValuePair> mParameters ){
        mContext = context;
        this.mAbstractHttpRequestTask = mAbstractHttpRequestTask;
        this.mUrl = mUrl;
        this.mParameters = mParameters;
        mNetHttpRequest = new NetHttpRequest(mUrl);
        mNetHttpRequest.setHttpHost( NetworkUtil.getHttpHost(context) );
        String access_token = NetworkUtil.loadSession(context);
        setAccess_token(access_token);
        setUserId(NetworkUtil.loadUserId(context));
        
        // These two pairs come after whatever the caller already put in the list, under both
        // loginToken and access_token.
        mParameters.add(new BasicNameValuePair("loginToken", access_token));
        mParameters.add(new BasicNameValuePair("access_token", access_token));
        String appVersion = NetworkUtil.loadAppVersion(context);
        setAppVersion(appVersion);
    }
    
    /**
     * For attachment uploads: the request carries a record list, an image list, extra pairs and a
     * progress callback; mParameters stays null here.
     */
    public NetHttpTaker( final Context context, final AbstractTask mAbstractHttpRequestTask,
            final String mUrl, final List<byte[]> mRecordList, final List<byte[]> imageList,
            final ArrayList<? extends NameValuePair> nvps, final HttpPostCallback poscallback ){
        mContext = context;
        this.mAbstractHttpRequestTask = mAbstractHttpRequestTask;
        this.mUrl = mUrl;
        mNetHttpRequest = new NetHttpRequest( mUrl, mRecordList, imageList, nvps, poscallback);
        mNetHttpRequest.setHttpHost( NetworkUtil.getHttpHost(context) );
        String access_token = NetworkUtil.loadSession(context);
        setAccess_token(access_token);
        setUserId(NetworkUtil.loadUserId(context));
        String appVersion = NetworkUtil.loadAppVersion(context);
        setAppVersion(appVersion);
    }

    /**
     * For multi uploads: chains to the URL-only constructor, then stores loadtype and replaces the
     * request with one built from the record list, loading the session values a second time.
     */
    public NetHttpTaker( final Context context, final AbstractTask mAbstractHttpRequestTask,
            final String mUrl, final List<byte[]> mRecordList,
            final List<? extends NameValuePair> nvps, int loadtype, final HttpPostCallback poscallback ){
        this( context, mAbstractHttpRequestTask, mUrl);
        mContext = context;
        this.mAbstractHttpRequestTask = mAbstractHttpRequestTask;
        this.mUrl = mUrl;
        // configHttpRequest reads this for multi uploads to the two listed hosts; a value other
        // than 1, 2 or 3 leaves no request stored for those hosts.
        loadType = loadtype;
        mNetHttpRequest = new NetHttpRequest( mUrl, mRecordList, nvps, poscallback );
        mNetHttpRequest.setHttpHost( NetworkUtil.getHttpHost(context) );
        String access_token = NetworkUtil.loadSession(context);
        setAccess_token(access_token);
        setUserId(NetworkUtil.loadUserId(context));
        String appVersion = NetworkUtil.loadAppVersion(context);
        setAppVersion(appVersion);
    }

    /**
     * For single-list uploads: chains to the URL-only constructor, then replaces the request with
     * one built from one byte-array list, the pairs and the progress callback.
     */
    public NetHttpTaker( final Context context,
            final AbstractTask mAbstractHttpRequestTask, final String mUrl,
            final List<byte[]> imageList,
            final List<? extends NameValuePair> nvps, final HttpPostCallback poscallback ){
    	this( context, mAbstractHttpRequestTask, mUrl);
        mContext = context;
        this.mAbstractHttpRequestTask = mAbstractHttpRequestTask;
        this.mUrl = mUrl;
        mNetHttpRequest = new NetHttpRequest( mUrl, imageList, nvps, poscallback );
        mNetHttpRequest.setHttpHost( NetworkUtil.getHttpHost(context) );
        String access_token = NetworkUtil.loadSession(context);
        setAccess_token(access_token);
        setUserId(NetworkUtil.loadUserId(context));
        String appVersion = NetworkUtil.loadAppVersion(context);
        setAppVersion(appVersion);
    }

    public NetHttpRequest getNetHttpRequest(){
        return mNetHttpRequest;
    }

    public NetHttpResponse getNetHttpResponse(){
        return mNetHttpResponse;
    }

    /**
     * 获得AndroidHttpClient
     * @return
     */
    public AndroidHttpClient getHttpClient(){
        return mHttpClient;
    }
    /**
     * 设置AndroidHttpClient
     * @param mHttpClient
     */
    public void setHttpClient( final AndroidHttpClient mHttpClient ){
        this.mHttpClient = mHttpClient;
    }

    /**
     * @return the mTaskType
     */
    public HTTP_TASK_TYPE getTaskType(){
        return mTaskType;
    }

    /**
     * @param mTaskType
     *            the mTaskType to set
     */
    public void setTaskType( HTTP_TASK_TYPE mTaskType ){
        this.mTaskType = mTaskType;
    }
    
    /**
     * @return the mParameters
     */
    public List<NameValuePair> getmParameters(){
        // Returns the live list, so later changes by the caller show up in the encoded body.
        return mParameters;
    }

    /**
     * @param mParameters the mParameters to set
     */
    public void setmParameters(List<NameValuePair> mParameters){
        this.mParameters = mParameters;
    }

    /**
     * get the upload type
     */
    public int getLoadType(){
    	return loadType;
    }
    
    /**
     * set the upload type
     * @param index
     */
    public void setLoadType(int index){
    	this.loadType = index;
    }
    
    public HTTP_REQUEST_TYPE getRequestType(){
        return mRequestType;
    }

    public void setRequestType( HTTP_REQUEST_TYPE mRequestType ){
        this.mRequestType = mRequestType;
    }

    public AbstractTask getHttpTask(){
        return mAbstractHttpRequestTask;
    }

    /**
     * Passes the flag to the current request; AbstractHttpTask.execute clears it with false before
     * queuing and cancel sets it to true.
     */
    public void doCancel(boolean isCancel){
        if(mNetHttpRequest != null)
            mNetHttpRequest.setCancel( isCancel );
    }

    /**
     * A null or empty URL leaves the request unset in every branch, as does a null request type;
     * PUT and DELETE carry neither parameters nor upload data.
     */
    public static void configHttpRequest( NetHttpTaker taker ){
        NetHttpRequest mNetHttpRequest = taker.getNetHttpRequest();
        if( HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_GET == taker.getRequestType() ){
            if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                mNetHttpRequest.setHttpRequest( HttpRequestBuilder.createHttpGet( mNetHttpRequest.getUrl() ) );
            }
        } else if( HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST == taker.getRequestType() ){
            switch(taker.getTaskType()){
                case HTTP_TASK_TYPE_NORMORL:
                    if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                        HttpPost httpPost = HttpRequestBuilder.createHttpPost( mNetHttpRequest.getUrl() );
                        if(taker.getmParameters() != null){
                            try {
                            // Encodes the pairs as a form body in UTF-8; for pairs a=1 and b="x y"
                            // the body is a=1&b=x+y.
                            UrlEncodedFormEntity mUrlEncodedFormEntity = new UrlEncodedFormEntity(taker.getmParameters(), "UTF-8");
                            httpPost.setEntity( mUrlEncodedFormEntity );
                            } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                        }
                        // Stored even when mParameters is null, which gives a POST with no body.
                        mNetHttpRequest.setHttpRequest( httpPost );
                    }
                    break;
                case HTTP_TASK_TYPE_UPLOAD:
                    if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                        // Single upload: the data goes as one part named image with the file name
                        // image.jpg.
                        HttpPost httpPost = HttpRequestBuilder.createHttpPost( mNetHttpRequest.getUrl(),
                                mNetHttpRequest.getData(), "image", "image.jpg",
                                mNetHttpRequest.getNameValuePairs(), mNetHttpRequest.getPostCallback());
                        mNetHttpRequest.setHttpRequest( httpPost );
                    }
                    break;
                case HTTP_TASK_TYPE_UPLOAD_MULTI:
                    // The part name depends on the host: URLs whose path part contains one of the
                    // two host strings use attachment[] with a file name chosen by load type, and
                    // all others use image[].
                    if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                        // The host is looked for only in the part before "?", so for "a/b?c" only
                        // "a/b" is checked. Without "?", the whole URL is checked.
                        if(mNetHttpRequest.getUrl().split("\\?", 2)[0]
                                .contains("media.host.example") || mNetHttpRequest.getUrl().split("\\?", 2)[0]
                                .contains("feed.host.example")){
                        	// field name and file name depend on the upload type
                        	if(taker.getLoadType() == 1){
                        		// Load type 1 sends image.jpg; types 2 and 3 below use the same
                        		// attachment[] part name with video.mp4 and image.gif.
                        		HttpPost httpPost = HttpRequestBuilder.createHttpPost( mNetHttpRequest.getUrl(),
                        				mNetHttpRequest.getData(), "attachment[]", "image.jpg",
                                        mNetHttpRequest.getNameValuePairs(), mNetHttpRequest.getPostCallback());
                        		mNetHttpRequest.setHttpRequest( httpPost );
                        	}else if(taker.getLoadType() == 2){
                        		HttpPost httpPost = HttpRequestBuilder.createHttpPost( mNetHttpRequest.getUrl(),
                        				mNetHttpRequest.getData(), "attachment[]", "video.mp4",
                                        mNetHttpRequest.getNameValuePairs(), mNetHttpRequest.getPostCallback());
                        		mNetHttpRequest.setHttpRequest( httpPost );
                        	}else if(taker.getLoadType() == 3){
                        		HttpPost httpPost = HttpRequestBuilder.createHttpPost( mNetHttpRequest.getUrl(),
                        				mNetHttpRequest.getData(), "attachment[]", "image.gif",
                                        mNetHttpRequest.getNameValuePairs(), mNetHttpRequest.getPostCallback());
                        		mNetHttpRequest.setHttpRequest( httpPost );
                        	}
                        	
                        } else{
                            // For any other host the load type is ignored and every part is sent
                            // as image[] named image.jpg.
                            HttpPost httpPost = HttpRequestBuilder.createHttpPost( mNetHttpRequest.getUrl(),
                                    mNetHttpRequest.getData(), "image[]", "image.jpg",
                                    mNetHttpRequest.getNameValuePairs(), mNetHttpRequest.getPostCallback());
                            mNetHttpRequest.setHttpRequest( httpPost );
                        }
                    }
                    break;
                case HTTP_TASK_TYPE_ATTACHMENT_UPLOAD:
                    if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                        // Both the data and image lists go to the attachment builder under the
                        // files[] part name.
                        HttpPost httpPost = HttpRequestBuilder.createHttpPostForAttachment( mNetHttpRequest.getUrl(),
                        		mNetHttpRequest.getData(), mNetHttpRequest.getImage(), "files[]", mNetHttpRequest.getNameValuePairs(),
                        		mNetHttpRequest.getPostCallback());
                        mNetHttpRequest.setHttpRequest( httpPost );
                    }
                    break;
                case HTTP_TASK_TYPE_UPLOAD_AUDIO:
                    if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                        // Audio upload reuses the attachment builder and changes only the part
                        // name, to audio.
                        HttpPost httpPost = HttpRequestBuilder.createHttpPostForAttachment( mNetHttpRequest.getUrl(),
                        		mNetHttpRequest.getData(), mNetHttpRequest.getImage(), "audio", mNetHttpRequest.getNameValuePairs(),
                        		mNetHttpRequest.getPostCallback());
                        mNetHttpRequest.setHttpRequest( httpPost );
                    }
                    break;
            }
        } else if( HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_PUT == taker.getRequestType() ){
            if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                // Built from the URL alone; mParameters is not attached to PUT or DELETE.
                mNetHttpRequest.setHttpRequest( HttpRequestBuilder.createHttpPut( mNetHttpRequest.getUrl() ) );
            }
        } else if( HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_DELETE == taker.getRequestType() ){
            if( !TextUtils.isEmpty( mNetHttpRequest.getUrl() )){
                mNetHttpRequest.setHttpRequest( HttpRequestBuilder.createHttpDelete( mNetHttpRequest.getUrl() ) );
            }
        }
    }

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	
	public String getAccess_token(){
		return access_token;
	}
	
	public void setAppVersion(String appVersion){
		this.appVersion = appVersion;
	}
	
	public String getAppVersion(){
		return appVersion;
	}
}
