/*
 * Static helpers that read Android's connectivity, Wi-Fi and telephony services. getAPNType
 * classifies the active mobile APN by matching lowercase prefixes of its extra info, falling back
 * to the preferred-APN content provider when the extra info starts with "#777". getHttpHost
 * repeats the same matching to choose a proxy. getNetworkStatus combines the connection state with
 * getAPNType into the NetworkStatus that NetworkCheckService broadcasts. The load methods read the
 * session token and user id from SPUtil preferences and the version name from the package manager.
 */
package com.telratra.framework.net.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.telratra.app.utils.SPUtil;

import java.util.Locale;

import org.apache.http.HttpHost;

public class NetworkUtil {
	/**
	 * Return values of getAPNType; the operator ones also serve as the prefixes matched against
	 * the APN extra info.
	 */
	public static String APN_TYPE_CMNET = "cmnet";
	public static String APN_TYPE_CMWAP = "cmwap";
	public static String APN_TYPE_3GNET = "3gnet";
	public static String APN_TYPE_3GWAP = "3gwap";
	public static String APN_TYPE_UNINET = "uninet";
	public static String APN_TYPE_UNIWAP = "uniwap";
	public static String APN_TYPE_CTNET = "ctnet";
	public static String APN_TYPE_CTWAP = "ctwap";
	public static String APN_TYPE_CARD = "1x_net";
	public static String APN_TYPE_WAP = "1x_wap";
	public static String APN_TYPE_3G = "3g";
	public static String APN_TYPE_WIFI = "wifi";
	public static String APN_TYPE_UNKNOWN = "unknown";
	public static String APN_TYPE_NO_NETWORK = "no_network";

	/**
	 * Values that getNetworkStatus stores in NetworkStatus.netType.
	 */
	public static String NETWORK_TYPE_MOBILE = "mobile";
	public static String NETWORK_TYPE_WIFI = "wifi";
	public static String NETWORK_TYPE_NO_NETWORK = "no_network";

