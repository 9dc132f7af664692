package com.telratra.app.utils;

/**
 * Called from the Handler built in init, on that thread's looper.
 */
public interface YiBanWifiInterface {
	
	/**
	 * 验证认证结果
	 * @param msg 验证信息
	 */
	public abstract void onAuthResult(String msg);
}
