/*
 * Classifies the device's current connection for the networking layer. Most checks read the active
 * NetworkInfo from ConnectivityManager; for mobile links, the lower-cased prefix of its extra info
 * is mapped onto the string constants declared here. getNetworkStatus combines a connected flag, a
 * coarse network type and the APN string from getAPNType into one NetworkStatus. getHttpHost runs
 * the same prefix chain to choose a fixed HTTP proxy, or null for a direct connection. The other
 * helpers each answer one connectivity question or read a stored token, user id or version name,
 * and every method returns a default when the Context is null.
 */
package com.telratra.app.framework.net.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.apache.http.HttpHost;

/**
 * 网络工具类,检测网络的连接状态
 */
@SuppressLint("DefaultLocale")
public class NetworkUtil {

	/**
	 * APN strings produced by getAPNType. APN_TYPE_NO_NETWORK and APN_TYPE_WIFI have the same text
	 * as NETWORK_TYPE_NO_NETWORK and NETWORK_TYPE_WIFI, so a string alone doesn't tell which
	 * method produced it.
	 */
	public static String APN_TYPE_NO_NETWORK = "no_network";
	public static String APN_TYPE_UNKNOWN = "unknown";
	public static String APN_TYPE_WIFI = "wifi";
	public static String APN_TYPE_3G = "3g";
	public static String APN_TYPE_CMWAP = "cmwap";
	public static String APN_TYPE_CMNET = "cmnet";
	public static String APN_TYPE_UNIWAP = "uniwap";
	public static String APN_TYPE_UNINET = "uninet";
	public static String APN_TYPE_3GWAP = "3gwap";
	public static String APN_TYPE_3GNET = "3gnet";
	public static String APN_TYPE_CTWAP = "ctwap";
	public static String APN_TYPE_CTNET = "ctnet";
	public static String APN_TYPE_WAP = "1x_wap";
	public static String APN_TYPE_CARD = "1x_net";

	/**
	 * Coarse types written by getNetworkStatus into NetworkStatus.
	 */
	public static String NETWORK_TYPE_WIFI = "wifi";
	public static String NETWORK_TYPE_MOBILE = "mobile";
	public static String NETWORK_TYPE_NO_NETWORK = "no_network";
	
    /**
     * 根据当前网络的APN得到APN的类型
     * 
     * @param context
     * @return
     */
    public static String getAPNType(Context context) {
        
    	//默认未联网状态
        String ApnType = APN_TYPE_NO_NETWORK;
        
        // A null context returns "no_network" without looking up any system service.
        if (context == null) {
        	return ApnType;
		}
        //获取网络状态管理器实例
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        //获得网络连接信息
        NetworkInfo info  = connMgr.getActiveNetworkInfo();
        
        // With no active network, or an active network that is neither mobile nor Wi-Fi, the
        // result stays "no_network".
        if (info != null) {
			
        	//判断网络类型
        	int netType = info.getType();
        	
        	if (netType == ConnectivityManager.TYPE_MOBILE) {
        		
        		// On a mobile link the extra info carries the APN name. A null value returns
        		// "unknown" at once, bypassing the prefix checks and the final return.
        		String extraInfo = info.getExtraInfo();
        		if (extraInfo == null) {
					return ApnType = APN_TYPE_UNKNOWN;
				}
                // Each test lower-cases with the default locale and then matches a prefix, and the
                // first match wins. For example, "CMWAP:GPRS" becomes "cmwap:gprs" and yields
                // "cmwap". A mobile APN that matches no prefix and isn't "#777" still returns
                // "no_network".
                if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("cmwap"))
                {
                	ApnType=APN_TYPE_CMWAP;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("cmnet"))
                {
                	ApnType=APN_TYPE_CMNET;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("uniwap"))
                {
                	ApnType=APN_TYPE_UNIWAP;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("uninet"))
                {
                	ApnType=APN_TYPE_UNINET;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("3gwap"))
                {
                	ApnType=APN_TYPE_3GWAP;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("3gnet"))
                {
                	ApnType=APN_TYPE_3GNET;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("ctwap"))
                {
                	ApnType=APN_TYPE_CTWAP;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("ctnet"))
                {
                	ApnType=APN_TYPE_CTNET;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("wap"))
                {
                	// The generic prefixes map to the 1x strings: "wap..." gives "1x_wap" and
                	// "card..." gives "1x_net".
                	ApnType=APN_TYPE_WAP;
                }else if(extraInfo.toLowerCase(Locale.getDefault()).startsWith("card"))
                {
                	ApnType=APN_TYPE_CARD;
                }else if(extraInfo.startsWith("#777"))
                {
                	// An extra info starting with "#777" (matched case-sensitively) is resolved by
                	// querying the preferred-APN row of the telephony carriers provider.
                	Uri uri = Uri.parse("content://telephony/carriers/preferapn"); 
        			Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        			// Only the first row is read. A missing row, or a null or empty "user" column,
        			// leaves the result at "no_network".
        			if(c.moveToFirst())
        			{
        				String user = c.getString(c.getColumnIndex("user"));
        				if(user!=null&&!user.equals(""))
        				{
        					// The user name is matched against four prefixes only. Anything else
        					// keeps "no_network".
        					if(user.toLowerCase(Locale.getDefault()).startsWith("ctwap"))
        					{
        						ApnType=APN_TYPE_CTWAP;
        					}else if(user.startsWith("ctnet"))
        					{
        						ApnType=APN_TYPE_CTNET;
        					}else if(user.toLowerCase(Locale.getDefault()).startsWith("wap"))
        					{
        						ApnType=APN_TYPE_WAP;
        					}else if(user.toLowerCase(Locale.getDefault()).startsWith("card"))
        					{
        						ApnType=APN_TYPE_CARD;
        					}
        				}
        			}
                }
        	}else if(netType == ConnectivityManager.TYPE_WIFI)
        	{//wifi网络
        		// Wi-Fi needs no further lookup and always reports "wifi".
        		ApnType = APN_TYPE_WIFI;
        	}
		}
        
