/*
 * Serializable value object for the network at one moment: whether it is connected, the network
 * kind and the APN kind. NetworkUtil.getNetworkStatus fills it, and NetworkCheckService sends it
 * as an intent extra.
 */
package com.telratra.framework.net.util;

import java.io.Serializable;

/**
 * Description: <网络状态> 包括网络连接情况、网络类型、APN类型
 */
public class NetworkStatus implements Serializable {
	
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -2315920146359285434L;
	//是否连接
	private boolean connect;
	//网络类型
	private String netType;
	//APN类型
	private String apnType;

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getApnType() {
		return apnType;
	}

	public void setApnType(String apnType) {
		this.apnType = apnType;
	}

	/**
	 * Lists all three fields; unset strings print as null.
	 */
	@Override
	public String toString() {
		return "NetworkStatus [connect=" + connect + ", netType=" + netType
				+ ", apnType=" + apnType + "]";
	}
	
}
