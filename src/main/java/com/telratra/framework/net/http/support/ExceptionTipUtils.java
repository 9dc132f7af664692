/*
 * Turns an exception from a network request into a short Chinese message for the user, and logs a
 * matching message through LogManager. getFailureReason tests the exception type in a fixed order
 * and the first match wins. getFailureReasonForNoNetwork is separate and only gives the no-network
 * text.
 */
package com.telratra.framework.net.http.support;

import android.content.Context;

import com.telratra.framework.log.LogManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

public class ExceptionTipUtils {
	private static final String TAG = ExceptionTipUtils.class.getSimpleName();
	//服务器错误
	private static final String error_server_exception = "哎呀！网络出了点状况，失败了！";
	//转型异常
	private static final String error_cast_class = "转型异常";
	//网络安全问题
	private static final String error_network_security = "网络安全限制";
	//数据读写错误
	private static final String error_network_io = "数据读写错误";
	//网络通信出现问题
	private static final String error_network_socket = "网络连接异常";
	//出错了，请稍后再试吧
	private static final String error_common = "哎呀！出了点状况，稍后再试试吧！";
	//数据无法解析
	private static final String error_network_json = "json数据解析异常";
	//无网络连接错误
	private static final String error_network_no_network = "WiFi和3G网络未连接，请连接WiFi或3G网络哟";
	private static final String error_network_is_not_connection = "无法连接网络，请检查您手机的网络设置";
	private static final String error_network_is_not_connection_and_retry = "网络未连接，请检查您的网络设置后重试";
	private static final String error_network_is_time_out_connection = "获取数据超时，您的网络状态不是很给力啊";
	//无法连接服务器
	private static final String error_unknown_host_exception = "不能连接到服务器,请检查您的网络连接哟";
	//无法连接服务器
	private static final String error_network_host_connection = "不能连接到服务器,请检查您的网络连接哟";

	/**
	 * Subclasses must be tested before their parents. SSLException, SocketTimeoutException and
	 * UnknownHostException are all IOException subclasses, and HttpHostConnectException extends
	 * SocketException through ConnectException, so moving IOException or SocketException higher
	 * would hide them. For example, a SocketTimeoutException returns the timeout text. The
	 * IOException, SecurityException, ClassCastException and JSONException branches log their own
	 * text but all return error_common.
	 */
	public static String getFailureReason(Exception e) {
		if (e instanceof SSLException) {
			// The SSL branch logs nothing and returns the exception's own message, not a fixed
			// string.
			return e.getMessage();
		} else if (e instanceof SocketTimeoutException) {
			LogManager.getInstance().e(TAG, error_network_is_time_out_connection);
			return error_network_is_time_out_connection;
		} else if (e instanceof UnknownHostException) {
			LogManager.getInstance().e(TAG, error_unknown_host_exception);
			return error_unknown_host_exception;
		} else if (e instanceof HttpHostConnectException) {
			LogManager.getInstance().e(TAG, error_network_host_connection);
			return error_network_host_connection;
		} else if (e instanceof SocketException) {
			LogManager.getInstance().e(TAG, error_network_socket);
			return error_network_socket;
		} else if (e instanceof IOException) {//数据读写错误
			LogManager.getInstance().e(TAG, error_network_io);
			return error_common;
		}else if(e instanceof SecurityException){//网络安全限制
			LogManager.getInstance().e(TAG, error_network_security);
			return error_common;
		}else if(e instanceof ClassCastException){//转型异常
			LogManager.getInstance().e(TAG, error_cast_class);
			return error_common;
		} else if (e instanceof JSONException) {// json数据解析异常
			LogManager.getInstance().e(TAG, error_network_json);
			return error_common;
		} else {
			// A null argument fails every instanceof test, so it only reaches this branch, where
			// it is logged and answered with error_common.
			if (e == null) {
				LogManager.getInstance().e(TAG, "null response with no error");
			} else {
				LogManager.getInstance().e(TAG, e.toString());
			}
			return error_common;
		}
	}
	/**
	 * 无网络连接错误
	 */
	public static String getFailureReasonForNoNetwork(Context context) {
		// A null context gives an empty string. Any other context gets the fixed no-network text,
		// and the context itself is never read.
		if (context == null) {
			return "";
		} else {
			return error_network_no_network;
		}
	}
}
