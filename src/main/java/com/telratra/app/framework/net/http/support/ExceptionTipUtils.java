/*
 * Maps an exception from a network call to a short user-facing message and logs a matching line
 * under this class's tag. getFailureReason does the mapping, and showToastReasonForFailure shows
 * its result as a short Toast on the given activity. getFailureReasonForNoNetwork returns a fixed
 * no-network message, or an empty string when context is null. The class holds no state; the
 * message texts are the private constants.
 */
package com.telratra.app.framework.net.http.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telratra.app.framework.log.LogManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

/**
 * 异常信息提示工具类
 * 
 */
public class ExceptionTipUtils {
	private static final String TAG = ExceptionTipUtils.class.getSimpleName();
	
	/**
	 * Fallback message returned for IO, security, cast, JSON and unrecognised exceptions, as well
	 * as for a null exception.
	 */
	private static final String error_common = "哎呀！出了点状况，稍后再试试吧！";
	private static final String error_network_is_not_connection = "无法连接网络，请检查您手机的网络设置";
	private static final String error_network_is_time_out_connection = "获取数据超时，您的网络状态不是很给力啊";
	private static final String error_network_no_network = "WiFi和3G网络未连接，请连接WiFi或3G网络哟";
	private static final String error_cast_class = "转型异常";
	/**
	 * Only written to the log; the IOException branch returns error_common to the caller.
	 */
	private static final String error_network_io = "数据读写错误";
	private static final String error_network_host_connection = "不能连接到服务器,请检查您的网络连接哟";
	private static final String error_network_socket = "网络连接异常";
	private static final String error_network_security = "网络安全限制";
	private static final String error_unknown_host_exception = "不能连接到服务器,请检查您的网络连接哟";
	private static final String error_network_json = "json数据解析异常";
	private static final String error_server_exception = "哎呀！网络出了点状况，失败了！";
	private static final String error_network_is_not_connection_and_retry = "网络未连接，请检查您的网络设置后重试";
	
	
	
	public static void showToastReasonForFailure(Activity activity,Exception e){
		String message = getFailureReason(activity, e);
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The instanceof chain runs from the most specific type to the most general, so its order
	 * decides the message. SocketTimeoutException and UnknownHostException are IOExceptions, and
	 * HttpHostConnectException is a SocketException. If SocketException came first, a refused
	 * connection would get error_network_socket instead of the host-connection text. If
	 * IOException came first, a timeout would get error_common.
	 */
	public static String getFailureReason(Context context ,Exception e){
		String message = "";
		if (e instanceof SocketTimeoutException) {// 连接超时
			// 连接到服务器时超时
			LogManager.getInstance().e(TAG,error_network_is_time_out_connection);
			message = error_network_is_time_out_connection;
		}  else if (e instanceof UnknownHostException) {// 主机无法解析
			// 连接到服务器时未连接上
			LogManager.getInstance().e(TAG,error_network_host_connection);
			message = error_network_host_connection;
		} else if (e instanceof HttpHostConnectException) {
			// 连接到服务器时未连接上
			LogManager.getInstance().e(TAG,error_network_host_connection);
			message = error_network_host_connection;
		}else if (e instanceof SocketException) {
			// 网络连接异常
			LogManager.getInstance().e(TAG,error_network_socket);
			message = error_network_socket;
		} else if (e instanceof IOException) {
			// 读写数据异常	
			LogManager.getInstance().e(TAG,error_network_io);
			message = error_common;
		}else if (e instanceof SecurityException) {
			// 网络访问权限限制
			LogManager.getInstance().e(TAG,error_network_security);
			message = error_common;
		}  else if (e instanceof ClassCastException) {
			// 转型异常
			LogManager.getInstance().e(TAG,error_cast_class);
			message = error_common;
		}  else if (e instanceof JSONException) {
			// json解析异常
			LogManager.getInstance().e(TAG,error_network_json);
			message = error_common;
		} else {
			// A null exception fails every instanceof test and reaches this branch, so it still
			// yields error_common.
			if (e == null) {
				LogManager.getInstance().e(TAG,"null response with no error");
			} else {
				LogManager.getInstance().e(TAG,e.toString());
			}
			message = error_common;
		}
		return message;
	}
	
	public static String getFailureReasonForNoNetwork(Context context){
		if (context == null) {
			return "";
		}
		return error_network_no_network;
	}
	
	
}