        return ApnType;
    }
	
	
	/**
	 * 检测网络连接 ,网络是否可用
	 * 
	 * @param ctx 上下文
	 * @return 是否连接
	 */
	public static boolean checkNetWorkStatus(Context ctx){
		
		boolean result = false;
		
		if (ctx == null) {
			return result;
		}
		
		//获取网络连接管理机器实例
		ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//获取网络状态信息
		cManager.getActiveNetworkInfo();
		// Returns isAvailable() of the active network rather than its connected state, and false
		// when there is no active network.
		if (cManager.getActiveNetworkInfo() == null) {
			return result;
		}else {
			result = cManager.getActiveNetworkInfo().isAvailable();
		}
		return result;//判断网络是否连接
	}
	
	
	/**
	 * 检测网络连接
	 * 
	 * @param ctx
	 *            上下文
	 * @return 是否连接
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		
		if (ctx == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			// Scans every network the manager knows, not just the active one. The first entry in
			// CONNECTED state returns true; a null or empty array falls through to false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 检测是否打开wifi
	 * @param ctx 上下文
	 * @return 当前手机是否打开wifi网络
	 */
	public static boolean isWifiOpen(Context ctx) {
		if (ctx == null) {
			return false;
		}
		WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Reports only whether the Wi-Fi radio is switched on, whether or not a connection exists.
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * 检测是否是无线网络
	 * @return 是否是无线网络链接
	 */
	public static boolean isWifiEnabled(Context ctx) {
		
		if (ctx == null) {
			return false;
		}
		boolean flagWifi = false;
		// 当前网络是否为wifi网络
		ConnectivityManager mgrConn = (ConnectivityManager) ctx	.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The telephony network type is the second way this check can pass.
		TelephonyManager mgrTel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		// True when the active network, of any type, is CONNECTED, or when telephony reports UMTS
		// even with no active network.
		if ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {

			flagWifi = true;
		}

		return flagWifi;

	}
	
	public static boolean isWifi(Context context) {
    	boolean result = false;
    	if (context == null) {
			return result;
		}
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    	// Looks only at the active network's type, not its state, so an active Wi-Fi entry counts
    	// even if it isn't CONNECTED.
    	if (activeNetInfo != null && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
			result = true;
		}
    	return result;
	}

	/**
	 * 检测网络是否是3g网络
	 * @return 是否连接三g网络
	 */
	public static boolean is3GEnabled(Context ctx) {
		
		if (ctx == null) {
			return false;
		}
		boolean flag = false;

		ConnectivityManager mgrConn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mgrTel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		// Same shape as isWifiEnabled: a CONNECTED active network of any type, or a CDMA telephony
		// type, gives true.
		if ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {

			flag = true;
		}

		return flag;

	}
	
	public static boolean is3G(Context context) {
    	boolean result = false;
    	if (context == null) {
			return result;
		}
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    	// True for any active mobile network, whatever its radio generation and connection state.
    	if (activeNetInfo != null && ConnectivityManager.TYPE_MOBILE == activeNetInfo.getType()) {
			result = true;
		}
    	return result;
	}
	

	/**
	 * 检测网络的连接(已连接或正在连接)
	 * @param context 
	 * @return
	 */
	@SuppressWarnings("unused")
	private static boolean isNetworkAvailable_00(Context context) {
    	boolean result = false;
    	if (context == null) {
			return result;
		}
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        if (cm != null) {
        	 NetworkInfo info = cm.getActiveNetworkInfo(); 
             
             // Counts a network that is still connecting as well as one already connected.
             if (info != null && info.isConnectedOrConnecting()) { 
                result = true;
             }
		}
    	return result;

	}

	/** 
	 * 检测网络的连接(当前网络是否可用)
	 * @param context
	 * @return
	 */
    @SuppressWarnings("unused")
	private static boolean isNetworkAvailable_01(Context context) { 
    	boolean result = false;
    	if (context == null) {
			return result;
		}
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        
        NetworkInfo network = cm.getActiveNetworkInfo(); 
        
        if (network != null) {
        	// Uses isAvailable(), as checkNetWorkStatus does, and gives false when there is no
        	// active network.
        	result = network.isAvailable();
		}
    	return result;
	}
    
    /**
     * 检测网络的连接 
     * 
     * @param context
     * @return
     */
    public static boolean checkNet(Context context){
    	
    	boolean flag = false;
    	
    	if(context == null){
    		return flag;
    	}
    	
    	try{
    		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(connectivity != null){
    	    	NetworkInfo info = connectivity.getActiveNetworkInfo();
    	    	// Requires both isConnected() and an explicit CONNECTED state. Any exception from
    	    	// the service lookup is swallowed and yields false.
    	    	if(info != null && info.isConnected()){
    	    		if(info.getState() == NetworkInfo.State.CONNECTED){				
    	    			flag = true;
    				}
    	    	}
    		}
    	}catch(Exception e){
    		
    	}
    	return flag;
    }
    
    /**
     * 获取网络状态
     * @param context
     * @return
     */
    public static NetworkStatus getNetworkStatus(Context context){
    	// A null context returns null instead of a NetworkStatus, so callers must check before
    	// use.
    	NetworkStatus netstatus = null;
    	
    	if(context == null){
    		return netstatus;
    	}
    	try{
    		// The object is created first with type "no_network". If a later step throws, the
    		// partly filled object is still returned.
    		netstatus = new NetworkStatus();
    		netstatus.setNetType(NETWORK_TYPE_NO_NETWORK);
    		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(connectivity != null){
        		//获取网络管理器，并以getActiveNetworkInfo()获取管理器中的网络信息（NetworkInfo）
    	    	NetworkInfo info = connectivity.getActiveNetworkInfo();
    	    	if(info != null){
    	    		if(info.isConnected()){
    	    			if(info.getState() == NetworkInfo.State.CONNECTED){				
        	    			// The connected flag is set only on the fully connected path.
        	    			// Otherwise the object keeps whatever value NetworkStatus starts with.
        	    			netstatus.setConnect(true);
        	    			if(info.getType() == ConnectivityManager.TYPE_MOBILE){
        	    				netstatus.setNetType(NETWORK_TYPE_MOBILE);
        	    			}else if(info.getType() == ConnectivityManager.TYPE_WIFI){
        	    				netstatus.setNetType(NETWORK_TYPE_WIFI);
        	    			}else{
        	    				// A connected network of another type, such as Ethernet, is still
        	    				// reported as "no_network".
        	    				netstatus.setNetType(NETWORK_TYPE_NO_NETWORK);
        	    			}
        				}
    	    		}
    	    	}
    		}
        	// getAPNType queries ConnectivityManager again and runs even when not connected. So a
        	// mobile network that is still connecting can report type "no_network" together with
        	// its APN name.
        	netstatus.setApnType(getAPNType(context));
    	}catch(Exception e){
    		
    	}
    	
    	return netstatus;
    }
    
    /**
     * 检测网络，并获得相应网络连接设置
     * @param context
     * @return 需要使用的代理；返回null：不使用代理(使用默认的连接)
     */
    public static HttpHost getHttpHost(Context context) {
    	HttpHost proHost = null;
    	
    	if (context == null) {
			return proHost;
		}
    	
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connMgr.getActiveNetworkInfo();
		// With no active network, Wi-Fi, or any other network type, the method returns null,
		// meaning no proxy.
		if (mobNetInfo != null) {
			int netType = mobNetInfo.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = mobNetInfo.getExtraInfo();
				// A mobile link without extra info also returns null.
				if (extraInfo == null) {//error
					return proHost;
				}
				//cmwap
				if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("cmwap")) {
					// WAP-style APNs get a proxy host on port 80. cmwap, uniwap and 3gwap share
					// this host; ctwap and the generic wap prefix use the other one.
					proHost = new HttpHost("10.0.0.172", 80);
				}
				//cmnet
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("cmnet")) {
					
				}
				//uniwap
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("uniwap")) {
					// The empty "...net" and "card" branches deliberately leave null, so those
					// APNs connect directly.
					proHost = new HttpHost("10.0.0.172", 80);
				}
				//uninet
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("uninet")) {
					
				}
				//3gwap
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("3gwap")) {
					proHost = new HttpHost("10.0.0.172", 80);
				}
				//3gnet
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("3gnet")) {
					
				}
				//ctwap
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("ctwap")) {
					proHost = new HttpHost("10.0.0.200", 80);
				}
				//ctnet
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("ctnet")) {
					
				}
				//wap
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("wap")) {
					proHost = new HttpHost("10.0.0.200", 80);
				}
				//1x_net(card)
				else if (extraInfo.toLowerCase(Locale.getDefault()).startsWith("card")) {
					
				}
				else if (extraInfo.startsWith("#777")) {
					// This is the same preferred-APN lookup as in getAPNType. A "ctwap" or "wap"
					// user selects the second host, and every other user value leaves null.
					Uri uri = Uri.parse("content://telephony/carriers/preferapn"); 
					Cursor c = context.getContentResolver().query(uri, null, null, null, null);
					if(c.moveToFirst()){
						String user = c.getString(c.getColumnIndex("user"));
						if (user != null && !user.equals("")) {
							//ctwap
							if (user.toLowerCase(Locale.getDefault()).startsWith("ctwap")) {
								proHost = new HttpHost("10.0.0.200", 80);
							}
							//ctnet
							else if (user.toLowerCase(Locale.getDefault()).startsWith("ctnet")) {
								
							}
							//wap
							else if (user.toLowerCase(Locale.getDefault()).startsWith("wap")) {
								proHost = new HttpHost("10.0.0.200", 80);
							}
							//card
							else if (user.toLowerCase(Locale.getDefault()).startsWith("card")) {
								
							}
						}
					}
				}
			}else if (netType == ConnectivityManager.TYPE_WIFI) {
				// Setting null explicitly has the same effect as the initial value: Wi-Fi never
				// uses a proxy.
				proHost = null;
			}
		}
		return proHost;
	}
	
	/**
	 * 获取当前用户的Session
	 * @return
	 */
	public static synchronized String loadSession(Context ctx){
		
		if (ctx == null) {
			return "";
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The token is read from the default preference file under "access_token", with "" when no
		// token is stored. All three loaders are static synchronized, so they lock on the class
		// and run one at a time.
		return sp == null ? null : sp.getString("access_token", "");
	}
	
	/**
	 * 获取当前用户的ID(未保存时为-1)
	 *
	 * @param ctx
	 * @return
	 */
	public static synchronized String loadUserId(Context ctx){
		
		if (ctx == null) {
			return "";
		}
		
		// Unlike loadSession, the user id comes from a named private preference file.
		SharedPreferences sp = ctx.getSharedPreferences("Yiban", Context.MODE_PRIVATE);
		// The id is stored as an int and turned into text, so a missing id returns "-1", not "".
		return sp.getInt("USERID", -1)+"";
	}
	
	/**
	 * 获取当前应用版本号
	 * @return
	 */
	public static synchronized String loadAppVersion(Context ctx){
		
		String version = "";
		
		if (ctx == null) {
			return "";
		}
		PackageManager manager = ctx.getPackageManager();
		try{
			// Reads versionName of this app's own package. Any exception during the lookup leaves
			// the result as "".
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		}catch(Exception e){
			
		}
		
		return version;
	}
}