	/**
	 * 获取网络接入网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getAPNType(Context context) {
		// A null context yields no network rather than an exception; every method here starts with
		// a null-context guard.
		if(null == context){
			return APN_TYPE_NO_NETWORK;
		}
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (null == networkInfo)
			return APN_TYPE_NO_NETWORK;

		int nType = networkInfo.getType();

		if (nType == ConnectivityManager.TYPE_MOBILE) {
			/*
			 * 做一个接口的特殊适配
			 */
			String extra = networkInfo.getExtraInfo();
			// A mobile network with no extra info is reported as unknown, not as no network.
			if (extra == null)
				return APN_TYPE_UNKNOWN;
			// Each test lowercases the extra info with the default locale and checks a prefix, and
			// the first match wins; e.g. extra info "CMWAP" becomes "cmwap" and returns
			// APN_TYPE_CMWAP.
			if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CMWAP)) {
				return APN_TYPE_CMWAP;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CMNET)) {
				return APN_TYPE_CMNET;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_UNIWAP)) {
				return APN_TYPE_UNIWAP;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_UNINET)) {
				return APN_TYPE_UNINET;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_3GWAP)) {
				return APN_TYPE_3GWAP;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_3GNET)) {
				return APN_TYPE_3GNET;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CTWAP)) {
				return APN_TYPE_CTWAP;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CTNET)) {
				return APN_TYPE_CTNET;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith("wap")) {
				return APN_TYPE_WAP;
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith("card")) {
				return APN_TYPE_CARD;
			} else if (extra.startsWith("#777")) {// ctwap
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor mCursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (mCursor.moveToFirst()) {
					String strNetTypeName = mCursor.getString(mCursor
							.getColumnIndex("user"));
					if (strNetTypeName == null || strNetTypeName.equals(""))
						return APN_TYPE_NO_NETWORK;
					if (strNetTypeName.toLowerCase(Locale.getDefault()).startsWith("ctwap")) {
						return APN_TYPE_CTWAP;
					} else if (strNetTypeName.startsWith("ctnet")) {
						return APN_TYPE_CTNET;
					} else if (strNetTypeName.toLowerCase(Locale.getDefault()).startsWith("wap")) {
						return APN_TYPE_WAP;
					} else if (strNetTypeName.toLowerCase(Locale.getDefault()).startsWith("card")) {
						return APN_TYPE_CARD;
					}
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			return APN_TYPE_WIFI;
		}
		// Reached for unmatched mobile APNs and for active networks that are neither mobile nor
		// Wi-Fi.
		return APN_TYPE_NO_NETWORK;
	}

	/**
	 * 检测当前活动网络是否可用
	 * 
	 * @param context
	 *            上下文
	 * @return boolean
	 */
	public static boolean checkNetWorkStatus(Context context) {
		if(null == context){
			return false;
		}
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Uses isAvailable rather than isConnected of the active network; no active network gives
		// false.
		return connect.getActiveNetworkInfo() == null ? false : connect
				.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * 检测当前是否有可用网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Scans every network, not just the active one, and returns true at the first one in
			// the CONNECTED state.
			NetworkInfo[] info = cm.getAllNetworkInfo();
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
	 * is wifi open
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiOpen(Context context) {
		if(null == context){
			return false;
		}
		
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// True when the Wi-Fi radio is switched on, whether or not it has joined a network.
		return wifi.isWifiEnabled();
	}

	/**
	 * 判断当前活动网络是否已连接，或上网类型是否为UMTS
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiEnabled(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// True if the active network of any type is connected, or, even with no connection, if the
		// telephony network type is UMTS.
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
				.getState() == NetworkInfo.State.CONNECTED)
				|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS;
	}

	/**
	 * 判断是否是wifi状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected.
		if (null == info || info.getType() != ConnectivityManager.TYPE_WIFI)
			return false;
		return true;
	}

	/**
	 * 判断当前活动网络是否已连接，或上网类型是否为CDMA
	 * 
	 * @param context
	 * @return
	 */
	public static boolean is3GEnabled(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Same rule as isWifiEnabled, with CDMA in place of UMTS.
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
				.getState() == NetworkInfo.State.CONNECTED)
				|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA;
	}

	/**
	 * 判断是否是3G状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean is3G(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Any mobile active network counts, whatever its connection state.
		if (null == info || info.getType() != ConnectivityManager.TYPE_MOBILE)
			return false;
		return true;
	}

	private static boolean isNetworkAvailable_00(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Counts a network that is still connecting as available.
			if (ni != null && ni.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		}

	}

	private static boolean isNetworkAvailable_01(Context context) {
		if(null == context){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取NetworkInfo对象
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Gives the same result as checkNetWorkStatus by reading isAvailable of the active
		// network.
		if (networkInfo == null) {
			return false;
		} else {
			// 判断当前网络是否可用
			boolean isConnected = networkInfo.isAvailable();
			return isConnected;
		}
	}

	public static boolean checkNet(Context context) {
		if(null == context){
			return false;
		}
		
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {

				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Requires both isConnected and the CONNECTED state; any exception from the system
				// services yields false.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取当前网络状态
	 * 
	 * @param context
	 * @return NetworkStatus
	 */
	public static NetworkStatus getNetworkStatus(Context context) {
		if(null == context){
			// Callers get null only for a null context; otherwise a status object is returned.
			return null;
		}
		NetworkStatus status = null;
		try {
			status = new NetworkStatus();
			//默认无网络
			status.setNetType(NetworkUtil.NETWORK_TYPE_NO_NETWORK);
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						// connect stays false unless the active network is connected; a connected
						// network of another type gives connect true with netType no_network.
						status.setConnect(true);
						if(info.getType()== ConnectivityManager.TYPE_MOBILE){
							status.setNetType(NetworkUtil.NETWORK_TYPE_MOBILE);
						}else if(info.getType() == ConnectivityManager.TYPE_WIFI){
							status.setNetType(NetworkUtil.NETWORK_TYPE_WIFI);
						}else{
							status.setNetType(NetworkUtil.NETWORK_TYPE_NO_NETWORK);
						}
					}
				}
			}
			// Runs even when not connected, so apnType can be no_network or unknown there; an
			// exception anywhere above is swallowed and the partly filled status is returned.
			status.setApnType(getAPNType(context));
		} catch (Exception e) {
			
		}
		return status;
	}

	/**
	 * 根据APN获取代理主机
	 * 
	 * @param context
	 * @return
	 */
	public static HttpHost getHttpHost(Context context) {
		if(null == context){
			return null;
		}
		
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		}
		HttpHost proxy = null;
		// Only mobile networks can get a proxy; Wi-Fi and other types return null.
		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			/*
			 * 做一个接口的特殊适配
			 */
			String extra = networkInfo.getExtraInfo();
			if (extra == null)
				return proxy;
			// Same prefix order as getAPNType: wap-type APNs set a fixed host on port 80, while
			// net-type ones and "card" have empty branches and leave the proxy null.
			if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CMWAP)) {
				proxy = new HttpHost("10.0.0.172", 80);
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CMNET)) {
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_UNIWAP)) {
				proxy = new HttpHost("10.0.0.172", 80);
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_UNINET)) {
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_3GWAP)) {
				proxy = new HttpHost("10.0.0.172", 80);
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_3GNET)) {
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CTWAP)) {
				proxy = new HttpHost("10.0.0.200", 80);
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith(APN_TYPE_CTNET)) {
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith("wap")) {
				proxy = new HttpHost("10.0.0.200", 80);
			} else if (extra.toLowerCase(Locale.getDefault()).startsWith("card")) {
			} else if (extra.startsWith("#777")) {// ctwap
				// Reads the preferred APN's user column as getAPNType does; a ctwap or wap name
				// gets a proxy, while ctnet or any other name stays null.
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor mCursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (mCursor.moveToFirst()) {
					String strNetTypeName = mCursor.getString(mCursor
							.getColumnIndex("user"));
					if (strNetTypeName == null || strNetTypeName.equals(""))
						return proxy;
					if (strNetTypeName.toLowerCase(Locale.getDefault()).startsWith("ctwap")) {
						proxy = new HttpHost("10.0.0.200", 80);

					} else if (strNetTypeName.toLowerCase(Locale.getDefault()).startsWith("ctnet"))
						;
					else if (strNetTypeName.toLowerCase(Locale.getDefault()).startsWith("wap"))
						proxy = new HttpHost("10.0.0.200", 80);
				}
			}
		}
		return proxy;
	}

	/**
	 * 从配置信息中读取web接口的请求SID
	 * 
	 * @param context
	 * @return 接口的请求SID
	 */
	public synchronized static String loadSession(Context context) {
		if(null == context){
			return "";
		}
		
		// The context only passes the null guard; the token comes from SPUtil's app preferences
		// and is empty when never stored.
		String sess = SPUtil.instance().App().getString("access_token", "");
		return sess;
	}

	/**
	 * Synchronized on the class like loadSession and loadAppVersion, so these three reads never
	 * run at the same time.
	 */
	public synchronized static String loadUserId(Context context) {
		if(null == context){
			return "";
		}
		
		// An unset id reads as -1 and is returned as the string "-1"; e.g. a stored 42 becomes
		// "42".
		String userId = "" + SPUtil.instance().App().getInt("USERID", -1);
		return userId;
	}

	public synchronized static String loadAppVersion(Context context) {
		if(null == context){
			return "";
		}
		
		String app_version = "";
		PackageManager pm = context.getPackageManager();
		try {
			// Flag 0 requests no extra package details; a lookup failure leaves the empty string.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			app_version = info.versionName;
		} catch (Exception e) {
		}
		return app_version;
	}

}
