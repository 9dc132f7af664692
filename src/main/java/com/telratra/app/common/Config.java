/*
 * Holds app-wide constants and a mutable debug flag.
 */
package com.telratra.app.common;

public class Config {
	
	public final static String APP_NAME = "Yiban";
	
	public static final String FRIEND_REQUEST = "friend_request";
	/**
	 * 标记是否是开发模式
	 */
	public static boolean DEBUG = false;

}
