/*
 * Runs a Wi-Fi portal login in a hidden WebView. It first checks that the device is on Wi-Fi and
 * that the application holds a query string. It then loads the portal URL with the login token and
 * waits for the page to report back through a JavaScript bridge. Every outcome becomes a Handler
 * message; handling it destroys the WebView, and a reported result reaches the listener. init must
 * run before startYiBanWifi because it sets the context, listener, texts and handler.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class YiBanWifiUtil2 {
	private final static String TAG = "YiBanWifiUtil2";
	private final static String WEBKIT_JS_NAME = "yibanwifi";
	/**
	 * Shared state persists between attempts; calling init again replaces the context and
	 * listener.
	 */
	private static YiBanWifiUtil2 instance;
	private Context mContext;
	/**
	 * Only index 0 is read, as the text shown for a successful result.
	 */
	private String[] authMsg;
	private WebView mWebKitView;
	private YiBanWifiInterface mYiBanWifiInterface;
	private Handler hanlder;
	/**
	 * Taken from the application in checkWifi, then placed right after "?" in the portal URL.
	 */
	private String yiBanWifiSsidParam;
	
	
	/**
	 * Carries the bridge's result to the handler; a code of 0 makes the handler show authMsg[0]
	 * instead of the portal's text.
	 */
	public class WifiMessage
	{
		public int code;
		public String codeMessage;
	}
	
	public synchronized static YiBanWifiUtil2 getInstance(){
		if(instance== null)
		{
			instance = new YiBanWifiUtil2();
		}
		return instance;
	}
	
	public void init(Context mContext,YiBanWifiInterface mYiBanWifiInterface){
		LogManager.getInstance().e(TAG, "init()");
		this.mContext= mContext;
		this.mYiBanWifiInterface = mYiBanWifiInterface;
		this.authMsg= mContext.getResources().getStringArray(R.array.wifi_auth_msg_list);
		
		// A Handler built without a Looper binds to the thread calling init, so init must run on a
		// Looper thread. Posts from the bridge and from the ping thread are then handled there.
		hanlder = new Handler() {  
            public void handleMessage(Message msg) {   
                super.handleMessage(msg);  
                LogManager.getInstance().e(TAG, "msg.what="+msg.what);
                // Every message destroys the WebView first, so codes 1 to 4 end the attempt
                // without telling the listener; only code 0 calls it.
                clearWebView();
                switch (msg.what) {  
                case 0: {
                	String message="";
                	WifiMessage mWifiMessage=(WifiMessage)msg.obj;
                	if(mWifiMessage.code!=0)
                	{
                		message=mWifiMessage.codeMessage;
                	}
                	else
                	{
                		message=authMsg[0];
                	}
                	mYiBanWifiInterface.onAuthResult(message); 
                }  
	                break;   
                default:  
                    break;  
                }  
            }  
       };
	}
	
	 /** 
     * 检测wifi是否合法 
     */  
    private boolean checkWifi(){
    	LogManager.getInstance().e(TAG, "checkWifi()");
		if(!TextUtils.isEmpty(yiBanWifiSsidParam))
		{
			yiBanWifiSsidParam="";
		}
		// The context passed to init must be an Activity or this cast fails. Clearing the value in
		// the application right after reading it means each query string serves one attempt; the
		// next call without a new one ends with message 3.
		yiBanWifiSsidParam=((YibanApplication)((Activity)mContext).getApplication()).getYiBanWifiSsidParam();
		((YibanApplication)((Activity)mContext).getApplication()).setYiBanWifiSsidParam("");
		
		boolean isWifiCheckSuccess = false;
    	int netType = NetUtil.getNetworkState(mContext);
    	// 1 表示当前为wifi网络
    	if(netType!=1)
    	{
    		// Message 2 means not on Wi-Fi or no connection info.
    		hanlder.sendEmptyMessage(2);
        	return false;
    	}
    	
    	if(!TextUtils.isEmpty(yiBanWifiSsidParam))
    	{
    		WifiManager mWifiManager=(WifiManager)(mContext.getSystemService(Context.WIFI_SERVICE));
	    	WifiInfo mWifiInfo=mWifiManager.getConnectionInfo();
	    	LogManager.getInstance().e(TAG, "mWifiInfo SSID="+(mWifiInfo!=null?mWifiInfo.getSSID():null)+":"+yiBanWifiSsidParam);
	    	// The SSID is only logged, not compared; any non-null connection info passes.
	    	if(mWifiInfo!=null){
	    		isWifiCheckSuccess = true;
	    	}else{
	    		hanlder.sendEmptyMessage(2);
	    		return false;
	    	}
    	}
    	else
    	{
    		hanlder.sendEmptyMessage(3);
    		return false;
    	}
    	
    	return isWifiCheckSuccess;
    }
    
    public void startYiBanWifi(){
    	LogManager.getInstance().e(TAG, "startYiBanWifi()");
    	if(checkWifi())
    	{
    		String token= JsonResponse.loadToken(mContext);
    		if(TextUtils.isEmpty(token))
    		{
    			// Message 1 means there is no login token; no WebView is created.
    			hanlder.sendEmptyMessage(1);
    			return ;
        	}
    		
    		pushWebKitToPortal(token,yiBanWifiSsidParam);
    	}
    }
    
    public void pushWebKitToPortal(String uuid,String qs){
    	// Destroying any earlier WebView keeps at most one portal page alive.
    	clearWebView();
		// With qs "a=1" and token "t", the URL is the Wi-Fi domain plus
		// "?a=1&token=t&yiban_device=android".
		String yiban_wifi_url=GlobalSetting.getInstance().getWifiDomain()+"?"+qs+"&token="+uuid+"&yiban_device=android";
		
		LogManager.getInstance().e(TAG, "url="+yiban_wifi_url);
		mWebKitView=new WebView(mContext);
		mWebKitView.getSettings().setJavaScriptEnabled(true);
		mWebKitView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebKitView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebKitView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebKitView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}// 网页开始装载

			@Override
			public void onPageFinished(WebView view, String url) {
				LogManager.getInstance().e(TAG, "WEBKIT URL = "+url);
			}// 网页装载结束

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Message 4 means a page load error; the WebView is torn down and the listener is
				// not told.
				hanlder.sendEmptyMessage(4);
			}

		});

		// The page calls yibanwifi.onResultMsg(code, message). WebView runs bridge methods on its
		// own background thread, so results go through the handler rather than touching views
		// here.
		mWebKitView.addJavascriptInterface(new Object() {
				@SuppressWarnings("unused")
				@JavascriptInterface
				public void onResultMsg(int code,final String codeMessage) {
					LogManager.getInstance().e(TAG, "CODE="+code+":"+codeMessage);
					// For code -1 a ping runs on a new thread because it can block for about five
					// seconds. If the host answers (exit status 0), the result becomes code 0, a
					// success; otherwise -1 and the portal's text go on.
					if(code==-1)
					{
						new Thread(new Runnable(){
							@Override
							public void run(){
								if(Ping("www.baidu.com")!=0)
								{
									Message msg=hanlder.obtainMessage();
									msg.what=0;
									WifiMessage mWifiMessage=new WifiMessage();
									mWifiMessage.code=code;
									mWifiMessage.codeMessage=codeMessage;
									msg.obj=mWifiMessage;
									msg.sendToTarget();
								}
								else
								{
									Message msg=hanlder.obtainMessage();
									msg.what=0;
									WifiMessage mWifiMessage=new WifiMessage();
									mWifiMessage.code=0;
									mWifiMessage.codeMessage=codeMessage;
									msg.obj=mWifiMessage;
									msg.sendToTarget();
								}
							}}
						).start();
					}
					else
					{
						Message msg=hanlder.obtainMessage();
						msg.what=0;
						WifiMessage mWifiMessage=new WifiMessage();
						mWifiMessage.code=code;
						mWifiMessage.codeMessage=codeMessage;
						msg.obj=mWifiMessage;
						msg.sendToTarget();
					}
				}
			},
			WEBKIT_JS_NAME);
		
		mWebKitView.loadUrl(yiban_wifi_url);

    }
    
    public void clearWebView(){
    	if(mWebKitView!=null)
    	{LogManager.getInstance().e(TAG, "clearWebView");
    		// Removing the bridge before destroying the WebView keeps a late page script from
    		// reporting into a new attempt. The cookie wipe that follows makes the next load start
    		// without the old portal session.
    		mWebKitView.removeJavascriptInterface(WEBKIT_JS_NAME);
    		mWebKitView.stopLoading();
        	mWebKitView.destroy();
        	mWebKitView=null;
        	clearCookies(mContext);
    	}
    }
    
    public void clearCookies(Context context){
        CookieSyncManager cookieSyncManager=CookieSyncManager.createInstance(context);    
        CookieManager cookieManager = CookieManager.getInstance();        
        // Removes cookies of every WebView in the app, not only the portal's; sync then writes the
        // removal to storage.
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();  
    } 
    
    /**
     * Returns the ping process's exit status, where 0 means a reply arrived. It returns -1 if the
     * process cannot start or the wait is interrupted.
     */
    private int Ping(String str)
    {
    	LogManager.getInstance().e(TAG, "PING BAIDU ");
    	int status = -1;
		Process process=null;
		try {
		// -c 次数，-w 超时秒数
		process = Runtime.getRuntime().exec("ping -c 3 -w 5 " + str);
		
		status= process.waitFor();
		InputStream input=process.getInputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(input));  
        StringBuffer stringBuffer = new StringBuffer();  
        String content = "";  
        while ((content = in.readLine()) != null) {  
            stringBuffer.append(content);  
        } 
		
		
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogManager.getInstance().e(TAG, "PING BAIDU STATUS = "+status);
    	return status;
    }
	
}
